/*
 * Robolectric tests of the category list and its edit screen, run against a fresh database that
 * setUp seeds. The tests drive screens by clicking and build each following screen from the intent
 * the previous one started, through next. choose reaches update or delete through a row's menu,
 * and the tests check the stored category rows and the expense totals afterwards.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Categories Food (used by a 90 expense of group Trip, paid by A for A, B and C) and Pets (unused).
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	Context ctx;
	String groupId;

	@Before
	public void setUp() {
		// Deleting the database file means each test sees only the seeded rows, so Food gets rowid
		// 1 and Pets gets rowid 2.
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		ctx = RuntimeEnvironment.getApplication();
		// These static theme fields are set before any activity is built.
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		GroupList.rs.addNewCategory(ctx, "Food", "cate26");
		GroupList.rs.addNewCategory(ctx, "Pets", "cate30");
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", "2024-01-01", "0", "A*B*C", ctx.getString(R.string.open), "");
		// The group id is the first field of the first row in the groups list.
		groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
		long id = GroupList.rs.saveNewGroupExpense(ctx, "Food", groupId, "cate26", "stub", "90", "2024-01-01", "Cash", "");
		// The member shares are tied to the expense by its new id, which is what later lets the
		// rename and delete checks see Food as used.
		GroupList.rs.saveNewMemberExpense(ctx, "Food", "2024-01-01", new String[] { "A" }, new String[] { "90" },
				new String[] { "A", "B", "C" }, new String[] { "30", "30", "30" }, "", groupId, "" + id);
	}

	@Test
	public void addFromSettingsWithImageFromGrid() throws Exception {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settings_category).performClick();
		Activity list = next(settings);
		list.findViewById(R.id.category_addnew).performClick();
		Activity edit = next(list);
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Travel");
		GridView grid = (GridView) edit.findViewById(R.id.catimages_gridview);
		// The test expects the image at grid position 2 to be stored as cate49, and the new
		// category to get rowid 3.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		edit.findViewById(R.id.editcatsave).performClick();
		assertEquals(Arrays.asList("1;Food;cate26", "2;Pets;cate30", "3;Travel;cate49"), categories());
	}

	@Test
	public void updateRenamesExistingExpenses() throws Exception {
		Activity edit = choose(list("Settings"), 0, 0);
		((EditText) edit.findViewById(R.id.editcateditbox)).setText("Meals");
		edit.findViewById(R.id.editcatsave).performClick();
		assertEquals(Arrays.asList("1;Meals;cate26", "2;Pets;cate30"), categories());
		assertEquals(Arrays.asList(ctx.getString(R.string.all), "Meals"),
				Arrays.asList(GroupList.rs.getDistinctCategoryByGroupId(ctx, groupId)));
		// B's 30 share is found under the new name, so the rename has reached the stored expenses
		// as well as the category row.
		assertEquals(30, GroupList.rs.getTotalExpenseAmountByGroupIdByMemberByCategory(ctx, groupId, "B", "Meals"), 0);
	}

	@Test
	public void deleteRefusedWhileUsed() throws Exception {
		CategoryList list = list("Settings");
		// Food is used by the expense, so its delete is refused with a toast. Pets is unused, so
		// it is removed, and the list shrinks to one row.
		choose(list, 0, 1);
		assertEquals(ctx.getString(R.string.cannot_delete_category), ShadowToast.getTextOfLatestToast());
		choose(list, 1, 1);
		assertEquals(Arrays.asList("1;Food;cate26"), categories());
		assertEquals(1, ((ListView) list.findViewById(R.id.category_listview)).getAdapter().getCount());
	}

	@Test
	public void expenseModeReturnsTappedCategory() {
		CategoryList list = list("Expense");
		((ListView) list.findViewById(R.id.category_listview)).performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(2, shadowOf(list).getResultCode());
		Intent r = shadowOf(list).getResultIntent();
		assertEquals("Pets;cate30", r.getStringExtra("SelectedsubCat") + ";" + r.getStringExtra("Selectedimg"));
	}

	private CategoryList list(String entryType) {
		return Robolectric.buildActivity(CategoryList.class,
				new Intent(ctx, CategoryList.class).putExtra("entryType", entryType)).setup().get();
	}

	// Taps the row's more button, then update (0: returns the screen it starts) or delete (1: answers yes).
	private Activity choose(CategoryList list, int row, int item) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.category_listview);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.categorymore_listview).performClick();
		// The menu's items are chosen by position: 0 for update and 1 for delete.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
		if (item == 0)
			return next(list);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work posted by the yes click before the test makes its
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		return null;
	}

	private java.util.List<String> categories() {
		return Arrays.asList(GroupList.rs.getCategoryList(ctx));
	}

	private Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Starts the activity class named in the intent, with that same intent, and runs it
		// through setup.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}
}
