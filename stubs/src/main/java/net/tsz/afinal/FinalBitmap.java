// Stand-in for afinal's FinalBitmap: hands image loading to Universal Image Loader; not the vendor's code.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri) {
		// Universal Image Loader must be initialised with ImageLoader.init before this call, or
		// displayImage throws; afinal's own FinalBitmap needs no such set-up.
		ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
	}
}
