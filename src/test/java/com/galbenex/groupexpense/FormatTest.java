/*
 * Checks the number-coded amount and date formats of the shared ReturnValues helper, and the order
 * Compare gives to Insert rows. Each test builds every case in a loop and compares whole arrays,
 * so one failure shows every wrong entry at once.
 */
package com.galbenex.groupexpense;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The amount and date formats Settings offers, and the newest-first order of a group's rows.
@RunWith(RobolectricTestRunner.class)
public class FormatTest {
	/**
	 * The same static helper GroupList uses, called here without starting any activity.
	 */
	ReturnValues rs = GroupList.rs;

	@Test
	public void amountFormatsZeroToSix() {
		// Entry f is the expected negative text for format code f; the positive text puts the
		// symbol first for codes 0 to 3 and last for 4 to 6.
		String[] negative = { "$ (1,234.50)", "$ (-1,234.50)", "$ -1,234.50", "-$ 1,234.50", "(1,234.50) $",
				"(-1,234.50)  $", "-1,234.50 $" };
		for (int f = 0; f <= 6; f++) {
			// Example: code 4 must turn "1,234.50" into "(1,234.50) $" when negative and "1,234.50
			// $" when positive.
			assertArrayEquals("format " + f, new String[] { negative[f], f < 4 ? "$ 1,234.50" : "1,234.50 $" },
					new String[] { rs.getFormattedAmount("" + f, "1,234.50", "$", true),
							rs.getFormattedAmount("" + f, "1,234.50", "$", false) });
		}
	}

	@Test
	public void dateFormatsZeroToEleven() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Day 05 and month 03 differ, so any format that swaps day and month gives a different
		// string; entry f is the expected text for code f.
		String[] expected = { "05 March, 2000", "March 05, 2000", "2000, March 05", "2000, 05 March", "05-03-2000",
				"03-05-2000", "2000-03-05", "2000-05-03", "05/03/2000", "03/05/2000", "2000/03/05", "2000/05/03" };
		String[] shown = new String[12];
		for (int f = 0; f < 12; f++)
			shown[f] = rs.getFormattedDate(ctx, "" + f, "2000-03-05");
		assertArrayEquals(expected, shown);
	}

	@Test
	public void compareSortsNewestFirstAndKeepsEqualDates() {
		String[] dates = { "2024-01-02", "2024-03-01", "2023-12-31", "2024-01-02" };
		Insert[] rows = new Insert[dates.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Insert();
			rows[i].setDate(dates[i]);
			rows[i].setRowid("" + i);
		}
		// Arrays.sort on objects is stable, so rows 0 and 3, which share 2024-01-02, stay in their
		// input order.
		Arrays.sort(rows, new Compare());
		String[] order = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			order[i] = rows[i].getRowid() + ":" + rows[i].getDate();
		assertArrayEquals(new String[] { "1:2024-03-01", "0:2024-01-02", "3:2024-01-02", "2:2023-12-31" }, order);
	}
}
