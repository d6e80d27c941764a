package com.galbenex.groupexpense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Edits or deletes the group "groupId" on AddGroup's screen. A save keeps the group's status and image.
 */
public class UpdateGroup extends AddGroup {

	String groupId, status, image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("groupId");
		addgroup_title.setText(getResources().getString(R.string.group_update));
		// Fields are rowId;name;members;budget;date;status;image;notes. The -1 keeps empty notes as
		// a field.
		String[] details = GroupList.rs.getGroupFullDetailsById(cxt, groupId).split("[;]", -1);
		addgroup_name.setText(details[1]);
		members = details[2];
		addgroup_members.setText(members.replace("*", ", "));
		addgroup_budget.setText(details[3]);
		date = details[4];
		addgroup_date.setText(GroupList.rs.getDateInFormat(cxt, date));
		status = details[5];
		image = details[6];
		addgroup_notes.setText(details[7]);

		addgroup_delete.setVisibility(View.VISIBLE);
		addgroup_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
	}

	@Override
	protected void saveGroup(String title, String budget, String notes) {
		GroupList.rs.updateGroup(cxt, groupId, title, image, date, budget, members, status, notes);
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.confirm_message));
		builder.setMessage(getResources().getString(R.string.group_delete_message));

		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rows are id;label;image;amount;date;type: transfers are deleted one by one.
				String[] rows = GroupList.rs.getGroupDetailsById(cxt, groupId);
				for (int i = 0; i < rows.length; i++) {
					String[] details = rows[i].split("[;]");
					if (details[5].equals("Transfer")) {
						GroupList.rs.deleteMemberTransferById(cxt, details[0]);
					}
				}
				GroupList.rs.deleteMemberExpenseByGroupId(cxt, groupId);
				GroupList.rs.deleteGroupExpenseByGroupId(cxt, groupId);
				GroupList.rs.deleteGroupById(cxt, groupId);
				dialog.dismiss();
				// GroupDetails below would resume on the deleted group, so the screens above
				// GroupList are cleared and GroupList resumes with its list reloaded.
				Intent i = new Intent(UpdateGroup.this, GroupList.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
