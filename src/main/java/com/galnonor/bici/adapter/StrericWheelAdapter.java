/*
 * WheelAdapter over a fixed String array: the count is the array length, an index outside the
 * array returns null, and the maximum length is the character count of the longest item.
 */
package com.galnonor.bici.adapter;

/**
 * Wheel adapter over a string array.
 */
public class StrericWheelAdapter implements WheelAdapter {
	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	@Override
	public int getMaximumLength() {
		// e.g. {"a","abc"} gives 3; an empty array gives 0.
		int max = 0;
		for (String s : items) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
