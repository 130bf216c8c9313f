/*
 * Turns what a view is showing into a standalone bitmap, then saves a bitmap as a PNG in the share
 * folder and returns its path. ImageUtils does the actual writing.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.galnonor.bici.Constants;
import com.galnonor.bici.R;

import java.io.File;

public class BitmapToFile {

	/** A copy of what the view shows now, or null (with a toast) when it can't be drawn. */
	public static Bitmap getDrawingCache(View view, Activity activity) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		// Copying is needed because disabling the cache on the next line drops the cache bitmap.
		Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.setDrawingCacheEnabled(false);
		if (bitmap == null) {
			Toast.makeText(activity, R.string.share_image_fail, Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/** Saves the bitmap under the share folder and returns its path, or null. */
	public static String saveMyBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// mkdirs failing is not checked here; the existence test at the end catches it.
		File folder = new File(Constants.SHARE_FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Each file takes the current time in milliseconds as its name, so two saves in the same
		// millisecond overwrite each other.
		File file = new File(folder, System.currentTimeMillis() + ".png");
		ImageUtils.storeImage(bitmap, file);
		// storeImage reports no errors, so a file that does not exist afterwards is the only sign
		// of failure.
		return file.exists() ? file.getPath() : null;
	}
}
