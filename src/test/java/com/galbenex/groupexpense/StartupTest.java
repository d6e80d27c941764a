/*
 * Checks the app's startup path under Robolectric: Login's first-run setup and password branch,
 * its handling of denied permissions, BundleStarupScreen's restored-purchase message and
 * shared-text check, and ShowAd finishing when no ad loads. Each test starts with the database
 * file removed and walks from one activity to the one it started with next and follow. login
 * grants every permission request the way a tap on Allow would.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Login's first run, BundleStarupScreen's purchase check and ShowAd. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	Application app;

	@Before
	public void setUp() {
		// Removes rows an earlier test saved at this fixed path, so each test starts without them.
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		app = RuntimeEnvironment.getApplication();
		GroupList.rs.setRateApplicationToTrue(app);
	}

	// The next screen started, past the permission requests (intents with no component).
	static Intent next(Activity from) {
		Intent i;
		// The empty body only consumes intents; the result is null when nothing with a component
		// was started.
		while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) {
		}
		return i;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = next(from);
		// If nothing was started, i is null and this line throws NullPointerException instead of
		// an assertion failure.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	// Starts Login as the launcher does and taps Allow on each permission request.
	private Login login() {
		Login login = Robolectric.buildActivity(Login.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ShadowActivity.PermissionsRequest request, answered = null;
		// Identity comparison stops the loop once granting leads Login to no new request object.
		while ((request = shadowOf(login).getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			shadowOf(app).grantPermissions(request.requestedPermissions);
			login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { PackageManager.PERMISSION_GRANTED });
		}
		return login;
	}

	@Test
	public void firstRunSetsUpAndReachesGroupList() {
		// Two hops: Login starts BundleStarupScreen, which starts GroupList; each is built with
		// setup before its next intent is read.
		GroupList list = follow(follow(login(), BundleStarupScreen.class), GroupList.class);
		assertEquals("Group's List", ((TextView) list.findViewById(R.id.grouplist_title)).getText().toString());
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(app);
		db.openDataBase();
		Cursor saved = db.getSavedCurrency();
		// Exactly one saved currency row proves the first run stored a single home currency.
		assertTrue(saved.getCount() == 1 && saved.moveToFirst());
		assertEquals("USD", saved.getString(0));
		db.close();
		String[] cats = app.getResources().getStringArray(R.array.travelcategories_array);
		String[] added = GroupList.rs.getCategoryList(app);
		assertEquals(cats.length, added.length);
		// Worked example: the first category row reads "1;" then the first name in the string
		// array, then ";cate30".
		assertEquals("1;" + cats[0] + ";cate30", added[0]);
		assertEquals("1", GroupList.rs.getAmountFormat(app));
		assertEquals("1", GroupList.rs.getDateFormat(app));

		// A later start does not repeat the setup.
		follow(login(), BundleStarupScreen.class);
		// Within one test nothing is reset, so an unchanged count shows the categories were not
		// added a second time.
		assertEquals(cats.length, GroupList.rs.getCategoryList(app).length);
	}

	@Test
	public void passwordSetOpensPassword() {
		GroupList.rs.setPassword(app, "1234");
		// A stored password sends Login to Password instead of BundleStarupScreen.
		follow(login(), Password.class);
	}

	@Test
	public void deniedPermissionIsAskedAgainUnlessNeverToBeAsked() {
		// The first request is only read here, never granted, so each answer below is a denial.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
		// With rationale shown as true, Login is expected to ask again after a denial.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
		deny(login, request);
		ShadowActivity.PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
		// A new request object with the same code means Login asked again rather than the shadow
		// returning the old request.
		assertTrue(request != again);
		assertEquals(request.requestCode, again.requestCode);
		// While the permission is denied Login starts no screen.
		assertNull(next(login));

		// Denied with "Don't ask again": Login closes instead of asking forever.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], false);
		deny(login, again);
		// The same object after the second denial shows no further request was made.
		assertTrue(again == shadowOf(login).getLastRequestedPermission());
		assertTrue(login.isFinishing());
	}

	// As Android answers a tap on Deny: through Activity's own dispatch, which ends the request.
	private void deny(Login login, ShadowActivity.PermissionsRequest request) {
		// Builds the result intent Activity's dispatch reads, with permission names and results
		// under these extras keys.
		Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
				request.requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
				new int[] { PackageManager.PERMISSION_DENIED });
		// Reflection is used because this dispatch method is not public.
		ReflectionHelpers.callInstanceMethod(Activity.class, login, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, denied));
	}

	@Test
	public void bundleScreenGoesOnUnlessARestoredPurchaseIsToBeShown() {
		// Without the Purchased flag the screen starts GroupList at once.
		follow(Robolectric.buildActivity(BundleStarupScreen.class).setup().get(), GroupList.class);
		// commit writes synchronously, so the screen built next reads the flag.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Purchased", true).commit();
		BundleStarupScreen screen = Robolectric.buildActivity(BundleStarupScreen.class).setup().get();
		TextView mess = screen.findViewById(R.id.success_mess);
		assertEquals(View.VISIBLE, mess.getVisibility());
		assertTrue(mess.getText().toString().startsWith("Your purchased has been restored successfully."));
		// While the message shows, nothing has been started yet.
		assertNull(next(screen));
		// Advancing the clock six seconds runs the delayed start, so GroupList follows only after
		// this wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		follow(screen, GroupList.class);

		// The message shows once; later starts go straight on.
		follow(Robolectric.buildActivity(BundleStarupScreen.class).setup().get(), GroupList.class);
	}

	@Test
	public void sharedOtherTextLeavesTheAppUnpurchased() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		Robolectric.buildActivity(BundleStarupScreen.class, send.putExtra(Intent.EXTRA_TEXT, "other")).setup();
		// Shared text "other" leaves the full version unlocked state false.
		assertFalse(GroupList.rs.fullversionCheck(app));
	}

	@Test
	public void showAdClosesWhenNoAdLoads() {
		ShowAd ad = Robolectric.buildActivity(ShowAd.class).setup().get();
		// The loading label is the loading string with four dots appended.
		assertEquals(app.getString(R.string.loading) + "....",
				((TextView) ad.findViewById(R.id.showad_loading)).getText().toString());
		// InterstitialAd reports its failed load through a post to the main looper, so ShowAd can
		// only finish after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.isFinishing());
	}
}
