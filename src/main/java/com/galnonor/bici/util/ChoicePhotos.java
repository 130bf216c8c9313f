/*
 * Starts the system album, camera or crop screens with request codes 301 to 303, so the calling
 * activity's onActivityResult can tell which step finished. A typical flow takes an image from the
 * album, or from the camera file, and passes its URI to startPhotoZoom.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.Constants;
import com.galnonor.bici.R;

import java.io.File;

/**
 * Picks a head image for an activity; the results come back to its onActivityResult with the
 * request codes below.
 */
public class ChoicePhotos {

	/**
	 * These values must match the codes the calling activity checks, because the constants are
	 * private to this class.
	 */
	private static final int RESULT_PICTURE_BY_CAMERA = 301;
	private static final int RESULT_PICTURE_BY_ALBUM = 302;
	private static final int RESULT_ZOOM_IMAGE = 303;

	/** The picked image comes back as a URI in the result intent's data. */
	public static void choiceFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The pick is limited to images in the internal media store.
		intent.setDataAndType(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, RESULT_PICTURE_BY_ALBUM);
	}

	/**
	 * The photo is written to CAMERA_IMAGE_NAME through EXTRA_OUTPUT, so onActivityResult reads
	 * that path rather than the result intent. Mounted external storage is required.
	 */
	public static void choiceFromCamera(Activity activity) {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			BiCiApplication.showToast(R.string.no_sdcard);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The base folder is created before the capture so the camera has a directory to write
		// CAMERA_IMAGE_NAME into; a failed mkdirs is not reported.
		File photoFile = new File(Constants.BASE_FOLDER);
		if (!photoFile.exists()) {
			photoFile.mkdirs();
		}
		File out = new File(Constants.CAMERA_IMAGE_NAME);
		// A file URI is what the camera receives as its output location.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		// Starting the capture can throw when no activity handles it; that case shows the same
		// toast as missing storage.
		try {
			activity.startActivityForResult(intent, RESULT_PICTURE_BY_CAMERA);
		} catch (Exception e) {
			BiCiApplication.showToast(R.string.no_sdcard);
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 300 x 300 as JPEG. With return-data false the bitmap is
	 * not put in the result intent; the cropper writes it to outUri instead.
	 */
	public static void startPhotoZoom(Uri uri, Uri outUri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// outUri must point somewhere the crop activity can write, since the cropped image arrives
		// only there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, RESULT_ZOOM_IMAGE);
	}
}
