/*
 * Holds the current page's ScrollableContainer and answers isTop for MyScrollableLayout. The
 * container is asked for its view on every call, so changing pages only needs
 * setCurrentScrollableContainer.
 */
package Fast.View;

import android.view.View;

/**
 * Tells MyScrollableLayout whether the current page's scrolling view is at its top, so the header
 * only comes back once that view can scroll up no further.
 */
public class MyScrollableHelper {

	private ScrollableContainer mContainer;

	public interface ScrollableContainer {
		View getScrollableView();
	}

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		mContainer = container;
	}

	/**
	 * True with no container or no view (a page without a scrolling child).
	 */
	public boolean isTop() {
		View view = mContainer == null ? null : mContainer.getScrollableView();
		// canScrollVertically(-1) false means the content can move up no further, so it is at its
		// top.
		return view == null || !view.canScrollVertically(-1);
	}
}
