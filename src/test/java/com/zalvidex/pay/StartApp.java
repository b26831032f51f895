/*
 * Drives one run of the app with no assertions. The server is started before any activity, so the
 * launcher screen's first requests reach it, and it is stopped in the finally block even when
 * startup fails. The launcher class is looked up through the package manager rather than named, so
 * it follows the manifest. The screen is idled for a second, printed depth first through
 * printTexts and then rendered into an ARGB bitmap.
 */
package com.zalvidex.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvidex.pay.golbal.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import payserver.PayServer;

/**
 * The start command (not a test: its name does not end in Test):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in on the port platform.txt's api names, opens the manifest's launcher
 * activity, prints the texts on its screen and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Properties platform = new Properties();
		platform.load(new InputStreamReader(app.getAssets().open("platform.txt"), "UTF-8"));
		// Only the port of the api URI is used. The server listens on that port, and ROOT_URL is
		// then pointed at the server's own root URL.
		PayServer server = PayServer.start(URI.create(platform.getProperty("api")).getPort(),
				platform.getProperty("apiKey"));
		try {
			Urls.ROOT_URL = server.rootUrl();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			// The launch intent is passed on, so the activity sees the same action and category as
			// a real launcher start.
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			// The main looper is idled every 10 ms for one second, so asynchronous replies and
			// their UI updates land before the screen is read.
			long deadline = System.currentTimeMillis() + 1000;
			while (System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}

			View decor = activity.getWindow().getDecorView();
			System.out.println("Server: " + server.rootUrl());
			System.out.println("Screen: " + cls.getSimpleName());
			printTexts(decor);

			// A width of 0 means no layout pass ran; laying out at 480 by 800 gives the bitmap a
			// nonzero size.
			if (decor.getWidth() == 0) {
				decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
			}
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target", "screen.png");
			png.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(png);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View v) {
		// A hidden view is skipped together with all its children.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String text = tv.getText().toString();
			// An empty EditText prints its hint in parentheses; for example, a hint "Password"
			// prints as "(Password)".
			if (text.length() == 0 && v instanceof EditText && tv.getHint() != null) {
				text = "(" + tv.getHint() + ")";
			}
			if (text.length() > 0) {
				// Newlines become " / " so each view stays on one output line.
				System.out.println("  " + v.getClass().getSimpleName() + ": " + text.replace("\n", " / "));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
