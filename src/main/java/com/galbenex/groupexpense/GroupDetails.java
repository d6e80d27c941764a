/*
 * Shows one group's records with totals for transfers, budget, expenses and balance, and opens
 * child screens to edit the group, add or update entries, or view members and statistics.
 * GroupList.rs supplies the data as ';'-separated strings. onResume calls updateExpensesListView,
 * which reloads the records and group details, sets the title, computes totals in setTotalExpense
 * and reattaches the adapter. The adapter and the item click handler both index expenseslist_array
 * by position, so a tapped row maps to the record it shows.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GroupDetails extends Activity implements
		AdapterView.OnItemClickListener {
	TextView groupdetails_title, groupdetails_transfertotal,
			groupdetails_budgettotal, groupdetails_expensetotal,
			groupdetails_balancetotal;
	ListView groupdetails_listview;
	Context cxt;
	/**
	 * groupId, groupStatus and themeColor come from the starting intent and are forwarded to child
	 * screens. currCode is the home currency used for each formatted amount here.
	 */
	String groupId,groupStatus,currCode,groupDetails;
	int themeColor;
	/**
	 * Each record splits on ';': field 0 is the id passed to the update screens, 1 the row label,
	 * 2 the image given to imageLoader, 3 the amount, 4 the date and 5 the type.
	 */
	String[] expenseslist_array;
	/**
	 * getCount reads expenseslist_array, so that array must be loaded before the adapter is set,
	 * as updateExpensesListView does.
	 */
	GroupDetailsAdapter detailsAdapter = new GroupDetailsAdapter(this);
	public ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupdetails_ge);
		cxt = this;
		groupId = getIntent().getStringExtra("groupId");
		groupStatus = getIntent().getStringExtra("groupStatus");
		imageLoader = new ImageLoader(cxt.getApplicationContext());
		currCode = GroupList.rs.getHomeCurrency(cxt);
		// A drawable resource id used as the header background; it is 0 when the extra is absent.
		themeColor = getIntent().getIntExtra("themeColor", 0);
		RelativeLayout groupdetails_mainlayout = (RelativeLayout) findViewById(R.id.groupdetails_mainlayout);
		groupdetails_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);
		RelativeLayout groupdetails_toplayout = (RelativeLayout) findViewById(R.id.groupdetails_toplayout);
		groupdetails_toplayout.setBackgroundResource(themeColor);
		groupdetails_title = (TextView) findViewById(R.id.groupdetails_title);
		groupdetails_listview = (ListView) findViewById(R.id.groupdetails_listview);
		TextView groupdetails_edit = (TextView) findViewById(R.id.groupdetails_edit);
		TextView groupdetails_back = (TextView) findViewById(R.id.groupdetails_back);
		Button groupdetails_overviewbtn = (Button) findViewById(R.id.groupdetails_overviewbtn);
		Button groupdetails_statisticsbtn = (Button) findViewById(R.id.groupdetails_statisticsbtn);
		Button groupdetails_addexpensebtn = (Button) findViewById(R.id.groupdetails_addexpensebtn);
		Button groupdetails_addtransferbtn = (Button) findViewById(R.id.groupdetails_addtransferbtn);
		groupdetails_transfertotal = (TextView) findViewById(R.id.groupdetails_transfertotal);
		groupdetails_budgettotal = (TextView) findViewById(R.id.groupdetails_budgettotal);
		groupdetails_expensetotal = (TextView) findViewById(R.id.groupdetails_expensetotal);
		groupdetails_balancetotal = (TextView) findViewById(R.id.groupdetails_balancetotal);

		groupdetails_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		groupdetails_overviewbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(GroupDetails.this, GroupMembers.class);
				ii.putExtra("groupId", groupId);
				// Only the overview screen receives groupStatus.
				ii.putExtra("groupStatus", groupStatus);
				ii.putExtra("themeColor", themeColor);
				startActivity(ii);
			}
		});

		groupdetails_statisticsbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(GroupDetails.this, GroupStatistics.class);
				ii.putExtra("groupId", groupId);
				startActivity(ii);
			}
		});

		groupdetails_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(GroupDetails.this, UpdateGroup.class);
				ii.putExtra("groupId", groupId);
				ii.putExtra("themeColor", themeColor);
				startActivity(ii);
			}
		});

		groupdetails_addexpensebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(GroupDetails.this, AddGroupExpense.class);
				ii.putExtra("groupId", groupId);
				ii.putExtra("themeColor", themeColor);
				startActivity(ii);
			}
		});

		groupdetails_addtransferbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(GroupDetails.this,AddMemberTransfer.class);
				ii.putExtra("themeColor", themeColor);
				ii.putExtra("groupId", groupId);
				startActivity(ii);
			}
		});
		groupdetails_listview.setOnItemClickListener(this);
	}

	private void updateExpensesListView() {
		// Both queries rerun on every resume. In the group string, field 1 is the title and field
		// 3 the budget.
		expenseslist_array = GroupList.rs.getGroupDetailsById(cxt, groupId);
		groupDetails = GroupList.rs.getGroupFullDetailsById(cxt, groupId);
		String[] details = groupDetails.split("[;]");
		groupdetails_title.setText(details[1]);
		// This must run after both fields are reloaded, because it reads expenseslist_array and
		// groupDetails.
		setTotalExpense();
		groupdetails_listview.setAdapter(detailsAdapter);
	}

	// Sums expenses and transfers of the group and shows them against the budget
	private void setTotalExpense() {
		double totalexp = 0.0;
		double totaltrans = 0.0;
		for (int i = 0; i < expenseslist_array.length; i++) {
			String[] details = expenseslist_array[i].split("[;]");
			// Any type other than "Expense" counts as a transfer.
			if (details[5].equals("Expense")) {
				totalexp = totalexp + Double.parseDouble(details[3]);
			} else {
				totaltrans = totaltrans + Double.parseDouble(details[3]);
			}
		}
		String[] details = groupDetails.split("[;]");
		// Only expenses reduce the budget; transfers are totalled and shown but not subtracted.
		// For example, with a budget of 500, expenses of 120 and 80 and one transfer of 50, the
		// totals are expenses 200, transfers 50 and balance 300.
		double balance = Double.parseDouble(details[3]) - totalexp;
		groupdetails_transfertotal.setText(GroupList.rs.getAmountInFormat(cxt,totaltrans, currCode));
		groupdetails_budgettotal.setText(GroupList.rs.getAmountInFormat(cxt,Double.parseDouble(details[3]), currCode));
		groupdetails_expensetotal.setText(GroupList.rs.getAmountInFormat(cxt,totalexp, currCode));
		groupdetails_balancetotal.setText(GroupList.rs.getAmountInFormat(cxt,balance, currCode));
	}

	@Override
	public void onResume() {
		super.onResume();
		updateExpensesListView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Field 5 picks the editor for the tapped record, and field 0 is passed as its expenseId
		// or transferId.
		String[] details = expenseslist_array[position].split("[;]");
		if (details[5].equals("Expense")) {
			Intent ii = new Intent(GroupDetails.this, UpdateGroupExpense.class);
			ii.putExtra("groupId", groupId);
			ii.putExtra("themeColor", themeColor);
			ii.putExtra("expenseId", details[0]);
			startActivity(ii);
		} else {
			Intent ii = new Intent(GroupDetails.this, UpdateMemberTransfer.class);
			ii.putExtra("groupId", groupId);
			ii.putExtra("themeColor", themeColor);
			ii.putExtra("transferId", details[0]);
			startActivity(ii);
		}
	}

	public class GroupDetailsAdapter extends BaseAdapter {
		private Context mContext;
		public GroupDetailsAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return expenseslist_array.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView. It fills the row with
		 * the label, the amount formatted in the home currency, the formatted date and the image
		 * loaded from field 2.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.expense_listview_layout, null);
			ImageView expense_listview_catimage = (ImageView) v.findViewById(R.id.expense_listview_catimage);
			TextView expense_listview_mainleft = (TextView) v.findViewById(R.id.expense_listview_mainleft);
			TextView expense_listview_mainright = (TextView) v.findViewById(R.id.expense_listview_mainright);
			TextView expense_listview_subleft = (TextView) v.findViewById(R.id.expense_listview_subleft);
			String[] details = expenseslist_array[position].split("[;]");
			double amt =Double.parseDouble( details[3]);
			expense_listview_mainleft.setText(details[1]);
			expense_listview_mainright.setText(GroupList.rs.getAmountInFormat(cxt,amt, currCode));
			expense_listview_subleft.setText(GroupList.rs.getDateInFormat(cxt,details[4]));
			imageLoader.DisplayImage(details[2], expense_listview_catimage);
			return v;
		}
	}
}
