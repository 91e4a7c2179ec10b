/*
 * Drives the app from the launcher icon and checks both outcomes of the start dialog. App.launch
 * resolves the launch intent to DialogActivity. With no launcher package installed, that activity
 * hands off to PreviewActivity and finishes. If installLauncher first registers a HOME activity, a
 * dialog appears instead. OK starts the launcher, broadcasts APPLY_FONT about 500 ms later and
 * finishes about 1000 ms after the click; Cancel or Back finishes at once with nothing started or
 * sent. applyFontIntents reads every broadcast the application recorded and is shared with the
 * receiver test.
 */
package com.peldatia.launcher.fontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dorvilix.launcher.fontapp.Story.R;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private static final String APPLY_FONT = "com.peldatia.launcher.action.APPLY_FONT";

	@Test
	public void withoutLauncherOpensPreviewAndFinishes() throws Exception {
		Activity start = App.launch();

		assertTrue(start instanceof DialogActivity);
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void withLauncherOkStartsItAppliesFontThenFinishes() throws Exception {
		ComponentName home = installLauncher();
		Activity start = App.launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowAlertDialog shown = shadowOf(dialog);

		assertEquals(R.drawable.font_icon, shown.getIconId());
		assertEquals("Story", shown.getTitle().toString());
		assertEquals(start.getString(R.string.dialog_message), shown.getMessage().toString());
		assertEquals(start.getString(R.string.dialog_cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		assertEquals(start.getString(R.string.dialog_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the package is compared, so any activity of the launcher package passes.
		assertEquals(home.getPackageName(), shadowOf(start).getNextStartedActivity().getComponent().getPackageName());

		// The looper's idling moves the clock by a frame or two, hence the margins around 500 and 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// About 400 ms after the click the broadcast is not yet due.
		assertTrue(applyFontIntents().isEmpty());
		// 200 ms more carries the clock past the 500 ms send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		List<Intent> sent = applyFontIntents();
		assertEquals(1, sent.size());
		assertEquals(start.getPackageName(), sent.get(0).getStringExtra("packageName"));
		assertFalse(start.isFinishing());
		// Another 500 ms brings the total to about 1100 ms, past the 1000 ms finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(start.isFinishing());
	}

	@Test
	public void withLauncherCancelAndBackFinishWithNothingSent() throws Exception {
		installLauncher();
		Activity cancelled = App.launch();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Activity backed = App.launch();
		ShadowDialog.getLatestDialog().onBackPressed();
		// Two seconds covers both the 500 ms broadcast and the 1000 ms finish, so a delayed send
		// or start would show up in the checks below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(cancelled.isFinishing());
		assertTrue(backed.isFinishing());
		assertTrue(applyFontIntents().isEmpty());
		// Null means neither activity started anything, not even the launcher.
		assertEquals(null, shadowOf(cancelled).getNextStartedActivity());
		assertEquals(null, shadowOf(backed).getNextStartedActivity());
	}

	/** Registers the launcher's HOME activity with the package manager, as its install would. */
	static ComponentName installLauncher() throws Exception {
		ComponentName home = new ComponentName(CommonUtils.LAUNCHER_PACKAGE_NAME, "com.peldatia.launcher.Launcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		// CATEGORY_DEFAULT is added because the platform treats implicit activity intents as
		// carrying it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A filter can only be attached to an activity the package manager already knows, so the
		// activity is added first.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
		return home;
	}

	/**
	 * Broadcasts accumulate on the application for the whole test, so the list covers every send
	 * since the test began.
	 */
	static List<Intent> applyFontIntents() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> APPLY_FONT.equals(intent.getAction())).collect(Collectors.toList());
	}
}
