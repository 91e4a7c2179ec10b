package com.peldatia.launcher.fontapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's activities the way the system does: intents resolved through the manifest. */
final class App {
	private App() {
	}

	/**
	 * Class.forName on the resolved name lets the manifest, not the caller, pick the activity
	 * class; an intent nothing matches leaves resolved null and fails here.
	 */
	static Activity start(Intent intent) throws ClassNotFoundException {
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher's tap on the app's icon. */
	static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The activity that {@code from} started last. */
	static Activity startNext(Activity from) throws ClassNotFoundException {
		// This consumes the recorded intent, so a later getNextStartedActivity on from no longer
		// returns it.
		return start(shadowOf(from).getNextStartedActivity());
	}
}
