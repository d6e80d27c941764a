/*
 * Loads one stored expense into the fields inherited from AddGroupExpense, then lets the user save
 * over it or delete it. onCreate reads the expense row by id and reduces the stored paid-by and
 * paid-for rows to bare names before showFields draws them. saveExpense rewrites the expense row,
 * removes all of its member rows, and writes fresh shares under the same id through saveShares.
 */
package com.galbenex.groupexpense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Edits or deletes the expense given by the "expenseId" extra, on AddGroupExpense's screen. Saving
 * replaces the expense's shares with the new ones.
 */
public class UpdateGroupExpense extends AddGroupExpense {
	String expenseId, photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited views are filled only after super.onCreate has built the screen.
		expenseId = getIntent().getStringExtra("expenseId");
		// category;groupId;catImage;photo;amount;date;paymethod;notes; the -1 keeps empty notes.
		String[] details = GroupList.rs.getGroupExpenseDetailsById(cxt, expenseId).split("[;]", -1);
		category = details[0];
		catImage = details[2];
		photo = details[3];
		addexpense_amount.setText(details[4]);
		date = details[5];
		addexpense_paymethod.setText(details[6]);
		addexpense_notes.setText(details[7]);
		// Only the names are kept; the stored amounts in these rows are not loaded into paidBy or
		// paidFor.
		paidBy = names(GroupList.rs.getPaidByExpenseByGroupExpenseId(cxt, expenseId));
		paidFor = names(GroupList.rs.getPaidForExpenseByGroupExpenseId(cxt, expenseId));
		showFields();

		addexpense_delete.setVisibility(View.VISIBLE);
		addexpense_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setTitle(getString(R.string.delete));
				builder.setMessage(getString(R.string.confirm_message));
				builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The expense row and its member rows are both removed by the same id, so
						// no share is left pointing at a deleted expense.
						GroupList.rs.deleteGroupExpenseById(cxt, expenseId);
						GroupList.rs.deleteMemberExpenseByGroupExpenseId(cxt, expenseId);
						dialog.dismiss();
						finish();
					}
				});
				// A null listener still closes the dialog, with nothing deleted.
				builder.setNegativeButton(getString(R.string.no), null);
				builder.show();
			}
		});
	}

	// Each row is rowId;name;amount.
	private String[] names(String[] rows) {
		// The result has one name per row in the same order, and an empty input gives an empty
		// array.
		String[] names = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			names[i] = rows[i].split("[;]")[1];
		return names;
	}

	@Override
	protected void saveExpense(String amount, String paymethod, String notes) {
		GroupList.rs.updateGroupExpense(cxt, expenseId, category, groupId, catImage, photo, amount, date, paymethod, notes);
		// The old shares are cleared first, so saveShares does not add to them. A member who was
		// dropped from paid-for also keeps no share.
		GroupList.rs.deleteMemberExpenseByGroupExpenseId(cxt, expenseId);
		saveShares(amount, notes, expenseId);
	}
}
