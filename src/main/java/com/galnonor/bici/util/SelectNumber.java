/*
 * Supplies picker values: the weights 0..149 and the heights 0..249.
 */
package com.galnonor.bici.util;

public class SelectNumber {

	static int [] weight = new int [150];
	static int [] height = new int [250];
	/**
	 * Each call refills and returns the same static array rather than a copy.
	 */
	public static int[] getweight()
	{
		for(int j=0;j<150;j++)
		{
			weight[j] = j;
		}
		return weight;
	}
	public static int[] getheight()
	{
		for(int i=0;i<250;i++)
		{
			height[i] = i;
		}
		return height;
	}
	
}
