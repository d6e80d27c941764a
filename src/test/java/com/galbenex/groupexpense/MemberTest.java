/*
 * Drives the member screens on a fresh database and checks the text each screen shows. shown walks
 * the view tree depth first and collects each visible TextView's text, one per line. members holds
 * the Members controller. row finds a member's position in memberslist_array, and add and delete
 * perform the same taps a user would. The rename test then checks that the new name reaches
 * GroupDetails, GroupMembers and UpdateGroupExpense.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/** Adds, edits and deletes members through Members, AddMember and UpdateMember. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	Context cxt;
	ActivityController<Members> members;

	@Before
	public void setUp() {
		new File("/data/data/com.galbenex.groupexpense/databases/groupexpense.db").delete();
		cxt = RuntimeEnvironment.getApplication();
		GroupList.MENUTHEME = GroupList.rs.getAppTheme(cxt);
		GroupList.BACKCOLOR = GroupList.rs.getBackColor(cxt);
	}

	// Every text the screen shows, list rows included, one a line.
	private static String shown(View v) {
		// A hidden view's whole subtree is skipped, not only the view itself.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Buttons and edit texts are TextViews, so labels such as "Add" are collected too.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		String s = "";
		// For a view that is not a ViewGroup the loop does not run, so it adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String shown(Activity a) {
		// Runs pending main-looper work first, so list updates have landed before the text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shown(a.getWindow().getDecorView());
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private ListView list() {
		return members.get().findViewById(R.id.memberslist_listview);
	}

	private int row(String name) {
		// Entries are the name plus ";stub", the second argument given to saveNewMember; returns
		// -1 for a name not listed.
		return Arrays.asList(members.get().memberslist_array).indexOf(name + ";stub");
	}

	private AddMember add(String name) {
		members.get().findViewById(R.id.memberslist_add).performClick();
		AddMember add = follow(members.get(), AddMember.class);
		((EditText) add.findViewById(R.id.addmember_name)).setText(name);
		add.findViewById(R.id.addmember_save).performClick();
		return add;
	}

	// A long press on the member's row, then Delete in the dialog it opens.
	private void delete(String name) {
		// Calls the long-click listener directly, without a row view; only the position comes from
		// row.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, row(name), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
	}

	@Test
	public void addMember() {
		members = Robolectric.buildActivity(Members.class).setup();
		assertTrue(add("Ann").isFinishing());
		assertTrue(add("Bob").isFinishing());
		// Saving a name that already exists keeps AddMember open and shows a toast.
		AddMember again = add("Ann");
		assertFalse(again.isFinishing());
		assertEquals(cxt.getString(R.string.member_exists), ShadowToast.getTextOfLatestToast());
		members.pause().resume();
		// The "Add" button's label comes just before the list rows, so the suffix pins both the
		// names and their order.
		assertTrue(shown(members.get()).endsWith("Add\nAnn\nBob\n"));
	}

	@Test
	public void renameMember() {
		GroupList.rs.saveNewMember(cxt, "Ann", "stub", "", "", "");
		// Bob is given the number 555, which the edit screen must show under his name.
		GroupList.rs.saveNewMember(cxt, "Bob", "stub", "555", "", "");
		GroupList.rs.saveNewGroup(cxt, "Trip", "stub", "2024-05-01", "100", "Ann*Bob", cxt.getString(R.string.open), "");
		String group = GroupList.rs.getGroupIdsByMemberName(cxt, "Bob")[0];
		long expense = GroupList.rs.saveNewGroupExpense(cxt, "Food", group, "stub", "stub", "20", "2024-05-01", "Cash", "");
		// Both the expense split and the transfer name Bob, so the rename must update them as
		// well.
		GroupList.rs.saveNewMemberExpense(cxt, "Food", "2024-05-01", new String[] { "Bob" }, new String[] { "20" },
				new String[] { "Ann", "Bob" }, new String[] { "10", "10" }, "", group, "" + expense);
		GroupList.rs.saveNewMemberTransfer(cxt, "2024-05-02", "Bob", "Ann", "5", "5", "stub", group, "Cash", "");

		members = Robolectric.buildActivity(Members.class).setup();
		shadowOf(list()).performItemClick(row("Bob"));
		UpdateMember edit = follow(members.get(), UpdateMember.class);
		assertTrue(shown(edit).contains("Bob\n555\n"));
		((EditText) edit.findViewById(R.id.addmember_name)).setText("Rob");
		edit.findViewById(R.id.addmember_save).performClick();
		assertTrue(edit.isFinishing());
		members.pause().resume();
		assertTrue(shown(members.get()).endsWith("Add\nAnn\nRob\n"));

		Intent open = new Intent().putExtra("groupId", group).putExtra("groupStatus", cxt.getString(R.string.open));
		GroupDetails details = Robolectric.buildActivity(GroupDetails.class, open).setup().get();
		// The transfer row now shows the new name.
		assertTrue(shown(details).contains("Rob ➔ Ann\n"));
		details.findViewById(R.id.groupdetails_overviewbtn).performClick();
		String overview = shown(follow(details, GroupMembers.class));
		shadowOf((ListView) details.findViewById(R.id.groupdetails_listview))
				.performItemClick(details.expenseslist_array[0].contains(";Expense;") ? 0 : 1);
		String split = shown(follow(details, UpdateGroupExpense.class));
		// "Bob" must not appear anywhere on either screen.
		assertTrue(overview.contains("Rob\n") && !overview.contains("Bob"));
		assertTrue(split.contains("Rob") && !split.contains("Bob"));
	}

	@Test
	public void deleteMember() {
		GroupList.rs.saveNewMember(cxt, "Ann", "stub", "", "", "");
		GroupList.rs.saveNewMember(cxt, "Rob", "stub", "", "", "");
		// Rob belongs to an open group, but Ann belongs to none.
		GroupList.rs.saveNewGroup(cxt, "Trip", "stub", "2024-05-01", "100", "Rob", cxt.getString(R.string.open), "");
		members = Robolectric.buildActivity(Members.class).setup();
		delete("Ann");
		assertTrue(shown(members.get()).endsWith("Add\nRob\n"));
		delete("Rob");
		// Deleting a group member is refused with a dialog, and Rob stays in the list.
		assertEquals(cxt.getString(R.string.member_cannot_deleted),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(shown(members.get()).endsWith("Add\nRob\n"));
	}
}
