/*
 * Draws a full-size background drawable, then the progress drawable clipped to the value/max share
 * of the width. Every setter stores its value and calls invalidate, so onDraw always works from
 * the latest values.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条: 底图铺满, 进度图只画出 value/max 的宽度
 */
public class MyProgressView extends View {
	private Drawable mMaxBG;
	private Drawable mValueBG;
	private int mMaxValue = 100;
	private int mValue = 0;

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxBG(int resId) {
		mMaxBG = getResources().getDrawable(resId);
		invalidate();
	}

	public void setValueBG(int resId) {
		mValueBG = getResources().getDrawable(resId);
		invalidate();
	}

	public void setMaxValue(int max) {
		mMaxValue = max;
		invalidate();
	}

	public void setValue(int value) {
		mValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (mMaxBG != null) {
			mMaxBG.setBounds(0, 0, w, h);
			mMaxBG.draw(canvas);
		}
		// With max 0 or below only the background is drawn, which also avoids dividing by zero.
		if (mValueBG != null && mMaxValue > 0) {
			// The value is clamped to 0..max and the product done in long to avoid overflow.
			// Example: width 300, value 25, max 100 gives 75 px.
			int valueW = (int) ((long) w * Math.max(0, Math.min(mValue, mMaxValue)) / mMaxValue);
			canvas.save();
			// Clipping a full-width drawable shows its left part at natural scale instead of
			// squeezing it into the smaller width.
			canvas.clipRect(0, 0, valueW, h);
			mValueBG.setBounds(0, 0, w, h);
			mValueBG.draw(canvas);
			canvas.restore();
		}
	}
}
