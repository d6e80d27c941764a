/*
 * Records a transfer between two members of the group given by the "groupId" extra. The from and
 * to fields are filled by MembersListForTransferByGroupId. The request code, 1 or 2, is what
 * onActivityResult uses to pick which field gets the name. The date is kept in date and changed by
 * a DatePickerDialog, and the payment method starts from a shared preference. Save requires both
 * names and an amount, then saveTransfer writes the row and the screen closes.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Records a transfer of an amount from one member of a group to another. UpdateMemberTransfer
 * uses the same screen for an existing transfer.
 */
public class AddMemberTransfer extends Activity {
	/**
	 * Holds the activity itself, so the anonymous listeners and pickMember can use it as a
	 * Context.
	 */
	Context cxt;
	/**
	 * groupId comes from the intent and goes to the picker and to the saved row. date holds
	 * yyyy-MM-dd from onCreate onward.
	 */
	String groupId, date;
	TextView addtransfer_from, addtransfer_to, addtransfer_date;
	EditText addtransfer_amount, addtransfer_paymethod, addtransfer_notes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmembertransfer);
		cxt = this;
		groupId = getIntent().getStringExtra("groupId");
		RelativeLayout addtransfer_mainlayout = (RelativeLayout) findViewById(R.id.addtransfer_mainlayout);
		addtransfer_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		RelativeLayout addtransfer_toplayout = (RelativeLayout) findViewById(R.id.addtransfer_toplayout);
		// The caller passes a drawable resource id under "themeColor". When the extra is absent it
		// reads 0, and setBackgroundResource(0) removes the background.
		addtransfer_toplayout.setBackgroundResource(getIntent().getIntExtra("themeColor", 0));
		TextView addtransfer_back = (TextView) findViewById(R.id.addtransfer_back);
		TextView addtransfer_save = (TextView) findViewById(R.id.addtransfer_save);
		addtransfer_from = (TextView) findViewById(R.id.addtransfer_from);
		addtransfer_to = (TextView) findViewById(R.id.addtransfer_to);
		addtransfer_date = (TextView) findViewById(R.id.addtransfer_date);
		addtransfer_amount = (EditText) findViewById(R.id.addtransfer_amount);
		addtransfer_paymethod = (EditText) findViewById(R.id.addtransfer_paymethod);
		addtransfer_notes = (EditText) findViewById(R.id.addtransfer_notes);

		// Set before any listener is wired, since the date click splits this string and would fail
		// on null.
		date = GroupList.rs.getCurrentDate();
		addtransfer_date.setText(GroupList.rs.getDateInFormat(cxt, date));
		// Prefilled from the "DefaultPaymentMethod" preference, falling back to the localized cash
		// string. The user can overwrite it before saving.
		addtransfer_paymethod.setText(PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("DefaultPaymentMethod", cxt.getString(R.string.cash)));

		addtransfer_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The request code tells onActivityResult which of the two fields the picked name is for.
		addtransfer_from.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Request 1 marks the from field and 2 the to field. onActivityResult treats every
				// code other than 1 as the to field.
				pickMember(1);
			}
		});
		addtransfer_to.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pickMember(2);
			}
		});

		// The date is kept as yyyy-MM-dd in date and shown in the chosen date format.
		addtransfer_date.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String[] ymd = date.split("[-]");
				// The picker counts months from 0. A stored month part "03" is passed as 2, and
				// onDateSet adds 1 back before rebuilding date.
				new DatePickerDialog(cxt, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						date = year + "-" + GroupList.rs.checkNumber(month + 1) + "-" + GroupList.rs.checkNumber(day);
						addtransfer_date.setText(GroupList.rs.getDateInFormat(cxt, date));
					}
				}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
			}
		});

		addtransfer_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The member fields are checked through their displayed text, which stays empty
				// until a pick arrives. Nothing stops the same name from being picked for both
				// sides.
				if (addtransfer_from.getText().toString().equals("")
						|| addtransfer_to.getText().toString().equals("")
						|| addtransfer_amount.getText().toString().equals("")) {
					Toast.makeText(cxt, cxt.getResources().getString(R.string.transfer_enter_details),
							Toast.LENGTH_SHORT).show();
				} else {
					// The displayed names are written as they stand, so the text set from the
					// picker result is the member key stored in the row.
					saveTransfer(date, addtransfer_from.getText().toString(),
							addtransfer_to.getText().toString(), addtransfer_amount.getText().toString(),
							addtransfer_paymethod.getText().toString(), addtransfer_notes.getText().toString());
					finish();
				}
			}
		});
	}

	void saveTransfer(String date, String from, String to, String amount, String paymethod, String notes) {
		// The one amount is passed for both fromamount and toamount, so the sum taken by sender
		// and the sum taken by receiver count the same value. The photo is the literal "stub".
		GroupList.rs.saveNewMemberTransfer(cxt, date, from, to, amount, amount, "stub", groupId, paymethod, notes);
	}

	private void pickMember(int requestCode) {
		Intent ii = new Intent(cxt, MembersListForTransferByGroupId.class);
		ii.putExtra("groupId", groupId);
		startActivityForResult(ii, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as leaving the picker with back, leaves both fields as they
		// were.
		super.onActivityResult(requestCode, resultCode, data);
		// MembersListForTransferByGroupId answers with result code 10.
		if (resultCode == 10) {
			(requestCode == 1 ? addtransfer_from : addtransfer_to).setText(data.getStringExtra("selectedMember"));
		}
	}
}
