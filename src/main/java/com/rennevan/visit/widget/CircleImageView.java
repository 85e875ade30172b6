/*
 * ImageView that stores the bitmap passed to setImageBitmap or setImageDrawable and paints it
 * itself in onDraw. It passes the bitmap through makeCircleBitmap, then stretches the result to
 * the view bounds using a SRC_IN transfer mode. Both setters switch the view to a software layer
 * where the API level allows.
 */
package com.rennevan.visit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
	private PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint paint;
	private Bitmap bitmap;
	private Rect dst = new Rect();
	private PorterDuffXfermode mode;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// Clips the bitmap to a circle whose diameter is the bitmap's width.
	public Bitmap makeCircleBitmap(Bitmap bitmap) {
		// Builds a width-by-width ARGB_4444 bitmap. It clears it, draws a black round rect whose
		// corner radius is width/2, which is a disc on a square, then draws the source's top
		// square over it with the same plain paint.
		int width = bitmap.getWidth();
		int r = width / 2;

		Bitmap output = Bitmap.createBitmap(width, width, Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect((int) 0.0f, (int) 0.0f, (int) width, (int) width);
		Rect rectf = new Rect(0, 0, width, width);
		RectF roundRect = new RectF(rectf);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(roundRect, r, r, paint);
		canvas.drawBitmap(bitmap, rect, rectf, paint);
		return output;
	}

	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(1);
		paint.setAntiAlias(true);
		mode = new PorterDuffXfermode(Mode.SRC_IN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != bitmap) {
			// super.onDraw is not called, so ImageView never paints its drawable and the view
			// stays empty while no bitmap is stored; dst is reset on each pass so it follows size
			// changes.
			dst.set(0, 0, getWidth(), getHeight());
			canvas.save();
			paint.setXfermode(mode);
			bitmap = makeCircleBitmap(bitmap);
			canvas.drawBitmap(bitmap, null, dst, paint);
			canvas.restore();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void setImageBitmap(Bitmap b) {
		// super.setImageBitmap is not called, so only this field changes.
		bitmap = b;
		try {
			// setLayerType exists from Honeycomb on, so this check guards the NewApi-suppressed
			// call.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void setImageDrawable(Drawable drawable) {
		// A TransitionDrawable supplies its last layer's bitmap. A drawable that is not a
		// BitmapDrawable throws ClassCastException, and a null drawable throws
		// NullPointerException.
		if (drawable instanceof TransitionDrawable) {
			TransitionDrawable td = (TransitionDrawable) drawable;
			bitmap = ((BitmapDrawable) td.getDrawable(td.getNumberOfLayers() - 1)).getBitmap();
		} else {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setImageDrawable(drawable);
	}
}
