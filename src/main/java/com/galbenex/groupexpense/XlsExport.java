/*
 * Lists the stored groups and, when one is tapped, writes that group's transactions to an .xls
 * workbook on external storage using JExcelApi. onCreate loads the group records from
 * GroupList.rs, and onItemClick splits the tapped record into an id and a name for createXLS.
 * createXLS builds the path, removes any older file with that name and stores the path through
 * setOutputFile before calling write. write creates a one-sheet workbook, then createLabel builds
 * the cell formats and the header row and createContent fills in the data rows. The formats live
 * in fields, so createLabel must run before any addNumber or addLabel call.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class XlsExport extends Activity implements OnItemClickListener {

	/**
	 * Group records from GroupList.rs, one per list row, each ';'-separated with the group id in
	 * field 0 and the name in field 1.
	 */
	String[] grouparray;
	String[] detailsarray;

	/**
	 * Rebuilt by createLabel on every write; addCaption uses this bold underlined format, and
	 * addNumber and addLabel use the plain one below.
	 */
	private WritableCellFormat timesBoldUnderline;
	private WritableCellFormat times;
	/**
	 * Output path, set by setOutputFile and read by write.
	 */
	private String inputFile;

	ListView csvexport_listview;
	Context cxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.csvexport);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cxt = this;

		RelativeLayout export_layout = (RelativeLayout) findViewById(R.id.export_layout);
		export_layout.setBackgroundColor(GroupList.BACKCOLOR);
		TextView export_title = (TextView) findViewById(R.id.export_title);
		TextView export_back = (TextView) findViewById(R.id.export_back);
		export_title.setText(getResources().getString(R.string.export)
				+ " (.xls)");

		export_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		csvexport_listview = (ListView) findViewById(R.id.csvexport_listview);
		// Filled before the adapter is attached because getCount reads its length.
		grouparray = GroupList.rs.getGroupsList(cxt);
		csvexport_listview.setAdapter(new GroupsListAdapter(this));
		csvexport_listview.setOnItemClickListener(this);

	}

	public class GroupsListAdapter extends BaseAdapter {
		private Context mContext;

		public GroupsListAdapter(Context c) {
			mContext = c;
		}

		/**
		 * One row per group record.
		 */
		public int getCount() {
			return grouparray.length;
		}

		/**
		 * Rows are identified by position alone; onItemClick reads grouparray directly and never
		 * asks the adapter for an item or id.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) (XlsExport.this)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.category_listview_layout, null);

			TextView categoryname_listview = (TextView) v
					.findViewById(R.id.categoryname_listview);
			ImageView categoryimage_listview = (ImageView) v
					.findViewById(R.id.categoryimage_listview);
			// Group rows show only a name, so the category icon is hidden.
			categoryimage_listview.setVisibility(View.GONE);

			// For a record such as "7;Trip" the row shows "Trip".
			String[] det = grouparray[position].split("[;]");
			categoryname_listview.setText(det[1]);
			return v;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View children,
			int position, long id) {
		// The name in det[1] becomes both the file name and the group column, and the id in det[0]
		// selects the transactions.
		String[] det = grouparray[position].split("[;]");
		try {

			createXLS(det[1], det[0]);

		} catch (WriteException e) {
			// Export errors are reported to the user in a long toast and the activity stays open.
			Toast.makeText(getBaseContext(), "Export Failed:" + e, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), "Export Failed:" + e, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean deleteFile(String file) {
		// Unlike Context.deleteFile, which takes a file name in app-private storage, this takes a
		// full path, and it returns true whatever File.delete reports.
		File f = new File(file);
		f.delete();
		return true;
	}

	public boolean checkFile(String filename) {
		File f = new File(filename);
		return f.exists();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * For a group named "Trip" the file is <external storage>/<app name>/XLS/Trip.xls.
	 */
	protected void createXLS(String acctname, String rowId)
			throws WriteException, IOException {

		String appname = getResources().getString(R.string.app_name);

		String path = Environment.getExternalStorageDirectory() + "/" + appname
				+ "/XLS/";
		String outFileName = path + acctname + ".xls";
		File Directory = new File(path);
		if (!Directory.exists()) {
			Directory.mkdirs();
		}

		// An existing export of the same group is removed first, so each export replaces it.
		boolean check = checkFile(outFileName);
		if (check) {

			deleteFile(outFileName);
		}

		// The toast shows the target path before the workbook is written, so it appears even if
		// writing then fails; onItemClick then shows the failure in a second toast.
		Toast.makeText(getBaseContext(), outFileName, Toast.LENGTH_LONG)
				.show();
		setOutputFile(outFileName);

		write(acctname, rowId);
	}

	public void setOutputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public void write(String acctname, String rowId) throws IOException,
			WriteException {
		// inputFile must already be set through setOutputFile; createXLS does that just before
		// calling here.
		File file = new File(inputFile);
		WorkbookSettings wbSettings = new WorkbookSettings();

		// Fixes the workbook locale so that it does not follow the device settings.
		wbSettings.setLocale(new Locale("en", "EN"));

		WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
		// One sheet named "Report" is created at index 0 and then fetched back by that index.
		workbook.createSheet("Report", 0);
		WritableSheet excelSheet = workbook.getSheet(0);
		try {
			createLabel(excelSheet);
			createContent(excelSheet, acctname, rowId);

			// An exception thrown by createLabel or createContent skips this write, but the
			// workbook is still closed below.
			workbook.write();
		} finally {
			workbook.close();
		}
	}

	// Writes one sheet row per transaction line, starting below the caption row
	private void createContent(WritableSheet sheet, String groupName,
			String rowId) throws WriteException, RowsExceededException {

		String[] paidByDetails, paidForDetails;
		// Counts the sheet rows already written below the caption. Every cell goes to row rows + 1,
		// and that same value is the running number in column A rather than the transaction's
		// stored id.
		int rows = 0;
		// Each record is ';'-separated; the fields used here are 0 (transaction id), 1 (category),
		// 4 (date), 5 (type), 6 (payment method) and 7 (notes).
		detailsarray = GroupList.rs.getGroupDetailsById(cxt, rowId);

		for (int k = 0; k < detailsarray.length; k++) {
			// The limit of -1 keeps trailing empty fields, so details[7] exists even when the
			// notes are blank.
			String[] details = detailsarray[k].split("[;]", -1);
			// Only "Expense" and "Transfer" records produce rows; records of any other type are
			// skipped.
			if (details[5].equals("Expense")) {
				paidByDetails = GroupList.rs.getPaidByExpenseByGroupExpenseId(
						cxt, details[0]);
				paidForDetails = GroupList.rs.getPaidForExpenseByGroupExpenseId(
						cxt, details[0]);
				// An expense takes as many rows as its longer list. With 2 payers and 3
				// beneficiaries it takes 3 rows, and the third row shows "---" in both paid-by
				// columns.
				int length = Math.max((paidByDetails.length),
						(paidForDetails.length));

				for (int i = 0; i < length; i++) {

					String[] pBy = null, pFor = null;

					// Payer and beneficiary records give the member in field 1 and the amount in
					// field 2.
					if (i < paidByDetails.length)
						pBy = paidByDetails[i].split("[;]");

					if (i < paidForDetails.length)
						pFor = paidForDetails[i].split("[;]");

					// Rows are offset by one because row 0 holds the captions; the first
					// transaction line goes to row 1 and is numbered 1.
					addNumber(sheet, 0, rows + 1, rows + 1);
					addLabel(sheet, 1, rows + 1, groupName);
					addLabel(sheet, 2, rows + 1, details[4]);
					addLabel(sheet, 3, rows + 1, details[1]);
					if (i < paidByDetails.length) {

						addLabel(sheet, 4, rows + 1, pBy[1]);
						addLabel(sheet, 5, rows + 1, pBy[2]);
					} else {

						addLabel(sheet, 4, rows + 1, "---");
						addLabel(sheet, 5, rows + 1, "---");
					}

					if (i < paidForDetails.length) {

						addLabel(sheet, 6, rows + 1, pFor[1]);
						addLabel(sheet, 7, rows + 1, pFor[2]);
					} else {

						addLabel(sheet, 6, rows + 1, "---");
						addLabel(sheet, 7, rows + 1, "---");
					}

					addLabel(sheet, 8, rows + 1, details[6]);
					addLabel(sheet, 9, rows + 1, details[7]);
					rows++;

				}

			} else if (details[5].equals("Transfer")) {

				// A transfer always takes exactly one row, from its own record
				// date;from;to;fromAmount;toAmount;photo;groupId;paymethod;notes. Its date is det[0],
				// its amount det[3] fills both amount columns, det[1] goes under paid by and det[2]
				// under paid for, the payment method is det[7] and the notes det[8], and the category
				// column gets the localized transfer label.
				String[] det = GroupList.rs.getMemberTransferDetailsById(cxt,
						details[0]).split("[;]", -1);
				addNumber(sheet, 0, rows + 1, rows + 1);
				addLabel(sheet, 1, rows + 1, groupName);
				addLabel(sheet, 2, rows + 1, det[0]);
				addLabel(sheet, 3, rows + 1,
						cxt.getString(R.string.transfer));
				addLabel(sheet, 4, rows + 1, det[1]);
				addLabel(sheet, 5, rows + 1, det[3]);
				addLabel(sheet, 6, rows + 1, det[2]);
				addLabel(sheet, 7, rows + 1, det[3]);
				addLabel(sheet, 8, rows + 1, det[7]);
				addLabel(sheet, 9, rows + 1, det[8]);
				rows++;
			}
		}

	}

	/**
	 * Builds the plain and the bold underlined Times 10 pt formats, both wrapping text, and then
	 * writes the header row.
	 */
	private void createLabel(WritableSheet sheet) throws WriteException {

		WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);

		times = new WritableCellFormat(times10pt);

		times.setWrap(true);

		WritableFont times10ptBoldUnderline = new WritableFont(
				WritableFont.TIMES, 10, WritableFont.BOLD, false,
				UnderlineStyle.SINGLE);
		timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);

		timesBoldUnderline.setWrap(true);

		CellView cv = new CellView();
		cv.setFormat(times);
		cv.setFormat(timesBoldUnderline);
		cv.setAutosize(true);

		// The ten captions fill columns 0 to 9 of row 0, in the same order that createContent
		// fills the data columns.
		addCaption(sheet, 0, 0, cxt.getString(R.string.transaction_number));
		addCaption(sheet, 1, 0, cxt.getString(R.string.title));
		addCaption(sheet, 2, 0, getResources().getString(R.string.date));
		addCaption(sheet, 3, 0, getResources().getString(R.string.category));
		addCaption(sheet, 4, 0, getResources().getString(R.string.paidby));
		// The amount captions are qualified with the side they belong to, for example the amount
		// caption followed by the paid-by caption in brackets.
		addCaption(sheet, 5, 0,
				getResources().getString(R.string.amount) + "("
						+ cxt.getString(R.string.paidby) + ")");
		addCaption(sheet, 6, 0, getResources().getString(R.string.paidfor));
		addCaption(sheet, 7, 0,
				getResources().getString(R.string.amount) + "("
						+ cxt.getString(R.string.paidfor) + ")");
		addCaption(sheet, 8, 0,
				getResources().getString(R.string.payment_method));
		addCaption(sheet, 9, 0, getResources().getString(R.string.notes));

	}

	private void addCaption(WritableSheet sheet, int column, int row, String s)
			throws RowsExceededException, WriteException {
		Label label;
		label = new Label(column, row, s, timesBoldUnderline);
		sheet.addCell(label);
	}

	private void addNumber(WritableSheet sheet, int column, int row,
			Integer integer) throws WriteException, RowsExceededException {
		jxl.write.Number number;
		// The Integer is unboxed into a numeric cell, so column A holds real numbers rather than
		// text.
		number = new jxl.write.Number(column, row, integer.intValue(), times);
		sheet.addCell(number);
	}

	private void addLabel(WritableSheet sheet, int column, int row, String s)
			throws WriteException, RowsExceededException {
		Label label;
		// Every data value, amounts included, is written as a text label in the plain format.
		label = new Label(column, row, s, times);
		sheet.addCell(label);
	}

}
