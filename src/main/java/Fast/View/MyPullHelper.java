/*
 * Runs the refresh and paging state for an AbsListView: subclasses give dataCount and
 * refreshCells, the owning view forwards its touches to onTouch, and the helper registers itself
 * as the list's scroll listener. refresh and loadMore set loading and call the listener; the
 * caller later calls nextPage and then done, which clears loading and sets the header and footer
 * states. While loading is set, touches are ignored and no further load starts. Load more on
 * reaching the bottom works only while this helper remains the list's scroll listener.
 */
package Fast.View;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull to refresh and paging shared by MyListViewV1 and MyGridViewV1. The header status view is
 * pulled down from the top to refresh; the footer loads the next page when tapped, pulled up at
 * the bottom, or (setDoLoadMoreWhenBottom) when the bottom comes into view. Pages count from 1.
 */
abstract class MyPullHelper implements AbsListView.OnScrollListener {

	final MyStatusView header;
	final MyStatusView footer;
	private final AbsListView list;
	MyListViewV1.OnRefreshListener listener;

	boolean canRefresh = true;
	boolean canMore = true;
	boolean doPull = true;
	boolean moreWhenBottom = false;
	boolean isRefresh = false;
	boolean loading = false;
	/**
	 * Starts false, so no load more can happen until a nextPage(true).
	 */
	boolean hasMore = false;
	/**
	 * After refresh it is 1; each nextPage(true) moves it on, so once page 1 has loaded it holds
	 * 2, the page the next load should fetch.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	String noDataText = "暂无信息";
	String noMoreText = "没有更多了";

	/**
	 * -1 means no start point for the current gesture yet.
	 */
	private float startY = -1;
	// 1 while the header is pulled down, -1 while the footer is pulled up
	private int pull = 0;

