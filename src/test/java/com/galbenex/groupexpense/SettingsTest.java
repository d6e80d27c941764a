/*
 * Exercises SettingsActivity with one stored group "Trip", dated 2000-12-31 with a budget of
 * 1234.5. choose taps a setting and clicks a dialog item by its text, and settings builds the
 * screen directly. The tests cover currency, amount and date formats on the GroupList row, the
 * stored theme, the store link for rating, the upgrade dialog that unpurchased exports and backups
 * show, and backup and restore of the database file.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Deleted before each test, and read again as the source that the backup is compared with.
	 */
	File db = new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db");
	Context ctx;

	@Before
	public void setUp() {
		db.delete();
		ctx = RuntimeEnvironment.getApplication();
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		// Day 31 and month 12 make day-first and month-first formats differ, and 1234.5 shows the
		// thousands separator.
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", "2000-12-31", "1234.5", "A", ctx.getString(R.string.open), "");
	}

	@Test
	public void currencyAmountAndDateFormatsChangeTheGroupRow() {
		GroupList.rs.setRateApplicationToTrue(ctx);
		ActivityController<GroupList> groups = Robolectric.buildActivity(GroupList.class).setup();
		groups.get().findViewById(R.id.grouplist_settings).performClick();
		Activity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(groups.get()).getNextStartedActivity()).setup().get();
		choose(s, R.id.settings_currency, "EUR:€");
		// Items are matched by their sample text; a positive balance in this format puts the
		// symbol last, "1,234.50 €".
		choose(s, R.id.settings_amountformat, "(1,234.56) €");
		choose(s, R.id.settings_dateformat, "31/12/2000");
		// Resuming reloads GroupList with the new settings.
		groups.pause().resume();
		ListView list = (ListView) groups.get().findViewById(R.id.grouplist_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Balance : 1,234.50 €", ((TextView) row.findViewById(R.id.grouplist_listview_balance)).getText() + "");
		assertEquals("Date : 31/12/2000", ((TextView) row.findViewById(R.id.grouplist_listview_date)).getText() + "");
	}

	@Test
	public void themeChoiceIsStored() {
		Activity s = settings();
		choose(s, R.id.settings_applicationtheme, ctx.getString(R.string.light));
		assertEquals("Light", PreferenceManager.getDefaultSharedPreferences(ctx).getString("AppTheme", null));
		// Choosing a theme also finishes the settings screen.
		assertTrue(s.isFinishing());
	}

	@Test
	public void rateOpensStorePageAndStopsPrompt() {
		Activity s = settings();
		s.findViewById(R.id.settings_rateapplication).performClick();
		Intent store = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.galbenex.groupexpense",
				store.getAction() + " " + store.getDataString());
		// Rating sets the stored flag, so the prompt is not shown again.
		assertTrue(GroupList.rs.getRateApplication(ctx));
	}

	@Test
	public void unpurchasedExportsAndBackupsShowUpgrade() {
		Activity s = settings();
		for (int id : new int[] { R.id.settings_csvexport, R.id.settings_xlsexport, R.id.settings_createbackup,
				R.id.settings_restorebackup }) {
			s.findViewById(id).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(ctx.getString(R.string.upgrade_fullversion), shadowOf(d).getTitle());
			// Dismisses each upgrade dialog before the next click, so the latest dialog belongs to
			// the next action.
			d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backupThenRestoreBringsSavedDataBack() throws Exception {
		// Sets the purchase flag that unlocks backup and restore.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Purchased", true).commit();
		Activity s = settings();
		s.findViewById(R.id.settings_createbackup).performClick();
		File backup = new File(Environment.getExternalStorageDirectory(), "siri/groupexpense.db");
		// The backup must be a byte-for-byte copy of the database file.
		assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(backup.toPath()));
		// Adds a second group after the backup, so a working restore brings the count back to 1.
		GroupList.rs.saveNewGroup(ctx, "Party", "stub", "2001-01-01", "10", "A", ctx.getString(R.string.open), "");
		s.findViewById(R.id.settings_restorebackup).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GroupList.rs.getGroupsList(ctx).length);
	}

	@Test
	public void restoreThatCannotReadTheBackupKeepsTheData() {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Purchased", true).commit();
		Activity s = settings();
		// A directory sits at the backup path, so there is no file to read; the one group must
		// survive.
		new File(Environment.getExternalStorageDirectory(), "siri/groupexpense.db").mkdirs();
		s.findViewById(R.id.settings_restorebackup).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GroupList.rs.getGroupsList(ctx).length);
	}

	private Activity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	// Taps the setting and, in its single-choice dialog, the item showing this text.
	private void choose(Activity s, int setting, String item) {
		s.findViewById(setting).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Finds the item's position by its text; a missing text gives -1.
		d.getListView().performItemClick(null, Arrays.asList(shadowOf(d).getItems()).indexOf(item), 0);
	}
}
