/*
 * Shows an image that can be pinched to zoom and reports single taps to a listener. One Matrix
 * holds the current transform. It is reset to fit and centre the drawable whenever a bitmap is set
 * or the view's size changes, and each pinch step multiplies it around the fingers' focus point.
 * Touch events go to the scale detector first, and to the tap detector only while no pinch is in
 * progress.
 */
package com.valvivia.zhijia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 双指缩放的图片，单击时通知 OnImageTouchedListener */
public class ZoomableImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private OnImageTouchedListener listener;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view draw with the image matrix that fitCenter and pinching
		// set.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Pinch steps compound: a factor of 1.1 followed by 1.1 gives 1.21 times the
				// earlier size.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.onImageTouched();
				}
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		// Before layout the size is 0, so the fit waits until onSizeChanged calls this method
		// again.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 400×200 image in a 200×200 view is scaled by 0.5 to 200×100 and shifted down
		// 50 px to centre it.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			tapDetector.onTouchEvent(event);
		}
		// Claiming every event keeps the rest of the gesture arriving here, so pinches and taps
		// are never lost to a parent.
		return true;
	}
}
