/*
 * Lists every stored member for editing, each row showing a name and a picture taken from a
 * 'name;image' entry. The entries come from GroupList.rs.getMembersList and are kept in
 * memberslist_array, which the inner adapter reads directly. Because of that,
 * updateMembersListView only has to swap the array and notify the adapter. Row taps and the
 * long-press menu both end in updateMember or deleteMember, and deletion is refused while the
 * member still belongs to a group.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows every member for editing. Tapping a row opens UpdateMember for that name, a long press
 * offers update or delete, and the add button opens AddMember. The list is reloaded in onResume,
 * so changes made on either screen appear on return.
 */
public class Members extends Activity implements AdapterView.OnItemClickListener
{
	Context cxt;
	String[] memberslist_array;
	ListView memberslist_listview;
	MembersAdapter memAdapter;
	public ImageFromCameraLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberslist_ge);

		cxt = this;
		imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		RelativeLayout memberslist_mainlayout = (RelativeLayout)findViewById(R.id.memberslist_mainlayout);
		memberslist_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		memberslist_listview = (ListView)findViewById(R.id.memberslist_listview);
		
		TextView memberslist_title = (TextView)findViewById(R.id.memberslist_title);
		memberslist_title.setText(cxt.getResources().getString(R.string.members));
		
		TextView save = (TextView)findViewById(R.id.memberslist_save);
		// This screen edits members in place and returns no result, so the shared layout's save
		// button is hidden.
		save.setVisibility(View.GONE);
		TextView memberslist_back = (TextView)findViewById(R.id.memberslist_back);
		TextView memberslist_add = (TextView)findViewById(R.id.memberslist_add);
		
		memberslist_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		memberslist_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent addinc = new Intent(Members.this, AddMember.class);
				startActivity(addinc);
			}
		});
		
		// The array must be set before setAdapter, because the adapter's getCount dereferences it.
		memberslist_array = GroupList.rs.getMembersList(cxt);
		
		memAdapter = new MembersAdapter(this);
		memberslist_listview.setAdapter(memAdapter);
		memberslist_listview.setOnItemClickListener(this);
		memberslist_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// Each entry splits on ';' into a name and an image, so "A;a.jpg" gives name "A"
				// and image "a.jpg". The entry needs text after ';', because split drops trailing
				// empty strings and element 1 would then be missing.
				String[] detailsarray = memberslist_array[pos].split("[;]");
				showMemberDialog(detailsarray[0], detailsarray[1]);
				// Returning true consumes the long press, so the row's normal click does not also
				// open UpdateMember.
				return true;
			}
		});
	}
	
	/**
	 * The adapter keeps no data of its own and reads the outer memberslist_array each time. Rows
	 * are addressed only by position, since getItem and getItemId carry nothing.
	 */
	public class MembersAdapter extends BaseAdapter 
	{
		private Context mContext;

		public MembersAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return memberslist_array.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int pos , View convertView, ViewGroup parent) 
		{	
			
			// A fresh row is inflated on every call and convertView is not reused, so no row
			// carries state left over from another position.
			LayoutInflater inflater = (LayoutInflater) Members.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.members_listview_layout, null);
			
			ImageView member_listview_img = (ImageView)v.findViewById(R.id.member_listview_img);
			TextView member_listview_name = (TextView)v.findViewById(R.id.member_listview_name);
			TextView member_listview_arrow = (TextView)v.findViewById(R.id.member_listview_arrow);
			member_listview_arrow.setVisibility(View.GONE);
			member_listview_img.setVisibility(View.VISIBLE);
			String[] detailsarray = memberslist_array[pos].split("[;]");
			member_listview_name.setText(detailsarray[0]);
			
			imageLoader.DisplayImage(detailsarray[1], member_listview_img, "Member");

			return v;
		}
	}
	public void showMemberDialog(final String name,String img)
	{
		// Index 0 is update and index 1 is delete, and the click handler below maps these same
		// indices.
		CharSequence[] items = {""+getResources().getString(R.string.update),""+getResources().getString(R.string.delete)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(name);


		// Passing -1 starts the dialog with nothing checked, and the first tap both picks an
		// action and closes it.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if(item == 0)
				{
					updateMember(name);
				}
				else if(item == 1)
				{
					deleteMember(name);
				}
				dialog.dismiss();
			}
		});
		Dialog ad = builder.create();
		ad.show();
	}

	/**
	 * A member still listed in any group (a non-empty id array) is not removed. The list is
	 * refreshed on both paths.
	 */
	protected void deleteMember(final String name) {
		String[] groupIds = GroupList.rs.getGroupIdsByMemberName(cxt, name);
		if(groupIds.length > 0){
			showCannotDeleteDialog();
		}else{
			GroupList.rs.deleteMember(cxt, name);
		}
		updateMembersListView();
	}

	private void showCannotDeleteDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(cxt);
		ad.setTitle(getResources().getString(R.string.member_cannot_deleted));
		ad.setMessage(getResources().getString(R.string.member_cannot_deleted_message));
		// The dialog is not cancelable, so only the OK button closes the notice.
		ad.setCancelable(false);
		ad.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	protected void updateMember(String name) {
		Intent addinc = new Intent(Members.this, UpdateMember.class);
		addinc.putExtra("memberName",name);
		startActivity(addinc);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{		
		// Only the name before ';' is passed on, the same as in the long-press path.
		String memberNmame = memberslist_array[pos].split("[;]")[0];
		updateMember(memberNmame);
	}
	
	private void updateMembersListView()
	{
		memberslist_array = GroupList.rs.getMembersList(cxt);
		memAdapter.notifyDataSetChanged();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// This also runs right after onCreate, so on first start the list is read twice.
		updateMembersListView();
	}


}
