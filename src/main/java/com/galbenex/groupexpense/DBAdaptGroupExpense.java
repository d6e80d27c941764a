/*
 * Reads and writes the app's SQLite tables: settings, currency, savedcurrency, category, member,
 * groups, groupexpense, memberexpense and transfer. createDataBase builds the file once,
 * openDataBase opens the handle that every other method uses, and close releases it, so calls must
 * come in that order. Each method runs one SQL statement with its arguments bound to ?
 * placeholders. Readers return a Cursor that the caller iterates and closes. Writers return
 * nothing, except addGroupExpense, which returns the new row id.
 */
package com.galbenex.groupexpense;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database, the file groupexpense.db in /data/data/<package>/databases/ (the path
 * SettingsActivity backs up and restores). createDataBase makes it from assets/groupexpense.sql
 * when the file is absent. Members and categories are known by name in the other tables. Sums use
 * total(), which reads 0 when no row matches.
 */
public class DBAdaptGroupExpense {

	/**
	 * DB_PATH is computed from this value once, when the class is initialised. Assigning
	 * packageName later does not move the database path.
	 */
	public static String packageName = "com.galbenex.groupexpense";
	private static final String DB_PATH = "/data/data/" + packageName + "/databases/";
	private static final String DB_NAME = "groupexpense.db";
	/**
	 * Kept only to reach the assets that hold the schema script.
	 */
	private final Context myContext;
	/**
	 * Null until openDataBase runs. query and exec dereference it, so a call made before opening
	 * throws.
	 */
	private SQLiteDatabase myDataBase;

	public DBAdaptGroupExpense(Context context) {
		myContext = context;
	}

