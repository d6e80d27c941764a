/*
 * Tests adding, editing and deleting a transfer between two members through GroupDetails under
 * Robolectric. setUp removes the database and saves members A and B and one open group containing
 * both. It then prepares a GroupDetails controller without creating it, so a test can seed a
 * transfer first. Each test clicks views, builds the activity each click starts and, after the
 * child finishes, pauses and resumes the same GroupDetails to check its rows and totals. Expected
 * amounts come from the app's own formatter, so no currency format is written into the tests.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	Context ctx;
	String groupId, today;
	/**
	 * Kept as a controller so tests can pause and resume the very instance they read rows from.
	 */
	ActivityController<GroupDetails> details;

	@Before
	public void setUp() {
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		ctx = RuntimeEnvironment.getApplication();
		// These statics are set before any activity is built, because the screens read them while
		// they are created.
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(ctx);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(ctx);
		GroupList.rs.saveNewMember(ctx, "A", "stub", "", "", "");
		GroupList.rs.saveNewMember(ctx, "B", "stub", "", "", "");
		today = GroupList.rs.getCurrentDate();
		// The member field joins the names with '*', and the status is the app's own "open"
		// string.
		GroupList.rs.saveNewGroup(ctx, "Trip", "stub", today, "500", "A*B", ctx.getString(R.string.open), "");
		// Group rows are ';'-separated with the id first; index 0 is the only group saved.
		groupId = GroupList.rs.getGroupsList(ctx)[0].split("[;]")[0];
		Intent i = new Intent(ctx, GroupDetails.class).putExtra("groupId", groupId)
				.putExtra("groupStatus", ctx.getString(R.string.open)).putExtra("themeColor", R.drawable.home_color1_background);
		// Not set up here, so the edit and delete tests can save a transfer before GroupDetails
		// first loads.
		details = Robolectric.buildActivity(GroupDetails.class, i);
	}

	@Test
	public void addTransferShowsInDetailsAndMembers() {
		// With date format 8, the date picked below shows as "16/03/2024".
		GroupList.rs.updateDateFormat(ctx, 8);
		GroupDetails d = details.setup().get();
		d.findViewById(R.id.groupdetails_addtransferbtn).performClick();
		AddMemberTransfer add = next(d, AddMemberTransfer.class);
		add.findViewById(R.id.addtransfer_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March, giving 16 March 2024.
		picker.updateDate(2024, 2, 16);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work so the date field holds the picked date before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("16/03/2024", text(add, R.id.addtransfer_date));
		assertEquals(ctx.getString(R.string.cash), text(add, R.id.addtransfer_paymethod));
		// Row 0 of the picker is A and row 1 is B, which yields the "A ➔ B" label checked later.
		pick(add, R.id.addtransfer_from, 0);
		pick(add, R.id.addtransfer_to, 1);
		add.findViewById(R.id.addtransfer_save).performClick();
		// Saving without an amount shows this toast and leaves the screen open, so the amount is
		// filled and saving repeated.
		assertEquals(ctx.getString(R.string.transfer_enter_details), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addtransfer_amount)).setText("20");
		add.findViewById(R.id.addtransfer_save).performClick();
		assertTrue(add.isFinishing());

		// The pause and resume cycle makes d show the saved transfer; d is still the same
		// instance.
		details.pause().resume();
		assertRow(d, "A ➔ B", 20, "16/03/2024");
		assertEquals(amt(20), text(d, R.id.groupdetails_transfertotal));
		// A transfer alone leaves the expense total at zero while the transfer total is 20.
		assertEquals(amt(0), text(d, R.id.groupdetails_expensetotal));

		d.findViewById(R.id.groupdetails_overviewbtn).performClick();
		GroupMembers m = next(d, GroupMembers.class);
		ListView list = (ListView) m.findViewById(R.id.groupmember_listview);
		String sep = System.lineSeparator();
		// Each member row lists two amounts, each followed by a line separator: A shows 20 then 0,
		// and B shows 0 then 20.
		assertEquals(amt(20) + sep + amt(0) + sep, rowText(list, 0, R.id.groupmember_listview_subright));
		assertEquals(amt(0) + sep + amt(20) + sep, rowText(list, 1, R.id.groupmember_listview_subright));
	}

	@Test
	public void editTransferShowsNewAmount() {
		// Both amount arguments are "20", with payment method Card and note lunch checked on the
		// edit screen.
		GroupList.rs.saveNewMemberTransfer(ctx, today, "A", "B", "20", "20", "stub", groupId, "Card", "lunch");
		UpdateMemberTransfer up = openRow(details.setup().get());
		assertEquals("Card", text(up, R.id.addtransfer_paymethod));
		assertEquals("lunch", text(up, R.id.addtransfer_notes));
		((EditText) up.findViewById(R.id.addtransfer_amount)).setText("35");
		up.findViewById(R.id.addtransfer_save).performClick();
		assertTrue(up.isFinishing());

		details.pause().resume();
		// The row shows today's stored date converted through the current date format.
		assertRow(details.get(), "A ➔ B", 35, GroupList.rs.getDateInFormat(ctx, today));
		assertEquals(amt(35), text(details.get(), R.id.groupdetails_transfertotal));
	}

	@Test
	public void deleteTransferRemovesRow() {
		GroupList.rs.saveNewMemberTransfer(ctx, today, "A", "B", "20", "20", "stub", groupId, "Cash", "");
		UpdateMemberTransfer up = openRow(details.setup().get());
		up.findViewById(R.id.addtransfer_delete).performClick();
		// Confirms the delete dialog; idle runs the posted click handling so the screen can
		// finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(up.isFinishing());

		details.pause().resume();
		assertEquals(0, ((ListView) details.get().findViewById(R.id.groupdetails_listview)).getAdapter().getCount());
		assertEquals(amt(0), text(details.get(), R.id.groupdetails_transfertotal));
	}

	private UpdateMemberTransfer openRow(GroupDetails d) {
		ListView list = (ListView) d.findViewById(R.id.groupdetails_listview);
		// A null view is enough here; position 0 is the only transfer row.
		list.performItemClick(null, 0, 0);
		return next(d, UpdateMemberTransfer.class);
	}

	// Taps the field, picks the row of MembersListForTransferByGroupId and hands its answer back.
	private void pick(AddMemberTransfer add, int field, int row) {
		add.findViewById(field).performClick();
		Intent started = shadowOf(add).getNextStartedActivity();
		MembersListForTransferByGroupId picker = Robolectric.buildActivity(MembersListForTransferByGroupId.class, started).setup().get();
		((ListView) picker.findViewById(R.id.memberslist_listview)).performItemClick(null, row, 0);
		// Hands the picker's result code and intent back to add as the answer to the started
		// intent, as the framework would when the picker finishes.
		shadowOf(add).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Unlike StartupTest.next, intents without a component are not skipped; the first started
		// intent must be the expected screen.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	private void assertRow(GroupDetails d, String label, double amount, String date) {
		ListView list = (ListView) d.findViewById(R.id.groupdetails_listview);
		// Exactly one row must show, so a duplicate or missing transfer fails here.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(label, rowText(list, 0, R.id.expense_listview_mainleft));
		assertEquals(amt(amount), rowText(list, 0, R.id.expense_listview_mainright));
		assertEquals(date, rowText(list, 0, R.id.expense_listview_subleft));
	}

	private String rowText(ListView list, int row, int id) {
		// A null convertView makes the adapter inflate a fresh row, so the text comes from the
		// adapter's data rather than from any on-screen view.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String amt(double a) {
		// Formats in the home currency, the same way the screens format their amounts.
		return GroupList.rs.getAmountInFormat(ctx, a, GroupList.rs.getHomeCurrency(ctx));
	}
}
