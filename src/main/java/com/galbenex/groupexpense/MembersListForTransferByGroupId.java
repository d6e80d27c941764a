/*
 * Shows one group's members and returns the first one tapped, so a single member can be chosen.
 * The group's '*'-joined member string and the parallel 'name;image' array are both read once in
 * onCreate. Each row shows the name and picture from the second array. A tap puts that position's
 * name under "selectedMember" with result code 10 and finishes at once, so there is no save step
 * and no selection state.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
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

public class MembersListForTransferByGroupId extends Activity implements AdapterView.OnItemClickListener
{
	Context cxt;
	/**
	 * This value is used as the resultCode itself, so the caller matches 10 rather than RESULT_OK.
	 */
	private final int MEMBERS_RESULT_CODE = 10;
	String[] memberslist_array;
	ListView memberslist_listview;
	MembersAdapter memAdapter;
	String groupId;
	public ImageFromCameraLoader imageLoader;
	String[] memberImages;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberslist_ge);

		cxt = this;
		groupId = getIntent().getStringExtra("groupId");
		imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		RelativeLayout memberslist_mainlayout = (RelativeLayout)findViewById(R.id.memberslist_mainlayout);
		memberslist_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		memberslist_listview = (ListView)findViewById(R.id.memberslist_listview);
		
		TextView memberslist_save = (TextView)findViewById(R.id.memberslist_save);
		TextView memberslist_add = (TextView)findViewById(R.id.memberslist_add);
		memberslist_add.setVisibility(View.GONE);
		// A tap returns at once, so neither the save nor the add button has a role here.
		memberslist_save.setVisibility(View.GONE);
		
		memberslist_array = GroupList.rs.getGroupMembersListById(cxt, groupId).split("[*]");
		// This array is loaded before setAdapter so getView can index it, and it must line up
		// position for position with memberslist_array.
		memberImages = GroupList.rs.getMemberImageByName(cxt,memberslist_array);
		
		memAdapter = new MembersAdapter(this);
		memberslist_listview.setAdapter(memAdapter);
		memberslist_listview.setOnItemClickListener(this);
	}
	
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
			
			LayoutInflater inflater = (LayoutInflater) MembersListForTransferByGroupId.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.members_listview_layout, null);
			
			ImageView member_listview_img = (ImageView)v.findViewById(R.id.member_listview_img);
			TextView member_listview_name = (TextView)v.findViewById(R.id.member_listview_name);
			// Row text and picture come from memberImages, while the tap returns the name from
			// memberslist_array at the same position.
			String[] det = memberImages[pos].split("[;]");
			member_listview_img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(det[1], member_listview_img, "Member");

			member_listview_name.setText(det[0]);

			return v;
		}
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{		
		Intent r = new Intent();
		// The returned value is the name from the group string, not the 'name;image' text the row
		// displays.
		r.putExtra("selectedMember", memberslist_array[pos]);
		setResult(MEMBERS_RESULT_CODE, r);
		finish();
	}


	@Override
	public void onResume()
	{
		// Nothing is reloaded here, so the list stays as it was read in onCreate for as long as
		// the screen is open.
		super.onResume();
	}


}