	// Runs the SQL file one line (one statement) at a time; lines starting with "--" are comments.
	public void createDataBase() throws IOException {
		// An existing file, whatever it holds, is kept as it is; the script runs only when the
		// file is missing.
		if (new File(DB_PATH + DB_NAME).exists())
			return;
		// The databases folder may not exist yet on first run, and openOrCreateDatabase needs the
		// folder in order to create the file.
		new File(DB_PATH).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				myContext.getAssets().open("groupexpense.sql"), "UTF-8"));
		// All statements commit together. If setTransactionSuccessful is not reached,
		// endTransaction rolls every statement back.
		db.beginTransaction();
		String line;
		while ((line = reader.readLine()) != null) {
			// Blank lines are skipped, and so are lines whose first characters are "--". Every
			// other line goes to execSQL, which runs a single statement, so each line must be one
			// complete statement.
			if (line.trim().length() > 0 && !line.startsWith("--"))
				db.execSQL(line);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		reader.close();
		db.close();
	}

	public void openDataBase() {
		// Opens read-write without creating anything, so createDataBase must already have made the
		// file, or SQLiteDatabase throws.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		// After this, every query and exec fails until openDataBase is called again.
		myDataBase.close();
	}

	/**
	 * Each String argument is bound in order to one ? placeholder. Queries with no placeholders
	 * pass none.
	 */
	private Cursor query(String sql, String... args) {
		return myDataBase.rawQuery(sql, args);
	}

	/**
	 * Object arguments are bound in order to the ? placeholders by execSQL.
	 */
	private void exec(String sql, Object... args) {
		myDataBase.execSQL(sql, args);
	}

	// SETTINGS
	public Cursor getPassword() {
		// The settings queries have no WHERE clause, so reads return every row and each update
		// rewrites the column in all rows.
		return query("SELECT password FROM settings");
	}

	public void updatePassword(String password) {
		exec("UPDATE settings SET password = ?", password);
	}

	public Cursor getDateFormat() {
		return query("SELECT dateformat FROM settings");
	}

	public void updateDateFormat(String format) {
		exec("UPDATE settings SET dateformat = ?", format);
	}

	public Cursor getAmountFormat() {
		return query("SELECT amountformat FROM settings");
	}

	public void updateAmountFormat(String format) {
		exec("UPDATE settings SET amountformat = ?", format);
	}

	public Cursor getExpiredDate() {
		return query("SELECT expireddate FROM settings");
	}

	public void updateExpiredDate(String date) {
		exec("UPDATE settings SET expireddate = ?", date);
	}

	// CURRENCY
	public Cursor getCurrencyNames() {
		return query("SELECT code, symbol FROM currency");
	}

	public Cursor getCurrencySymbolByCode(String code) {
		// Returns no rows for an unknown code.
		return query("SELECT symbol FROM currency WHERE code = ?", code);
	}

	public void updateCurrencySymbol(String code, String symbol) {
		exec("UPDATE currency SET symbol = ? WHERE code = ?", symbol, code);
	}

	public void addnewCurrency(String code, String symbol) {
		exec("INSERT INTO currency (code, symbol) VALUES (?, ?)", code, symbol);
	}

	public void addSavedCurrency(String symbol, String code, String position) {
		// position is stored as the caller's string.
		exec("INSERT INTO savedcurrency (symbol, code, position) VALUES (?, ?, ?)", symbol, code, position);
	}

	public Cursor getSavedCurrency() {
		// Returns only the code column, in id order.
		return query("SELECT code FROM savedcurrency ORDER BY id");
	}

	// CATEGORY
	public Cursor getCategories() {
		// Columns are name, image, id, in that order, so callers read them by index 0, 1 and 2.
		return query("SELECT name, image, id FROM category ORDER BY id");
	}

	public void addCategory(String name, String image) {
		exec("INSERT INTO category (name, image) VALUES (?, ?)", name, image);
	}

	public void updateCategory(String id, String name, String image) {
		exec("UPDATE category SET name = ?, image = ? WHERE id = ?", name, image, id);
	}

	public void deleteCategoryById(String id) {
		// Removes only the category row. groupexpense and memberexpense rows still carry the name,
		// and getExpensesByCategory finds the affected expense ids.
		exec("DELETE FROM category WHERE id = ?", id);
	}

	public Cursor getCategoryImageByName(String name) {
		return query("SELECT image FROM category WHERE name = ?", name);
	}

	public Cursor getExpensesByCategory(String category) {
		return query("SELECT id FROM groupexpense WHERE category = ?", category);
	}

	public void updateCategoryInGroupExpense(String oldCat, String newCat, String image) {
		// Other tables store the category name, not its id. A rename therefore needs
		// updateCategory, this call and updateCategoryInMemberExpense together, or the names stop
		// matching.
		exec("UPDATE groupexpense SET category = ?, catimage = ? WHERE category = ?", newCat, image, oldCat);
	}

	public void updateCategoryInMemberExpense(String oldCat, String newCat) {
		exec("UPDATE memberexpense SET category = ? WHERE category = ?", newCat, oldCat);
	}

	// MEMBER
	public Cursor getMembers() {
		return query("SELECT name, image FROM member ORDER BY id");
	}

	public Cursor getMemberByName(String name) {
		// One row or more means the name is already in use.
		return query("SELECT id FROM member WHERE name = ?", name);
	}

	public Cursor getMemberImageByName(String name) {
		return query("SELECT image FROM member WHERE name = ?", name);
	}

	public Cursor getMemberDetailsByName(String name) {
		return query("SELECT id, name, account, phone, image, notes FROM member WHERE name = ?", name);
	}

	public void addMember(String name, String image, String phone, String account, String notes) {
		exec("INSERT INTO member (name, image, phone, account, notes) VALUES (?, ?, ?, ?, ?)",
				name, image, phone, account, notes);
	}

	// key is the member's current name.
	public void updateMember(String key, String name, String image, String phone, String account, String notes) {
		// Matches by name, so every row with that name is changed. A rename also needs the three
		// name updates below to keep memberexpense and transfer in step.
		exec("UPDATE member SET name = ?, image = ?, phone = ?, account = ?, notes = ? WHERE name = ?",
				name, image, phone, account, notes, key);
	}

	public void deleteMemberByName(String name) {
		// Removes only the member row. memberexpense and transfer rows keep the name, and so do
		// the members strings in groups.
		exec("DELETE FROM member WHERE name = ?", name);
	}

	public void updateMemberNameInMemberExpense(String oldName, String newName) {
		exec("UPDATE memberexpense SET name = ? WHERE name = ?", newName, oldName);
	}

	public void updateMemberNameInFromTransfer(String oldName, String newName) {
		// The sender and receiver columns are renamed by separate calls, so a rename needs both
		// this one and updateMemberNameInToTransfer.
		exec("UPDATE transfer SET frommember = ? WHERE frommember = ?", newName, oldName);
	}

	public void updateMemberNameInToTransfer(String oldName, String newName) {
		exec("UPDATE transfer SET tomember = ? WHERE tomember = ?", newName, oldName);
	}

	// GROUP
	public Cursor getGroups() {
		// Columns come back in the order id, title, members, date, status, budget, image, which
		// differs from getGroupFullDetailsById, so index-based reads must follow each query's own
		// list.
		return query("SELECT id, title, members, date, status, budget, image FROM groups ORDER BY id");
	}

	public Cursor getGroupFullDetailsById(String id) {
		return query("SELECT id, title, members, budget, date, status, image, notes FROM groups WHERE id = ?", id);
	}

	public Cursor getGroupMembersById(String id) {
		return query("SELECT members FROM groups WHERE id = ?", id);
	}

	public void addGroup(String title, String image, String date, String budget, String members,
			String status, String notes) {
		exec("INSERT INTO groups (title, image, date, budget, members, status, notes) VALUES (?, ?, ?, ?, ?, ?, ?)",
				title, image, date, budget, members, status, notes);
	}

	public void updateGroup(String id, String title, String image, String date, String budget,
			String members, String status, String notes) {
		exec("UPDATE groups SET title = ?, image = ?, date = ?, budget = ?, members = ?, status = ?, notes = ? WHERE id = ?",
				title, image, date, budget, members, status, notes, id);
	}

	public void updateGroupStatus(String id, String status) {
		exec("UPDATE groups SET status = ? WHERE id = ?", status, id);
	}

	public void updateGroupMembers(String id, String members) {
		exec("UPDATE groups SET members = ? WHERE id = ?", members, id);
	}

	public void deleteGroupById(String id) {
		// Removes only the group row. getGroupExpenseByGroupId and getMemberExpenseByGroupId
		// return the ids of its rows for the ById deletes.
		exec("DELETE FROM groups WHERE id = ?", id);
	}

	// GROUP EXPENSE
	public long addGroupExpense(String category, String groupId, String catImage, String photo,
			String amount, String date, String paymethod, String notes) {
		// Uses ContentValues and insert instead of exec so the new row id comes back.
		// SQLiteDatabase.insert returns -1 when the insert fails.
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("groupid", groupId);
		values.put("catimage", catImage);
		values.put("photo", photo);
		values.put("amount", amount);
		values.put("date", date);
		values.put("paymethod", paymethod);
		values.put("notes", notes);
		return myDataBase.insert("groupexpense", null, values);
	}

	public void updateGroupExpense(String id, String category, String groupId, String catImage,
			String photo, String amount, String date, String paymethod, String notes) {
		exec("UPDATE groupexpense SET category = ?, groupid = ?, catimage = ?, photo = ?, amount = ?, date = ?, paymethod = ?, notes = ? WHERE id = ?",
				category, groupId, catImage, photo, amount, date, paymethod, notes, id);
	}

	public Cursor getExpensesByGroupId(String groupId) {
		// Lists each expense of the group without groupid or photo. getGroupExpenseById returns
		// every stored column of a single row.
		return query("SELECT id, category, catimage, amount, date, paymethod, notes FROM groupexpense WHERE groupid = ?", groupId);
	}

	public Cursor getGroupExpenseById(String id) {
		return query("SELECT category, groupid, catimage, photo, amount, date, paymethod, notes FROM groupexpense WHERE id = ?", id);
	}

	public Cursor getGroupExpenseByGroupId(String groupId) {
		return query("SELECT id FROM groupexpense WHERE groupid = ?", groupId);
	}

	public void deleteGroupExpenseById(String id) {
		exec("DELETE FROM groupexpense WHERE id = ?", id);
	}

	public Cursor getTotalExpenseByGroupId(String groupId) {
		return query("SELECT total(amount) FROM groupexpense WHERE groupid = ?", groupId);
	}

	public Cursor getTotalExpenseByGroupIdByCategory(String groupId, String category) {
		return query("SELECT total(amount) FROM groupexpense WHERE groupid = ? AND category = ?", groupId, category);
	}

	public Cursor getTotalExpenseByCatagoryByGroupId(String category, String groupId) {
		// Runs the same query with the arguments given category first.
		return getTotalExpenseByGroupIdByCategory(groupId, category);
	}

	public Cursor getDistinctCategoriesByGroupId(String groupId) {
		return query("SELECT DISTINCT category FROM groupexpense WHERE groupid = ?", groupId);
	}

	// MEMBER EXPENSE: a payer's row has paidfor "0", a beneficiary's row paidby "0".
	public void addMemberExpense(String name, String category, String date, String paidBy,
			String paidFor, String tags, String groupId, String expenseId) {
		// A member who both paid and benefited gets two rows for one expense, one for each side.
		exec("INSERT INTO memberexpense (name, category, date, paidby, paidfor, tags, groupid, expenseid) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				name, category, date, paidBy, paidFor, tags, groupId, expenseId);
	}

	public Cursor getPaidByExpenseByGroupExpenseId(String expenseId) {
		// The string comparison paidfor = '0' keeps only payer rows. The paid-for query below
		// mirrors it with paidby.
		return query("SELECT id, name, paidby FROM memberexpense WHERE expenseid = ? AND paidfor = '0'", expenseId);
	}

	public Cursor getPaidForExpenseByGroupExpenseId(String expenseId) {
		return query("SELECT id, name, paidfor FROM memberexpense WHERE expenseid = ? AND paidby = '0'", expenseId);
	}

	public Cursor getMemberExpenseByExpenseId(String expenseId) {
		return query("SELECT id FROM memberexpense WHERE expenseid = ?", expenseId);
	}

	public Cursor getMemberExpenseByGroupId(String groupId) {
		return query("SELECT id FROM memberexpense WHERE groupid = ?", groupId);
	}

	public void deleteMemberExpenseById(String id) {
		exec("DELETE FROM memberexpense WHERE id = ?", id);
	}

	public Cursor getTotalAmountPaidByMemberByGroupId(String member, String groupId) {
		// Beneficiary rows carry "0" in paidby, so this sum counts only what the member paid.
		return query("SELECT total(paidby) FROM memberexpense WHERE name = ? AND groupid = ?", member, groupId);
	}

	public Cursor getTotalAmountPaidForMemberByGroupId(String member, String groupId) {
		// Payer rows carry "0" in paidfor, so this sum counts only the member's shares of
		// expenses.
		return query("SELECT total(paidfor) FROM memberexpense WHERE name = ? AND groupid = ?", member, groupId);
	}

	// In the statistics a member's expense is their paid-for share.
	public Cursor getTotalExpenseByGroupIdByMember(String groupId, String member) {
		// Takes the arguments group first and passes them member first to the method it calls.
		return getTotalAmountPaidForMemberByGroupId(member, groupId);
	}

	public Cursor getTotalExpenseByGroupIdByMemberByCategory(String groupId, String member, String category) {
		// Filtered by category as well as member, and summed over paidfor, so payer rows add
		// nothing.
		return query("SELECT total(paidfor) FROM memberexpense WHERE groupid = ? AND name = ? AND category = ?",
				groupId, member, category);
	}

	public Cursor getTotalExpenseByCatagoryByGroupIdByMember(String category, String member, String groupId) {
		// Runs the same query with the arguments given category, member, group.
		return getTotalExpenseByGroupIdByMemberByCategory(groupId, member, category);
	}

	public Cursor getDistinctCategoriesByGroupIdByMember(String groupId, String member) {
		// paidfor <> '0' keeps only beneficiary rows, so categories the member only paid for are
		// left out.
		return query("SELECT DISTINCT category FROM memberexpense WHERE groupid = ? AND name = ? AND paidfor <> '0'",
				groupId, member);
	}

	public Cursor getDistinctMembersByGroupIdByCategory(String groupId, String category) {
		// Lists only members with a beneficiary share in the category.
		return query("SELECT DISTINCT name FROM memberexpense WHERE groupid = ? AND category = ? AND paidfor <> '0'",
				groupId, category);
	}

	// TRANSFER
	public void addMemberTransfer(String date, String from, String to, String fromAmount, String toAmount,
			String photo, String groupId, String paymethod, String notes) {
		// The sender and receiver amounts go to separate columns, and each transfer total below
		// reads only its own column.
		exec("INSERT INTO transfer (date, frommember, tomember, fromamount, toamount, photo, groupid, paymethod, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				date, from, to, fromAmount, toAmount, photo, groupId, paymethod, notes);
	}

	public void updateMemberTransfer(String id, String date, String from, String to, String fromAmount,
			String toAmount, String photo, String groupId, String paymethod, String notes) {
		exec("UPDATE transfer SET date = ?, frommember = ?, tomember = ?, fromamount = ?, toamount = ?, photo = ?, groupid = ?, paymethod = ?, notes = ? WHERE id = ?",
				date, from, to, fromAmount, toAmount, photo, groupId, paymethod, notes, id);
	}

	public Cursor getTransferByGroupId(String groupId) {
		// Reads only fromamount among the two amounts.
		return query("SELECT id, frommember, tomember, fromamount, date, paymethod, notes FROM transfer WHERE groupid = ?", groupId);
	}

	public Cursor getMemberTransferById(String id) {
		return query("SELECT date, frommember, tomember, fromamount, toamount, photo, groupid, paymethod, notes FROM transfer WHERE id = ?", id);
	}

	public void deleteMemberTransferById(String id) {
		exec("DELETE FROM transfer WHERE id = ?", id);
	}

	public Cursor getTotalAmountTransferFromMemberByGroupId(String member, String groupId) {
		// Sums what the member sent within the group; getTotalAmountTransferToMemberByGroupId sums
		// toamount for what the member received.
		return query("SELECT total(fromamount) FROM transfer WHERE frommember = ? AND groupid = ?", member, groupId);
	}

	public Cursor getTotalAmountTransferToMemberByGroupId(String member, String groupId) {
		return query("SELECT total(toamount) FROM transfer WHERE tomember = ? AND groupid = ?", member, groupId);
	}
}
