/*
 * Shows one group's members with what each paid, spent and still holds, and works out who should
 * pay whom to bring every balance to zero. onCreate reads the group id, theme colour and status
 * from the launching Intent and wires the buttons. onResume then calls updateMembersListView,
 * which loads the member records, attaches the adapter and builds the settlement pairs in
 * settleNames and settleAmount. A confirm dialog either passes those pairs to GroupList.rs to
 * settle and close the group, or reopens a closed group; both then start GroupList and finish this
 * screen.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GroupMembers extends Activity implements OnItemClickListener {
	String groupId;
	int themeColor;
	/**
	 * One record per member, split on ';': index 0 is the name, 1 the image, and 2, 3 and 4 are
	 * numbers, with index 4 the balance used for settling. It stays null until
	 * updateMembersListView runs.
	 */
	String[] groupmember_array;
	ListView groupmember_listview;
	MembersAdapter memAdapter;
	Context cxt;
	/**
	 * Dialog ids handled by onCreateDialog through showDialog.
	 */
	public static final int REOPEN_DIALOG = 5;
	public static final int SETTLEANDCLOSE_DIALOG = 6;
	TextView groupmember_settledesc;
	/**
	 * Parallel to settleNames: entry k is the amount owed by the pair at settleNames[k], where
	 * each pair is "payer;payee". Both arrays are rebuilt on every onResume and sent to the data
	 * layer on settle.
	 */
	Double[] settleAmount;
	String[] settleNames;
	/**
	 * Working lists that checkAndAddInSettleList fills while pairs are matched. They are kept
	 * index-aligned with each other.
	 */
	List<Double> settlelist_Amount;
	List<String> settlelist_Names;
	String groupStatus;
	String currCode;
	public ImageFromCameraLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and fullscreen flag are set before super.onCreate and setContentView so they
		// apply to the views inflated below.
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmember_ge);
		cxt = this;
		imageLoader = new ImageFromCameraLoader(cxt.getApplicationContext());
		// groupStatus must be present in the Intent: a null value would throw NullPointerException
		// at the equals check below.
		this.groupId = getIntent().getStringExtra("groupId");
		this.themeColor = getIntent().getIntExtra("themeColor", 0);
		groupStatus = getIntent().getStringExtra("groupStatus");
		currCode = GroupList.rs.getHomeCurrency(cxt);

		RelativeLayout groupmember_mainlayout = (RelativeLayout) findViewById(R.id.groupmember_mainlayout);
		groupmember_mainlayout.setBackgroundColor(GroupList.BACKCOLOR);

		groupmember_settledesc = (TextView) findViewById(R.id.groupmember_settledesc);
		groupmember_listview = (ListView) findViewById(R.id.groupmember_listview);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		ViewGroup.LayoutParams layoutparams = groupmember_listview
				.getLayoutParams();
		// Fixes the list at half the screen height: on a 1920-pixel-tall display it is 960 pixels.
		layoutparams.height = (int) (0.5 * size.y);
		groupmember_listview.setLayoutParams(layoutparams);

		TextView groupmember_settleandclose = (TextView) findViewById(R.id.groupmember_settleandclose);
		groupmember_settleandclose.setBackgroundResource(themeColor);
		if (groupStatus.equals(cxt.getString(R.string.closed)))
			groupmember_settleandclose.setText(cxt
					.getString(R.string.reopen_group));
		else
			groupmember_settleandclose.setText(cxt
					.getString(R.string.settle_and_close));
		groupmember_settleandclose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The status is read again at click time, but nothing in this screen changes it,
				// so the action always matches the label set above.
				if (groupStatus.equals(cxt.getString(R.string.closed)))
					showDialog(REOPEN_DIALOG);
				else
					showDialog(SETTLEANDCLOSE_DIALOG);
			}
		});

		TextView groupmember_back = (TextView) findViewById(R.id.groupmember_back);
		groupmember_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is only created here. It is attached in updateMembersListView, after
		// groupmember_array is loaded, because getCount would throw on the null array.
		memAdapter = new MembersAdapter(this);
		groupmember_listview.setOnItemClickListener(this);
	}

	public class MembersAdapter extends BaseAdapter {
		private Context mContext;

		public MembersAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return groupmember_array.length;
		}

		public Object getItem(int pos) {
			return null;
		}

		public long getItemId(int pos) {
			return 0;
		}

		// inflate a new row view for each member
		public View getView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused, so every call inflates a fresh row.
			View v = inflater.inflate(R.layout.groupmembers_listview_layout,
					null);

			ImageView groupmember_listview_catimage = (ImageView) v
					.findViewById(R.id.groupmember_listview_catimage);
			ImageView groupmember_listview_catimagecircle = (ImageView) v
					.findViewById(R.id.groupmember_listview_catimagecircle);
			TextView groupmember_listview_mainleft = (TextView) v
					.findViewById(R.id.groupmember_listview_mainleft);
			TextView groupmember_listview_subleft = (TextView) v
					.findViewById(R.id.groupmember_listview_subleft);
			TextView groupmember_listview_subright = (TextView) v
					.findViewById(R.id.groupmember_listview_subright);
			TextView groupmember_listview_totalleft = (TextView) v
					.findViewById(R.id.groupmember_listview_totalleft);
			TextView groupmember_listview_totalright = (TextView) v
					.findViewById(R.id.groupmember_listview_totalright);

			groupmember_listview_totalleft.setVisibility(View.VISIBLE);
			groupmember_listview_totalright.setVisibility(View.VISIBLE);
			groupmember_listview_catimagecircle.setVisibility(View.VISIBLE);
			groupmember_listview_subright.setVisibility(View.VISIBLE);

			groupmember_listview_mainleft.setTypeface(null,
					android.graphics.Typeface.BOLD);
			groupmember_listview_totalleft.setTypeface(null,
					android.graphics.Typeface.BOLD_ITALIC);
			groupmember_listview_totalright.setTypeface(null,
					android.graphics.Typeface.BOLD_ITALIC);

			// Fields 2 to 4 go through Double.parseDouble, so a non-numeric field throws
			// NumberFormatException while the list draws.
			String[] detailsarray = groupmember_array[pos].split("[;]");
			// name;image;paid;expense;balance
			groupmember_listview_mainleft.setText(detailsarray[0]);
			String paid = GroupList.rs.getAmountInFormat(cxt,
					Double.parseDouble(detailsarray[2]), currCode);
			String exp = GroupList.rs.getAmountInFormat(cxt,
					Double.parseDouble(detailsarray[3]), currCode);
			String bal = GroupList.rs.getAmountInFormat(cxt,
					Double.parseDouble(detailsarray[4]), currCode);
			groupmember_listview_subleft.setText(cxt
					.getResources().getString(R.string.paid_plus_transfer)
					+ System.lineSeparator()
					+ cxt.getResources().getString(
							R.string.expense_plus_received));
			// Paid and expense sit on separate lines so they line up with the two labels set in
			// subleft.
			groupmember_listview_subright.setText(paid
					+ System.lineSeparator() + exp + System.lineSeparator());
			groupmember_listview_totalleft.setText(cxt
					.getResources().getString(R.string.closing_balance));
			groupmember_listview_totalright.setText(bal);
			imageLoader.DisplayImage(detailsarray[1], groupmember_listview_catimage, "Member");
			return v;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the two ids above build a dialog; any other id returns null. Both dialogs are
		// non-cancelable, so only their buttons close them.
		super.onCreateDialog(id);
		Dialog dialog = null;
		switch (id) {
		case SETTLEANDCLOSE_DIALOG:
			AlertDialog.Builder settle_builder = new AlertDialog.Builder(this);
			settle_builder.setTitle(getResources().getString(
					R.string.confirm_message));
			settle_builder.setMessage(getResources().getString(
					R.string.settle_and_close_message));
			settle_builder.setCancelable(false);
			settle_builder.setPositiveButton(
					getResources().getString(R.string.accept),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The settle call itself starts GroupList and finishes this activity;
							// the dismiss runs afterwards.
							settleAmountByTransfer();
							dialog.dismiss();
						}
					});
			settle_builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = settle_builder.create();
			break;
		case REOPEN_DIALOG:
			AlertDialog.Builder reopen_builder = new AlertDialog.Builder(this);
			reopen_builder.setTitle(getResources().getString(
					R.string.confirm_message));
			reopen_builder.setMessage(getResources().getString(
					R.string.reopen_message));
			reopen_builder.setCancelable(false);
			reopen_builder.setPositiveButton(getResources()
					.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							reopenGroup();
							dialog.dismiss();
						}
					});
			reopen_builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = reopen_builder.create();
			break;
		}
		return dialog;
	}

	protected void reopenGroup() {
		// Stores the localized "open" string as the group's new status, the same kind of value
		// that onCreate compares against R.string.closed.
		GroupList.rs.reOpenGroup(cxt, groupId, cxt.getString(R.string.open));
		Intent i = new Intent(this, GroupList.class);
		this.startActivity(i);
		finish();
	}

	protected void settleAmountByTransfer() {
		// Sends today's date as yyyy-MM-dd together with the pair names and amounts from the last
		// onResume.
		GroupList.rs.settleAmountByTransfer(cxt, groupId, getCurrentDate(),
				settleNames, settleAmount);
		Intent i = new Intent(this, GroupList.class);
		this.startActivity(i);
		finish();

	}

	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January gives 0 and the +1 below turns it into "01".
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String maindate = "";
		int actualmonth = month + 1;
		String y = year + "";
		String d = "";
		String m = "";

		// Concatenating 0 with "" gives a leading "0": day 7 becomes "07", while day 12 stays
		// "12".
		if (day < 10)
			d = 0 + "" + day;
		else
			d = day + "";
		if (actualmonth < 10)
			m = 0 + "" + actualmonth;
		else
			m = actualmonth + "";

		maindate = y + "-" + m + "-" + d;
		return maindate;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Do nothing
		return;
	}

	private void updateMembersListView() {
		groupmember_array = GroupList.rs.getGroupMemberDetailsByGroudId(cxt,groupId);
		groupmember_listview.setAdapter(memAdapter);

		List<Object> objPaidBylist = new ArrayList<Object>();
		List<Object> objPaidForlist = new ArrayList<Object>();

		for (int i = 0; i < groupmember_array.length; i++) {
			String[] detailsarray = groupmember_array[i].split("[;]");
			// A balance of zero or more makes the member a creditor; a negative balance makes them
			// a debtor.
			if (Double.parseDouble(detailsarray[4]) >= 0) {
				Insert insPaidBy = new Insert();
				insPaidBy.setStatCatName(detailsarray[0]);
				insPaidBy.setSettleAmount(Double.parseDouble(detailsarray[4]));
				objPaidBylist.add(insPaidBy);
			} else {
				Insert insPaidFor = new Insert();
				insPaidFor.setStatCatName(detailsarray[0]);
				insPaidFor.setSettleAmount(Double.parseDouble(detailsarray[4]));
				objPaidForlist.add(insPaidFor);
			}
		}

		Object[] objPaidByarray = objPaidBylist.toArray(
				new Object[objPaidBylist.size()]);
		Object[] objPaidForarray = objPaidForlist.toArray(
				new Object[objPaidForlist.size()]);

		// Creditors are sorted with SortSettleAmountDsc and debtors with SortSettleAmountAsc
		// before matching, so the order of the pairs depends on these comparators.
		Arrays.sort(objPaidByarray, new SortSettleAmountDsc());
		Arrays.sort(objPaidForarray, new SortSettleAmountAsc());

		List<String> paidByNameslist = new ArrayList<String>();
		List<Double> paidByAmountlist = new ArrayList<Double>();
		List<String> paidForNameslist = new ArrayList<String>();
		List<Double> paidForAmountlist = new ArrayList<Double>();

		for (int i = 0; i < objPaidByarray.length; i++) {
			Insert ins1 = (Insert) objPaidByarray[i];
			paidByNameslist.add(ins1.getStatCatName());
			paidByAmountlist.add(ins1.getSettleAmount());

		}
		for (int i = 0; i < objPaidForarray.length; i++) {
			Insert ins2 = (Insert) objPaidForarray[i];
			paidForNameslist.add(ins2.getStatCatName());
			paidForAmountlist.add(ins2.getSettleAmount());
		}

		String[] paidByNames = paidByNameslist.toArray(new String[paidByNameslist.size()]);
		Double[] paidByAmount = paidByAmountlist .toArray(new Double[paidByAmountlist.size()]);

		String[] paidForNames = paidForNameslist.toArray(new String[paidForNameslist.size()]);
		Double[] paidForAmount = paidForAmountlist.toArray(new Double[paidForAmountlist.size()]);

		settlelist_Names = new ArrayList<String>();
		settlelist_Amount = new ArrayList<Double>();

		// Greedy matching walks each creditor across every debtor. If the credit covers the debt,
		// the debtor pays the whole debt and drops to zero. Otherwise the debtor pays the
		// remaining credit and the creditor drops to zero. Example with A +30, B -20, C -10: B
		// pays A 20 (A left 10), then C pays A 10 and everyone is at zero.
		for (int i = 0; i < paidByAmount.length; i++) {
			for (int j = 0; j < paidForAmount.length; j++) {
				if (paidForAmount[j] + paidByAmount[i] >= 0
						&& paidByAmount[i] != 0.0 && paidForAmount[j] != 0.0) {
					String name = paidForNames[j] + ";" + paidByNames[i];
					// The debt is negated so the recorded amount is positive: a debtor at -20
					// records 20.
					checkAndAddInSettleList(name, -1 * paidForAmount[j]);

					double bal = paidForAmount[j] + paidByAmount[i];
					paidForAmountlist.set(j, 0.0);
					paidByAmountlist.set(i, bal);

				} else if (paidForAmount[j] + paidByAmount[i] < 0
						&& paidByAmount[i] != 0.0 && paidForAmount[j] != 0.0) {
					String name = paidForNames[j] + ";" + paidByNames[i];
					// Partial case: with A +10 and B -15, B pays A 10 and B is left at -5, for the
					// next creditor to absorb.
					checkAndAddInSettleList(name, paidByAmount[i]);

					double bal = paidForAmount[j] + paidByAmount[i];

					paidForAmountlist.set(j, bal);
					paidByAmountlist.set(i, 0.0);
				}

				// The arrays are rebuilt from the updated lists after each step. Without this, the
				// next comparison would read stale amounts and count the same debt twice.
				paidForAmount = paidForAmountlist
						.toArray(new Double[paidForAmountlist.size()]);
				paidByAmount = paidByAmountlist
						.toArray(new Double[paidByAmountlist.size()]);
			}
		}

		settleNames = settlelist_Names.toArray(new String[settlelist_Names.size()]);
		settleAmount = settlelist_Amount.toArray(new Double[settlelist_Amount.size()]);

		String settlText = "";
		// Each pair becomes "payer should pay payee : amount", followed by a blank line. When no
		// pairs exist the description is left empty.
		for (int k = 0; k < settleNames.length; k++) {
			String[] names = settleNames[k].split("[;]");
			String amt = GroupList.rs.getAmountInFormat(cxt, settleAmount[k], currCode);
			settlText = settlText + names[0] + " should pay " + names[1]
					+ " : " + amt + System.lineSeparator()
					+ System.lineSeparator();
		}

		groupmember_settledesc.setText(settlText);
	}

	/**
	 * Returns true only when no debtor is still negative and no creditor is still positive. Two
	 * empty arrays also give true.
	 */
	private boolean checkFullAmountSettled(Double[] paidForAmount,
			Double[] paidByAmount) {
		boolean result = false;
		for (int i = 0; i < paidForAmount.length; i++) {
			if (paidForAmount[i] < 0)
				return result;
		}
		for (int i = 0; i < paidByAmount.length; i++) {
			if (paidByAmount[i] > 0)
				return result;
		}
		return true;
	}

	/**
	 * Each payer;payee key appears once: a repeated pair has its amount added to the existing
	 * entry rather than appended, which keeps the two lists aligned and indexOf unambiguous.
	 */
	private void checkAndAddInSettleList(String settleNames, double newamt) {
		if (settlelist_Names.contains(settleNames)) {
			double amt = settlelist_Amount.get(settlelist_Names
					.indexOf(settleNames));
			amt = amt + newamt;
			settlelist_Amount.set(settlelist_Names.indexOf(settleNames), amt);
		} else {
			settlelist_Names.add(settleNames);
			settlelist_Amount.add(newamt);
		}
	}

	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the rows and settlement text in step with data changed
		// while this screen was in the background.
		updateMembersListView();
	}
}
