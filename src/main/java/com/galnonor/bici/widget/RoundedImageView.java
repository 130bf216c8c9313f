/*
 * Replaces ImageView's drawing with a circle filled by a BitmapShader. The shader's local matrix
 * scales and centres the bitmap on the padded content box. The Paint and Matrix fields are reused
 * across draws; only the shader is created anew each time.
 */
package com.galnonor.bici.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap centre-cropped into a circle (avatars). Other drawables are
 * drawn as by ImageView.
 */
public class RoundedImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the content box inside the padding, in which the circle is fitted.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Only a BitmapDrawable yields a bitmap for the shader; any other drawable, or none, falls
		// back to ImageView's own drawing.
		Bitmap b = getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
		// A content box with no width or height also falls back, which avoids a zero scale.
		if (b == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Taking the larger ratio makes the bitmap cover the box in both directions, as
		// centre-crop does. Example: a 100x100 box and a 200x100 bitmap give max(0.5, 1.0) = 1.0.
		float scale = Math.max(w / (float) b.getWidth(), h / (float) b.getHeight());
		matrix.setScale(scale, scale);
		// This centres the scaled bitmap in the box; in that example x shifts by (100 - 200) / 2 =
		// -50, cropping 50 px from each side.
		matrix.postTranslate(getPaddingLeft() + (w - b.getWidth() * scale) / 2, getPaddingTop() + (h - b.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a non-square box gets the largest centred circle
		// that fits.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
	}
}
