/*
 * Holds one immutable set of settings for a picker column.
 */
package com.galnonor.bici.wheel;

/**
 * One column of the wheel picker (widget.WheelView.setWheels): its items, a label drawn after the
 * selected item, the item selected at start, and the colour/dimension resources it is drawn with.
 */
public class Wheel {
	public final String[] items;
	public final String label, selected;
	public final int overlapColor, itemColor, selectedColor, lrPadding, tbPadding, itemSpace;

	/**
	 * The items array is kept as passed, not copied, so later changes to it show through this
	 * Wheel.
	 */
	public Wheel(String[] items, String label, String selected, int overlapColor, int itemColor,
			int selectedColor, int lrPadding, int tbPadding, int itemSpace) {
		this.items = items;
		this.label = label;
		this.selected = selected;
		this.overlapColor = overlapColor;
		this.itemColor = itemColor;
		this.selectedColor = selectedColor;
		this.lrPadding = lrPadding;
		this.tbPadding = tbPadding;
		this.itemSpace = itemSpace;
	}
}
