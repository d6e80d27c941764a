/*
 * Saves, updates, deletes and reads members, groups, expenses, transfers, categories, currencies
 * and settings through the SQLite-backed DBAdaptGroupExpense adapter and the default shared
 * preferences. It also turns stored dates and amounts into display text. The class holds no
 * fields. Most methods build a fresh adapter, call createDataBase then openDataBase, run their
 * queries, close each cursor and then close the adapter, so no connection outlives a call. Query
 * results are flattened into strings joined with ";", and a group's member list is one string
 * joined with "*"; callers split these by position, so the field order of every join is part of
 * the contract. Display helpers chain: getDateInFormat and getAmountInFormat read stored format
 * codes and hand them to getFormattedDate and getFormattedAmount. The balance helper combines
 * paid-by, paid-for and transfer totals for each member.
 */
package com.galbenex.groupexpense;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ReturnValues {

	// UPDATE AMOUNT FORMAT
	public void updateAmountFormat(Context cxt, int item) {
		// Every database method here creates, prepares and opens the adapter in this order. An
		// IOException from createDataBase is only printed, and the method still goes on to
		// openDataBase.
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The int code is stored as its decimal string. getAmountFormat later returns it and
		// getFormattedAmount parses it back, and only codes 0 to 6 produce text there.
		db.updateAmountFormat(item + "");
		db.close();
	}
	
	// GET APP THEME
	public int getAppTheme(Context cxt) {
		// Reads the "AppTheme" preference and falls back to the holo string resource when the key
		// is unset. setDefaultAppTheme is the method here that writes this key.
		String theme = PreferenceManager.getDefaultSharedPreferences(cxt).getString("AppTheme",cxt.getResources().getString(R.string.holo));
		int mStyle = getThemeIntValue(theme,cxt);
		return mStyle;
	}
	private int getThemeIntValue(String theme, Context cxt) {
		
		// Yields the light no-action-bar style resource id, which getAppTheme returns to its
		// caller as the activity style.
		int i = R.style.Theme_Sherlock_Light_NoActionBar;
		
		return i;
	}
	
		public int getBackColor(Context cxt) {
			// Context.getColor resolves a color resource to its packed ARGB int rather than
			// returning the resource id. This call needs API level 23 or later.
			int backColor= cxt.getColor(R.color.lightbackground_color);
			
			return backColor;
		}
		public int getBottomColor(Context cxt) {
			int backColor= cxt.getColor(R.color.lightbottom_color);
			
			return backColor;
		}

		// CHECK VERSION FOR FREE VERSION
		public int getFreeVersionDaysLeft(Context cxt) {
			String startdate = null;
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			// Only the first column of the first row is used as the start marker. It is either a
			// "yyyy-MM-dd" string or the "NILL" marker that getDaysleft handles.
			Cursor c = db.getExpiredDate();
			if (c.getCount() > 0) {
				if (c.moveToFirst())
					startdate = c.getString(0).toString();
			}
			if (c != null) {
				c.close();
			}
			db.close();
			// The result counts the days left in a seven-day window. getDaysleft counts the start
			// day itself as day one, so on the first day this returns 6.
			int days = getDaysleft(cxt,startdate);
			return days;
		}
	
		private int getDaysleft(Context cxt, String startdate) {
			Calendar c = Calendar.getInstance();
			int yy = c.get(Calendar.YEAR);
			int mm = c.get(Calendar.MONTH);
			int dd = c.get(Calendar.DATE);
			
			String y = yy + "";
			String m;
			String d;
			
			// Calendar months are zero-based, so one is added before zero-padding.
			int actmnth = mm+1;
			
			if (actmnth < 10) {
				m = "0" + actmnth;
			} else {
				m = actmnth + "";
			}
			if (dd < 10) {
				d = "0" + dd;
			} else {
				d = dd + "";
			}
			
			// Today is built as a zero-padded "yyyy-MM-dd" string, the same form getCurrentDate
			// produces. It can then be stored and later split on "-" again.
			String currentdate = y + "-" + m + "-" + d;
			
			int days = 0;
			// "NILL" means no start date has been recorded. Today is saved as the start and one
			// day is counted as used, so the caller gets 7 - 1 = 6.
			if (startdate.equals("NILL")) {
				days = 0+1;
				addExpiredDate(cxt,currentdate);
			} else {
				// Both calendars start at the current time of day, and set(year, month, day)
				// replaces only the date fields. Their millisecond difference is therefore a whole
				// number of days.
				GregorianCalendar cal1 = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();

				String[] from = startdate.split("[-]");
				String[] to = currentdate.split("[-]");
				
				// The stored month is one-based text, so one is subtracted to match Calendar's
				// zero-based months before set() is called.
				int frommonth = Integer.parseInt(from[1]);
				int tomonth = Integer.parseInt(to[1]);
				
				cal1.set(Integer.parseInt(from[0]), frommonth - 1,
						Integer.parseInt(from[2]));
				cal2.set(Integer.parseInt(to[0]), tomonth - 1,
						Integer.parseInt(to[2]));

				long msDiff = cal2.getTime().getTime()
						- cal1.getTime().getTime();
				// The difference is divided by 86,400,000 ms and truncated. For a start three days
				// ago, daysDiff is 3 and days becomes 4.
				long daysDiff = msDiff / (1000 * 60 * 60 * 24);
				days = (int) daysDiff;
				days = days+1;
			}

			// For the three-days-ago case this returns 7 - 4 = 3. Once more than seven days have
			// passed the value goes negative: a start ten days ago gives 7 - 11 = -4.
			return 7-days;
		}
		
		private void addExpiredDate(Context cxt, String date) {
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			// Overwrites the stored start marker with the given date string, and
			// getFreeVersionDaysLeft reads that value on its next call.
			db.updateExpiredDate(date);
			db.close();
		}
	
	// CHECK MEMBER NAME ALREADY EXIST
	public Boolean checkMemberAlreadyExist(Context cxt, String member) {
		// Starts false. The loop sets it true on any row, so the result is true exactly when
		// getMemberByName returns at least one row.
		Boolean exist = false;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getMemberByName(member);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					exist = true;
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return exist;
	}
	
	
	
	
	// SAVE NEW MEMBER
	public void saveNewMember(Context cxt, String name, String photoImg, String phn,
			String actnum, String notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Arguments go to addMember in the order name, image, phone, account number, notes.
		// getMemberDetailsByName later returns the account number before the phone number.
		db.addMember(name, photoImg, phn, actnum, notes);
		db.close();
	}
	
	// UPDATE MEMBER DATA
	public void updateMember(Context cxt, String ID, String name, String photoImg, String phn,
			String actnum, String notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Identifies the member by row id. updateMemberDetails calls the same adapter method with
		// the old name in this first position instead.
		db.updateMember(ID,name, photoImg, phn, actnum, notes);
		db.close();
	}
	
	
	// SAVE NEW GROUP
	public void saveNewGroup(Context cxt, String title, String groupImg, String date,
			String budget, String members, String status, String notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The members string is stored as one value. Elsewhere in this class that column is split
		// on "*", so callers must join member names with "*".
		db.addGroup(title, groupImg, date, budget, members, status, notes);
		db.close();
	}
	
	// UPDATE GROUP DATA
	public void updateGroup(Context cxt, String ID,String title, String groupImg, String date,
			String budget, String members, String status, String notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// All fields are rewritten from the arguments for the row with this id. Callers therefore
		// pass the full current set of values, not only the changed ones.
		db.updateGroup(ID, title, groupImg, date, budget, members, status, notes);
		db.close();
	}
	
	
	// GET MEMBERS LIST
	public String[] getMembersList(Context cxt) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getMembers();
		List<String> memberslist = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					// Each entry is "name;image" from the first two columns of getMembers. An
					// empty member table gives an empty array, not null.
					String name = cursor.getString(0).toString();
					String img = cursor.getString(1).toString();
					memberslist.add(name + ";" + img);

				} while (cursor.moveToNext());
		}
		String[] membersarray = memberslist.toArray(new String[memberslist
		                                                      .size()]);

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return membersarray;
	}
	
	
	public String getGroupMembersListById(Context cxt, String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The first column holds the group's "*"-joined member string.
		Cursor cursor = db.getGroupMembersById(ID);
		String names = "";
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					// Each row overwrites names, so with several rows only the last one counts.
					// With no row the result is the empty string.
					names = cursor.getString(0).toString();

				} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return names;
	}
	
	public String[] getDistintGroupMembersForStatById(Context cxt, String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getGroupMembersById(ID);
		String names = "";
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					names = cursor.getString(0).toString();

				} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// The "*"-joined member string is split into names. With no row, names stays empty and
		// split yields one empty element, so the array is the "all" label followed by an empty
		// string.
		String[] group_participants = names.split("[*]");
		List<String> memberlist = new ArrayList<String>();
		
		// The localized "all" label goes at index 0, and the member names follow from index 1
		// onward.
		memberlist.add(cxt.getString(R.string.all));
		for (int i = 0; i < group_participants.length; i++) {
			memberlist.add(group_participants[i]);
		}
		String[] membersarray = memberlist.toArray(new String[memberlist
		                                                      .size()]);
		return membersarray;
	}
	
	// GET GROUPS LIST
	public String[] getGroupsList(Context cxt) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getGroups();
		List<String> groupslist = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String rowid = cursor.getString(0).toString();
					String name = cursor.getString(1).toString();
					// Column 2 of getGroups is the "*"-joined member string;
					// getGroupIdsByMemberName relies on the same column.
					String members = cursor.getString(2).toString();
					String date = cursor.getString(3).toString();
					String status = cursor.getString(4).toString();
					String budget = cursor.getString(5).toString();
					String image = cursor.getString(6).toString();

					// Joined as rowid;name;members;date;status;budget;image.
					// getGroupFullDetailsById puts budget before date and status, so each result
					// must be split by its own layout.
					groupslist.add(rowid + ";" + name + ";" + members + ";"
							+ date + ";" + status + ";" + budget + ";" + image);

				} while (cursor.moveToNext());
		}
		String[] groupsarray = groupslist.toArray(new String[groupslist.size()]);

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return groupsarray;
	}
	
	// GET THE HOME CURRECNY NAME
	public String  getHomeCurrency(Context cxt) {
		// "USD" is returned when no currency has been saved. If several rows come back, the last
		// row's code wins.
		String code = "USD" ;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getSavedCurrency();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					code = cursor.getString(0).toString();

				} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return code;
	}
	
	
	// FORMAT THE DATE EX: TODAY, TOMMOROW, FORMATED DATE
	public String getDateInFormat(Context cxt, String date) {
		String string;
		// Matching today needs the date in the same zero-padded "yyyy-MM-dd" form as
		// getCurrentDate. Any other spelling of today's date goes on to isTomorrow and the
		// formatter.
		if (date.equals(getCurrentDate())) {
			string = cxt.getResources().getString(R.string.today);
		} else if (isTomorrow(date)) {
			string = cxt.getResources().getString(R.string.tommorow);
		} else {
			// Any other date uses the stored format code, which getFormattedDate maps to one of
			// twelve layouts.
			String datetype = getDateFormat(cxt);
			string = getFormattedDate(cxt, datetype, date);
		}
		return string;
	}
	
	// GET THE CURRENT DATE
	public String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int actualmonth = month + 1;

		String y = year + "";
		// Day and month both pass through checkNumber, so the string always has two-digit month
		// and day parts and compares equal to dates stored in that form.
		String d = checkNumber(day);
		String m = checkNumber(actualmonth);

		String currentdate = y + "-" + m + "-" + d;
		return currentdate;
	}
	
	// PAD THE NUMBER TO TWO DIGITS WITH A LEADING 0
	public String checkNumber(int num) {

		// Pads single digits only: 7 becomes "07" and 12 stays "12".
		String number;
		if (num < 10) {
			number = "0" + num;
		} else {
			number = num + "";
		}
		return number;
	}
	
	public Boolean isTomorrow(String todate) {
		Boolean tomorrow;
		String currentdate = getCurrentDate();
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();

		// Today comes from getCurrentDate and both dates are split the same way. todate must be
		// "yyyy-MM-dd" with numeric parts, or parseInt throws NumberFormatException.
		String[] from = currentdate.split("[-]");
		String[] to = todate.split("[-]");
		int frommonth = Integer.parseInt(from[1]) - 1;
		int tomonth = Integer.parseInt(to[1]) - 1;
		cal1.set(Integer.parseInt(from[0]), frommonth,
				Integer.parseInt(from[2]));
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));

		long msDiff = cal2.getTime().getTime() - cal1.getTime().getTime();
		// Both calendars keep the current time of day, so the difference divides into whole days.
		long daysDiff = msDiff / (1000 * 60 * 60 * 24);
		int k = (int) daysDiff;

		// Only a date exactly one day ahead gives k = 1 and true. Today (0), past dates (negative)
		// and dates two or more days ahead give false.
		if (k == 1) {
			tomorrow = true;
		} else {
			tomorrow = false;
		}
		return tomorrow;
	}
	
	// FORMAT THE OUTPUT DATE 
	public String getFormattedDate(Context cxt ,String datetype, String date) {
		
		String[] dd = date.split("[-]");
		
		// The month is made zero-based to index monthnames_array, so that resource must list
		// twelve names in calendar order.
		int m = Integer.parseInt(dd[1]) - 1;
		String[] monthsName = cxt.getResources().getStringArray(R.array.monthnames_array);
		
		String actualdate = null;
		// datetype is the stored code as text. For an input "yyyy-mm-dd", 0 gives "dd Month,
		// yyyy", 4 gives "dd-mm-yyyy", 8 gives "dd/mm/yyyy" and 10 keeps "yyyy/mm/dd". Codes
		// outside 0 to 11 reach default and the method returns null.
		switch (Integer.parseInt(datetype)) {
		case 0:
			actualdate = dd[2] + " " + monthsName[m] + ", " + dd[0];
			break;
		case 1:
			actualdate = monthsName[m] + " " + dd[2] + ", " + dd[0];
			break;
		case 2:
			actualdate = dd[0] + ", " + monthsName[m] + " " + dd[2];
			break;
		case 3:
			actualdate = dd[0] + ", " + dd[2] + " " + monthsName[m];
			break;
		case 4:
			// Cases 4 to 11 reuse the numeric parts as they appear in the input instead of month
			// names, so the padding of the stored date carries through.
			actualdate = dd[2] + "-" + dd[1] + "-" + dd[0];
			break;
		case 5:
			actualdate = dd[1] + "-" + dd[2] + "-" + dd[0];
			break;
		case 6:
			actualdate = dd[0] + "-" + dd[1] + "-" + dd[2];
			break;
		case 7:
			actualdate = dd[0] + "-" + dd[2] + "-" + dd[1];
			break;
		case 8:
			actualdate = dd[2] + "/" + dd[1] + "/" + dd[0];
			break;
		case 9:
			actualdate = dd[1] + "/" + dd[2] + "/" + dd[0];
			break;
		case 10:
			actualdate = dd[0] + "/" + dd[1] + "/" + dd[2];
			break;
		case 11:
			actualdate = dd[0] + "/" + dd[2] + "/" + dd[1];
			break;
		default:
			break;
		}
		return actualdate;
	}
	
	// SAVE THE DATE FORMAT 
	public void updateDateFormat(Context cxt, int format) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Stores the code as a decimal string. getDateFormat returns it and getFormattedDate
		// parses it with Integer.parseInt.
		db.updateDateFormat(format + "");
		db.close();
	}
	
	// GET THE OUTPUT DATE FORMAT
	public String getDateFormat(Context cxt) {
		
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getDateFormat();
		// The first row is read without checking the count, so the date-format table is expected
		// to hold a row.
		cur.moveToFirst();
		String dateformat = cur.getString(0).toString();
		
		if (cur != null) {
			cur.close();
		}
		db.close();
		return dateformat;
	}
	
	// FORMAT THE SUB TITLE OUTPUT DATE 
	public String getSubDateInFormat(Context cxt, String date) {
		GregorianCalendar cal3 = new GregorianCalendar();
		String[] from = date.split("[-]");
		int frmmonth = Integer.parseInt(from[1]) - 1;
		// This calendar is set to the given date only to find its weekday. The visible date text
		// comes from getDateInFormat, so "today" or "tomorrow" labels also appear here.
		cal3.set(Integer.parseInt(from[0]), frmmonth, Integer.parseInt(from[2]));
		
		String tg = getDateInFormat(cxt,date) + ", "+ getWeekDay(cxt, cal3.get(Calendar.DAY_OF_WEEK));
		
		return tg;
	}
	
	// GET THE WEEK DAY 
	private String getWeekDay(Context cxt, int i) {
		String weekdays[] = cxt.getResources().getStringArray(R.array.weekdays_array);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one indexes a seven-entry
		// weekdays_array that must start with Sunday.
		return weekdays[i - 1];
	}

	// SET THE OUTPUT AMOUNT IN DESIRED FORMAT
	public String getAmountInFormat(Context cxt, double amt, String code) {
		
		String currency;
		// When the code equals the localized "bill" string, no symbol is shown. Otherwise the
		// symbol comes from the currency table, or is empty when the code has no row.
		if(code.equals(cxt.getResources().getString(R.string.bill))){
			 currency = "";
		}else{
			 currency = getCurrencySymbol(cxt,code);
		}
		String amoutformat = getAmountFormat(cxt);
		
		
		boolean negative = false;
		
		// The sign is removed here and carried as a flag, because getFormattedAmount decides how
		// negatives look: parentheses, a minus before the amount, or a minus before the symbol.
		if(amt<0){
			amt = amt*-1;
			negative = true;
		}
		
		// String.valueOf on a double yields a plain dot-decimal such as "1234.5", which
		// getAmountInLocaleStyle parses back.
		String actualamount = String.valueOf(amt).replace(",", ".");
		
		if (actualamount != null) {
			try {
				// If NumberFormatException is thrown, for example when the stored format code is
				// null or not numeric, actualamount keeps its value at that point. The result can
				// then be the locale-style number without a currency symbol.
				actualamount = getAmountInLocaleStyle(actualamount);
				actualamount = getFormattedAmount(amoutformat,actualamount,currency,negative);
				
			} catch (NumberFormatException e) {
			}
		} else {
			actualamount = "0.00";
		}
		return actualamount;
	}
	
	public String getFormattedAmount(String format, String amount, String currency, boolean negative) {
		
		String amounttemp = null;
		// With currency "$" and amount "12.50", a negative value gives "$ (12.50)" in case 0, "$
		// (-12.50)" in 1, "$ -12.50" in 2 and "-$ 12.50" in 3. Positives in cases 0 to 3 give "$
		// 12.50". Codes above 6 return null.
		switch(Integer.parseInt(format)){
		case 0:
			if(negative){
				amounttemp = currency + " (" + amount + ")";
			}else{
				amounttemp = currency + " " + amount;
			}
			break;
		case 1:
			if(negative){
				amounttemp =currency +" (-" + amount + ")";
			}else{
				amounttemp = currency + " " + amount;	
			}
			break;
		case 2:
			if(negative){
				amounttemp = currency +" -" + amount;	
			}else{
				amounttemp = currency + " " + amount;
			}
			break;
		case 3:
			if(negative){
				amounttemp = "-"+currency +" " + amount;	
			}else{
				amounttemp = currency + " " + amount;
			}
			break;
		
		// Cases 4 to 6 mirror 0, 1 and 2 but put the symbol after the amount, so a positive value
		// reads "12.50 $".
		case 4:
			if(negative){
				amounttemp = "(" + amount+ ") "+currency;
			}else{
				amounttemp = amount + " " + currency;
			}
			break;
		case 5:
			if(negative){
				amounttemp = "(-" + amount+ ")  "+currency;
			}else{
				amounttemp = amount + " " + currency;
			}
			break;
		case 6:
			if(negative){
				amounttemp = "-" + amount+ " "+currency;
			}else{
				amounttemp =amount + " " + currency;
			}
			break;
		}
		return amounttemp;
	}
	
	// CHANGE THE AMOUNT TO LOCALE STYLE 
	public String getAmountInLocaleStyle(String actualamount) {
		
		Locale currentLocale = Locale.getDefault();
		NumberFormat currencyFormatter = NumberFormat.getInstance(currentLocale);
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Setting both minimum and maximum fraction digits to two gives exactly two decimals, with
		// the default locale's grouping and separator. In an English locale 1234.5 becomes
		// "1,234.50", and 0.125 rounds half-even to "0.12".
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		
		actualamount = nf.format(Double.parseDouble(actualamount));
		
		return actualamount;
	}
	
	// GET THE CURRENCY SYMBOL
	public String getCurrencySymbol(Context cxt,String code) {
		
		// Empty when getCurrencySymbolByCode returns no row, so an unknown code shows no symbol.
		String symbol="";
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getCurrencySymbolByCode(code);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				symbol = cursor.getString(0).toString();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return symbol;
	}
	
	// GET THE OUTPUT AMOUNT FORMAT
	public String getAmountFormat(Context cxt) {
		
		// Stays null when the amount-format table has no row. getFormattedAmount then throws
		// NumberFormatException on parseInt, which getAmountInFormat catches.
		String amtformat = null;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAmountFormat();
		if (cur.getCount() > 0) {
			if (cur.moveToFirst())
				amtformat = cur.getString(0).toString();
		}
		if (cur != null) {
			cur.close();
		}
		db.close();
		return amtformat;
	}
	
	//ADD NEW CURRENCY
	public String[] addNewCurrency(Context cxt) {
		
		
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The stored codes are collected before anything is written. This list, sorted, is the
		// return value, so it reflects the table as it stood on entry.
		Cursor cursor = db.getCurrencyNames();
		
		List<String> currcodelist = new ArrayList<String>();
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String code = cursor.getString(0).toString();
					currcodelist.add(code);

				} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		// Codes and symbols are parallel arrays matched by index. An entry added to one must be
		// added at the same position in the other, or every later pair shifts.
		String [] currencyCodes = {
				"ALL", "AMD", "AOA", "AWG", "AZN",
				"BAM", 
				"BBD", "BDT", "BHD", "BSD", "BTC", "BYR", "BZD",
				"COP", 
				"DZD", "FKP", "GGP", "GHC", "GIP", "GTQ", "GYD",
				"IMP", "IRR", "ISK","JEP", "JOD", "KES", "KGS", "KHR","KWD",
				"LAK", "LBP", "LRD", "MAD", "MDL", "MGA", "MVR", "MZN", "NAD",
				"PAB", "PGK", "PYG", "SBD",
				"SDG", "SHP", "SOS", "SRD", "SYP",
				"TND", "TVD", "TZS", "UGX", "UZS",
				"VND", "XAF", "XAG", "XAU", "XCD",
				"XOF", "XPD", "XPF", "XPT",
				"IDR", "ZWD", "KPW", "KRW", "CUP", "AFN", "BMD", "AED", "INR", "CHF", "AUD", "CAD",
				"TRY",
				"IDR", "ZWD", "KPW", "KRW", "CUP", "AFN", "BMD", "AED", "INR", "CHF", "AUD", "CAD",
				"BGN", "BIF", "BND", "BOB", "BTN", "BWP", "CDF", "CLP", "CRC", "CUC", "CVE", "DJF",
				"ERN", "ETB", "GEL", "GHS", "GMD", "HTG", "HUF", "IQD", "KMF", "LSL", "LVL", "LYD",
				"MMK", "MNT", "MOP", "MRO", "MWK", "NIO", "RWF", "SLL", "STD", "SVC", "SZL", "TJS",
				"TMT", "TOP", "TTD", "VEF", "VUV", "WST", "XDR", "XPD", "ZMW",
				"TRY"
				};
		
		String [] currencySymbols = {
				"Lek","\u058f", "Kz", "\u0192","\u20bc",
				"KM", 
				"$","\u09f3","BD","B$","\u20bf","p.","BZ$",
				"$",
				"\u062f\u062c","\u00a3","\u00a3","\u20b5","\u00a3","Q","G$","\u00a3",
				"\ufdfc","kr","\u00a3","\u062f.\u0627","Ksh","\u041b\u0432","\u17db","KD","\u20ad",
				"\u0644.\u0644.\u200e","L$",".\u062f.\u0645","L","Ar","Rf","MT","N$",
				"B/.","K","\u20b2","Si$",
				"\u062c.\u0633.","\u00a3","Sh.so.","$","\u00a3S","DT","$T","TSh","USh","so'm","\u20ab",
				"FCFA","XAG","XAU","$","CFA","XPD","\u20a3","XPT",
				"Rp","Z$","\u20a9","\u20a9","\u20b1","\u060b","$","\u062f.\u0625","\u20b9","Fr.","A$","CA$",
				"\u20ba",
				"Rp","Z$","\u20a9","\u20a9","\u20b1","\u060b","$","\u062f.\u0625","\u20b9","Fr.","A$","CA$",
				"\u041b\u0432.","FBu","B$","Bs","Nu.","P","FC","$","\u20a1","$","Esc","Fdj",
				"Nfk","Br","\u10da","GH\u00a2","D","G","Ft","\u0639.\u062f","CF","M","Ls","\u0644.\u062f",
				"K","\u20ae","MOP$","UM","MK","C$","R\u20a3","Le","Db","$","E","SM",
				"T","\u20ac","TT$","Bs","VT","ST","SDR","Pd.","ZK",
				"\u20ba"
				};
		
		// Every code/symbol pair in the arrays is passed to updateCurrencySymbol while the adapter
		// is still open.
		for (int i = 0; i < currencyCodes.length; i++) {
			if(currcodelist.contains(currencyCodes[i])){
				db.updateCurrencySymbol(currencyCodes[i], currencySymbols[i]);
			}else{
				db.updateCurrencySymbol(currencyCodes[i], currencySymbols[i]);
			}
		}
		db.close();
		
		// Natural String order sorts the codes alphabetically, so "AUD" comes before "CAD".
		Collections.sort(currcodelist);
		
		
		String[] codearray = currcodelist.toArray(new String[currcodelist.size()]);
		
		return codearray;
	}
	public void checkNewCurrency(Context cxt) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// The codes already in the table decide each pass below: stored codes get their symbols
		// rewritten and missing ones are inserted.
		Cursor cursor = db.getCurrencyNames();
		
		List<String> currcodelist = new ArrayList<String>();
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String code = cursor.getString(0).toString();
					currcodelist.add(code);

				} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		// newCurrencyCodes and newCurrencySymbols are parallel by index, and so are the two old
		// pairs below. The trailing comment beside each symbol names its code.
		String [] newCurrencyCodes = {
				"ALL",
				"AMD", 
				"AOA", 
				"AWG", 
				"AZN",
				"BAM", 
				"BBD", 
				"BDT", 
				"BHD", 
				"BSD", 
				"BTC", 
				"BYR", 
				"BZD",
				"COP", 
				"DZD", 
				"FKP", 
				"GGP", 
				"GHC", 
				"GIP", 
				"GTQ", 
				"GYD",
				"IMP", 
				"IRR", 
				"ISK",
				"JEP", 
				"JOD", 
				"KES", 
				"KGS", 
				"KHR",
				"KWD",
				"LAK", 
				"LBP", 
				"LRD", 
				"MAD", 
				"MDL", 
				"MGA", 
				"MVR", 
				"MZN", 
				"NAD",
				"PAB", 
				"PGK", 
				"PYG", 
				"SBD",
				"SDG", 
				"SHP", 
				"SOS", 
				"SRD", 
				"SYP",
				"TND", 
				"TVD", 
				"TZS", 
				"UGX", 
				"UZS",
				"VND", 
				"XAF", 
				"XAG", 
				"XAU", 
				"XCD",
				"XOF", 
				"XPD", 
				"XPF", 
				"XPT"
				};
		String [] newCurrencySymbols = {
				"Lek",	//"ALL",
				"֏",    //	"AMD",
				"Kz",   // 	"AOA",
				"ƒ",    //	"AWG", 
				"₼",    //	"AZN",
				"KM", 	//	"BAM", 
				"$",	//	"BBD", 
				"৳",	//	"BDT", 
				"BD",	//	"BHD", 
				"B$",	//	"BSD", 
				"₿",	//	"BTC", 
				"p.",	//	"BYR", 
				"BZ$",	//	"BZD",
				"$", 	//	"COP", 
				"دج",	//  "DZD", 
				"£",	//	"FKP", 
				"£",	//	"GGP", 
				"₵",	//	"GHC", 
				"£",	//	"GIP", 
				"Q",	//	"GTQ", 
				"G$",	//	"GYD",
				"£",	//	"IMP", 
				"﷼",	//	"IRR", 
				"kr",	//	"ISK",
				"£", 	//	"JEP", 
				"د.ا", 	//	"JOD", 
				"Ksh", 	//	"KES", 
				"Лв", 	//	"KGS", 
				"៛",	//	"KHR",
				"KD",	//	"KWD",
				"₭",	//	"LAK", 
				"\u0644.\u0644.\u200e",	//	"LBP", 
				"L$",	//	"LRD", 
				".د.م",	//	"MAD", 
				"L",	//	"MDL", 
				"Ar",	//	"MGA", 
				"Rf",	//	"MVR", 
				"MT",	//	"MZN", 
				"N$",	//	"NAD",
				"B/.",	//	"PAB",
				"K",	//	"PGK", 
				"₲",	//	"PYG", 
				"Si$",	//	"SBD",
				"ج.س.", 	//	"SDG",
				"£",	//	"SHP", 
				"Sh.so.",			//	"SOS", 
				"$",	//	"SRD", 
				"£S",	//	"SYP",
				"DT",	//	"TND", 
				"$T",	//	"TVD", 
				"TSh",	//	"TZS", 
				"USh",	//	"UGX", 
				"so'm",	//	"UZS",
				"₫",	//	"VND", 
				"FCFA",	//	"XAF", 
				"XAG",	//	"XAG", 
				"XAU", 	//	"XAU", 
				"$",	//	"XCD", 
				"CFA",	//	"XOF", 
				"XPD",	//	"XPD", 
				"₣", 	//	"XPF", 
				"XPT"	//	"XPT"
				};
		
		String [] oldCurrencyCodes = {
				"IDR", 
				"ZWD", 
				"KPW", 
				"KRW", 
				"CUP", 
				"AFN", 
				"BMD", 
				"AED", 
				"INR", 
				"CHF", 
				"AUD", 
				"CAD", 
				"TRY"};
		String [] oldCurrencySymbols = {
				"Rp", 	// IDR
				"Z$", 	// ZWD
				"₩", 	// KPW
				"₩", 	// KRW
				"₱", 	// CUP
				"؋", 	// AFN
				"$", 	// BMD
				"د.إ", 	// AED
				"₹", 	// INR
				"Fr.", 	// CHF
				"A$", 	// AUD
				"CA$", 	// CAD
				"₺"		// TRY
				};
		String [] oldCurrencyCodes_Other = {
				"IDR", 
				"ZWD", 
				"KPW", 
				"KRW", 
				"CUP", 
				"AFN", 
				"BMD", 
				"AED", 
				"INR", 
				"CHF", 
				"AUD", 
				"CAD",
				
				"BGN", 
				"BIF", 
				"BND", 
				"BOB", 
				"BTN", 
				"BWP", 
				"CDF", 
				"CLP", 
				"CRC", 
				"CUC", 
				"CVE", 
				"DJF", 
				"ERN", 
				"ETB", 
				"GEL", 
				"GHS", 
				"GMD", 
				"HTG", 
				"HUF", 
				"IQD", 
				"KMF", 
				"LSL", 
				"LVL", 
				"LYD", 
				"MMK", 
				"MNT", 
				"MOP", 
				"MRO", 
				"MWK", 
				"NIO", 
				"RWF", 
				"SLL", 
				"STD", 
				"SVC", 
				"SZL", 
				"TJS", 
				"TMT", 
				"TOP", 
				"TTD", 
				"VEF", 
				"VUV", 
				"WST", 
				"XDR", 
				"XPD", 
				"ZMW",
				
				"TRY"
				};
		String [] oldCurrencySymbols_Other = {
				"Rp", 	// IDR
				"Z$", 	// ZWD
				"₩", 	// KPW
				"₩", 	// KRW
				"₱", 	// CUP
				"؋", 	// AFN
				"$", 	// BMD
				"د.إ", 	// AED
				"₹", 	// INR
				"Fr.", 	// CHF
				"A$", 	// AUD
				"CA$", 	// CAD
				
				"\u041b\u0432.",//BGN
				"FBu",//BIF
				"B$",//BND
				"Bs",//BOB
				"Nu.",//BTN
				"P",//BWP
				"FC",//CDF
				"$",//CLP
				"₡",//CRC
				"$",//CUC
				"Esc",//CVE
				"Fdj",//DJF
				"Nfk",//ERN
				"Br",//ETB
				"ლ",//GEL
				"GH\u00a2",//GHS
				"D",//GMD
				"G",//HTG
				"Ft",//HUF
				"ع.د",//IQD
				"CF",//KMF
				"M",//LSL
				"Ls",//LVL
				"ل.د",//LYD
				"K",//MMK
				"₮",//MNT
				"MOP$",//MOP
				"UM",//MRO
				"MK",//MWK
				"C$",//NIO
				"R₣",//RWF
				"Le",//SLL
				"Db",//STD
				"$",//SVC
				"E",//SZL
				"SM",//TJS
				"T",//TMT
				"€",//TOP
				"TT$",//TTD
				"Bs",//VEF
				"VT",//VUV
				"ST",//WST
				"SDR",//XDR
				"Pd.",//XPD
				"ZK",//ZMW
				
				"₺"//TRY
				};
		int i;
		// First pass: for the thirteen codes in oldCurrencyCodes that are already stored, the
		// symbol is rewritten. Absent codes are left alone here.
		for (i = 0; i < oldCurrencyCodes.length; i++) {
			if(currcodelist.contains(oldCurrencyCodes[i])){
				db.updateCurrencySymbol(oldCurrencyCodes[i], oldCurrencySymbols[i]);
			}
		}
		
		// Second pass: the same symbol refresh for the new codes that are already in the table.
		for (i = 0; i < newCurrencyCodes.length; i++) {
			if(currcodelist.contains(newCurrencyCodes[i])){
				db.updateCurrencySymbol(newCurrencyCodes[i], newCurrencySymbols[i]);
			}
		}
		
		// Missing codes are inserted and also appended to currcodelist, so a code that shows up
		// again in a later list is not inserted twice. XPD is in both newCurrencyCodes and
		// oldCurrencyCodes_Other and is added only by this loop.
		for (i = 0; i < newCurrencyCodes.length; i++) {
			if(!currcodelist.contains(newCurrencyCodes[i])){
				currcodelist.add(newCurrencyCodes[i]);
				db.addnewCurrency(newCurrencyCodes[i], newCurrencySymbols[i]);
			}
		}
		// Last pass inserts any still-missing code from the combined list, including codes shared
		// with oldCurrencyCodes that were not in the table.
		for (i = 0; i < oldCurrencyCodes_Other.length; i++) {
			if(!currcodelist.contains(oldCurrencyCodes_Other[i])){
				currcodelist.add(oldCurrencyCodes_Other[i]);
				db.addnewCurrency(oldCurrencyCodes_Other[i], oldCurrencySymbols_Other[i]);
			}
		}
		
		db.close();
	}
	
	// SAVE NEW EXPENSE
	public long saveNewGroupExpense(Context cxt, String spinner_category,String groupId,String catImage,String photoImage,
			String txt_amount, String txt_date, String paymethod, String txt_notes) {
		long rowid;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// Returns the row id that addGroupExpense produces. saveNewMemberExpense takes an expense
		// id to tag its per-member rows.
		rowid = db.addGroupExpense(spinner_category, groupId,catImage, photoImage, txt_amount, txt_date,
				paymethod, txt_notes);
		db.close();
		return rowid;
	}
	
	// EDIT EXPENSE
	public void updateGroupExpense(Context cxt, String ID,String spinner_category,String groupId,String catImage, String photoImage,
			String txt_amount, String txt_date, String paymethod, String txt_notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		db.updateGroupExpense(ID, spinner_category,groupId,catImage, photoImage, txt_amount, txt_date,
				paymethod, txt_notes);
		db.close();
	}
	
	// SAVE NEW MEMBER EXPENSE FOR PAYED BY AND PAYED FOR
	public void saveNewMemberExpense(Context cxt,String category,String txt_date,String[] paybynmes, String[] paybyamts,
			String[] payfornmes, String[] payforamts,String tags,String groupID,String expenseId) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
	
		// One row per payer stores the paid amount with "0" in the paid-for slot. Names and
		// amounts pair by index, so paybyamts needs at least as many entries as paybynmes.
		for (int j = 0; j < paybynmes.length; j++) {
			db.addMemberExpense(paybynmes[j], category, txt_date, paybyamts[j],
					"0", tags, groupID, expenseId);
		}
		// One row per beneficiary stores "0" as paid and the share as paid-for.
		// getPaidByExpenseByGroupExpenseId and getPaidForExpenseByGroupExpenseId read the two
		// kinds back separately.
		for (int i = 0; i < payfornmes.length; i++) {
			db.addMemberExpense(payfornmes[i], category, txt_date, "0",
					payforamts[i], tags, groupID, expenseId);
		}
		db.close();

	}

	// SAVE NEW MEMBER TRANSFER
	public void saveNewMemberTransfer(Context cxt, String txt_date, String spinner_frommember, String spinner_tomember,
			String txt_amount, String toamount, String bitMapByte, String groupId, String paymethod, String txt_notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Stores both a from amount and a to amount. settleAmountByTransfer passes the same value
		// for both.
		db.addMemberTransfer(txt_date, spinner_frommember, spinner_tomember,
				txt_amount, toamount,bitMapByte, groupId,paymethod, txt_notes);
		db.close();
	}
	
	public void updateMemberTransfer(Context cxt, String ID,String txt_date, String spinner_frommember, String spinner_tomember,
			String txt_amount, String toamount, String bitMapByte, String groupId, String paymethod, String txt_notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.updateMemberTransfer(ID, txt_date, spinner_frommember, spinner_tomember,
				txt_amount, toamount,bitMapByte, groupId,paymethod, txt_notes);
		db.close();
	}
	
	// GET THE GROUP DETAILS BY ID
	public String[] getGroupDetailsById(Context cxt, String ID) {
		List<Object> objlist = new ArrayList<Object>();
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// Expense and transfer rows of the group are merged into one list of Insert records. The
		// tag, "Expense" or "Transfer", is what tells them apart afterwards.
		Cursor cursor1 = db.getExpensesByGroupId(ID);
		if (cursor1.getCount() > 0) {
			if (cursor1.moveToFirst())
				do {
					Insert ins = new Insert();
					ins.setRowid(cursor1.getString(0).toString());
					ins.setcategory(cursor1.getString(1).toString());
					ins.setCatImage(cursor1.getString(2).toString());
					ins.setAmount(cursor1.getString(3).toString());
					ins.setDate(cursor1.getString(4).toString());
					ins.setTags("Expense");
					ins.setPaymetMethod(cursor1.getString(5).toString());
					ins.setNotes(cursor1.getString(6).toString());

					objlist.add(ins);
				} while (cursor1.moveToNext());
		}
		if (cursor1 != null) {
			cursor1.close();
		}
		Cursor cursor = db.getTransferByGroupId(ID);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					Insert ins = new Insert();

					ins.setRowid(cursor.getString(0).toString());
					// A transfer has no category, so the from and to member names joined by an
					// arrow take its place. Its image name is the fixed "cate_transfer".
					ins.setcategory(cursor.getString(1).toString() + " ➔ "
							+ cursor.getString(2).toString());
					ins.setCatImage("cate_transfer");
					ins.setAmount(cursor.getString(3).toString());
					ins.setDate(cursor.getString(4).toString());
					ins.setTags("Transfer");
					ins.setPaymetMethod(cursor.getString(5).toString());
					ins.setNotes(cursor.getString(6).toString());

					objlist.add(ins);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		Object[] objarray = objlist.toArray(new Object[objlist.size()]);
		Compare cmp = new Compare();
		// The merged array is ordered by the Compare comparator before it is flattened, so
		// expenses and transfers come out interleaved in that order.
		Arrays.sort(objarray, cmp);
		List<String> rowidlist = new ArrayList<String>();
		List<String> catelist = new ArrayList<String>();
		List<String> cateimglist = new ArrayList<String>();
		List<String> amountlist = new ArrayList<String>();
		List<String> datelist = new ArrayList<String>();

		List<String> taglist = new ArrayList<String>();
		List<String> paymentmethodlist = new ArrayList<String>();
		List<String> noteslist = new ArrayList<String>();

		for (int i = 0; i < objarray.length; i++) {
			Insert ins = (Insert) objarray[i];

			rowidlist.add(ins.getRowid());
			catelist.add(ins.getcategory());
			cateimglist.add(ins.getCatImage());
			amountlist.add(ins.getAmount());
			datelist.add(ins.getDate());

			taglist.add(ins.getTags());
			paymentmethodlist.add(ins.getPaymetMethod());
			noteslist.add(ins.getNotes());
		}
		String[] rowIdarray = rowidlist.toArray(new String[rowidlist.size()]);
		String[] catarray = catelist.toArray(new String[catelist.size()]);
		String[] catimagarray = cateimglist.toArray(new String[cateimglist
				.size()]);
		String[] amountarray = amountlist.toArray(new String[amountlist.size()]);
		String[] datearray = datelist.toArray(new String[datelist.size()]);
		String[] tagarray = taglist.toArray(new String[taglist.size()]);
		String[] paymentmethodarray = paymentmethodlist
				.toArray(new String[paymentmethodlist.size()]);
		String[] notesarray = noteslist.toArray(new String[noteslist.size()]);

		List<String> groupdetaillist = new ArrayList<String>();

		// Each entry is rowid;category;image;amount;date;tag;payment method;notes. Row ids come
		// from two tables, so a caller needs the tag to know which table an id belongs to.
		for (int i = 0; i < rowIdarray.length; i++) {
			groupdetaillist.add(rowIdarray[i] + ";" + catarray[i] + ";"
					+ catimagarray[i] + ";" + amountarray[i] + ";"
					+ datearray[i] + ";" + tagarray[i] + ";"
					+ paymentmethodarray[i] + ";" + notesarray[i]);
		}
		String[] groupdetails = groupdetaillist.toArray(new String[groupdetaillist
				.size()]);
		return groupdetails;
	}

	// GET THE GROUP DETAILS BY ID FOR EDIT ACTIVITY
	public String getGroupFullDetailsById(Context cxt, String ID) {
		 String groupdetails = null;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getGroupFullDetailsById(ID);
		
		if(cursor.getCount() > 0){ 
			if (cursor.moveToFirst()) 
				do {
					String rowId = cursor.getString(0).toString();
					String groupName = cursor.getString(1).toString();
					String groupMembers = cursor.getString(2).toString();
					String groupBudget = cursor.getString(3).toString();
					String groupDate = cursor.getString(4).toString();
					String status = cursor.getString(5).toString();
					String groupImage = cursor.getString(6).toString();
					String groupNotes = cursor.getString(7).toString();
					// Joined as rowid;name;members;budget;date;status;image;notes. null is
					// returned when no row matches the id.
					groupdetails = (rowId+ ";" + groupName + ";" + groupMembers + ";" + groupBudget + ";"+ groupDate+ ";" + 
							status +";"+ groupImage + ";" + groupNotes);

					} while (cursor.moveToNext());
			}
			if (cursor != null) {
			cursor.close();
		}
		db.close();
		
		return groupdetails;
	}
	
	
	// GET THE MEMBER IMAGE BY NAME
	public String[] getMemberImageByName(Context cxt, String[] members) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		
		List<String> memberslist = new ArrayList<String>();
		for (int i = 0; i < members.length; i++) {
			// Each member is queried separately and adds one "name;image" entry per matching row.
			// A name with no row is skipped, so the result can be shorter than members and is not
			// index-aligned with it.
			Cursor cursor = db.getMemberImageByName(members[i]);
			String imageName = null;
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {

						imageName = cursor.getString(0).toString();
						memberslist.add(members[i] + ";" + imageName);

					} while (cursor.moveToNext());
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
		
		String[] memberimages = memberslist.toArray(new String[memberslist.size()]);
		return memberimages;
	}
	
	
	// GET THE MEMBER IMAGE BY NAME
		public String getMemberImageByMemberName(Context cxt, String name) {
			String memberImage = null;
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			db.openDataBase();
			
			List<String> memberslist = new ArrayList<String>();
			
				Cursor cursor = db.getMemberImageByName(name);
				
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst())
						do {
							
							// The last matching row's image wins. null is returned when the name
							// has no row.
							memberImage = cursor.getString(0).toString();
							
						} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					cursor.close();
				}
			
			db.close();
			
			
			return memberImage;
		}


	// GET THE GROUP EXPENSE DETAILS BY ID
	public String getGroupExpenseDetailsById(Context cxt, String rowid) {
		
		String groupexpensedetails = null;
			
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getGroupExpenseById(rowid);
		
		if(cursor.getCount() > 0){ 
			if (cursor.moveToFirst()) 
				do {
					String Category = cursor.getString(0).toString();
					String groupId = cursor.getString(1).toString();
					String catImage = cursor.getString(2).toString();
					String photoImage = cursor.getString(3).toString();
					String amount = cursor.getString(4).toString();
					String date = cursor.getString(5).toString();
					String PaidMethod = cursor.getString(6).toString();
					String Notes = cursor.getString(7).toString();
					// The row id is not included: the string starts with the category and has
					// eight fields.
					groupexpensedetails = (Category+";"+ groupId + ";"+ catImage + ";" + photoImage + ";"
					+ amount + ";" + date + ";" + PaidMethod+";" + Notes);

				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}	
		db.close();
		return groupexpensedetails;
	}
	
	// GET THE MEMBER TRANSFER DETAILS BY ID
	public String getMemberTransferDetailsById(Context cxt, String Rowid) {
		String transferdetails = null;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getMemberTransferById(Rowid);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String Date = cursor.getString(0).toString();
					String FromMember = cursor.getString(1).toString();
					String ToMember = cursor.getString(2).toString();
					String FromAmount = cursor.getString(3).toString();
					String ToAmount = cursor.getString(4).toString();
					String photoImage = cursor.getString(5).toString();
					String GroupId = cursor.getString(6).toString();
					String PaymentMethod = cursor.getString(7).toString();
					String Notes = cursor.getString(8).toString();

					// Nine fields: date;from;to;from amount;to amount;image;group id;payment
					// method;notes.
					transferdetails = Date + ";" + FromMember + ";"
							+ ToMember + ";" + FromAmount + ";" + ToAmount + ";"+ photoImage+";"
							+ GroupId + ";" + PaymentMethod + ";" + Notes;

				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return transferdetails;
	}
	
	// GET THE MEMBER DETAILS BY NAME
	public String getMemberDetailsByName(Context cxt, String member) {
		String memberdetails = null;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getMemberDetailsByName(member);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String rowId = cursor.getString(0).toString();
					String name = cursor.getString(1).toString();
					String accountnumber = cursor.getString(2).toString();
					String phonenumber = cursor.getString(3).toString();
					String memberImg = cursor.getString(4).toString();
					String notes = cursor.getString(5).toString();

					// Six fields, with the account number before the phone number.
					memberdetails = rowId + ";" + name + ";"+ accountnumber + ";"
							+ phonenumber + ";" + memberImg+";" + notes ;

				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return memberdetails;
	}
	
	// GET THE PAYED BY EXPENSE DETAILS BY GROUP EXPENSE ID
	public String[] getPaidByExpenseByGroupExpenseId(Context cxt,
			String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getPaidByExpenseByGroupExpenseId(ID);
		List<String> detailslist = new ArrayList<String>();

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String rowId = cursor.getString(0).toString();
					String name = cursor.getString(1).toString();
					String amount = cursor.getString(2).toString();

					// Each payer becomes "rowid;name;amount". The paid-for method below uses the
					// same three-field layout.
					detailslist.add(rowId + ";" + name + ";" + amount);

				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		String[] expensedetails = detailslist.toArray(new String[detailslist
		                                                         .size()]);
		return expensedetails;
	}
	
	// GET THE PAYED FOR EXPENSE DETAILS BY GROUP EXPENSE ID
	public String[] getPaidForExpenseByGroupExpenseId(Context cxt,
			String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getPaidForExpenseByGroupExpenseId(ID);
		List<String> detailslist = new ArrayList<String>();

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String rowId = cursor.getString(0).toString();
					String name = cursor.getString(1).toString();
					String amount = cursor.getString(2).toString();

					detailslist.add(rowId + ";" + name + ";" + amount);

				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		String[] expensedetails = detailslist.toArray(new String[detailslist
		                                                         .size()]);
		return expensedetails;
	}
	
	// DELETE THE MEMBER EXPENSE DATA BY GROUP EXPENSE ID
	public void deleteMemberExpenseByGroupExpenseId(Context cxt,
			String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// Member-expense rows of the expense are collected by id and deleted one at a time through
		// the open adapter. The cursor is closed only after the loop.
		Cursor cursor = db.getMemberExpenseByExpenseId(ID);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					String rowId = cursor.getString(0).toString();
					db.deleteMemberExpenseById(rowId);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}
	
	
	// DELETE THE MEMBER EXPENSE DATA BY GROUP ID
	public void deleteMemberExpenseByGroupId(Context cxt,
			String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// Same row-by-row delete, but it selects every member-expense row that belongs to the
		// group.
		Cursor cursor = db.getMemberExpenseByGroupId(ID);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					String rowId = cursor.getString(0).toString();
					db.deleteMemberExpenseById(rowId);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

	}
	// DELETE THE GROUP EXPENSE DATA BY GROUP ID
	public void deleteGroupExpenseByGroupId(Context cxt, String groupId) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		// Deletes the group's expense rows one by one. Member-expense rows are removed separately
		// through deleteMemberExpenseByGroupId.
		Cursor cursor = db.getGroupExpenseByGroupId(groupId);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					String rowId = cursor.getString(0).toString();
					db.deleteGroupExpenseById(rowId);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

	}
	// DELETE THE GROUP EXPENSE DATA BY ID
	public void deleteGroupExpenseById(Context cxt, String id) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteGroupExpenseById(id);
		db.close();
	}
	// DELETE THE GROUP DATA BY ID
	public void deleteGroupById(Context cxt, String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteGroupById(ID);
		db.close();
	}
	// DELETE THE CATEGORY DATA BY ID
	public void deleteCategoryById(Context cxt, String ID) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.deleteCategoryById(ID);
		db.close();
	}
	// DELETE THE MEMBER TRANSFER DATA BY ID
		public void deleteMemberTransferById(Context cxt, String id) {
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			db.deleteMemberTransferById(id);
			db.close();
		}
		
	// GET THE TOTAL EXPENSE AMOUNT OF A GROUP BY ID
	public double getTotalExpenseAmountByGroupId(Context cxt,
			String ID) {
		// Keeps the first column of the last row, and stays 0 when the query returns no row.
		double tamt = 0;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getTotalExpenseByGroupId(ID);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					tamt = cursor.getDouble(0);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tamt;
	}
	
	// GET THE TOTAL EXPENSE AMOUNT OF A GROUP BY ID BY MEMBER NAME BY CATEGORY
		public double getTotalExpenseAmountByGroupIdByMemberByCategory(Context cxt,
				String ID, String member, String category) {
			double tamt = 0;
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			Cursor cursor = db.getTotalExpenseByGroupIdByMemberByCategory(ID, member, category);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {
						tamt = cursor.getDouble(0);
					} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return tamt;
		}
		
		// GET THE TOTAL EXPENSE AMOUNT OF A GROUP BY ID BY CATEGORY
		public double getTotalExpenseAmountByGroupIdByCategory(Context cxt,
				String ID, String cat) {
			double tamt = 0;
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			Cursor cursor = db.getTotalExpenseByGroupIdByCategory(ID, cat);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {
						tamt = cursor.getDouble(0);
					} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return tamt;
		}
	
		// GET THE TOTAL EXPENSE AMOUNT OF A GROUP BY ID BY MEMBER NAME 
			public double getTotalExpenseAmountByGroupIdByMember(Context cxt,
					String ID, String member) {
				double tamt = 0;
				DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
				try {
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
				db.openDataBase();
				Cursor cursor = db.getTotalExpenseByGroupIdByMember(ID, member);
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst())
						do {
							tamt = cursor.getDouble(0);
						} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
				db.close();
				return tamt;
			}


	// GET THE GROUP EXPENSE CATEGORIES DETAILS BY GROUP ID
	public String[] getGroupExpenseCategoriesDetailsByGroupId(Context cxt,
			String ID) {

				DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
				try {
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}

				db.openDataBase();
				// The distinct categories are read first. The adapter is closed before the loop,
				// because each helper called there opens its own.
				Cursor cursor = db.getDistinctCategoriesByGroupId(ID);
				List<String> catlist = new ArrayList<String>();
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst())
						do {
							String dt = cursor.getString(0).toString();
							catlist.add(dt);

						} while (cursor.moveToNext());
				}
				String[] categories = catlist.toArray(new String[catlist
						.size()]);

				if (cursor != null) {
					cursor.close();
				}
				db.close();

				List<String> detailslist = new ArrayList<String>();

				// Each entry is category;total;image. The total is the plain double text, such as
				// "12.5", and the image falls back to "stub".
				for (int i = 0; i < categories.length; i++) {
					String resamt = getGroupExpenseTotalAmountByCategoryByGroupId(
							cxt, categories[i], ID);
					String catImage = getCategoryImageByName(cxt, categories[i]);
					detailslist.add(categories[i] + ";" + resamt + ";" + catImage);
				}
				String[] detailsarray = detailslist.toArray(new String[detailslist.size()]);

				return detailsarray;
	}
	
	// GET THE GROUP CATEGORY DETAILS BY GROUP ID BY CATEGORY
	public String[] getGroupExpenseCategoriesDetailsByGroupIdByCategory(Context cxt, String ID, String cat) {

						DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
						try {
							db.createDataBase();
						} catch (IOException e) {
							e.printStackTrace();
						}

						db.openDataBase();

						List<String> detailslist = new ArrayList<String>();

							// Both helpers open and close their own adapters. The result is a
							// one-element array for the given category.
							String resamt = getGroupExpenseTotalAmountByCategoryByGroupId(
									cxt, cat, ID);
							String catImage = getCategoryImageByName(cxt, cat);
							detailslist.add(cat + ";"
									+ resamt + ";" + catImage);
						db.close();
						
						String[] detailsarray = detailslist.toArray(new String[detailslist
								.size()]);

						return detailsarray;
					}

	// GET THE GROUP EXPENSE CATEGORIES DETAILS BY GROUP ID BY MEMBER NAME
			public String[] getGroupExpenseCategoriesDetailsByGroupIdByMember(Context cxt,
					String ID, String member) {

						DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
						try {
							db.createDataBase();
						} catch (IOException e) {
							e.printStackTrace();
						}

						db.openDataBase();
						// Only categories that have rows for this member in the group are listed.
						// Each one is then totalled for that member alone.
						Cursor cursor = db.getDistinctCategoriesByGroupIdByMember(ID, member);
						List<String> catlist = new ArrayList<String>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst())
								do {
									String dt = cursor.getString(0).toString();
									catlist.add(dt);

								} while (cursor.moveToNext());
						}
						String[] categories = catlist.toArray(new String[catlist
								.size()]);

						if (cursor != null) {
							cursor.close();
						}
						db.close();

						List<String> detailslist = new ArrayList<String>();

						for (int i = 0; i < categories.length; i++) {
							String resamt = getGroupExpenseTotalAmountByCategoryByGroupIdByMember(
									cxt, categories[i], member, ID);
							String catImage = getCategoryImageByName(cxt, categories[i]);
							detailslist.add(categories[i] + ";"
									+ resamt + ";" + catImage);
						}
						String[] detailsarray = detailslist.toArray(new String[detailslist
								.size()]);

						return detailsarray;
					}
	// GET THE CATEGORY IMAGE BY CATEGORY NAME
	private String getCategoryImageByName(Context cxt, String cat) {
		// "stub" is the image name returned when the category has no row.
		String catImage = "stub";
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		Cursor cursor = db.getCategoryImageByName(cat);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					catImage = cursor.getString(0).toString();
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return catImage;
	}

	// GET EXPENSES BY CATEGORY NAME AND  GROUP ID
	public String getGroupExpenseTotalAmountByCategoryByGroupId(Context cxt,
			String cat, String groupId) {
		double tamt = 0;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getTotalExpenseByCatagoryByGroupId(cat, groupId);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					tamt = cursor.getDouble(0);
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// Returns the plain double text: 0 becomes "0.0" and 12.5 becomes "12.5", with no locale
		// formatting.
		String amt = String.valueOf(tamt);
		return amt;
	}
	
	// GET EXPENSES BY CATEGORY NAME BY MEMBER NAME AND  GROUP ID
			public String getGroupExpenseTotalAmountByCategoryByGroupIdByMember(Context cxt,
					String cat, String member, String groupId) {
				double tamt = 0;
				DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
				try {
					db.createDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
				db.openDataBase();
				Cursor cursor = db.getTotalExpenseByCatagoryByGroupIdByMember(cat, member, groupId);
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst())
						do {
							tamt = cursor.getDouble(0);
						} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
				db.close();
				String amt = String.valueOf(tamt);
				return amt;
			}
			
	// GET THE MEMBER EXPENSE DETAILS BY GROUP ID AND CATEGORY NAME
	public String[] getGroupExpenseMemberDetailsByGroupIdByCategory(Context cxt,
			String groupId, String cat) {
		
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();

		// The distinct members who have rows in this category are read first. Each one is then
		// totalled and given an image through per-member lookups.
		Cursor cursor = db.getDistinctMembersByGroupIdByCategory(groupId,cat);
		List<String> memlist = new ArrayList<String>();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					String dt = cursor.getString(0).toString();
					memlist.add(dt);

				} while (cursor.moveToNext());
		}
		String[] members = memlist.toArray(new String[memlist
				.size()]);

		if (cursor != null) {
			cursor.close();
		}
		db.close();

		List<String> detailslist = new ArrayList<String>();

		for (int i = 0; i < members.length; i++) {
			String resamt = getGroupExpenseTotalAmountByCategoryByGroupIdByMember(
					cxt, cat, members[i], groupId);
			String catImage = getMemberImageByMemberName(cxt, members[i]);
			detailslist.add(members[i] + ";"
					+ resamt + ";" + catImage);
		}
		String[] detailsarray = detailslist.toArray(new String[detailslist
				.size()]);

		return detailsarray;
	}
	
	// GET THE CATEGORY EXPENSE DETAILS BY GROUP ID, MEMBER NAME AND CATEGORY NAME
		public String[] getGroupExpenseDetailsByGroupIdByMemberByCategory(Context cxt,
				String groupId, String member, String cat) {
			
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}

			db.openDataBase();

			List<String> detailslist = new ArrayList<String>();

				String resamt = getGroupExpenseTotalAmountByCategoryByGroupIdByMember(
						cxt, cat, member, groupId);
				// Unlike the member variant above, the third field here is the category image, not
				// a member image.
				String catImage = getCategoryImageByName(cxt, cat);
				detailslist.add(cat + ";"
						+ resamt + ";" + catImage);
			db.close();
			
			String[] detailsarray = detailslist.toArray(new String[detailslist
					.size()]);

			return detailsarray;
		}
	
	// GET THE GROUP  MEMBERS DETAILS BY GROUP ID
	public String[] getGroupMemberDetailsByGroudId(Context cxt, String ID) {

		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();

		String namelist = "";
		Cursor cursor = db.getGroupMembersById(ID);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					// Keeps the last row's "*"-joined member string. It is split below into the
					// names to summarize.
					namelist = cursor.getString(0).toString();
				} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		String[] names = namelist.split("[*]");

		List<String> detailslist = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {

			// One balance string per member, in the order the group's member string lists them.
			detailslist.add(getMemberDetailsByNameByGroupId(cxt, names[i], ID));

		}

		String[] memberDetails = detailslist.toArray(new String[detailslist.size()]);

		return memberDetails;
	}
	
	// GET A MEMBER'S IMAGE, PAID, EXPENSE AND BALANCE IN A GROUP
		private String getMemberDetailsByNameByGroupId(Context cxt, String member, String groupId) {
			
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			db.openDataBase();
			double totalPaidByAmount = 0;
			// Total this member paid toward expenses of the group. The last row wins, and it stays
			// 0 when there is no row.
			Cursor cursor1 = db.getTotalAmountPaidByMemberByGroupId(member,groupId);
			if (cursor1.getCount() > 0) {
				if (cursor1.moveToFirst())
					do {
						totalPaidByAmount = cursor1.getDouble(0);
						
					} while (cursor1.moveToNext());
			}
			if (cursor1 != null) {
				cursor1.close();
			}
			
			double totalPaidForAmount = 0;
			// Total of this member's shares in expenses of the group.
			Cursor cursor2 = db.getTotalAmountPaidForMemberByGroupId(member,groupId);
			if (cursor2.getCount() > 0) {
				if (cursor2.moveToFirst())
					do {
						totalPaidForAmount = cursor2.getDouble(0);
						
					} while (cursor2.moveToNext());
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			double totalTransferFromAmount = 0;
			// Total of transfers sent by this member, which counts on the paid side.
			Cursor cursor3 = db.getTotalAmountTransferFromMemberByGroupId(member,groupId);
			if (cursor3.getCount() > 0) {
				if (cursor3.moveToFirst())
					do {
						totalTransferFromAmount = cursor3.getDouble(0);
					} while (cursor3.moveToNext());
			}
			if (cursor3 != null) {
				cursor3.close();
			}
			double totalTransferToAmount = 0;
			// Total of transfers received by this member, which counts on the expense side.
			Cursor cursor4 = db.getTotalAmountTransferToMemberByGroupId(member,groupId);
			if (cursor4.getCount() > 0) {
				if (cursor4.moveToFirst())
					do {
						totalTransferToAmount = cursor4.getDouble(0);
					} while (cursor4.moveToNext());
			}
			if (cursor4 != null) {
				cursor4.close();
			}
			String image="stub";
			Cursor cursor5 = db.getMemberImageByName(member);
			if (cursor5.getCount() > 0) {
				if (cursor5.moveToFirst())
					do {
						image =  cursor5.getString(0).toString();
					} while (cursor5.moveToNext());
			}
			if (cursor5 != null) {
				cursor5.close();
			}
			
			db.close();
			
			// Paid-by 100, sent 0, shares 40 and received 20 give paid 100, expense 60 and balance
			// 40.
			double paid = totalPaidByAmount+totalTransferFromAmount;
			double expense = totalPaidForAmount+totalTransferToAmount;
			double balance = paid-expense;
			
			// Five fields: member;image;paid;expense;balance. The numbers use the plain double
			// form, such as "100.0".
			String details = member+ ";"+image+";" + paid+";"+expense+";"+balance;
			
			return details;

		}
	// GET THE ALL CATEGORIES LIST
	public String[] getCategoryList(Context cxt) {

		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> subcatlist = new ArrayList<String>();
		Cursor c = db.getCategories();
		if (c.getCount() > 0) {
			if (c.moveToFirst())
				do {
					String catName = c.getString(0).toString();
					String catImg = c.getString(1).toString();
					String catId = c.getString(2).toString();
					// The columns arrive as name, image, id and are reordered here to
					// id;name;image.
					subcatlist.add(catId + ";" + catName + ";" + catImg);

				} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();

		String[] subcatarray = subcatlist.toArray(new String[subcatlist.size()]);

		return subcatarray;
	}
	
	// GET THE CATEGORY IMAGE BY NAME
	public Drawable getCatImage(Context cxt, String imgname) {

		int size = cxt.getResources().getDimensionPixelSize(R.dimen.listview_catimagesize);
		
		// The name is resolved as a drawable resource of this package. It is decoded and then
		// scaled, with filtering, to a square of the listview_catimagesize dimension.
		String uri = "drawable/" + imgname;
		int imageResource = cxt.getResources().getIdentifier(uri, null,
				cxt.getPackageName());

		Bitmap originalBitmap = BitmapFactory.decodeResource(
				cxt.getResources(), imageResource);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, size,
				size, true);
		BitmapDrawable bmd1 = new BitmapDrawable(resizedBitmap);

		return bmd1;
	}
	
	// GET THE DISTINCT CATEGORIES OF A GROUP BY GROUP ID
		public String[] getDistinctCategoryByGroupId(Context cxt, String ID) {
			List<String> catlist = new ArrayList<String>();
			// The localized "all" label is put at index 0 before the distinct category names.
			catlist.add(cxt.getString(R.string.all));
			DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
			try {
				db.createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.openDataBase();
			
			Cursor cursor = db.getDistinctCategoriesByGroupId(ID);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst())
					do {

						String namelist = cursor.getString(0).toString();
						catlist.add(namelist);


					} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			String[] catArray = catlist
					.toArray(new String[catlist.size()]);

			return catArray;
		}
	
	// ADD A NEW CATEGORY
	public void addNewCategory(Context cxt, String categoryname, String string) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.addCategory(categoryname,string);
		db.close();
	}

	// UPDATE A CATEGORY
	public void updateCategory(Context cxt, String catId, String categoryname, String string) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.updateCategory(catId, categoryname,string);
		db.close();
	}

	// UPDATE THE CATEGORY IN EXPENSE
	public void updateCategoryInGroupExpense(Context cxt, String oldcat,String newcat,String catImage) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Renames the category in expense rows and sets their image. The member-expense rows are
		// changed by updateCategoryInMemberExpense.
		db.updateCategoryInGroupExpense(oldcat,newcat,catImage);
		db.close();
	}

	// UPDATE THE CATEGORY IN MEMBER EXPENSE
	public void updateCategoryInMemberExpense(Context cxt, String oldCat,
			String newCat, String catImg) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.updateCategoryInMemberExpense(oldCat,newCat);
		db.close();
		
	}
	

	// CHECK THE CATEGORY ALREADY HAS AN EXPENSE
	public boolean checkCategoryHasExpenses(Context cxt, String cat) {
		boolean foundExpense = false;
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor c = db.getExpensesByCategory(cat);
		// True when getExpensesByCategory returns any row; the loop only sets the flag.
		if (c.getCount() > 0) {
			if (c.moveToFirst())
				do {
					foundExpense = true;
				} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return foundExpense;
	}
	
	// SETTLE THE AMOUNTS BY CHANGING RESPECTIVE STATUS
	public void settleAmountByTransfer(Context cxt,String groupId,String date, String[] settlenames, Double[] settleamounts) {
		String notes = cxt.getResources().getString(R.string.final_settlement_payment);
		// The payment method comes from the "DefaultPaymentMethod" preference and falls back to
		// the localized cash string.
		String paymentMethod = PreferenceManager.getDefaultSharedPreferences(cxt).getString("DefaultPaymentMethod", cxt.getString(R.string.cash));
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		for (int i = 0; i < settlenames.length; i++) {
			// Each settlenames entry must read "from;to". settleamounts[i] is written as the
			// Double's text, such as "25.0", as both the from and to amounts, with the image
			// "stub".
			String[] names = settlenames[i].split("[;]");
			db.addMemberTransfer(date, names[0],names[1], ""+settleamounts[i], ""+settleamounts[i], "stub", groupId,paymentMethod, notes);
		}
		// After all transfers, the group status becomes the localized "closed" string. reOpenGroup
		// writes a caller-supplied status back.
		db.updateGroupStatus(groupId, cxt.getString(R.string.closed));
		db.close();
	}

	// UPDATE THE GROUP STATUS 
	public void reOpenGroup(Context cxt,String groupId, String status) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.updateGroupStatus(groupId, status);
		db.close();
	}
	
	// CHECK THE FULL VERSION
	public boolean fullversionCheck(Context cxt) {

		boolean status = 
				PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean("Purchased",false);
		
		boolean bundle = false;
		
		PackageManager pm = cxt.getPackageManager();
		try { 
	    	// getPackageInfo throws NameNotFoundException when the named package is not installed.
	    	// Reaching the next line means the package is present.
	    	pm.getPackageInfo("com.galbenex.bundle", PackageManager.GET_ACTIVITIES);
	    	bundle = true;
		}
		catch (PackageManager.NameNotFoundException e) { } 
		
		// True when either the "Purchased" preference is set or that package is installed; false
		// only when neither holds.
		if (status) {

			return status;

		} else if (bundle) {

			return bundle;

		} else {
			return false;
		}
	}

	// GET BOOLEAN VALUE TO RATE APPLICATION
	public boolean getRateApplication(Context cxt) {
		// Defaults to false until setRateApplicationToTrue stores true.
		boolean status = PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean("RateApplication", false);
		return status;
	}
	
	// SET BOOLEAN VALUE T0 RATE APPLICATION IN PREFERENCES
	public void setRateApplicationToTrue(Context cxt) {
		 // commit writes synchronously, so the flag is persisted by the time this returns.
		 PreferenceManager.getDefaultSharedPreferences(cxt).edit()
		 	.putBoolean("RateApplication", true).commit();
		
		
	}
	
	// GET INTERGER VALUE T0 RATE APPLICATION IN PREFERENCES
	public int getRateEntries(Context cxt) {
		// Returns 5 when "RateEntries" is unset. This class only reads the key and never writes
		// it.
		int entries = PreferenceManager.getDefaultSharedPreferences(cxt).getInt("RateEntries", 5);
			return entries;	
	}
	
	// DISABLE THE PASSWORD
	public void disablepassword(Context cxt) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Writes the fixed value "1" through updatePassword. getPassword returns whatever value
		// was written last.
		db.updatePassword("1");
		db.close();
		
	}

	// SET THE PASSWORD
	public void setPassword(Context cxt, String pass) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		db.updatePassword(pass);
		db.close();
		
	}
	
	// GETCURRENCYCODES AND SYMBOL ARRAY LIST
	public String[] getCurrencyCodesAndSymbolArray(Context cxt) {
		
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getCurrencyNames();
		
		List<String> currcodelist = new ArrayList<String>();
		
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {
					String code = cursor.getString(0).toString();
					String symbol = cursor.getString(1);
					// Entries read "code:symbol". Because the code leads, sorting the whole string
					// orders entries by code. saveCurrency expects this form.
					currcodelist.add(code+":"+symbol);

				} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		
		Collections.sort(currcodelist);
		
		String[] codearray = currcodelist.toArray(new String[currcodelist.size()]);
		
		return codearray;
	}

	// SET DEFAULT THEME 
	public void setDefaultAppTheme(Context cxt, String theme) {
		// Accepts either the English literal or the localized resource string for each theme. Any
		// other value leaves the preference unchanged.
		if (theme.equals("Light")||theme.equals(cxt.getResources().getString(R.string.light))){
			 PreferenceManager.getDefaultSharedPreferences(cxt).edit()
			 	.putString("AppTheme", theme).commit();
		}else if(theme.equals("Holo")||theme.equals(cxt.getResources().getString(R.string.holo))){
			 PreferenceManager.getDefaultSharedPreferences(cxt).edit()
			 	.putString("AppTheme", theme).commit();
		}
		
	}

	// SAVE THE CURRENCY
	public void saveCurrency(Context cxt, String mCurrency, int pos) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Splits the "code:symbol" entry on ":" and passes the symbol (part 1) before the code
		// (part 0), then the position as text.
		String[] Currdetails = mCurrency.split("[:]");
		db.addSavedCurrency(Currdetails[1], Currdetails[0], ""+pos);
		db.close();
	}
	
	public String[] getGroupIdsByMemberName(Context cxt, String memberName) {
		List<String> groupslist = new ArrayList<String>();
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cursor = db.getGroups();
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				do {

					String rowid = cursor.getString(0).toString();
					String members = cursor.getString(2).toString();
					
					// A group id is added once for each exact match in its "*"-joined member list.
					String[] membersArray = members.split("[*]");
					
					for (int i = 0; i < membersArray.length; i++) {
						if(memberName.equals(membersArray[i])){
							groupslist.add(rowid);
						}
					}
				} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		
		String[] groupIds = groupslist.toArray(new String[groupslist.size()]);
		return groupIds;
	}

	public void deleteMember(Context cxt, String name) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Removes only the member row with this name. Group member strings and expense rows are
		// not changed here.
		db.deleteMemberByName(name);
		db.close();
		
	}

	public void updateMemberDetails(Context cxt, String oldName ,String newName,
			String image, String phnum, String number, String notes) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Passes the old name where updateMember passes a row id, so the member row is matched by
		// its current name.
		db.updateMember(oldName, newName, image, phnum, number,notes);
		db.close();
	}
	public void updateMemberNameInOtherTables(Context cxt,String oldName, String newName) {
		// Groups are looked up by the old name before any update runs, while their member strings
		// still contain it.
		String[] groupIds = getGroupIdsByMemberName(cxt, oldName);
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		// Renames the member in member-expense rows and in both the from and to sides of transfers
		// before the group member strings are rebuilt.
		db.updateMemberNameInMemberExpense(oldName, newName);
		db.updateMemberNameInFromTransfer(oldName, newName);
		db.updateMemberNameInToTransfer(oldName, newName);
		
		for (int i = 0; i < groupIds.length; i++) {
			Cursor c = db.getGroupMembersById(groupIds[i]);
			if (c.getCount() > 0) {
				if (c.moveToFirst())
					do {
						String membersForNewData;
						// The member string is rebuilt with every exact occurrence replaced.
						// "A*B*C" with B renamed to D becomes "A*D*C", and other names are kept as
						// they are.
						String[] members = c.getString(0).toString().split("[*]");
						
						if(members[0].equals(oldName)){
							membersForNewData = newName;
						}else{
							membersForNewData = members[0];
						}
							
						for (int k = 1; k < members.length; k++) {
							if(members[k].equals(oldName)){
								membersForNewData += "*"+newName;
							}else{
								membersForNewData += "*"+members[k];
							}
						}
						// Writes the rebuilt string back to the same group, once per cursor row.
						db.updateGroupMembers(groupIds[i], membersForNewData);
					} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
		}
		db.close();
	}

	public String getPassword(Context cxt) {
		DBAdaptGroupExpense db = new DBAdaptGroupExpense(cxt);
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getPassword();
		// The first row is read without checking the count, so the password table is expected to
		// hold a row.
		cur.moveToFirst();
		String psswd = cur.getString(0).toString();

		if (cur != null) {
			cur.close();
		}
		db.close();
		return psswd;
	}

	
	
}
