/*
 * Walks a group through creation, editing and deletion on the real screens, with members Ann and
 * Bob saved beforehand. follow checks the class of the next started activity and builds it from
 * that intent, so each step uses the intent the app sent. home stays a controller: pause then
 * resume makes GroupList reload its list after another screen finishes, and homeRow reads row 0.
 * openDetails leaves GroupDetails with its edit button already clicked; the caller follows on to
 * UpdateGroup.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowToast;

/** Adds, edits and deletes a group through GroupList, AddGroup, MembersList, GroupDetails and UpdateGroup. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	Context cxt;
	ActivityController<GroupList> home;

	@Before
	public void setUp() {
		// A fresh database per test, so the only group is the one the test saves and row 0 is
		// always it.
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		cxt = RuntimeEnvironment.getApplication();
		GroupList.rs.setRateApplicationToTrue(cxt);
		GroupList.rs.saveNewMember(cxt, "Ann", "stub", "", "", "");
		GroupList.rs.saveNewMember(cxt, "Bob", "stub", "", "", "");
	}

	private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails early when a different screen was started than the test expects.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	private String homeRow(int id) {
		ListView list = home.get().findViewById(R.id.grouplist_listview);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	// Opens UpdateGroup on the only group: its row in GroupList, then GroupDetails' edit button.
	private ActivityController<GroupDetails> openDetails() {
		// Also sets home, which the edit and delete tests later resume.
		GroupList.rs.saveNewGroup(cxt, "Trip", "stub", "2024-05-01", "500", "Ann*Bob", "OPEN", "");
		home = Robolectric.buildActivity(GroupList.class).setup();
		shadowOf((ListView) home.get().findViewById(R.id.grouplist_listview)).performItemClick(0);
		ActivityController<GroupDetails> details = follow(home.get(), GroupDetails.class);
		details.get().findViewById(R.id.groupdetails_edit).performClick();
		return details;
	}

	@Test
	public void addGroup() {
		home = Robolectric.buildActivity(GroupList.class).setup();
		home.get().findViewById(R.id.grouplist_add).performClick();
		AddGroup add = follow(home.get(), AddGroup.class).get();
		((EditText) add.findViewById(R.id.addgroup_budget)).setText("500");
		add.findViewById(R.id.addgroup_save).performClick();
		assertEquals(cxt.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addgroup_name)).setText("Trip");
		add.findViewById(R.id.addgroup_save).performClick();
		assertEquals(cxt.getString(R.string.group_select_members), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		add.findViewById(R.id.addgroup_members).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		MembersList picker = Robolectric.buildActivity(MembersList.class, pick).setup().get();
		ListView members = picker.findViewById(R.id.memberslist_listview);
		// Picks both saved members, rows 0 and 1.
		shadowOf(members).performItemClick(0);
		shadowOf(members).performItemClick(1);
		// A picked row drawn again keeps its tick.
		View row = members.getAdapter().getView(0, null, members);
		assertEquals(View.VISIBLE, row.findViewById(R.id.member_listview_arrow).getVisibility());
		picker.findViewById(R.id.memberslist_save).performClick();
		// Robolectric does not pass results back by itself, so the picker's result code and intent
		// are handed to AddGroup here.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Ann, Bob", ((TextView) add.findViewById(R.id.addgroup_members)).getText().toString());
		add.findViewById(R.id.addgroup_save).performClick();
		assertTrue(add.isFinishing());

		// Resuming makes GroupList reload, so the new group appears.
		home.pause().resume();
		assertEquals("Title : Trip", homeRow(R.id.grouplist_listview_title));
		// Saved with today's date, which the row shows as "Today".
		assertEquals("Date : Today", homeRow(R.id.grouplist_listview_date));
		assertEquals("Participants : 2", homeRow(R.id.grouplist_listview_members));
		// With no expenses, the balance is the whole 500 budget.
		assertEquals("Balance : $ 500.00", homeRow(R.id.grouplist_listview_balance));
	}

	@Test
	public void editGroup() {
		ActivityController<GroupDetails> details = openDetails();
		UpdateGroup edit = follow(details.get(), UpdateGroup.class).get();
		((EditText) edit.findViewById(R.id.addgroup_name)).setText("Beach");
		((EditText) edit.findViewById(R.id.addgroup_budget)).setText("800");
		edit.findViewById(R.id.addgroup_save).performClick();
		assertTrue(edit.isFinishing());

		// GroupDetails reloads on resume and shows the new name and budget; the member count stays
		// at 2.
		details.pause().resume();
		assertEquals("Beach", ((TextView) details.get().findViewById(R.id.groupdetails_title)).getText().toString());
		assertEquals("$ 800.00", ((TextView) details.get().findViewById(R.id.groupdetails_budgettotal)).getText().toString());
		home.pause().resume();
		assertEquals("Participants : 2", homeRow(R.id.grouplist_listview_members));
	}

	@Test
	public void deleteGroup() {
		ActivityController<GroupDetails> details = openDetails();
		String id = GroupList.rs.getGroupsList(cxt)[0].split("[;]")[0];
		// An expense, its member split and a transfer, so the delete must also remove the group's
		// linked rows.
		long expense = GroupList.rs.saveNewGroupExpense(cxt, "Food", id, "stub", "stub", "120", "2024-05-02", "Cash", "");
		GroupList.rs.saveNewMemberExpense(cxt, "Food", "2024-05-02", new String[] {"Ann"}, new String[] {"120"},
				new String[] {"Bob"}, new String[] {"120"}, "", id, String.valueOf(expense));
		GroupList.rs.saveNewMemberTransfer(cxt, "2024-05-03", "Bob", "Ann", "60", "60", "stub", id, "Cash", "");

		UpdateGroup edit = follow(details.get(), UpdateGroup.class).get();
		edit.findViewById(R.id.addgroup_delete).performClick();
		// Confirms the delete; idling runs the work the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(GroupList.class.getName(), back.getComponent().getClassName());
		// GroupList is started with CLEAR_TOP, so the finished screens above it are removed.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(edit.isFinishing());

		home.pause().resume();
		assertEquals(0, ((ListView) home.get().findViewById(R.id.grouplist_listview)).getAdapter().getCount());
		// Neither the group's details nor Bob's 120 share remain.
		assertEquals(0, GroupList.rs.getGroupDetailsById(cxt, id).length);
		assertEquals(0, GroupList.rs.getTotalExpenseAmountByGroupIdByMember(cxt, id, "Bob"), 0);
	}
}
