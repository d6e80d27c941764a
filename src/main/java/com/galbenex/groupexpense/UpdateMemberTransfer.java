/*
 * Reuses AddMemberTransfer's screen to edit one stored transfer, found by the "transferId" extra.
 * onCreate fills the inherited fields from the stored row and wires a confirm dialog to the delete
 * button. saveTransfer writes over the same row id rather than adding a new transfer.
 */
package com.galbenex.groupexpense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Edits or deletes one transfer on the screen of AddMemberTransfer, with its delete button shown.
 */
public class UpdateMemberTransfer extends AddMemberTransfer {
	String transferId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is read after super.onCreate, so the inherited views exist before they are
		// filled.
		transferId = getIntent().getStringExtra("transferId");
		// date;from;to;fromAmount;toAmount;photo;groupId;paymethod;notes. The -1 keeps empty
		// trailing fields such as empty notes.
		String[] details = GroupList.rs.getMemberTransferDetailsById(cxt, transferId).split("[;]", -1);
		// The raw stored date is kept for saving, while the field shows it through
		// getDateInFormat.
		date = details[0];
		addtransfer_date.setText(GroupList.rs.getDateInFormat(cxt, date));
		addtransfer_from.setText(details[1]);
		addtransfer_to.setText(details[2]);
		// Only fromAmount is shown. toAmount, photo and groupId (fields 4 to 6) are not read here.
		addtransfer_amount.setText(details[3]);
		addtransfer_paymethod.setText(details[7]);
		addtransfer_notes.setText(details[8]);

		Button addtransfer_delete = (Button) findViewById(R.id.addtransfer_delete);
		addtransfer_delete.setVisibility(View.VISIBLE);
		addtransfer_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setTitle(getResources().getString(R.string.confirm_message));
				builder.setMessage(getResources().getString(R.string.transfer_delete_message));
				builder.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only this transfer row is removed; finish then returns to the screen
						// that opened the editor.
						GroupList.rs.deleteMemberTransferById(cxt, transferId);
						dialog.dismiss();
						finish();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}

	@Override
	void saveTransfer(String date, String from, String to, String amount, String paymethod, String notes) {
		// The one entered amount is written as both the from and to amounts, and the photo is
		// always "stub". groupId comes from the inherited field, not from the stored row.
		GroupList.rs.updateMemberTransfer(cxt, transferId, date, from, to, amount, amount, "stub", groupId, paymethod, notes);
	}
}
