/*
 * Keeps the parent given through setViewGroup from taking a sideways drag while this scroll view
 * can still move the way the finger goes. Every touch passes through dispatchTouchEvent, which
 * sets the parent's interception before normal handling. With no parent set, touches behave as in
 * a plain HorizontalScrollView.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView inside another sideways-scrolling view (a MyViewFlow): while it can still
 * scroll the way the finger goes, that view is kept from taking the drag.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private ViewGroup mViewGroup;
	private float mDownX;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mViewGroup != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				// The parent is blocked on the down itself, because it could start intercepting at
				// the first move, before this view has judged the direction.
				mViewGroup.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// dx is taken from the down point, not the previous move, so the direction
				// reflects the whole drag so far.
				float dx = ev.getX() - mDownX;
				if (dx != 0) {
					// A finger moving left (dx < 0) scrolls toward the right end, so direction 1
					// is asked; once the end is reached, the parent is allowed to take the drag.
					// When dx is 0 the last choice stands.
					mViewGroup.requestDisallowInterceptTouchEvent(canScrollHorizontally(dx < 0 ? 1 : -1));
				}
				break;
			default:
				// Up, cancel and any other action hand interception back to the parent.
				mViewGroup.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
