/*
 * Lets the user pick several members of the group named by the "groupId" extra and returns them
 * the same way the full-list picker does. The names come from one '*'-joined string for the group.
 * A parallel array from getMemberImageByName supplies the 'name;image' text that each row
 * displays. Taps toggle the name in selectedList along with its tick, and save returns the picks
 * under "memberslist" with result code 10; both arrays are rebuilt together in onResume.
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

public class MembersListByGroupId extends Activity implements AdapterView.OnItemClickListener
{
	Context cxt;
	private final int MEMBERS_RESULT_CODE = 10;
	String[] memberslist_array;
	ListView memberslist_listview;
	MembersAdapter memAdapter;
	String groupId;
	public ImageFromCameraLoader imageLoader;
	ArrayList<String> selectedList = new ArrayList<String>();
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
		// The id is read once, and every reload of the list uses this same id.
		groupId = getIntent().getStringExtra("groupId");
		imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		RelativeLayout memberslist_mainlayout = (RelativeLayout)findViewById(R.id.memberslist_mainlayout);
		memberslist_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		memberslist_listview = (ListView)findViewById(R.id.memberslist_listview);
		
		TextView memberslist_save = (TextView)findViewById(R.id.memberslist_save);
		TextView memberslist_back = (TextView)findViewById(R.id.memberslist_back);
		TextView memberslist_add = (TextView)findViewById(R.id.memberslist_add);
		memberslist_add.setVisibility(View.GONE);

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
		
		// The '*'-joined string splits into one name per element, so "A*B" gives ["A", "B"], while
		// an empty string gives one empty element.
		memberslist_array = GroupList.rs.getGroupMembersListById(cxt, groupId).split("[*]");
		
		// memberImages is still unset here. It is first filled when onResume calls
		// updateMembersListView, and getView indexes it.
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
			
			LayoutInflater inflater = (LayoutInflater) MembersListByGroupId.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.members_listview_layout, null);
			
			ImageView member_listview_img = (ImageView)v.findViewById(R.id.member_listview_img);
			TextView member_listview_name = (TextView)v.findViewById(R.id.member_listview_name);
			TextView member_listview_arrow = (TextView)v.findViewById(R.id.member_listview_arrow);
			member_listview_arrow.setBackground(cxt.getDrawable(R.drawable.success_tick));
			// The tick is keyed by the name from memberslist_array, while the text and picture
			// below come from memberImages at the same position, so the two arrays must line up
			// index for index.
			member_listview_arrow.setVisibility(selectedList.contains(memberslist_array[pos]) ? View.VISIBLE : View.GONE);
			// "A;a.jpg" splits into the display name "A" and the image "a.jpg".
			String[] details = memberImages[pos].split("[;]");
			member_listview_img.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(details[1], member_listview_img, "Member");

			member_listview_name.setText(details[0]);

			return v;
		}
	}
	

	
	protected void saveButtonClicked() {
		// The returned values are the names from the group string, not the 'name;image' text shown
		// in the rows.
		String[] selectedArray = selectedList.toArray(new String[selectedList.size()]);
		Intent r = new Intent();
		r.putExtra("memberslist", selectedArray);
		setResult(MEMBERS_RESULT_CODE, r);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{		
		checkAndAddInArrayList(memberslist_array[pos],view);
	}
	
	private void checkAndAddInArrayList(String memberName,View v)
	{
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
		// Both arrays are refreshed together so their positions stay paired, and the selection is
		// kept across the reload.
		memberslist_array = GroupList.rs.getGroupMembersListById(cxt, groupId).split("[*]");
		memberImages = GroupList.rs.getMemberImageByName(cxt,memberslist_array);
		memAdapter.notifyDataSetChanged();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		updateMembersListView();
	}


}
