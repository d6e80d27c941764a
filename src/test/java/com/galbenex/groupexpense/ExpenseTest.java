/*
 * UI tests of adding, editing and deleting a group expense, checked on three screens. setUp seeds
 * members A, B and C, category Food, and a group Trip dated today with a 500 budget. It only
 * builds the GroupDetails controller, so each test chooses when to start it and assertGroup can
 * pause and resume it. assertGroup then checks the expense row and totals in GroupDetails, each
 * member's paid, share and balance with the settle text, and the statistics pie row.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// A group of A, B and C with a budget of 500, and its expenses as GroupDetails, GroupMembers and
// GroupStatistics show them.
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {
	Context ctx;
	String groupId, today;
	ActivityController<GroupDetails> details;
	/**
	 * Multi-line texts on the members screen are joined with the platform line separator, so
	 * expected strings are built with it.
	 */
	String sep = System.lineSeparator();

	@Before
	public void setUp() {
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		ctx = RuntimeEnvironment.getApplication();
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		for (String name : new String[] { "A", "B", "C" })
			GroupList.rs.saveNewMember(ctx, name, "stub", "", "", "");
		GroupList.rs.addNewCategory(ctx, "Food", "cate26");
		// The expense is dated today so that its row shows the today label checked in assertGroup.
		today = GroupList.rs.getCurrentDate();
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", today, "500", "A*B*C", ctx.getString(R.string.open), "");
		groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
		Intent i = new Intent(ctx, GroupDetails.class).putExtra("groupId", groupId)
				.putExtra("groupStatus", ctx.getString(R.string.open)).putExtra("themeColor", R.drawable.home_color1_background);
		// The controller is built but not set up; each test calls setup itself, after it has
		// stored any data.
		details = Robolectric.buildActivity(GroupDetails.class, i);
	}

	@Test
	public void addExpenseShowsInDetailsMembersAndStatistics() throws Exception {
		GroupDetails d = details.setup().get();
		d.findViewById(R.id.groupdetails_addexpensebtn).performClick();
		Activity add = next(d);
		pick(add, R.id.addexpense_category, R.id.category_listview, R.id.categoryname_listview, "Food");
		pick(add, R.id.addexpense_paidby, R.id.memberslist_listview, R.id.member_listview_name, "A");
		pick(add, R.id.addexpense_paidfor, R.id.memberslist_listview, R.id.member_listview_name, "A", "B", "C");
		add.findViewById(R.id.addexpense_save).performClick();
		// Saving with no amount must show the fill-fields toast and leave the screen open.
		assertEquals(ctx.getString(R.string.expense_fill_fields), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.addexpense_amount)).setText("90");
		add.findViewById(R.id.addexpense_save).performClick();
		assertTrue(add.isFinishing());
		// A pays 90 for three people, so each share is 30. A's balance is 90 - 30 = 60, while B
		// and C are at -30 and each pays A 30.
		assertGroup(90, new double[] { 90, 0, 0 }, settle("B", "A", 30) + settle("C", "A", 30));
	}

	@Test
	public void editExpenseToPaidByB() throws Exception {
		Activity edit = openFood90();
		((EditText) edit.findViewById(R.id.addexpense_amount)).setText("120");
		pick(edit, R.id.addexpense_paidby, R.id.memberslist_listview, R.id.member_listview_name, "B");
		edit.findViewById(R.id.addexpense_save).performClick();
		assertTrue(edit.isFinishing());
		// With the total at 120 paid by B, each share is 40. B's balance is 80, so A and C each
		// pay B 40.
		assertGroup(120, new double[] { 0, 120, 0 }, settle("A", "B", 40) + settle("C", "B", 40));
	}

	@Test
	public void deleteExpenseClearsTotals() throws Exception {
		Activity edit = openFood90();
		edit.findViewById(R.id.addexpense_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		// All balances are zero and there is no settle text, because the expense and its shares
		// are gone.
		assertGroup(0, new double[3], "");
	}

	// Stores 90 for Food paid by A for A, B and C, and taps its row in GroupDetails.
	private Activity openFood90() throws Exception {
		long id = GroupList.rs.saveNewGroupExpense(ctx, "Food", groupId, "cate26", "stub", "90", today, "Cash", "");
		GroupList.rs.saveNewMemberExpense(ctx, "Food", today, new String[] { "A" }, new String[] { "90" },
				new String[] { "A", "B", "C" }, new String[] { "30", "30", "30" }, "", groupId, "" + id);
		GroupDetails d = details.setup().get();
		((ListView) d.findViewById(R.id.groupdetails_listview)).performItemClick(null, 0, 0);
		return next(d);
	}

	// Back in GroupDetails: its row and totals, then what GroupMembers and GroupStatistics show.
	// Everyone is a beneficiary, so each one's expense is a third of the total.
	private void assertGroup(double total, double[] paid, String settle) throws Exception {
		// Pausing and resuming GroupDetails makes it show the state after the edit; the test
		// relies on the resume to reload the data.
		details.pause().resume();
		GroupDetails d = details.get();
		ListView rows = (ListView) d.findViewById(R.id.groupdetails_listview);
		assertEquals(total > 0 ? 1 : 0, rows.getAdapter().getCount());
		if (total > 0)
			assertEquals("Food" + amt(total) + ctx.getString(R.string.today), rowText(rows, 0, R.id.expense_listview_mainleft)
					+ rowText(rows, 0, R.id.expense_listview_mainright) + rowText(rows, 0, R.id.expense_listview_subleft));
		// The budget, expense and balance totals read together; for example, a total of 90 gives
		// 500, 90 and 410.
		assertEquals(amt(500) + amt(total) + amt(500 - total), text(d, R.id.groupdetails_budgettotal)
				+ text(d, R.id.groupdetails_expensetotal) + text(d, R.id.groupdetails_balancetotal));

		d.findViewById(R.id.groupdetails_overviewbtn).performClick();
		Activity members = next(d);
		ListView list = (ListView) members.findViewById(R.id.groupmember_listview);
		// Rows are expected in the order A, B, C. Each row reads name, amount paid, share of total
		// / 3, and paid minus share, with line separators between the amounts.
		for (int i = 0; i < 3; i++)
			assertEquals("ABC".charAt(i) + amt(paid[i]) + sep + amt(total / 3) + sep + amt(paid[i] - total / 3),
					rowText(list, i, R.id.groupmember_listview_mainleft) + rowText(list, i, R.id.groupmember_listview_subright)
							+ rowText(list, i, R.id.groupmember_listview_totalright));
		assertEquals(settle, text(members, R.id.groupmember_settledesc));

		d.findViewById(R.id.groupdetails_statisticsbtn).performClick();
		ListView pie = (ListView) next(d).findViewById(R.id.groupstat_pie_listview);
		assertEquals(total > 0 ? 1 : 0, pie.getAdapter().getCount());
		if (total > 0)
			assertEquals("Food" + amt(total), rowText(pie, 0, R.id.listview_monthlystat_pie_name)
					+ rowText(pie, 0, R.id.listview_monthlystat_pie_amount));
	}

	private String settle(String from, String to, double amount) {
		// Each settle line ends with two separators, and the lines are concatenated in the order
		// the screen lists them.
		return from + " should pay " + to + " : " + amt(amount) + sep + sep;
	}

	// Taps the field, taps the picker's rows that show the names, saves there if it is still open,
	// and hands its answer back.
	private void pick(Activity screen, int field, int listId, int nameId, String... names) throws Exception {
		screen.findViewById(field).performClick();
		// peek keeps the request intent for receiveResult, while next consumes it to build the
		// picker.
		Intent request = shadowOf(screen).peekNextStartedActivity();
		Activity picker = next(screen);
		ListView list = (ListView) picker.findViewById(listId);
		int picked = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Arrays.asList(names).contains(((TextView) row.findViewById(nameId)).getText().toString()))
				list.performItemClick(row, picked = i, 0);
		}
		// A picker that closed on the tap needs no save; one that stays open is saved explicitly.
		if (!picker.isFinishing()) {
			// A picked row drawn again keeps its tick.
			View row = list.getAdapter().getView(picked, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.member_listview_arrow).getVisibility());
			picker.findViewById(R.id.memberslist_save).performClick();
		}
		// The picker's result is passed to the calling screen's onActivityResult with the original
		// request.
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private Activity next(Activity from) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
				.setup().get();
	}

	private String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String amt(double a) {
		// Amounts are formatted the way the app does, in the home currency, so the expected
		// strings do not depend on the currency.
		return GroupList.rs.getAmountInFormat(ctx, a, GroupList.rs.getHomeCurrency(ctx));
	}
}
