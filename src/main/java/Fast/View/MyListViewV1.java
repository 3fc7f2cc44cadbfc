/*
 * Connects a ListView to a MyPullHelper that does the pull to refresh and paging. The constructors
 * create the helper and add its status views first, so the refresh view is always row 0, ahead of
 * any header added later. Touches go to the helper before the list; the caller's OnRefreshListener
 * loads a page and then should call nextPage and then setDone, in that order, because done chooses
 * the footer state from the hasMore that nextPage stores. The helper also registers itself as the
 * list's scroll listener.
 */
package Fast.View;

import Fast.Adapter.V1Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with header rows, pull to refresh and paged loading. The refresh status view is the
 * first header row and the load-more status view the footer; both are MyStatusView.
 */
public class MyListViewV1 extends ListView {

	public enum Mode {
		/** pull to refresh and load more */
		Both,
		/** pull to refresh only */
		OnlyRefresh,
		/** neither */
		Disabled
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private MyPullHelper mPull;

	public MyListViewV1(Context context) {
		super(context);
		initThis();
	}

	public MyListViewV1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis();
	}

	private void initThis() {
		// The helper is created once per list; the two methods below give it the counts that
		// depend on how a ListView lays out rows.
		mPull = new MyPullHelper(this) {
			@Override
			int dataCount() {
				ListAdapter adapter = getAdapter();
				// Header and footer rows are subtracted so that done can tell an empty list (no
				// data) from a finished one (no more).
				return adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
			}

			@Override
			int refreshCells() {
				// In a ListView the refresh header takes exactly one position.
				return 1;
			}
		};
		// super is called directly so the refresh views skip the parent removal below;
		// isSelectable false keeps taps on them from reaching item click handling.
		super.addHeaderView(mPull.header, null, false);
		super.addFooterView(mPull.footer, null, false);
	}

	/**
	 * A header may come from the screen's own layout; it leaves its place there for the list.
	 */
	@Override
	public void addHeaderView(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		super.addHeaderView(v);
	}

	/**
	 * A V1Adapter also gets the list's item taps, as its bindTo would give them.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof V1Adapter) {
			((V1Adapter<?>) adapter).bindItemClick(this);
		}
	}

	/**
	 * Every header row, the refresh view included: the rows before the first item.
	 */
	public int getHeaderViewCount() {
		return getHeaderViewsCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the helper is pulling the header it consumes the move, and the list does not scroll
		// with the finger.
		return mPull.onTouch(ev) || super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mPull.listener = listener;
	}

	public void setDoMode(Mode mode) {
		// Disabled clears both flags, OnlyRefresh keeps refresh alone, and Both allows refresh and
		// load more.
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
	 * Ends the page just loaded: true moves to the next page, false marks the end of the list.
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

	public void setNoDataText(String text) {
		mPull.noDataText = text;
		// setTexts passes every footer text again, so the new text takes effect at once.
		mPull.setTexts();
	}

	public void setNoMoreText(String text) {
		mPull.noMoreText = text;
		mPull.setTexts();
	}

	public MyStatusView getRefreshView() {
		return mPull.header;
	}

	public MyStatusView getMoreView() {
		return mPull.footer;
	}
}
