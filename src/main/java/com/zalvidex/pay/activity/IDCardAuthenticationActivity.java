/*
 * Collects a real-name check: name, ID number and a camera photo, then posts all three to
 * IDENTITY_CHECH. Tapping the image launches the camera with an output file at photoPath.
 * onActivityResult decodes that file at the image view's size, shows it, and stores its string
 * form in idPhoto, which upload requires. On a successful submission the app's user info is
 * refreshed and onSubmitted runs; a subclass can override onSubmitted to continue a longer flow
 * instead of closing.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.BitmapUtil;
import com.zalvidex.pay.utils.FileUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 实名认证：姓名、身份证号和手持身份证照片，提交 IDENTITY_CHECH 审核。
 */
public class IDCardAuthenticationActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, editTxtID;
	private ImageView btn_hold_bca_front;
	private Button btn_next;
	/**
	 * Request code that links the camera result back to the hand-held ID photo slot.
	 */
	private final int ADD_ID_CARD_HOLD = 101;
	/**
	 * Fixed path, so each capture overwrites the same file, and onActivityResult reads the image
	 * back from here rather than from the result Intent.
	 */
	private String photoPath = FileUtil.TD_PRJECT_PATH + "pic.jpg";
	/**
	 * Null until a photo has been taken; upload refuses to submit while it is null.
	 */
	private String idPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_authentication);
		et_name = (EditText) findViewById(R.id.et_name);
		editTxtID = (EditText) findViewById(R.id.editTxtID);
		btn_hold_bca_front = (ImageView) findViewById(R.id.btn_hold_bca_front);
		btn_hold_bca_front.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hold_bca_front:
			takePicture(ADD_ID_CARD_HOLD);
			break;
		case R.id.btn_next:
			upload();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照并返回结果
	 */
	private void takePicture(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(photoPath);
		Uri u = Uri.fromFile(f);
		intent.putExtra("orientation", 0);
		// With EXTRA_OUTPUT the camera writes the image to the file instead of returning it in the
		// Intent, which is why onActivityResult ignores data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(intent, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, whatever the request code, only shows a cancel toast and
		// leaves an earlier photo and idPhoto in place.
		if (resultCode != RESULT_OK) {
			T.ss(this, "操作取消");
		} else if (requestCode == ADD_ID_CARD_HOLD) {
			// 按控件大小压缩后显示，再转为字符串上传
			Bitmap b = BitmapUtil.resizeImageSecondMethod(photoPath, btn_hold_bca_front.getWidth(), btn_hold_bca_front.getHeight());
			btn_hold_bca_front.setImageBitmap(b);
			// The uploaded value is built from the resized bitmap, not from the full-size file.
			idPhoto = BitmapUtil.Bitmap2String(b, 200);
		}
	}

	private void upload() {
		String name = et_name.getText().toString().trim();
		String idNo = editTxtID.getText().toString().trim();
		// The checks run in field order and stop at the first missing value, focusing that field
		// where there is one.
		if (TextUtils.isEmpty(name)) {
			T.ss(this, "请输入真实姓名");
			et_name.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(idNo)) {
			T.ss(this, "请输入身份证号码");
			editTxtID.requestFocus();
			return;
		}
		if (idPhoto == null) {
			T.ss(this, "请上传手持身份证照片");
			return;
		}
		Utils.hideSoftInput(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("custName", name);
		params.put("idNo", idNo);
		params.put("idPhoto", idPhoto);
		MyHttpClient.post(this, Urls.IDENTITY_CHECH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json("[实名认证]", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						// 认证状态变为审核中
						MApplication.getInstance().refreshUserInfo();
						T.showCustomeOk(IDCardAuthenticationActivity.this, "已提交审核");
						onSubmitted();
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	/**
	 * 提交成功后调用：此处关闭页面，UserAuthenticationActivity 改为继续绑定银行卡
	 */
	protected void onSubmitted() {
		finish();
		Utils.OutAnim(this);
	}
}
