/*
 * Runs the app's real launch path under Robolectric as a command-line program rather than as part
 * of a test suite. main runs the single launch test through JUnit, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. launch copies the kept preferences into Robolectric's
 * app data directory, builds Login, grants its permission requests and builds each activity
 * started after it in turn. It then prints the last screen's visible texts and any showing dialog,
 * and copies the preferences back out for the next run.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: the launcher's part, with Robolectric as the phone. It starts Login as the
 * launcher does, taps Allow on each permission request, follows every screen the app starts in turn
 * and prints the one it reaches. The preferences are kept between runs beside the database, as a
 * phone keeps an app's data, so only the first run does the app's first-run setup.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * A fixed absolute path on the host, outside Robolectric's per-run data directory; launch
	 * copies between the two because Robolectric gives each run a fresh one.
	 */
	static final File SAVED_PREFS = new File("/data/data/" + DBAdaptGroupExpense.packageName
			+ "/shared_prefs/" + DBAdaptGroupExpense.packageName + "_preferences.xml");

	public static void main(String[] args) {
		// Exit code 1 on any failure lets a calling script tell a crash from a successful launch.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The name follows the default shared preferences pattern, package name plus
		// "_preferences.xml", so the app reads the restored file; it must be in place before Login
		// is built.
		File prefs = new File(app.getDataDir(), "shared_prefs/" + SAVED_PREFS.getName());
		if (SAVED_PREFS.exists()) {
			prefs.getParentFile().mkdirs();
			Files.copy(SAVED_PREFS.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, Login.class);
		Activity activity = Robolectric.buildActivity(Login.class, launch).setup().get();
		ShadowActivity.PermissionsRequest request, answered = null;
		// getLastRequestedPermission keeps returning the last request, so the loop stops when the
		// answer led to no new request object; identity, not equality, is compared.
		while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			shadowOf(app).grantPermissions(request.requestedPermissions);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { PackageManager.PERMISSION_GRANTED });
		}
		Intent next;
		// Each started intent is built with setup and becomes the activity whose own started
		// intents are read next, so the loop walks the chain of screens until one starts nothing.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				continue; // the permission request, answered above
			}
			// asSubclass throws ClassCastException if the started component is not an Activity.
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, next).setup().get();
		}
		// Runs tasks already due on the main looper so work posted by the last screen shows before
		// printing; delayed tasks are not advanced.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may belong to an earlier screen or be dismissed, so only a showing one
		// is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}

		SAVED_PREFS.getParentFile().mkdirs();
		// If the app wrote no default preferences the copy throws and the run ends as failed.
		Files.copy(prefs.toPath(), SAVED_PREFS.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Depth-first in child order; an invisible or gone view hides its whole subtree, and any
	 * TextView subclass, such as a Button, prints its text when non-empty.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
