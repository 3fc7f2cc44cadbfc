package Fast.View.PLA.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

import com.beltadex.R;

/**
 * Vertically scrolling list in columns (plaColumnNumber, plaLandscapeColumnNumber in landscape):
 * each item goes under the column that ends highest, at the column's width. Items are measured
 * in order as the list is scrolled down to them; only those in sight are held as children.
 */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final int mColumns;
	private final int mColumnPaddingLeft;
	private final int mColumnPaddingRight;
	/** per measured item: its column, top (in content) and height */
	private final ArrayList<int[]> mItems = new ArrayList<int[]>();
	private int[] mColumnBottoms;
	private final SparseArray<View> mActive = new SparseArray<View>();
	private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();
	private int mScrollY = 0;
	private int mLastWidth = 0;
	private final Scroller mScroller;
	private VelocityTracker mVelocity;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			mScrollY = 0;
			reset();
		}
	};

	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollList(mScroller.getCurrY() - mScrollY);
				postDelayed(this, 16);
			}
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		int columns = a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columns = a.getInt(R.styleable.PinterestLikeAdapterView_plaLandscapeColumnNumber, columns);
		}
		mColumns = Math.max(1, columns);
		mColumnPaddingLeft = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingLeft, 0);
		mColumnPaddingRight = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingRight, 0);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
		mScrollY = 0;
		reset();
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int columnWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight() - mColumnPaddingLeft - mColumnPaddingRight) / mColumns;
	}

	private void reset() {
		mActive.clear();
		mRecycled.clear();
		removeAllViewsInLayout();
		mItems.clear();
		mColumnBottoms = new int[mColumns];
		requestLayout();
	}

	private void recycle(int position, View view) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> pool = mRecycled.get(type);
		if (pool == null) {
			pool = new ArrayList<View>();
			mRecycled.put(type, pool);
		}
		pool.add(view);
	}

	private View obtain(int position) {
		ArrayList<View> pool = mRecycled.get(mAdapter.getItemViewType(position));
		View convert = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		View child = mAdapter.getView(position, convert, this);
		LayoutParams params = child.getLayoutParams();
		child.measure(MeasureSpec.makeMeasureSpec(columnWidth(), MeasureSpec.EXACTLY),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
						params == null ? LayoutParams.WRAP_CONTENT : params.height));
		return child;
	}

	private int shortestColumn() {
		int col = 0;
		for (int i = 1; i < mColumns; i++) {
			if (mColumnBottoms[i] < mColumnBottoms[col]) {
				col = i;
			}
		}
		return col;
	}

	private int contentBottom() {
		int bottom = 0;
		for (int b : mColumnBottoms) {
			bottom = Math.max(bottom, b);
		}
		return bottom + getPaddingTop() + getPaddingBottom();
	}

	/** Places items in their columns until every column reaches below y, or the items run out. */
	private void measureTo(int y) {
		while (mItems.size() < count() && mColumnBottoms[shortestColumn()] + getPaddingTop() < y) {
			int position = mItems.size();
			int col = shortestColumn();
			View child = obtain(position);
			mItems.add(new int[] { col, mColumnBottoms[col], child.getMeasuredHeight() });
			mColumnBottoms[col] += child.getMeasuredHeight();
			recycle(position, child);
		}
	}

	/** Holds and places the items in sight, handing the others back for reuse. */
	private void fill() {
		int height = getHeight();
		measureTo(mScrollY + height);
		for (int i = mActive.size() - 1; i >= 0; i--) {
			int position = mActive.keyAt(i);
			int[] item = mItems.get(position);
			int top = getPaddingTop() + item[1] - mScrollY;
			if (top >= height || top + item[2] <= 0) {
				removeViewInLayout(mActive.valueAt(i));
				recycle(position, mActive.valueAt(i));
				mActive.removeAt(i);
			}
		}
		int width = columnWidth();
		for (int position = 0; position < mItems.size(); position++) {
			int[] item = mItems.get(position);
			int top = getPaddingTop() + item[1] - mScrollY;
			if (top >= height || top + item[2] <= 0) {
				continue;
			}
			View child = mActive.get(position);
			if (child == null) {
				child = obtain(position);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
				mActive.put(position, child);
			}
			int left = getPaddingLeft() + mColumnPaddingLeft + item[0] * width;
			child.layout(left, top, left + width, top + item[2]);
		}
		invalidate();
	}

	private void scrollList(int dy) {
		measureTo(mScrollY + dy + getHeight());
		mScrollY = Math.max(0, Math.min(mScrollY + dy, contentBottom() - getHeight()));
		fill();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAdapter == null) {
			return;
		}
		if (r - l != mLastWidth) {
			mLastWidth = r - l;
			reset();
		}
		scrollList(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollList((int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				mScroller.fling(0, mScrollY, 0, (int) -mVelocity.getYVelocity(), 0, 0, 0, Integer.MAX_VALUE);
				removeCallbacks(mFlingStep);
				post(mFlingStep);
			} else {
				for (int i = 0; i < mActive.size(); i++) {
					View child = mActive.valueAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight() && ev.getY() >= child.getTop()
							&& ev.getY() < child.getBottom()) {
						int position = mActive.keyAt(i);
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			break;
		}
		return true;
	}
}
