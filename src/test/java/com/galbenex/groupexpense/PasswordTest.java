/*
 * Checks the lock screen keypad and setting the password from Settings by clicking the keypad
 * adapter's button views. press turns a string of keys into clicks, and input reads what the
 * screen shows as entered. A correct unlock starts BundleStarupScreen, which is checked with
 * StartupTest's helpers.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The lock screen's keypad, and setting and disabling the password from Settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	Context cxt;

	@Before
	public void setUp() {
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		cxt = RuntimeEnvironment.getApplication();
		GroupList.rs.setRateApplicationToTrue(cxt);
	}

	// Taps the keypad's buttons (the GridView adapter's views): digits, C, and K for OK.
	private void press(Activity screen, String keys) {
		GridView grid = screen.findViewById(R.id.psswdButtons);
		for (char key : keys.toCharArray()) {
			// Digits 1 to 9 sit at positions 0 to 8, C at 9, 0 at 10 and OK at 11; e.g. '4' - '1'
			// = 3.
			int position = key == 'C' ? 9 : key == 'K' ? 11 : key == '0' ? 10 : key - '1';
			// A button view from the adapter carries its own click handler, so clicking it acts as
			// a tap on the keypad.
			grid.getAdapter().getView(position, null, grid).performClick();
		}
	}

	private String input(Activity screen) {
		return ((TextView) screen.findViewById(R.id.psswdInput)).getText().toString();
	}

	@Test
	public void pinOpensTheApp() {
		GroupList.rs.setPassword(cxt, "1204");
		Password lock = Robolectric.buildActivity(Password.class).setup().get();
		press(lock, "19K");
		// A wrong PIN shows a toast and clears the input.
		assertEquals(cxt.getString(R.string.incorrect_passwd), ShadowToast.getTextOfLatestToast());
		assertEquals("", input(lock));
		// C clears the input, and nothing has been started yet.
		press(lock, "5C");
		assertEquals("", input(lock));
		assertNull(StartupTest.next(lock));
		press(lock, "1204");
		assertEquals("1204", input(lock));
		press(lock, "K");
		StartupTest.follow(lock, BundleStarupScreen.class);
	}

	@Test
	public void storedPasswordEndsAtItsFirstComma() {
		GroupList.rs.setPassword(cxt, "12,34");
		Password lock = Robolectric.buildActivity(Password.class).setup().get();
		// Only "12" is entered, yet the stored "12,34" unlocks.
		press(lock, "12K");
		StartupTest.follow(lock, BundleStarupScreen.class);
	}

	@Test
	public void setAndDisablePasswordFromSettings() {
		GroupList home = Robolectric.buildActivity(GroupList.class).setup().get();
		home.findViewById(R.id.grouplist_settings).performClick();
		SettingsActivity settings = StartupTest.follow(home, SettingsActivity.class);
		settings.findViewById(R.id.settings_enablepassword).performClick();
		SetPassword set = StartupTest.follow(settings, SetPassword.class);

		// OK with nothing entered asks for a password; the first entry then asks for it again and
		// clears the input.
		press(set, "K");
		assertEquals(cxt.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		press(set, "42K");
		assertEquals(cxt.getString(R.string.reenterpasswd), ShadowToast.getTextOfLatestToast());
		assertEquals("", input(set));
		press(set, "43K");
		assertEquals(cxt.getString(R.string.password_notmatch), ShadowToast.getTextOfLatestToast());
		// After a mismatch the stored value is still "1", the same value disabling stores below.
		assertEquals("1", GroupList.rs.getPassword(cxt));
		assertFalse(set.isFinishing());
		// C clears what is left, and 42 then matches the first entry, so the password is saved and
		// the screen finishes.
		press(set, "C42K");
		assertEquals("42", GroupList.rs.getPassword(cxt));
		assertEquals(cxt.getString(R.string.enabled), ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());

		settings.findViewById(R.id.settings_disablepassword).performClick();
		assertEquals("1", GroupList.rs.getPassword(cxt));
		assertEquals(cxt.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());
	}
}
