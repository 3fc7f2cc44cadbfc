/*
 * Small working replacement for the modified cropper's CropImageView (the published one is AAR-only
 * and lacks the crop modes): shows the bitmap fitted in the view, keeps a crop rectangle in bitmap
 * pixels under the mode, the aspect ratio and the guidelines set, rotates the bitmap and returns the
 * cropped part.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.util.CropperMode;

public class CropImageView extends View {
	private static final int GUIDELINES_ON_TOUCH = 1;
	private static final int GUIDELINES_ON = 2;
	private static final float MIN_SIZE = 20;

	private Bitmap mBitmap;
	private CropperMode mMode = CropperMode.Custom;
	private int mRatioX = 1;
	private int mRatioY = 1;
	private int mGuidelines = GUIDELINES_ON_TOUCH;
	/** The crop rectangle, in bitmap pixels. */
	private final RectF mCrop = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mTouching;
	/** Which edges a drag moves: left, top, right, bottom; all four moves the rectangle. */
	private final boolean[] mEdges = new boolean[4];
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetCrop();
	}

	/** Turns the bitmap clockwise by the given degrees; the crop rectangle starts again. */
	public void rotateImage(int degrees) {
		if (mBitmap == null || degrees % 360 == 0) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		resetCrop();
	}

	public void setCropperMode(CropperMode mode) {
		mMode = mode;
		resetCrop();
	}

	public void setAspectRatio(int ratioX, int ratioY) {
		if (ratioX > 0 && ratioY > 0) {
			mRatioX = ratioX;
			mRatioY = ratioY;
			resetCrop();
		}
	}

	/** 0 = off, 1 = while touching, 2 = always. */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	/** The part of the bitmap inside the crop rectangle, or null without a bitmap. */
	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		int x = Math.round(mCrop.left), y = Math.round(mCrop.top);
		int w = Math.min(Math.round(mCrop.width()), mBitmap.getWidth() - x);
		int h = Math.min(Math.round(mCrop.height()), mBitmap.getHeight() - y);
		if (w <= 0 || h <= 0) {
			return null;
		}
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}

	/** The largest centred rectangle of the aspect ratio that fits the bitmap. */
	private void resetCrop() {
		if (mBitmap != null) {
			float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
			float w = bw, h = bw * mRatioY / mRatioX;
			if (h > bh) {
				h = bh;
				w = bh * mRatioX / mRatioY;
			}
			mCrop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		}
		invalidate();
	}

	/** Bitmap-to-view scale and offsets of the fitted, centred bitmap. */
	private float[] fit() {
		float s = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		return new float[]{s, (getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float[] f = fit();
		RectF image = new RectF(f[1], f[2], f[1] + mBitmap.getWidth() * f[0], f[2] + mBitmap.getHeight() * f[0]);
		canvas.drawBitmap(mBitmap, null, image, null);
		RectF c = new RectF(f[1] + mCrop.left * f[0], f[2] + mCrop.top * f[0], f[1] + mCrop.right * f[0], f[2] + mCrop.bottom * f[0]);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(image.left, image.top, image.right, c.top, mPaint);
		canvas.drawRect(image.left, c.bottom, image.right, image.bottom, mPaint);
		canvas.drawRect(image.left, c.top, c.left, c.bottom, mPaint);
		canvas.drawRect(c.right, c.top, image.right, c.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
		canvas.drawRect(c, mPaint);
		if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mTouching)) {
			mPaint.setStrokeWidth(1);
			for (int i = 1; i < 3; i++) {
				float x = c.left + c.width() * i / 3, y = c.top + c.height() * i / 3;
				canvas.drawLine(x, c.top, x, c.bottom, mPaint);
				canvas.drawLine(c.left, y, c.right, y, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || getWidth() == 0) {
			return false;
		}
		float[] f = fit();
		float x = (event.getX() - f[1]) / f[0], y = (event.getY() - f[2]) / f[0];
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float near = 24 / f[0];
				mEdges[0] = Math.abs(x - mCrop.left) < near;
				mEdges[1] = Math.abs(y - mCrop.top) < near;
				mEdges[2] = Math.abs(x - mCrop.right) < near;
				mEdges[3] = Math.abs(y - mCrop.bottom) < near;
				boolean onEdge = mEdges[0] || mEdges[1] || mEdges[2] || mEdges[3];
				if (mMode == CropperMode.Fixed || !onEdge) {
					if (!mCrop.contains(x, y)) {
						return false;
					}
					mEdges[0] = mEdges[1] = mEdges[2] = mEdges[3] = true;
				}
				mTouching = true;
				break;
			case MotionEvent.ACTION_MOVE:
				drag(x - mLastX, y - mLastY);
				break;
			default:
				mTouching = false;
				break;
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}

	private void drag(float dx, float dy) {
		float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		if (mEdges[0] && mEdges[1] && mEdges[2] && mEdges[3]) {
			dx = Math.max(-mCrop.left, Math.min(bw - mCrop.right, dx));
			dy = Math.max(-mCrop.top, Math.min(bh - mCrop.bottom, dy));
			mCrop.offset(dx, dy);
			return;
		}
		RectF r = new RectF(mCrop);
		if (mEdges[0]) r.left = Math.max(0, Math.min(r.right - MIN_SIZE, r.left + dx));
		if (mEdges[2]) r.right = Math.min(bw, Math.max(r.left + MIN_SIZE, r.right + dx));
		if (mEdges[1]) r.top = Math.max(0, Math.min(r.bottom - MIN_SIZE, r.top + dy));
		if (mEdges[3]) r.bottom = Math.min(bh, Math.max(r.top + MIN_SIZE, r.bottom + dy));
		if (mMode == CropperMode.Ratio) {
			// The height follows the width; where it would leave the bitmap, the width follows it.
			float h = r.width() * mRatioY / mRatioX;
			float top = mEdges[1] ? r.bottom - h : r.top;
			if (top < 0 || top + h > bh) {
				h = mEdges[1] ? r.bottom : bh - r.top;
				float w = h * mRatioX / mRatioY;
				if (mEdges[0]) r.left = r.right - w; else r.right = r.left + w;
				top = mEdges[1] ? r.bottom - h : r.top;
			}
			r.top = top;
			r.bottom = top + h;
		}
		mCrop.set(r);
	}
}
