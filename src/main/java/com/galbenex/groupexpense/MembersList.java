/*
 * Lets the user pick several members from the full list and hands the picks back to the calling
 * screen. Tapping a row toggles its entry in selectedList and shows or hides a tick on that row,
 * and getView redraws the tick from selectedList for rows built later. Save returns the picks as a
 * string array under "memberslist" with result code 10. Back finishes without setting a result,
 * and each onResume reloads the list.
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

import java.util.ArrayList;

public class MembersList extends Activity implements AdapterView.OnItemClickListener
{
	Context cxt;
	/**
	 * This value is passed as the resultCode itself rather than RESULT_OK, so the caller has to
	 * match 10.
	 */
	private final int MEMBERS_RESULT_CODE = 10;
	String[] memberslist_array;
	ListView memberslist_listview;
	MembersAdapter memAdapter;
	public ImageFromCameraLoader imageLoader;
	/**
	 * The list holds whole list entries in tap order. It compares them with equals, so two
	 * identical entries share one selection state.
	 */
	ArrayList<String> selectedList = new ArrayList<String>();
	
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
		imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		RelativeLayout memberslist_mainlayout = (RelativeLayout)findViewById(R.id.memberslist_mainlayout);
		memberslist_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		memberslist_listview = (ListView)findViewById(R.id.memberslist_listview);
		
		TextView memberslist_save = (TextView)findViewById(R.id.memberslist_save);
		TextView memberslist_back = (TextView)findViewById(R.id.memberslist_back);
		TextView memberslist_add = (TextView)findViewById(R.id.memberslist_add);

		memberslist_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		memberslist_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				saveButtonClicked();
			}
		});
		
		memberslist_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The selection is cleared here, so it starts over when onResume reloads the list
				// with the new member.
				selectedList.clear();
				Intent addinc = new Intent(MembersList.this, AddMember.class);
				startActivity(addinc);
			}
		});
		
		// The array must be set before setAdapter, since getCount reads it.
		memberslist_array = GroupList.rs.getMembersList(cxt);
		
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
			
			LayoutInflater inflater = (LayoutInflater) MembersList.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.members_listview_layout, null);
			
			ImageView member_listview_img = (ImageView)v.findViewById(R.id.member_listview_img);
			TextView member_listview_name = (TextView)v.findViewById(R.id.member_listview_name);
			TextView member_listview_arrow = (TextView)v.findViewById(R.id.member_listview_arrow);
			member_listview_img.setVisibility(View.VISIBLE);
			// The arrow slot is reused as a selection tick; Context.getDrawable needs API level 21
			// or later.
			member_listview_arrow.setBackground(cxt.getDrawable(R.drawable.success_tick));
			// Selection is looked up by the full entry string, which is the same value onItemClick
			// stores.
			member_listview_arrow.setVisibility(selectedList.contains(memberslist_array[pos]) ? View.VISIBLE : View.GONE);
			String[] detailsarray = memberslist_array[pos].split("[;]");
			member_listview_name.setText(detailsarray[0]);
			
			imageLoader.DisplayImage(detailsarray[1], member_listview_img, "Member");

			return v;
		}
	}
	

	
	protected void saveButtonClicked() {
		// The presized array is filled in place. With nothing selected, the caller still gets code
		// 10 and an empty array.
		String[] selectedArray = selectedList.toArray(new String[selectedList.size()]);
		Intent r = new Intent();
		r.putExtra("memberslist", selectedArray);
		setResult(MEMBERS_RESULT_CODE, r);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{		
		// The whole entry at pos is passed, so the returned values are full entries, image part
		// included, not bare names.
		checkAndAddInArrayList(memberslist_array[pos],view);
	}
	
	private void checkAndAddInArrayList(String memberName,View v)
	{
		// The tapped row's view is changed here; getView shows the selection on rows rebuilt later.
		View member_listview_arrow = v.findViewById(R.id.member_listview_arrow);
		if(!selectedList.contains(memberName))
		{
			member_listview_arrow.setVisibility(View.VISIBLE);
			selectedList.add(memberName);
		}
		else
		{
			member_listview_arrow.setVisibility(View.GONE);
			selectedList.remove(memberName);
		}
	}
	
	private void updateMembersListView()
	{
		// selectedList is left unchanged here, so ticks survive a pause and resume for entries
		// that are still listed.
		memberslist_array = GroupList.rs.getMembersList(cxt);
		memAdapter.notifyDataSetChanged();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		updateMembersListView();
	}


}
