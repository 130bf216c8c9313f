/*
 * Renders share images to files under Constants.SHARE_FOLDER and returns their paths, or null on
 * failure. One method snapshots an existing View through its drawing cache. The other composes a
 * 720x1280 card from two asset images plus three centred text lines: the step count, the distance
 * and calorie text, and today's month and day. Both create the folder when it is absent and name
 * files by the current time in milliseconds.
 */
package com.galnonor.bici.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.Constants;
import com.galnonor.bici.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {

	public static String creatForwardImage(View v) {
		//构建绘图缓存
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		//获取Bitmap对象
		Bitmap bitmap = v.getDrawingCache();
		// A null cache, for example from a view with zero size, shows the share-failure toast and
		// returns null.
		if (bitmap == null) {
			BiCiApplication.showToast(R.string.share_image_fail);
			return null;
		}

		//创建分享图片目录
		File file = new File(Constants.SHARE_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		String path = Constants.SHARE_FOLDER + System.currentTimeMillis() + ".png";
		OutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path));
		}catch (Exception e) {
			e.printStackTrace();
			v.setDrawingCacheEnabled(false);
			return null;
		}
		//将图片压缩到流中
		bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Disabling the drawing cache releases the cached bitmap, so the compress step must happen
		// before this call.
		v.setDrawingCacheEnabled(false);
		return path;
	}

	public static String creatShareStepImage(String step, String km_calorie) {
		try {
			// 绘制分享步数图片
			Resources resources = BiCiApplication.application.getResources();
			// Fixed 720x1280 canvas; all coordinates below are in this pixel space.
			Bitmap exportImage = Bitmap.createBitmap(720,1280, Bitmap.Config.ARGB_4444);
			Bitmap image_bg = BitmapFactory.decodeStream(BiCiApplication.application.getAssets().open("share_step_bg.png"));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Canvas canvas = new Canvas(exportImage);
			canvas.drawBitmap(image_bg, 0, 0, paint);
			Bitmap circle_bg = BitmapFactory.decodeStream(BiCiApplication.application.getAssets().open("circle_step_bg.png"));
			// Centres the circle horizontally at y=180; for example, a 400-px-wide image lands at
			// x=(720-400)/2=160.
			canvas.drawBitmap(circle_bg, (720 - circle_bg.getWidth()) / 2, 180, paint);


			Rect rect1= new Rect(0,300,720,380);
			paint.setTextSize(80);
			// The band rectangles are painted fully transparent, so only the text drawn afterwards
			// is visible.
			paint.setColor(Color.parseColor("#00000000"));
			canvas.drawRect(rect1, paint);
			Paint.FontMetricsInt fontMetrics1 = paint.getFontMetricsInt();
			// Centres the text vertically in rect1. With example metrics top=-85 and bottom=22,
			// the text spans 107 px, (80-107)/2 gives -13, and the baseline is 300-13+85 = 372.
			int baseline = rect1.top+(rect1.bottom-rect1.top-fontMetrics1.bottom+fontMetrics1.top)/2-fontMetrics1.top;
			// Centre alignment makes drawText treat centerX (360) as the middle of the text.
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			canvas.drawText(step, rect1.centerX(), baseline, paint);

			Rect rect2 = new Rect(0,400,720,428);
			paint.setTextSize(28);
			paint.setColor(Color.parseColor("#00000000"));
			canvas.drawRect(rect2, paint);
			fontMetrics1 = paint.getFontMetricsInt();
			// The same centring formula applied to the 28-px band from 400 to 428.
			baseline = rect2.top+(rect2.bottom-rect2.top-fontMetrics1.bottom+fontMetrics1.top)/2-fontMetrics1.top;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.WHITE);
			canvas.drawText(km_calorie, rect2.centerX(), baseline, paint);

			java.util.Date date=new Date();
			java.text.SimpleDateFormat dateformat1=new java.text.SimpleDateFormat("yyyyMMdd");
			String nowdate = dateformat1.format(date);
			// The date is formatted as yyyyMMdd and passed to CalendrUtil to extract month and
			// day, which are then joined with the month and day string resources.
			int month = CalendrUtil.getMonth(nowdate);
			int day = CalendrUtil.getDay_of_month(nowdate);
			String month_day = month + resources.getString(R.string.month) + day + resources.getString(R.string.day);
			Rect rect3 = new Rect(0,620,720,650);
			paint.setTextSize(30);
			paint.setColor(Color.parseColor("#00000000"));
			canvas.drawRect(rect3, paint);
			fontMetrics1 = paint.getFontMetricsInt();
			baseline = rect3.top+(rect3.bottom-rect3.top-fontMetrics1.bottom+fontMetrics1.top)/2-fontMetrics1.top;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.parseColor("#5C5C5C"));
			canvas.drawText(month_day, rect3.centerX(), baseline, paint);

			//创建分享图片目录
			File file = new File(Constants.SHARE_FOLDER);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The image is encoded as PNG, for which the quality value of 100 has no effect.
			String path = Constants.SHARE_FOLDER + System.currentTimeMillis() + ".png";
			FileOutputStream fos = new FileOutputStream(new File(path));
			//将图片压缩到流中
			exportImage.compress(Bitmap.CompressFormat.PNG,100,fos);
			fos.close();
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when an asset cannot be opened or the file cannot be written.
		return null;
	}
}
