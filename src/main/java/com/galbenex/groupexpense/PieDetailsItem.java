/*
 * Plain holder for one pie slice: label, percentage, count and color.
 */
package com.galbenex.groupexpense;

public class PieDetailsItem {
	public String label;
	public float percent;
	public int count;
	public int color;

}
