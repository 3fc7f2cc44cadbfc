/*
 * Builds a row of equal-width text segments with addText and highlights the one at mIndex. Every
 * setter stores its value and calls refresh, which rebuilds each segment's background and text
 * colour, so settings made before or after adding segments both apply. A tap selects its segment
 * and then tells the listener.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段导航栏: 一排圆角分段, 选中的一段换填充色和文字色
 */
public class MySegmentView extends LinearLayout {
	public interface MySegmentListener {
		void onClick(int position);
	}

	private MySegmentListener mListener;
	private int mIndex = 0;
	private int mCornerRadius = 0;
	private int mStrokeWidth = 1;
	private int mStrokeColor = Color.BLACK;
	private int mFillNormal = Color.WHITE;
	private int mFillSelected = Color.GRAY;
	private int mTextNormal = Color.BLACK;
	private int mTextSelected = Color.WHITE;

	public MySegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		// Padding is in pixels, not density-scaled.
		view.setPadding(0, 12, 0, 12);
		// A segment's position is the child count when it was added, which is its index in the
		// row.
		final int position = getChildCount();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSegmentIndex(position);
				if (mListener != null) {
					mListener.onClick(position);
				}
			}
		});
		// Zero width with weight 1 gives every segment an equal share of the width.
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		refresh();
	}

	/**
	 * An index outside the children leaves no segment highlighted.
	 */
	public void setSegmentIndex(int index) {
		mIndex = index;
		refresh();
	}

	public void setCornerRadius(int radius) {
		mCornerRadius = radius;
		refresh();
	}

	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
		refresh();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot read.
	 */
	public void setStrokeColor(String color) {
		mStrokeColor = Color.parseColor(color);
		refresh();
	}

	public void setFillColor(String normal, String selected) {
		mFillNormal = Color.parseColor(normal);
		mFillSelected = Color.parseColor(selected);
		refresh();
	}

	public void setTextColor(String normal, String selected) {
		mTextNormal = Color.parseColor(normal);
		mTextSelected = Color.parseColor(selected);
		refresh();
	}

	public void setSegmentListener(MySegmentListener listener) {
		mListener = listener;
	}

	/**
	 * 首段圆左角, 末段圆右角
	 */
	private void refresh() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) getChildAt(i);
			float left = i == 0 ? mCornerRadius : 0;
			float right = i == count - 1 ? mCornerRadius : 0;
			// Each segment needs its own drawable, since corners and fill differ between them.
			GradientDrawable bg = new GradientDrawable();
			// The eight radii go in pairs for top-left, top-right, bottom-right and bottom-left; a
			// single segment gets all four corners rounded.
			bg.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
			bg.setStroke(mStrokeWidth, mStrokeColor);
			bg.setColor(i == mIndex ? mFillSelected : mFillNormal);
			view.setBackgroundDrawable(bg);
			view.setTextColor(i == mIndex ? mTextSelected : mTextNormal);
		}
	}
}
