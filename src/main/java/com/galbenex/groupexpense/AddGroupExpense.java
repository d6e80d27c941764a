/*
 * Gathers one expense for the group named by the "groupId" extra, then writes it as a group
 * expense row plus member share rows. The category, date, payers and beneficiaries live in fields
 * of this class. They are filled by CategoryList, the date picker and MembersListByGroupId, and
 * after each change showFields redraws all four labels from them. On save, saveExpense inserts the
 * expense and hands its new id to saveShares. saveShares splits the amount separately over the
 * payers and over the beneficiaries. Both save methods are protected, so a subclass can change how
 * the collected values are written.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Records a new expense of a group: its category, amount, date, payers, beneficiaries, payment
 * method and notes. The amount is shared evenly among the payers and among the beneficiaries.
 * UpdateGroupExpense edits one on the same screen.
 */
public class AddGroupExpense extends Activity {
	/**
	 * CategoryList is started with request code 0, so only this result code tells its answer
	 * apart.
	 */
	private final int CATEGORY_RESULT_CODE = 2;
	/**
	 * Both member pickers answer with this code, so the request code then tells payers from
	 * beneficiaries.
	 */
	private final int MEMBERS_RESULT_CODE = 10;
	// Request codes telling which field a member list answers.
	private final int PAIDBY_REQUEST = 1, PAIDFOR_REQUEST = 2;
	Context cxt;
	/**
	 * category is "" and catImage is null until a category comes back, and an empty category
	 * blocks save. date starts as today in yyyy-MM-dd.
	 */
	String groupId, category = "", catImage, date;
	/**
	 * These start as empty arrays rather than null, so the joins in showFields and the length
	 * checks on save work before any pick.
	 */
	String[] paidBy = {}, paidFor = {};
	TextView addexpense_category, addexpense_date, addexpense_paidby, addexpense_paidfor, addexpense_delete;
	EditText addexpense_amount, addexpense_paymethod, addexpense_notes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgroupexpense);
		cxt = this;
		// The same group id goes to both member pickers and to every row written on save.
		groupId = getIntent().getStringExtra("groupId");
		date = GroupList.rs.getCurrentDate();
		RelativeLayout addexpense_mainlayout = (RelativeLayout) findViewById(R.id.addexpense_mainlayout);
		addexpense_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		RelativeLayout addexpense_toplayout = (RelativeLayout) findViewById(R.id.addexpense_toplayout);
		addexpense_toplayout.setBackgroundResource(getIntent().getIntExtra("themeColor", 0));
		TextView addexpense_back = (TextView) findViewById(R.id.addexpense_back);
		TextView addexpense_save = (TextView) findViewById(R.id.addexpense_save);
		addexpense_category = (TextView) findViewById(R.id.addexpense_category);
		addexpense_date = (TextView) findViewById(R.id.addexpense_date);
		addexpense_paidby = (TextView) findViewById(R.id.addexpense_paidby);
		addexpense_paidfor = (TextView) findViewById(R.id.addexpense_paidfor);
		addexpense_delete = (TextView) findViewById(R.id.addexpense_delete);
		addexpense_amount = (EditText) findViewById(R.id.addexpense_amount);
		addexpense_paymethod = (EditText) findViewById(R.id.addexpense_paymethod);
		addexpense_notes = (EditText) findViewById(R.id.addexpense_notes);
		// The same default that ReturnValues.settleAmountByTransfer writes.
		addexpense_paymethod.setText(PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("DefaultPaymentMethod", cxt.getString(R.string.cash)));

		addexpense_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		addexpense_category.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent ii = new Intent(AddGroupExpense.this, CategoryList.class);
				ii.putExtra("entryType", "Expense");
				// The request code 0 is never checked; the category answer is recognised by
				// CATEGORY_RESULT_CODE alone.
				startActivityForResult(ii, 0);
			}
		});

		addexpense_paidby.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pickMembers(PAIDBY_REQUEST);
			}
		});

		addexpense_paidfor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pickMembers(PAIDFOR_REQUEST);
			}
		});

		addexpense_date.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// date is yyyy-MM-dd; the picker counts months from 0.
				String[] ymd = date.split("[-]");
				new DatePickerDialog(cxt, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						date = year + "-" + GroupList.rs.checkNumber(month + 1) + "-" + GroupList.rs.checkNumber(day);
						// Redraws every label, not only the date, since showFields is the one
						// place the labels are set.
						showFields();
					}
				}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
			}
		});

		addexpense_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String amount = addexpense_amount.getText().toString();
				// Any missing field shows the same message. The payment method and the notes may
				// be left empty.
				if (category.equals("") || amount.equals("") || paidBy.length == 0 || paidFor.length == 0) {
					Toast.makeText(cxt, cxt.getString(R.string.expense_fill_fields), Toast.LENGTH_SHORT).show();
				} else {
					saveExpense(amount, addexpense_paymethod.getText().toString(), addexpense_notes.getText().toString());
					finish();
				}
			}
		});
		// Draws the labels once at start, with an empty category, empty member lists and today's
		// date.
		showFields();
	}

	/**
	 * One picker serves both fields. The request code goes back unchanged in onActivityResult,
	 * where it picks the array to fill, and groupId is passed along with it.
	 */
	private void pickMembers(int request) {
		Intent ii = new Intent(AddGroupExpense.this, MembersListByGroupId.class);
		ii.putExtra("groupId", groupId);
		startActivityForResult(ii, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == CATEGORY_RESULT_CODE) {
			category = data.getStringExtra("SelectedsubCat");
			catImage = data.getStringExtra("Selectedimg");
		} else if (resultCode == MEMBERS_RESULT_CODE && requestCode == PAIDBY_REQUEST) {
			paidBy = data.getStringArrayExtra("memberslist");
		} else if (resultCode == MEMBERS_RESULT_CODE) {
			paidFor = data.getStringArrayExtra("memberslist");
		}
		// Runs after every result, including ones that changed nothing, which only repaints the
		// same text.
		showFields();
	}

	protected void showFields() {
		addexpense_category.setText(cxt.getString(R.string.category) + " : " + category);
		addexpense_date.setText(cxt.getString(R.string.date) + " : " + GroupList.rs.getDateInFormat(cxt, date));
		addexpense_paidby.setText(cxt.getString(R.string.paidby) + " : " + TextUtils.join(", ", paidBy));
		addexpense_paidfor.setText(cxt.getString(R.string.paidfor) + " : " + TextUtils.join(", ", paidFor));
	}

	protected void saveExpense(String amount, String paymethod, String notes) {
		// The returned long becomes the expense id string stored on every share row of this
		// expense.
		long id = GroupList.rs.saveNewGroupExpense(cxt, category, groupId, catImage, "stub", amount, date, paymethod, notes);
		saveShares(amount, notes, "" + id);
	}

	protected void saveShares(String amount, String notes, String expenseId) {
		// The two sides are split on their own: 90 paid by two members and for three gives "45.0"
		// to each payer and "30.0" to each beneficiary.
		GroupList.rs.saveNewMemberExpense(cxt, category, date, paidBy, shares(amount, paidBy),
				paidFor, shares(amount, paidFor), notes, groupId, expenseId);
	}

	// Each name gets an equal part: 90 among three gives "30.0" each.
	private String[] shares(String amount, String[] names) {
		// Each share is amount divided by the count as a double, printed by Java's default
		// double-to-string. For example, 100 among three gives "33.333333333333336", with no
		// rounding applied.
		String[] amounts = new String[names.length];
		Arrays.fill(amounts, "" + Double.parseDouble(amount) / names.length);
		return amounts;
	}
}
