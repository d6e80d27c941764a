/*
 * A plain holder with no logic of its own: every member is a getter or setter over one field.
 * Amounts are kept as text in amount and statAmount, while statIntAmount and settleAmount hold
 * numbers. A row fills only the fields its kind needs, so the other fields keep their defaults.
 */
package com.galbenex.groupexpense;

/**
 * One row of a list being sorted (Compare, the Sort classes): an expense or transfer of a group,
 * a statistics row, or a member's settle amount.
 */
public class Insert {
	/**
	 * Each text field stays null until its setter runs. A row of one kind therefore returns null
	 * for another kind's fields, such as statCatName on an expense row.
	 */
	private String rowid, category, catImage, amount, date, tags, paymetMethod, notes, statCatName, statAmount;
	/**
	 * The numeric fields default to 0 and 0.0 when they are never set, so an unset settle amount
	 * reads as a zero balance.
	 */
	private int statIntAmount;
	private double settleAmount;

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public String getcategory() {
		return category;
	}

	public void setcategory(String category) {
		this.category = category;
	}

	public String getCatImage() {
		return catImage;
	}

	public void setCatImage(String catImage) {
		this.catImage = catImage;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPaymetMethod() {
		return paymetMethod;
	}

	public void setPaymetMethod(String paymetMethod) {
		this.paymetMethod = paymetMethod;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatCatName() {
		return statCatName;
	}

	public void setStatCatName(String statCatName) {
		this.statCatName = statCatName;
	}

	public String getStatAmount() {
		return statAmount;
	}

	public void setStatAmount(String statAmount) {
		this.statAmount = statAmount;
	}

	public int getStatIntAmount() {
		return statIntAmount;
	}

	public void setStatIntAmount(int statIntAmount) {
		this.statIntAmount = statIntAmount;
	}

	public double getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(double settleAmount) {
		this.settleAmount = settleAmount;
	}
}
