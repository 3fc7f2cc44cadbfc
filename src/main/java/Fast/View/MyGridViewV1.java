/*
 * Wraps the caller's adapter in RowAdapter, which pads the grid so each header and the footer fill
 * a row of their own. Pulling, paging and the status texts are left to a MyPullHelper, whose
 * header and footer views sit in those rows. Touches go to the helper first, and only those it
 * does not take reach the grid. Positions depend on the column count, so the wrapper notifies
 * again whenever onMeasure sees a new count, and changes in the inner adapter are forwarded
 * through its observer.
 */
package Fast.View;

import Fast.Adapter.V1Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header rows, pull to refresh and paged loading, like MyListViewV1. Each header
 * takes a whole row (its first cell, spread over the grid's width, and blank cells after it), so
 * the items start at getHeaderViewCount() * getNumColumns(). The refresh status view is the first
 * header row, the load-more status view a whole row after the items.
 */
public class MyGridViewV1 extends GridView {

	public enum Mode {
		/** pull to refresh and load more */
		Both,
		/** pull to refresh only */
		OnlyRefresh,
		/** neither */
		Disabled
	}

	/** The same calls as MyListViewV1's. */
	public interface OnRefreshListener extends MyListViewV1.OnRefreshListener {
	}

	/**
	 * Holds the refresh and load-more state; this class only forwards settings and calls to it.
	 */
	private MyPullHelper mPull;
	/**
	 * The first entry is always the refresh status row, added in initThis before any caller
	 * header.
	 */
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private View mFooter;
	private final RowAdapter mRows = new RowAdapter();
	private int mColumns;

	public MyGridViewV1(Context context) {
		super(context);
		initThis();
	}

	public MyGridViewV1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis();
	}

	private void initThis() {
		mPull = new MyPullHelper(this) {
			@Override
			int dataCount() {
				// Gives the helper the caller's item count, leaving out headers, blank cells and
				// the footer.
				return mRows.items();
			}

			@Override
			int refreshCells() {
				// Gives the helper the column count, never less than 1.
				return mRows.columns();
			}
		};
		mHeaders.add(new FullRow(mPull.header));
		mFooter = new FullRow(mPull.footer);
	}

	/**
	 * A header may come from the screen's own layout; it leaves its place there for the grid.
	 */
	public void addHeaderView(View v) {
		// Wrapping v in FullRow detaches it from its current parent; the notify shifts item
		// positions down by one row.
		mHeaders.add(new FullRow(v));
		mRows.notifyDataSetChanged();
	}

	/**
	 * Header rows, the refresh row included; each takes getNumColumns() positions.
	 */
	public int getHeaderViewCount() {
		return mHeaders.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter's
		// changes reach the grid.
		if (mRows.inner != null) {
			mRows.inner.unregisterDataSetObserver(mRows.observer);
		}
		mRows.inner = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mRows.observer);
		}
		// The grid always holds the RowAdapter, so the inherited getAdapter returns the wrapper,
		// not the caller's adapter.
		super.setAdapter(mRows);
		// a V1Adapter also gets the grid's item taps, as its bindTo would give them
		if (adapter instanceof V1Adapter) {
			((V1Adapter<?>) adapter).bindItemClick(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// positions depend on the column count, known only now
		if (getNumColumns() != mColumns) {
			mColumns = getNumColumns();
			mRows.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pull helper sees each event first; when it consumes one, the grid does not scroll.
		return mPull.onTouch(ev) || super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mPull.listener = listener;
	}

	public void setDoMode(Mode mode) {
		// Disabled turns off both refresh and load-more, OnlyRefresh keeps refresh only, and Both
		// keeps both.
		mPull.canRefresh = mode != Mode.Disabled;
		mPull.canMore = mode == Mode.Both;
	}

	public void setDoPull(boolean doPull) {
		mPull.doPull = doPull;
	}

	public void setDoLoadMoreWhenBottom(boolean b) {
		mPull.moreWhenBottom = b;
	}

	/**
	 * Starts a refresh from page 1, as a pull would; the listener is called once the screen's
	 * current setup has run.
	 */
	public void setDoRefreshing() {
		mPull.doRefreshing();
	}

	public boolean isRefresh() {
		return mPull.isRefresh;
	}

	/**
	 * Ends the page just loaded: true moves to the next page, false marks the end of the grid.
	 */
	public void nextPage(boolean hasMore) {
		mPull.nextPage(hasMore);
	}

	/**
	 * Ends the refresh or load: the footer then shows more, no more, or no data.
	 */
	public void setDone() {
		mPull.done();
	}

	public int getPageIndex() {
		return mPull.pageIndex;
	}

	public int getPageSize() {
		return mPull.pageSize;
	}

	public void setPageSize(int pageSize) {
		mPull.pageSize = pageSize;
	}

	public void setNoDataText(String text) {
		mPull.noDataText = text;
		mPull.setTexts();
	}

	public void setNoMoreText(String text) {
		mPull.noMoreText = text;
		mPull.setTexts();
	}

	public MyStatusView getRefreshView() {
		return mPull.header;
	}

	/**
	 * Holds a header or the footer in the first cell of its row, as wide as the grid.
	 */
	private class FullRow extends FrameLayout {

		FullRow(View v) {
			super(MyGridViewV1.this.getContext());
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			addView(v);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's content width, so a header placed in one cell still spans every
			// column.
			int width = MyGridViewV1.this.getMeasuredWidth() - MyGridViewV1.this.getPaddingLeft()
					- MyGridViewV1.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * The grid's own adapter: header rows, the caller's items, blank cells up to the end of the
	 * last item row, then the footer row.
	 */
	private class RowAdapter extends BaseAdapter {

		ListAdapter inner;
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		int columns() {
			// Clamped to at least 1 because getNumColumns can be below 1 before layout, and this
			// value is used as a divisor.
			return Math.max(getNumColumns(), 1);
		}

		int items() {
			return inner == null ? 0 : inner.getCount();
		}

		int first() {
			return mHeaders.size() * columns();
		}

		/** the item at this position, or -1 for a header, blank or footer cell */
		int item(int position) {
			int i = position - first();
			// For example, 2 headers and 3 columns make first() 6, so position 6 is item 0 and
			// position 5 is a blank cell in a header row.
			return i >= 0 && i < items() ? i : -1;
		}

		@Override
		public int getCount() {
			int c = columns();
			int n = items();
			// Counts header rows, the items, blank cells up to the end of the last item row, then
			// one full footer row; for example, 2 headers, 3 columns and 7 items give 6 + 7 + 2 +
			// 3 = 18.
			return first() + n + (c - n % c) % c + c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = item(position);
			if (i >= 0) {
				return inner.getView(i, convertView, parent);
			}
			int c = columns();
			// Only the first cell of a header row holds the header; its FullRow stretches over the
			// rest of the row.
			if (position < first() && position % c == 0) {
				return mHeaders.get(position / c);
			}
			// The footer is the first cell of the last row, which is position 15 in the example
			// above.
			if (position == getCount() - c) {
				return mFooter;
			}
			// A blank cell gets a new empty view every time.
			return new View(getContext());
		}

		@Override
		public int getItemViewType(int position) {
			int i = item(position);
			// The header-or-footer type keeps headers, blanks and the footer out of the grid's
			// recycler, so they are never handed to the inner adapter as a convertView.
			return i >= 0 ? inner.getItemViewType(i) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			return inner == null ? 1 : inner.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers, blank cells and the footer cannot be clicked, so not every position is
			// enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = item(position);
			return i >= 0 && inner.isEnabled(i);
		}

		@Override
		public Object getItem(int position) {
			int i = item(position);
			return i >= 0 ? inner.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			int i = item(position);
			// Cells that hold no item report -1.
			return i >= 0 ? inner.getItemId(i) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return inner != null && inner.hasStableIds();
		}
	}
}
