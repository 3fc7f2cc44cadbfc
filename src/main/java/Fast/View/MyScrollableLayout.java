/*
 * Measures itself taller than its space by the header's height and moves the content with
 * scrollTo, kept within 0..maxY. dispatchTouchEvent decides on each vertical move whether the drag
 * moves the header or goes to the children, and sends them a made-up CANCEL or DOWN when the drag
 * changes hands. mCurrY holds the scroll position used for those decisions.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the rest: an upward drag
 * first collapses the header (up to its height, maxY), a downward drag brings it back once the
 * current page's scrolling view is at its top (see getHelper()). The children after the header
 * get the layout's own height to share, so with the header gone they fill it.
 */
public class MyScrollableLayout extends LinearLayout {

	private final MyScrollableHelper mHelper = new MyScrollableHelper();
	private OnScrollListener mListener;
	private final int mTouchSlop;
	private int mMaxY = 0;
	private int mCurrY = 0;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mVertical;
	private boolean mTaken;

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	public MyScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildAt(0);
		if (header != null) {
			// The header is measured with an unlimited height so its full height becomes mMaxY.
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			mMaxY = header.getMeasuredHeight();
		}
		// Example: 800 px of space and a 200 px header lay the children out in 1000 px, so after
		// scrolling 200 px the children below the header fill the 800 px shown.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
	}

	@Override
	public void scrollTo(int x, int y) {
		// The clamp keeps the scroll within the header; mCurrY and the listener always get the
		// clamped value.
		y = Math.max(0, Math.min(y, mMaxY));
		mCurrY = y;
		super.scrollTo(0, y);
		if (mListener != null) {
			mListener.onScroll(y, mMaxY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = y;
			mVertical = false;
			mTaken = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive when the finger moves up, the direction that collapses the header.
			int dy = (int) (mLastY - y);
			mLastY = y;
			if (!mVertical) {
				float ady = Math.abs(y - mDownY);
				// Vertical is decided once per gesture, after the touch slop and only if the drag
				// is more vertical than horizontal; sideways drags pass straight to the children.
				mVertical = ady > mTouchSlop && ady > Math.abs(ev.getX() - mDownX);
				if (!mVertical) {
					break;
				}
			}
			// An upward drag collapses until maxY; a downward drag expands only once the page's
			// scrolling view is at its top.
			if ((dy > 0 && mCurrY < mMaxY) || (dy < 0 && mCurrY > 0 && mHelper.isTop())) {
				scrollTo(0, mCurrY + dy);
				if (!mTaken) {
					// the page below loses this drag while the header moves
					mTaken = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The children get a cancel so they drop the drag instead of also scrolling
					// with it.
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			if (mTaken) {
				// the header is done; the page scrolls on from here
				mTaken = false;
				MotionEvent down = MotionEvent.obtain(ev);
				// The children get a fresh down at the current point, so their scrolling starts
				// from here rather than from the old down.
				down.setAction(MotionEvent.ACTION_DOWN);
				super.dispatchTouchEvent(down);
				down.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The children were already cancelled, so the end of a gesture the header held is
			// consumed here.
			if (mTaken) {
				mTaken = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
