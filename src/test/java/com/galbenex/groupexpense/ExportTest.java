/*
 * Tests the CSV and XLS group exports, started from Settings against a fresh database. Each test
 * stores its own group and entries, then export taps the setting and the group's row on the screen
 * it starts. The files are then read from the app-name folder in external storage, under CSV/ or
 * XLS/, and compared row by row.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	Context ctx;
	Activity settings;

	@Before
	public void setUp() {
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		ctx = RuntimeEnvironment.getApplication();
		// The Purchased flag is stored before Settings is built, so the screen starts with it
		// already on.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Purchased", true).commit();
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	// Food 90 paid by A 60 and B 30 for A, B and C, then C gives A 30. After the running number both
	// files hold the same header and rows, newest first.
	@Test
	public void csvAndXlsHoldHeaderRowPerPayerBeneficiaryPairAndPerTransfer() throws Exception {
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", "2024-01-01", "0", "A*B*C", ctx.getString(R.string.open), "");
		String groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
		long id = GroupList.rs.saveNewGroupExpense(ctx, "Food", groupId, "cate26", "stub", "90", "2024-01-01", "Cash", "dinner");
		GroupList.rs.saveNewMemberExpense(ctx, "Food", "2024-01-01", new String[] { "A", "B" }, new String[] { "60", "30" },
				new String[] { "A", "B", "C" }, new String[] { "30", "30", "30" }, "", groupId, "" + id);
		GroupList.rs.saveNewMemberTransfer(ctx, "2024-01-02", "C", "A", "30", "30", "stub", groupId, "Card", "paid back");
		// There is one row per payer and beneficiary pair. A's 60 sits beside A's 30 share, B's 30
		// beside B's 30 share, and C, who paid nothing, shows --- for the payer. The 2024-01-02
		// transfer comes first because it is the newest.
		List<String> expected = Arrays.asList(
				"Title,Date,Category,Paid By,Amount(Paid By),Paid For,Amount(Paid For),Payment Method,Notes",
				"Trip,2024-01-02,Transfer,C,30,A,30,Card,paid back",
				"Trip,2024-01-01,Food,A,60,A,30,Cash,dinner",
				"Trip,2024-01-01,Food,B,30,B,30,Cash,dinner",
				"Trip,2024-01-01,Food,---,---,C,30,Cash,dinner");
		File folder = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name));

		export(R.id.settings_csvexport);
		List<String> csv = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(folder, "CSV/Trip.csv").toPath()))
			csv.add(line.substring(line.indexOf(',') + 1));
		assertEquals(expected, csv);

		export(R.id.settings_xlsexport);
		Sheet sheet = Workbook.getWorkbook(new File(folder, "XLS/Trip.xls")).getSheet(0);
		List<String> xls = new ArrayList<String>();
		for (int r = 0; r < sheet.getRows(); r++) {
			String line = "";
			for (Cell c : sheet.getRow(r))
				line += "," + c.getContents();
			// Each line starts with a comma, so the search from index 1 finds the comma after the
			// first cell. ",1,Trip,..." becomes "Trip,...".
			xls.add(line.substring(line.indexOf(",", 1) + 1));
		}
		assertEquals(expected, xls);
	}

	@Test
	public void csvQuotesAFieldHoldingAComma() throws Exception {
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", "2024-01-01", "0", "A*B", ctx.getString(R.string.open), "");
		String groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
		GroupList.rs.saveNewMemberTransfer(ctx, "2024-01-02", "B", "A", "30", "30", "stub", groupId, "Card", "paid back, in full");
		export(R.id.settings_csvexport);
		File csv = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name) + "/CSV/Trip.csv");
		assertEquals("1,Trip,2024-01-02,Transfer,B,30,A,30,Card,\"paid back, in full\"", Files.readAllLines(csv.toPath()).get(1));
	}

	// Taps the export in Settings, then the group's row.
	private void export(int setting) throws Exception {
		settings.findViewById(setting).performClick();
		android.content.Intent i = shadowOf(settings).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
				.asSubclass(Activity.class), i).setup().get();
		((ListView) screen.findViewById(R.id.csvexport_listview)).performItemClick(null, 0, 0);
	}
}
