/*
 * Collects a member's name, phone, account and notes, and saves them when the save label is
 * pressed. A name is accepted only if it is non-empty and either equals oldName or is not already
 * taken. saveMember then writes it, and the screen closes. saveMember is protected, so a subclass
 * can change the write while keeping the same checks.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Adds a member. UpdateMember extends it to edit one, on the same addmember layout. Members are
 * known by name everywhere, so a name already taken is refused.
 */
public class AddMember extends Activity {

	/**
	 * Holds the activity itself, so the anonymous listeners can use it as a Context.
	 */
	Context cxt;
	TextView addmember_title;
	EditText addmember_name, addmember_phone, addmember_account, addmember_notes;
	// The name the member had before this screen; null while adding, so every taken name is refused.
	String oldName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmember);
		cxt = this;

		RelativeLayout addmember_mainlayout = (RelativeLayout) findViewById(R.id.addmember_mainlayout);
		addmember_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		addmember_title = (TextView) findViewById(R.id.addmember_title);
		TextView addmember_back = (TextView) findViewById(R.id.addmember_back);
		TextView addmember_save = (TextView) findViewById(R.id.addmember_save);
		addmember_name = (EditText) findViewById(R.id.addmember_name);
		addmember_phone = (EditText) findViewById(R.id.addmember_phone);
		addmember_account = (EditText) findViewById(R.id.addmember_account);
		addmember_notes = (EditText) findViewById(R.id.addmember_notes);

		addmember_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addmember_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = addmember_name.getText().toString();
				// The empty check runs before the lookup, so an empty name never reaches
				// checkMemberAlreadyExist.
				if (name.equals("")) {
					Toast.makeText(cxt, cxt.getResources().getString(R.string.enter_name),
							Toast.LENGTH_SHORT).show();
				} else if (!name.equals(oldName) && GroupList.rs.checkMemberAlreadyExist(cxt, name)) {
					Toast.makeText(cxt, cxt.getResources().getString(R.string.member_exists),
							Toast.LENGTH_SHORT).show();
				} else {
					saveMember(name, addmember_phone.getText().toString(),
							addmember_account.getText().toString(), addmember_notes.getText().toString());
					// Closes only after saveMember returns.
					finish();
				}
			}
		});
	}

	protected void saveMember(String name, String phone, String account, String notes) {
		// Writes the literal "stub" as the image. Phone, account and notes are saved as typed, and
		// may be empty.
		GroupList.rs.saveNewMember(cxt, name, "stub", phone, account, notes);
	}
}
