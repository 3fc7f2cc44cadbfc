/*
 * A horizontal AdapterView that lays out only the children covering its width, tracking the first
 * visible position and that child's left edge. Drags move rows directly through scrollRows, and a
 * fling runs a Scroller stepped every 16ms on the view's message queue. Each layout pass recycles
 * every child and rebuilds from mFirst and mFirstLeft. scrollRows clamps movement at both ends,
 * adds rows entering at either edge and drops rows fully outside, keeping those two fields in step
 * with the first child.
 */
package Fast.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * List laid out from left to right, dragged and flung sideways. Only the rows in sight are held;
 * rows that leave are handed back to the adapter as convert views.
 */
public class MyHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** position of the first child, and that child's left edge */
	private int mFirst = 0;
	private int mFirstLeft = 0;
	/**
	 * Views removed from the layout, offered back to getView in the order they were removed.
	 */
	private final ArrayList<View> mRecycled = new ArrayList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private int mLastFlingX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation starts over from the first item; a plain change keeps the scroll
			// position.
			mFirst = 0;
			mFirstLeft = 0;
			requestLayout();
		}
	};

	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				// The scroller counts from 0, so only the change since the last step is applied.
				scrollRows(x - mLastFlingX);
				mLastFlingX = x;
				postDelayed(this, 16);
			}
		}
	};

	public MyHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops any fling in progress.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Once the drag starts, a parent scrolling view is kept from taking over the
					// gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollRows((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				// The velocity is negated because scrollRows moves rows left for a positive dx,
				// while a leftward fling has a negative velocityX; the bounds are unlimited
				// because scrollRows does the clamping.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				// Removing any pending step first keeps a second fling from running two step loops
				// at once.
				removeCallbacks(mFlingStep);
				post(mFlingStep);
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at position 0 and drops the recycled views, which came from the old
		// adapter.
		mFirst = 0;
		mFirstLeft = 0;
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// The chosen position is placed at the left edge on the next layout, and onLayout clamps
		// it to the list's range.
		mFirst = position;
		mFirstLeft = 0;
		requestLayout();
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private View addRow(int position, int index) {
		// Reuses the oldest recycled view as convertView when there is one.
		View child = mAdapter.getView(position, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Width follows the child's own layout width against an unspecified limit, so a
		// WRAP_CONTENT child takes its natural width; height fills the list's inner height
		// exactly.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return child;
	}

	private void place(View child, int left) {
		child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		// Clamps mFirst to the range 0 to count - 1; with an empty adapter it becomes 0 and the
		// loop below adds nothing.
		mFirst = Math.max(0, Math.min(mFirst, count() - 1));
		int left = mFirstLeft;
		// Fills rightward from the saved left edge until the width is covered or the items run
		// out.
		for (int position = mFirst; position < count() && left < getWidth(); position++) {
			View child = addRow(position, -1);
			place(child, left);
			left += child.getMeasuredWidth();
		}
		// A move of zero still applies the end clamps and fills gaps, for example pulling rows
		// back into place after the list has shrunk.
		scrollRows(0);
	}

	/**
	 * Moves the rows left by dx (right when negative), no further than the ends of the list, and
	 * fills in or drops rows at the edges.
	 */
	private void scrollRows(int dx) {
		int n = getChildCount();
		if (n == 0) {
			return;
		}
		int width = getWidth();
		View last = getChildAt(n - 1);
		int lastPosition = mFirst + n - 1;
		// At the last item, dx may move its right edge no further than the view's right side; for
		// example, a last child ending at 500 in a 400-wide view caps dx at 100.
		if (lastPosition == count() - 1) {
			dx = Math.min(dx, Math.max(0, last.getRight() - width));
		}
		if (mFirst == 0) {
			// At the first item, a rightward move stops when its left edge reaches 0; for example,
			// a first child at -30 lets dx go down to -30, which brings it flush with the edge.
			dx = Math.max(dx, Math.min(0, getChildAt(0).getLeft()));
		}
		for (int i = 0; i < n; i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		// Adds rows on the right while a gap remains there and items are left.
		while (getChildAt(getChildCount() - 1).getRight() < width && mFirst + getChildCount() < count()) {
			int right = getChildAt(getChildCount() - 1).getRight();
			place(addRow(mFirst + getChildCount(), -1), right);
		}
		while (getChildAt(0).getLeft() > 0 && mFirst > 0) {
			int left = getChildAt(0).getLeft();
			// Inserts earlier rows at index 0, each placed to end where the current first row
			// begins.
			View child = addRow(--mFirst, 0);
			place(child, left - child.getMeasuredWidth());
		}
		// Drops rows lying wholly outside either side, but always keeps one child, so
		// getChildAt(0) below stays valid.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
			mRecycled.add(getChildAt(0));
			removeViewInLayout(getChildAt(0));
			mFirst++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= width) {
			mRecycled.add(getChildAt(getChildCount() - 1));
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		// Saved so the next onLayout rebuilds at the same scroll offset.
		mFirstLeft = getChildAt(0).getLeft();
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even one a child handled, so a drag that starts
		// on a row still scrolls the list.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
