package Fast.View;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片; 每换一张图都重新居中铺满
 */
public class MyTouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	/** 相对居中铺满时的缩放倍数 */
	private float mScale = 1f;
	private float mLastX, mLastY;

	public MyTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	private void initThis(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
				factor = scale / mScale;
				mScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView的构造函数设android:src时本类字段还没有初始化, 到onSizeChanged再铺满
		if (mMatrix != null) {
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		mScale = 1f;
		mMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** 图比视图小的方向居中, 大的方向不留空边 */
	private void fixTranslation() {
		RectF r = getImageRect();
		float dx = 0, dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片还能否向direction方向移动(负数: 左边还有内容, 正数: 右边还有内容); 供ViewPager判断是否交给图片拖动
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		RectF r = getImageRect();
		if (direction < 0) {
			return r.left < -0.5f;
		}
		return r.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后以剩下的那指为起点, 免得图跳动
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(keep);
				mLastY = event.getY(keep);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					fixTranslation();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
		}
		return true;
	}
}
