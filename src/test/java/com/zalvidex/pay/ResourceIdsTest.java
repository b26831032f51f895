/*
 * Compares each int constant in the generated R classes with the id that the loaded resources give
 * the same type and name, checking the lookup both ways. Names the packed resources lack are
 * skipped, and the final count guards against a run that checks almost nothing.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every resource that the packed resources define must carry the id the committed R.java gives
 * it (public.xml pins them); an unpinned one would get another id.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void packedIdsMatchR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			String typeName = type.getSimpleName();
			// styleable holds int arrays and attribute indexes, not resource ids.
			if (typeName.equals("styleable")) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
					continue;
				}
				int expected = f.getInt(null);
				int packed = res.getIdentifier(f.getName(), typeName, "com.zalvidex.pay");
				// getIdentifier returns 0 for a name the packed resources do not define.
				if (packed == 0) {
					continue;
				}
				String what = typeName + "/" + f.getName();
				assertEquals(what, expected, packed);
				assertEquals(what, "com.zalvidex.pay:" + what, res.getResourceName(expected));
				checked++;
			}
		}
		assertTrue("too few resources found: " + checked, checked > 100);
	}
}
