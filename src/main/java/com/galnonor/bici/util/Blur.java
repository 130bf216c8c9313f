/*
 * fastblur copies the source into a mutable ARGB_8888 bitmap and reads its pixels. It runs
 * blurLines along the rows into a scratch array, then down the columns back into the pixel array,
 * and writes the result into the copy.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur, one horizontal and one vertical pass of the given radius.
 */
public class Blur {

	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		if (source == null || radius < 1) {
			// A null source, or a radius below 1, returns the same object rather than a copy.
			return source;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurLines(pixels, temp, w, h, 1, w, radius);
		// Swapping length with lines and step with stride turns the row pass into a column pass
		// over the same row-major array.
		blurLines(temp, pixels, h, w, w, 1, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each of `lines` lines of `length` pixels (`step` apart, lines `stride` apart). */
	private static void blurLines(int[] in, int[] out, int length, int lines, int step, int stride, int r) {
		int size = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			int[] sum = new int[4];
			// Edge pixels repeat: with r of 2 the first window adds pixel 0 three times plus
			// pixels 1 and 2, and the sum is later divided by 5.
			for (int k = -r; k <= r; k++) {
				add(sum, in[base + clamp(k, length) * step], 1);
			}
			for (int i = 0; i < length; i++) {
				// Integer division truncates, so each channel stays in 0 to 255 and slightly
				// darkens on average.
				out[base + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16
						| (sum[2] / size) << 8 | (sum[3] / size);
				// Sliding the window: it adds the pixel entering on the right and removes the one
				// leaving on the left, so each output costs constant time whatever the radius.
				add(sum, in[base + clamp(i + r + 1, length) * step], 1);
				add(sum, in[base + clamp(i - r, length) * step], -1);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : i >= length ? length - 1 : i;
	}

	private static void add(int[] sum, int pixel, int sign) {
		// The unsigned shift keeps alpha positive for opaque pixels, whose top bit is set.
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * (pixel >> 16 & 0xff);
		sum[2] += sign * (pixel >> 8 & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}
}
