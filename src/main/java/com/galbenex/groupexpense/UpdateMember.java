package com.galbenex.groupexpense;

import android.os.Bundle;

/**
 * Edits the member named by the "memberName" extra. A new name is carried into the groups,
 * expenses and transfers, which all store members by name.
 */
public class UpdateMember extends AddMember {

	String image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addmember_title.setText(getResources().getString(R.string.member_update));
		oldName = getIntent().getStringExtra("memberName");
		// rowId;name;account;phone;image;notes; the limit -1 keeps empty trailing fields.
		String[] details = GroupList.rs.getMemberDetailsByName(cxt, oldName).split("[;]", -1);
		addmember_name.setText(details[1]);
		addmember_account.setText(details[2]);
		addmember_phone.setText(details[3]);
		image = details[4];
		addmember_notes.setText(details[5]);
	}

	@Override
	protected void saveMember(String name, String phone, String account, String notes) {
		GroupList.rs.updateMemberDetails(cxt, oldName, name, image, phone, account, notes);
		if (!name.equals(oldName))
			GroupList.rs.updateMemberNameInOtherTables(cxt, oldName, name);
	}
}
