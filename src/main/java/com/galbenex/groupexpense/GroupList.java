/*
 * Shows the user's groups as a colour-coded list, each row built from one semicolon-joined record
 * returned by ReturnValues, and opens screens for members, settings, adding a group and group
 * details. onCreate sets locale, theme and fullscreen before the layout is inflated, then wires
 * the buttons. onResume calls getGroupList, which reloads grouplistarray and re-attaches the
 * adapter, so every return to this screen redraws the rows. The add button, the row click handler
 * and the adapter all read grouplistarray and homecolorsArray, so a row, its details screen and a
 * newly added group share the same colour for the same position.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

public class GroupList  extends Activity implements AdapterView.OnItemClickListener{
	
	ListView grouplist_listview;
	Context cxt;
	String[] grouplistarray;
	String[] grouplistexpensearray;
	GroupsListAdapter groupAdapter;
	/**
	 * Loads each row's group image; built with the application context in onCreate.
	 */
	public ImageFromCameraLoader imageLoader;
	/**
	 * Shared static helper that does the data, preference and formatting work; the theme colours
	 * read from it in onCreate are stored in these statics.
	 */
	public static ReturnValues rs = new ReturnValues();
	public static int MENUTHEME,BACKCOLOR,BOTTOMCOLOR;
	/**
	 * Starts true so the first getGroupList reads the home currency; the settings button sets it
	 * again so the currency is reread on return.
	 */
	boolean settingsClicked = true;
	boolean purchased;
	String currCode;
	/**
	 * Row background used instead of the rotating colour when a group is closed.
	 */
	int closedBackground = R.drawable.toplayout_white_background;
	
	/**
	 * Holds 38 entries, the 19 colour backgrounds listed twice, indexed by list position modulo
	 * 38.
	 */
	int[] homecolorsArray = {R.drawable.home_color1_background,R.drawable.home_color2_background,
	R.drawable.home_color3_background,R.drawable.home_color4_background,R.drawable.home_color5_background,
	R.drawable.home_color6_background,R.drawable.home_color7_background,R.drawable.home_color8_background,
	R.drawable.home_color9_background,R.drawable.home_color10_background,R.drawable.home_color11_background,
	R.drawable.home_color12_background,R.drawable.home_color13_background,R.drawable.home_color14_background,
	R.drawable.home_color15_background,R.drawable.home_color16_background,R.drawable.home_color17_background,
	R.drawable.home_color18_background,R.drawable.home_color19_background,R.drawable.home_color1_background,
	R.drawable.home_color2_background,R.drawable.home_color3_background,R.drawable.home_color4_background,
	R.drawable.home_color5_background,R.drawable.home_color6_background,R.drawable.home_color7_background,
	R.drawable.home_color8_background,R.drawable.home_color9_background,R.drawable.home_color10_background,
	R.drawable.home_color11_background,R.drawable.home_color12_background,R.drawable.home_color13_background,
	R.drawable.home_color14_background,R.drawable.home_color15_background,R.drawable.home_color16_background,
	R.drawable.home_color17_background,R.drawable.home_color18_background,R.drawable.home_color19_background};


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		cxt = this;
		MENUTHEME = rs.getAppTheme(cxt);
		BACKCOLOR = rs.getBackColor(cxt);
		BOTTOMCOLOR = rs.getBottomColor(cxt);
		//Get SystemLanguage
    	String defaultLang = Locale.getDefault().getLanguage();
    	
    	//Get Stored Language if user changed the language in Application
    	SharedPreferences perfs = PreferenceManager.getDefaultSharedPreferences(cxt);
		// Falls back to the system language when the user never picked one in the app.
		String langcode = perfs.getString("DefaultLanguage",defaultLang);
		
		Locale locale = new Locale(langcode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Applied before setContentView so strings in the inflated layout and resources use the
		// chosen language.
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		
		// The theme must be set before super.onCreate and setContentView for the views to pick it
		// up.
		setTheme(MENUTHEME);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.
		FLAG_FULLSCREEN,WindowManager.LayoutParams.
		FLAG_FULLSCREEN);
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouplist_ge);
		
		this.imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		
		RelativeLayout grouplist_layout = (RelativeLayout) findViewById(R.id.grouplist_layout);
		grouplist_layout.setBackgroundColor(BACKCOLOR);

		TextView grouplist_members = (TextView) findViewById(R.id.grouplist_members);
		TextView grouplist_settings = (TextView) findViewById(R.id.grouplist_settings);
		TextView grouplist_title = (TextView) findViewById(R.id.grouplist_title);
		grouplist_title.setText("Group's List");

		grouplist_listview = (ListView) findViewById(R.id.grouplist_listview);
		Button grouplist_add = (Button) findViewById(R.id.grouplist_add);
		grouplist_listview.setOnItemClickListener(this); 
		

		
		grouplist_members.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clicked){
				//Open Group members activity when user clicked on Members            
				Intent addinc= new Intent(GroupList.this,Members.class);
				startActivity(addinc);
			}
		});

		grouplist_settings.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View settings) {
				settingsClicked = true;
				
				//Open settings when user clicks on Settings
				Intent addinc= new Intent(GroupList.this,SettingsActivity.class);
				startActivity(addinc);
			}
		});

		grouplist_add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View add) {

				int index;

				// Picks the colour the new group will get as the next row: with 5 groups index is
				// 5, with 40 groups 40%38 gives 2, matching the adapter's wrap.
				if(grouplistarray.length > homecolorsArray.length-1){
					index = grouplistarray.length%homecolorsArray.length;
				}else if(grouplistarray.length == 0){
					index = 0;
				}else{
					index = grouplistarray.length;
				}
				
				//Open Add Group/Activity screen when user clicks on ADD button
				Intent addinc= new Intent(GroupList.this,AddGroup.class);
				// AddGroup receives the drawable id so its screen matches the future row colour.
				addinc.putExtra("themeColor", homecolorsArray[index]);

				startActivity(addinc);
			}
		});

		groupAdapter = new GroupsListAdapter(this);
		
		this.purchased = rs.fullversionCheck(cxt);
		
		Random r = new Random();
		// nextInt(100) gives 0 to 99, so values 81 to 99 show the prompt, about 19 times in 100
		// launches, and only while the app is not marked as rated.
		int randomNum = r.nextInt(100);

		if(randomNum > 80 && !rs.getRateApplication(cxt)){
			showRateDialog();
		}
	}

	 public void showRateDialog(){
		AlertDialog.Builder rateBuilder = new AlertDialog.Builder(this);
		rateBuilder.setTitle(getResources().getString(R.string.app_name));
		rateBuilder.setMessage(getResources().getString(R.string.rateus));
		rateBuilder.setIcon(rs.getCatImage(cxt, "icon"));
		rateBuilder.setCancelable(false);

		rateBuilder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String PLAY_URL   = "https://play.google.com/store/apps/details?id="+DBAdaptGroupExpense.packageName;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL));
				startActivity(intent);
				// Only the positive choice marks the app as rated; cancelling leaves the flag
				// unset so the prompt can appear on a later launch.
				rs.setRateApplicationToTrue(cxt);
				dialog.dismiss();
			}
		});

		rateBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		rateBuilder.show();
	 }

	/**
	 * Both buttons finish this activity, so the list is left whichever answer is chosen.
	 */
	private void showFullVersionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.trailversion_expired) + "!");
		builder.setMessage(getResources().getString(R.string.upgrade_fullversion));
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String PLAY_URL   = "https://play.google.com/store/apps/details?id=com.galbenex.bundle";
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL));
				startActivity(goToMarket);
				finish();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}

	@Override   // On click on items in listview       
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Fields are id at 0 and status at 4, as laid out in the adapter; a closed group is never
		// opened, only offered for reopening.
		String[] det = grouplistarray[pos].split("[;]");

		if(det[4].equals("CLOSED")){
			//If group status is closed, user can open it by pressing Yes on dialog
			showReOpenDialog(det[0]);
		}else{
			
			Intent i = new Intent(this, GroupDetails.class);
			i.putExtra("groupId", det[0]);
			i.putExtra("groupStatus", det[4]);
			// Same modulo as the adapter, so the details screen uses this row's colour.
			i.putExtra("themeColor", homecolorsArray[pos % homecolorsArray.length]);
			startActivity(i);
		}
	}

	private void showReOpenDialog(final String groupId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.confirm_message));
		builder.setMessage(getResources().getString(R.string.reopen_message));
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(R.string.yes), 
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes the localized open status for the group, then getGroupList rereads the
				// list so the row switches from the closed look at once.
				rs.reOpenGroup(cxt, groupId,cxt.getString(R.string.open));

				getGroupList();

				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on first show and after returning from any screen started here, so added, edited or
		// reopened groups appear.
		getGroupList();
	}

	private void getGroupList() {

		// Reads the currency only when flagged, so ordinary returns reuse the cached code.
		if(this.settingsClicked){
			currCode = rs.getHomeCurrency(cxt);
			this.settingsClicked = false;
		}

		grouplistarray = rs.getGroupsList(cxt);
		// Setting the adapter again makes the ListView call getCount on the new array and rebuild
		// every row.
		grouplist_listview.setAdapter(groupAdapter);
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	/**
	 * Binds grouplistarray to rows; getCount follows the array length, and getItem and getItemId
	 * return fixed values that the click handler does not use because it reads the array by
	 * position.
	 */
	public class GroupsListAdapter extends BaseAdapter {
		private Context mContext;
		public GroupsListAdapter(Context c){
			this.mContext=c;
		}
		@Override
		public int getCount() {
			return grouplistarray.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated for every position; convertView is not reused.
			View v=inflater.inflate(R.layout.grouplist_listview_layout,null);

			ImageView grouplist_listview_img = (ImageView) v.findViewById(R.id.grouplist_listview_img);
			TextView grouplist_listview_title = (TextView) v.findViewById(R.id.grouplist_listview_title);
			TextView grouplist_listview_date = (TextView) v.findViewById(R.id.grouplist_listview_date);
			TextView grouplist_listview_members = (TextView) v.findViewById(R.id.grouplist_listview_members);
			TextView grouplist_listview_balance = (TextView) v.findViewById(R.id.grouplist_listview_balance);

			final int index;

			// Positions past the end wrap round: position 40 takes entry 2.
			if(pos > homecolorsArray.length-1){
				index = pos%homecolorsArray.length;
			}else{
				index = pos;
			}

			v.setBackgroundResource(homecolorsArray[index]);
			
			//grouplistarray - All row details are combined in one string separated with ;(semi colon)
			//detailsarray - If split ; - we will get all details in Group detail screen row by row
			String[] detailsarray = grouplistarray[pos].split("[;]");
			// The row's balance is the budget at field 5 minus the total expenses summed for the
			// group id at field 0, for example budget 500 and expenses 320 give 180.
			double totalexp = rs.getTotalExpenseAmountByGroupId(cxt, detailsarray[0]);
			final double budget = Double.parseDouble(detailsarray[5]);
			final double balance = budget-totalexp;
			// Field 2 holds member names joined by '*', so the piece count is the participant
			// count.
			String[] members = detailsarray[2].split("[*]");
			
			grouplist_listview_date.setText(cxt.getResources().getString(R.string.date)+" : "+rs.getDateInFormat(cxt, detailsarray[3]));
			grouplist_listview_members.setText(cxt.getResources().getString(R.string.number_of_participants)+" : "+members.length);
            
			// Field 6 is handed to the image loader as the picture source for the group.
			imageLoader.DisplayImage(detailsarray[6], grouplist_listview_img,"Group");
            
			// Closed rows override the colour set above with the plain background, turn all text
			// black and show the status in place of the balance.
			if(detailsarray[4].equals("CLOSED")){
				v.setBackgroundResource(closedBackground);
				grouplist_listview_title.setText(cxt.getResources().getString(R.string.title)+" : "+detailsarray[1]);
                grouplist_listview_balance.setText(cxt.getResources().getString(R.string.status)+" : "+" ("+detailsarray[4]+")");
				grouplist_listview_title.setTextColor(Color.BLACK);
				grouplist_listview_date.setTextColor(Color.BLACK);
				grouplist_listview_members.setTextColor(Color.BLACK);
				grouplist_listview_balance.setTextColor(Color.BLACK);
			}else{
				grouplist_listview_title.setText(cxt.getResources().getString(R.string.title)+" : "+detailsarray[1]);
                // Formats the balance with the currency cached by getGroupList; a negative value
                // means expenses passed the budget.
                grouplist_listview_balance.setText(cxt.getResources().getString(R.string.balance)+" : "+rs.getAmountInFormat(cxt, balance, currCode));
			}
			return v;                                            
		}
	}
}