	MyPullHelper(AbsListView list) {
		this.list = list;
		header = new MyStatusView(list.getContext());
		header.setViewType(MyStatusView.ViewType.HEADER);
		footer = new MyStatusView(list.getContext());
		footer.setViewType(MyStatusView.ViewType.FOOTER);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer loads only when paging is on, more pages remain and nothing
				// is loading.
				if (canMore && hasMore && !loading) {
					loadMore();
				}
			}
		});
		setTexts();
		list.setOnScrollListener(this);
	}

	/** Rows of the caller's adapter, headers and footer left out. */
	abstract int dataCount();

	/** Hands a refresh (true) or a load-more (false) to the list's listener. */
	private void fire(boolean refresh) {
		if (listener == null) {
			return;
		}
		if (refresh) {
			listener.onRefresh();
		} else {
			listener.onLoadMore();
		}
	}

	/** Positions taken by the refresh row (the header's cell and the blanks after it). */
	abstract int refreshCells();

	void setTexts() {
		footer.initStatusTexts("查看更多", "松开加载", "正在加载", "加载完成", noMoreText, noDataText);
	}

	/** A status view builds its content on its first layout; this builds it now if that is still to come. */
	private static void status(MyStatusView view, MyStatusView.Status status) {
		// initLayout runs first so the status takes effect even before the view's first layout.
		view.initLayout();
		view.setStatus(status);
	}

	/** Deferred, so that it runs after the screen has set the adapter and the listeners. */
	void doRefreshing() {
		list.post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	void refresh() {
		// refresh always starts again from page 1; isRefresh stays true until loadMore, telling
		// the caller to replace rather than append.
		isRefresh = true;
		loading = true;
		pageIndex = 1;
		status(header, MyStatusView.Status.REFRESHING);
		header.show();
		fire(true);
	}

	void loadMore() {
		isRefresh = false;
		loading = true;
		status(footer, MyStatusView.Status.REFRESHING);
		footer.show();
		fire(false);
	}

	void nextPage(boolean more) {
		hasMore = more;
		if (more) {
			pageIndex++;
		}
	}

	void done() {
		loading = false;
		// The header changes only if a refresh was showing; it shows DONE for 500 ms and then
		// folds away.
		if (header.getStatus() == MyStatusView.Status.REFRESHING) {
			status(header, MyStatusView.Status.DONE);
			header.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If a new pull has changed the header in those 500 ms, it is left alone.
					if (header.getStatus() == MyStatusView.Status.DONE) {
						status(header, MyStatusView.Status.NORMAL);
						header.hide();
					}
				}
			}, 500);
		}
		MyStatusView.Status s;
		// Footer states: paging off gives NONE and hides it; more pages give NORMAL; otherwise
		// NODATA with no rows and NOMORE with some.
		if (!canMore) {
			s = MyStatusView.Status.NONE;
		} else if (hasMore) {
			s = MyStatusView.Status.NORMAL;
		} else {
			s = dataCount() == 0 ? MyStatusView.Status.NODATA : MyStatusView.Status.NOMORE;
		}
		status(footer, s);
		if (s == MyStatusView.Status.NONE) {
			footer.hide();
		} else {
			footer.show();
		}
	}

	private boolean atTop() {
		// the hidden refresh row has no height, so the list may start its layout below it
		int first = list.getFirstVisiblePosition();
		// At the top when the first row is visible (or the list starts within the collapsed
		// refresh cells) and the first child is not scrolled above the top padding.
		return (first == 0 || first <= refreshCells() && header.getHeight() == 0)
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		int n = list.getChildCount();
		// At the bottom when the last position is visible and its bottom lies inside the bottom
		// padding.
		return n > 0 && list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** True when the move went into pulling the header, so the list must not scroll with it. */
	boolean onTouch(MotionEvent ev) {
		// Disabled or loading: the gesture state is reset and every event goes to the list.
		if (!doPull || loading) {
			pull = 0;
			startY = -1;
			return false;
		}
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0) {
				startY = y;
			}
			// The drag is halved as resistance: a finger 200 px below the start gives dy 100.
			int dy = (int) ((y - startY) / 2);
			// The direction is chosen once per gesture, on the first move that finds the list at
			// an end.
			if (pull == 0) {
				if (dy > 0 && canRefresh && atTop()) {
					pull = 1;
				} else if (dy < 0 && canMore && hasMore && atBottom()) {
					pull = -1;
				} else {
					// measured from where the list reaches its end
					startY = y;
					return false;
				}
			}
			if (pull == 1) {
				// Pushing back above the start ends the pull; the header hides and the list
				// scrolls again.
				if (dy <= 0) {
					pull = 0;
					status(header, MyStatusView.Status.NORMAL);
					header.hide();
					return false;
				}
				header.initLayout();
				int h = header.getStatusHeight();
				// The header's top padding is dy - h: it starts fully hidden at -h and is fully
				// shown at dy = h. With h 60, dy 30 gives -30, half shown; dy 60 or more gives
				// RELEASE_TO_REFRESH.
				header.setPadding(0, dy - h, 0, 0);
				status(header, dy >= h ? MyStatusView.Status.RELEASE_TO_REFRESH : MyStatusView.Status.NORMAL);
				return true;
			}
			// The footer is not moved, only its status changes; a drag back down ends the pull.
			if (dy >= 0) {
				pull = 0;
				status(footer, MyStatusView.Status.NORMAL);
			} else {
				// Pulling up by at least the footer's height arms the load.
				status(footer, -dy >= footer.getStatusHeight() ? MyStatusView.Status.RELEASE_TO_REFRESH
						: MyStatusView.Status.NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// On release an armed header refreshes and an unarmed one hides; an armed footer loads
			// the next page.
			if (pull == 1) {
				if (header.getStatus() == MyStatusView.Status.RELEASE_TO_REFRESH) {
					refresh();
				} else {
					header.hide();
				}
			} else if (pull == -1 && footer.getStatus() == MyStatusView.Status.RELEASE_TO_REFRESH) {
				loadMore();
			}
			pull = 0;
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last position has come into view, under the same limits as a footer tap.
		if (moreWhenBottom && canMore && hasMore && !loading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// onScroll also runs inside layout; the load starts right after it
			loading = true;
			list.post(new Runnable() {
				@Override
				public void run() {
					loadMore();
				}
			});
		}
	}
}
