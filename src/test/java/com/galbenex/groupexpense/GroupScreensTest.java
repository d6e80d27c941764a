/*
 * Drives the group screens under Robolectric on a fresh database. setUp stores members A to D and
 * one open group, then keeps its id. spend and expense write expenses straight through
 * GroupList.rs, and open builds the intent each screen is started with. Values are read from list
 * rows and text views, and expected amounts go through amt so they follow the home currency
 * format. yes answers a dialog and then drains the main looper.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * GroupList's rows, GroupDetails' totals and order, GroupMembers' settlement, GroupStatistics' filters, on a
 * group of B, D, A, C (listed so that the settlement has to sort its creditors and debtors) with a budget of 500.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
	Context ctx;
	String groupId;
	String sep = System.lineSeparator();

	@Before
	public void setUp() {
		// Deletes the database so no rows from an earlier test remain; the group saved below is
		// then the only one.
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		ctx = RuntimeEnvironment.getApplication();
		GroupList.rs.setRateApplicationToTrue(ctx);
		// Fills GroupList's static theme fields, because the tests build other screens without
		// going through GroupList first.
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		for (String name : new String[] { "A", "B", "C", "D" })
			GroupList.rs.saveNewMember(ctx, name, "stub", "", "", "");
		// Members are joined with '*', in the order B, D, A, C that the member and statistics
		// lists show.
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", "2024-05-01", "500", "B*D*A*C", "OPEN", "");
		// Each group list entry is ';'-separated, with the group id as its first field.
		groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
	}

	// Taxi 30 on May 1st paid by B for A and B; Food 100 on May 2nd paid A 70, B 20, D 10 for all four.
	// Balances: A 30, B 10, C -25, D -15.
	private long[] spend() {
		// Trace: Taxi leaves A at -15 and B at +15. Food splits 25 each, so A gets +45, B -5, C
		// -25 and D -15. That sums to A 30, B 10, C -25 and D -15.
		long taxi = expense("Taxi", "30", "2024-05-01", new String[] { "B" }, new String[] { "30" }, "A", "B");
		long food = expense("Food", "100", "2024-05-02", new String[] { "A", "B", "D" }, new String[] { "70", "20", "10" },
				"A", "B", "C", "D");
		return new long[] { taxi, food };
	}

	/**
	 * Saves the group expense first, because its row id links the member split; returns that id.
	 * by and paid are parallel arrays.
	 */
	private long expense(String cat, String amount, String date, String[] by, String[] paid, String... forWhom) {
		long id = GroupList.rs.saveNewGroupExpense(ctx, cat, groupId, "stub", "stub", amount, date, "Cash", "");
		String[] share = new String[forWhom.length];
		// Equal shares as text, e.g. 100 over four members gives "25.0".
		java.util.Arrays.fill(share, "" + Double.parseDouble(amount) / forWhom.length);
		GroupList.rs.saveNewMemberExpense(ctx, cat, date, by, paid, forWhom, share, "", groupId, "" + id);
		return id;
	}

	/**
	 * themeColor is passed so the screen has a colour even when it is started directly instead of
	 * from GroupList.
	 */
	private Intent open(String status) {
		return new Intent().putExtra("groupId", groupId).putExtra("groupStatus", status)
				.putExtra("themeColor", R.drawable.home_color1_background);
	}

	@Test
	public void groupListShowsBalanceInHomeCurrencyAndReopensClosedGroup() {
		spend();
		GroupList.rs.saveCurrency(ctx, "EUR:€", 0);
		GroupList.rs.saveNewGroup(ctx, "Old", "stub", "2024-04-01", "50", "A*B", "CLOSED", "");
		GroupList home = Robolectric.buildActivity(GroupList.class).setup().get();
		ListView list = home.findViewById(R.id.grouplist_listview);
		// 370 is the 500 budget minus the 130 spent; the closed group "Old" shows its status
		// instead of a balance.
		assertEquals("Balance : € 370.00", row(list, 0, R.id.grouplist_listview_balance));
		assertEquals("Status :  (CLOSED)", row(list, 1, R.id.grouplist_listview_balance));

		// A closed group's row starts no screen; it asks to reopen, and after yes it shows its
		// whole 50 budget again.
		shadowOf(list).performItemClick(1);
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.reopen_message), shadowOf(dialog).getMessage());
		yes(dialog);
		assertEquals("Balance : € 50.00", row(list, 1, R.id.grouplist_listview_balance));
	}

	@Test
	public void groupDetailsTotalsAndNewestFirst() {
		long[] ids = spend();
		GroupList.rs.saveNewMemberTransfer(ctx, "2024-05-03", "C", "A", "20", "20", "stub", groupId, "Cash", "");
		GroupDetails d = Robolectric.buildActivity(GroupDetails.class, open("OPEN")).setup().get();
		// The transfer adds 20 to the transfer total, but the balance stays 500 - 130 = 370.
		assertEquals(amt(500) + amt(130) + amt(20) + amt(370), text(d, R.id.groupdetails_budgettotal)
				+ text(d, R.id.groupdetails_expensetotal) + text(d, R.id.groupdetails_transfertotal)
				+ text(d, R.id.groupdetails_balancetotal));
		ListView list = d.findViewById(R.id.groupdetails_listview);
		// Newest first: the transfer of May 3rd, then Food of May 2nd, then Taxi of May 1st.
		assertEquals("C ➔ A " + amt(20) + sep + "Food " + amt(100) + sep + "Taxi " + amt(30) + sep, rows(list, 3));

		// Position 2 is Taxi, so the edit intent must carry the first id that spend returned.
		shadowOf(list).performItemClick(2);
		Intent edit = shadowOf(d).getNextStartedActivity();
		assertEquals(UpdateGroupExpense.class.getName(), edit.getComponent().getClassName());
		assertEquals("" + ids[0], edit.getStringExtra("expenseId"));
		shadowOf(list).performItemClick(0);
		assertEquals(UpdateMemberTransfer.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupMembersSettlesClosesAndReopens() {
		spend();
		GroupMembers m = Robolectric.buildActivity(GroupMembers.class, open("OPEN")).setup().get();
		ListView list = m.findViewById(R.id.groupmember_listview);
		String balances = "";
		for (int i = 0; i < 4; i++)
			balances += row(list, i, R.id.groupmember_listview_mainleft) + row(list, i, R.id.groupmember_listview_totalright);
		// Rows follow the group's member order B, D, A, C, not the alphabet.
		assertEquals("B" + amt(10) + "D" + amt(-15) + "A" + amt(30) + "C" + amt(-25), balances);
		// Trace: C owes 25 and pays it all to A, leaving A owed 5. D pays that 5 to A, then pays
		// its remaining 10 to B.
		assertEquals(settle("C", "A", 25) + settle("D", "A", 5) + settle("D", "B", 10), text(m, R.id.groupmember_settledesc));

		// Settle and close asks for confirmation; yes finishes the screen and opens GroupList,
		// where the group now shows as closed.
		m.findViewById(R.id.groupmember_settleandclose).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(m.isFinishing());
		assertEquals("Status :  (CLOSED)", homeRow(shadowOf(m).getNextStartedActivity()));
		GroupDetails d = Robolectric.buildActivity(GroupDetails.class, open("CLOSED")).setup().get();
		// The three settlement payments are now stored as transfers and listed in GroupDetails.
		assertEquals("C ➔ A " + amt(25) + sep + "D ➔ A " + amt(5) + sep + "D ➔ B " + amt(10) + sep,
				rows((ListView) d.findViewById(R.id.groupdetails_listview), 3));

		GroupMembers closed = Robolectric.buildActivity(GroupMembers.class, open("CLOSED")).setup().get();
		// After closing, no settlement text is left and every member's total is zero.
		assertEquals("", text(closed, R.id.groupmember_settledesc));
		list = closed.findViewById(R.id.groupmember_listview);
		for (int i = 0; i < 4; i++)
			assertEquals(amt(0), row(list, i, R.id.groupmember_listview_totalright));
		// The same button now reopens the group; confirming shows the 370 balance on the home row
		// again.
		assertEquals(ctx.getString(R.string.reopen_group), text(closed, R.id.groupmember_settleandclose));
		closed.findViewById(R.id.groupmember_settleandclose).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Balance : " + amt(370), homeRow(shadowOf(closed).getNextStartedActivity()));
	}

	// The balance or status on the group's row in the GroupList that the intent starts.
	private String homeRow(Intent started) {
		// Builds GroupList from the intent it was actually started with, so any extras it carried
		// take effect.
		assertEquals(GroupList.class.getName(), started.getComponent().getClassName());
		GroupList home = Robolectric.buildActivity(GroupList.class, started).setup().get();
		return row((ListView) home.findViewById(R.id.grouplist_listview), 0, R.id.grouplist_listview_balance);
	}

	// With 77 groups, row 76 and the next group's colour wrap round the 38 row colours a second time.
	@Test
	public void groupListColoursWrapPastTwiceTheirCount() {
		// These 76 groups plus the one from setUp make 77, at rows 0 to 76.
		for (int i = 1; i < 77; i++)
			GroupList.rs.saveNewGroup(ctx, "G" + i, "stub", "2024-05-01", "0", "A", "OPEN", "");
		GroupList home = Robolectric.buildActivity(GroupList.class).setup().get();
		ListView list = home.findViewById(R.id.grouplist_listview);
		// Drawing row 76 needs colour index 76 = 2 × 38, the second wrap.
		list.getAdapter().getView(76, null, list);
		home.findViewById(R.id.grouplist_add).performClick();
		// The add button passes the next colour; 77 groups give 77 mod 38 = 1.
		assertEquals(home.homecolorsArray[1], shadowOf(home).getNextStartedActivity().getIntExtra("themeColor", 0));
	}

	// With 82 categories, the last row's colour wraps round the 41-colour palette a second time.
	@Test
	public void groupStatisticsShowsRowsPastTwiceThePalette() {
		// Category Ci holds a single expense of i, paid by A for A alone; 82 is twice the 41
		// colours.
		for (int i = 1; i <= 82; i++)
			expense("C" + i, "" + i, "2024-05-01", new String[] { "A" }, new String[] { "" + i }, "A");
		GroupStatistics s = Robolectric.buildActivity(GroupStatistics.class, open("OPEN")).setup().get();
		assertEquals(82, ((ListView) s.findViewById(R.id.groupstat_pie_listview)).getAdapter().getCount());
	}

	@Test
	public void groupStatisticsTotalsAndFilters() {
		spend();
		GroupStatistics s = Robolectric.buildActivity(GroupStatistics.class, open("OPEN")).setup().get();
		// The middle of the chart holds the total, 100 + 30 = 130.
		assertEquals("Food" + amt(100) + "Taxi" + amt(30) + "=" + amt(130), stats(s));

		s.findViewById(R.id.groupstat_participants).performClick();
		// Item 3 is A, whose shares are 25 of Food and 15 of Taxi, 40 in all.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // All, B, D, A, C
		assertEquals("Food" + amt(25) + "Taxi" + amt(15) + "=" + amt(40), stats(s));
		assertEquals("Participant▼ \n( A )", text(s, R.id.groupstat_participants));

		s.findViewById(R.id.groupstat_categories).performClick();
		// Picking a category sets the participant filter back to All, so the rows become each
		// member's 25 share of Food.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // All, Taxi, Food
		assertEquals("Categories▼ \n( Food )", text(s, R.id.groupstat_categories));
		assertEquals("Participant▼ \n( All )", text(s, R.id.groupstat_participants));
		assertEquals("A" + amt(25) + "B" + amt(25) + "C" + amt(25) + "D" + amt(25) + "=" + amt(100), stats(s));
	}

	// The first n rows of GroupDetails, label and amount, one a line.
	private String rows(ListView list, int n) {
		// Reads the label and amount views of each of the first n rows.
		String shown = "";
		for (int i = 0; i < n; i++)
			shown += row(list, i, R.id.expense_listview_mainleft) + " " + row(list, i, R.id.expense_listview_mainright) + sep;
		return shown;
	}

	// Each row's name and amount, then "=" and the total in the middle of the chart.
	private String stats(GroupStatistics s) {
		ListView list = s.findViewById(R.id.groupstat_pie_listview);
		String shown = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown += row(list, i, R.id.listview_monthlystat_pie_name) + row(list, i, R.id.listview_monthlystat_pie_amount);
		return shown + "=" + text(s, R.id.groupstat_pie_temp);
	}

	/**
	 * Idling the main looper runs work the click posted, so the asserts that follow see its
	 * result.
	 */
	private void yes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches one settlement line as the screen writes it, followed by two line separators.
	 */
	private String settle(String from, String to, double amount) {
		return from + " should pay " + to + " : " + amt(amount) + sep + sep;
	}

	/**
	 * Asks the adapter for a fresh row view, so the text reflects current data without any layout
	 * pass.
	 */
	private String row(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Uses the same formatting helper as the screens, in whatever home currency is stored.
	 */
	private String amt(double a) {
		return GroupList.rs.getAmountInFormat(ctx, a, GroupList.rs.getHomeCurrency(ctx));
	}
}
