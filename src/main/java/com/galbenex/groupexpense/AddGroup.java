/*
 * Collects a new group's name, date, budget, members and notes, and saves it when the save label
 * is pressed. onCreate binds the views and wires each click. The date and members fields keep
 * their values in the date and members fields of this class, updated by a DatePickerDialog and by
 * the MembersList result. Save checks the name and the member selection, then calls saveGroup and
 * closes the screen. saveGroup is protected, so a subclass can change where the collected values
 * are written without repeating the checks.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Creates a group. UpdateGroup extends it to edit or delete one, on the same addgroup layout.
 * date is kept as yyyy-MM-dd and members as names joined with '*', as the groups table stores them.
 */
public class AddGroup extends Activity {

	/**
	 * Holds the activity itself, so the anonymous listeners below can pass it wherever a Context
	 * is needed.
	 */
	Context cxt;
	/**
	 * Passed as the request code when MembersList is started, but onActivityResult matches it
	 * against the result code.
	 */
	private final int MEMBERS_RESULT_CODE = 10;
	TextView addgroup_title, addgroup_date, addgroup_members;
	EditText addgroup_name, addgroup_budget, addgroup_notes;
	Button addgroup_delete;
	/**
	 * date holds the current date from onCreate onward and is replaced by each picker choice.
	 * members stays "" until a selection arrives, and save refuses to run while it is "".
	 */
	String date, members = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and the fullscreen flag are set before super.onCreate and setContentView, so
		// the window is inflated with them.
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgroup);
		cxt = this;

		RelativeLayout addgroup_mainlayout = (RelativeLayout) findViewById(R.id.addgroup_mainlayout);
		addgroup_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		RelativeLayout addgroup_toplayout = (RelativeLayout) findViewById(R.id.addgroup_toplayout);
		// The caller passes a drawable resource id under "themeColor". When the extra is absent it
		// reads 0, and setBackgroundResource(0) removes the background.
		addgroup_toplayout.setBackgroundResource(getIntent().getIntExtra("themeColor", 0));
		addgroup_title = (TextView) findViewById(R.id.addgroup_title);
		TextView addgroup_back = (TextView) findViewById(R.id.addgroup_back);
		TextView addgroup_save = (TextView) findViewById(R.id.addgroup_save);
		addgroup_name = (EditText) findViewById(R.id.addgroup_name);
		addgroup_date = (TextView) findViewById(R.id.addgroup_date);
		addgroup_budget = (EditText) findViewById(R.id.addgroup_budget);
		addgroup_members = (TextView) findViewById(R.id.addgroup_members);
		addgroup_notes = (EditText) findViewById(R.id.addgroup_notes);
		addgroup_delete = (Button) findViewById(R.id.addgroup_delete);

		// The picker and saveGroup both read date, so it must hold a yyyy-MM-dd string before any
		// click can happen.
		date = GroupList.rs.getCurrentDate();
		addgroup_date.setText(GroupList.rs.getDateInFormat(cxt, date));

		addgroup_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addgroup_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker counts months from 0. A stored month part "03" is passed as 2, and
				// onDateSet adds 1 back before rebuilding date.
				String[] ymd = date.split("[-]");
				new DatePickerDialog(cxt, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						date = year + "-" + GroupList.rs.checkNumber(month + 1) + "-" + GroupList.rs.checkNumber(day);
						addgroup_date.setText(GroupList.rs.getDateInFormat(cxt, date));
					}
				}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
			}
		});

		addgroup_members.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddGroup.this, MembersList.class), MEMBERS_RESULT_CODE);
			}
		});

		addgroup_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: an empty name first, then an empty member selection.
				// Each failure only shows a toast and leaves the screen open.
				if (addgroup_name.getText().toString().equals("")) {
					Toast.makeText(cxt, cxt.getResources().getString(R.string.enter_name),
							Toast.LENGTH_SHORT).show();
				} else if (members.equals("")) {
					Toast.makeText(cxt, cxt.getResources().getString(R.string.group_select_members),
							Toast.LENGTH_SHORT).show();
				} else {
					String budget = addgroup_budget.getText().toString();
					// An empty budget is saved as "0", so the budget column always gets a number
					// string.
					saveGroup(addgroup_name.getText().toString(), budget.equals("") ? "0" : budget,
							addgroup_notes.getText().toString());
					// Closes only after saveGroup returns, so the caller's screen reopens after
					// the write.
					finish();
				}
			}
		});
	}

	/**
	 * Writes the literal "stub" as the image, the date and members fields as they stand, and the
	 * localized "open" string as the status.
	 */
	protected void saveGroup(String title, String budget, String notes) {
		GroupList.rs.saveNewGroup(cxt, title, "stub", date, budget, members, getString(R.string.open), notes);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MembersList answers "name;image" entries under result code 10; back leaves the members as they were.
		if (resultCode == MEMBERS_RESULT_CODE) {
			// The picked entries arrive as "name;image" strings. For example, {"A;x","B;y"} builds
			// members "A*B", and the field then shows "A, B".
			String[] selected = data.getStringArrayExtra("memberslist");
			// Cleared first, so a new selection replaces the old one rather than adding to it.
			members = "";
			for (int i = 0; i < selected.length; i++) {
				members = members + (i == 0 ? "" : "*") + selected[i].split("[;]")[0];
			}
			addgroup_members.setText(members.replace("*", ", "));
		}
	}
}
