/*
 * Checks that a package-added broadcast applies the font only while the first-font flag is set,
 * and that the flag is cleared once the font is applied. The bare intent carries no package data.
 * The main looper is idled after each send so the receiver runs before the count is read.
 */
package com.peldatia.launcher.fontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontAppBroadcastReceiverTest {

	@Test
	public void launcherInstallAppliesTheFontOnceTheFlagIsSet() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AppStartTest.applyFontIntents().size());

		CommonUtils.setFirstFont(app);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> sent = AppStartTest.applyFontIntents();
		// Counts are cumulative, so this single send is the only one across both broadcasts.
		assertEquals(1, sent.size());
		assertEquals(app.getPackageName(), sent.get(0).getStringExtra("packageName"));
		assertFalse(CommonUtils.isFirstFont(app));
	}
}
