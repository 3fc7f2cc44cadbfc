/*
 * Lets the surface view (last child) be dragged with a ViewDragHelper to reveal the bottom view
 * (first child). The drag callback clamps the surface to the revealed range, and on each move
 * moveSurface places the bottom view by ShowMode and tells the reveal listeners. On release the
 * surface settles open or closed, animated through computeScroll; onLayout keeps the current
 * offset across layout passes.
 */
package Fast.View;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 滑动展开布局: 最后一个子视图是表层, 第一个是底层; 从dragEdge一侧拖开表层露出底层
 */
public class MySwipeLayout extends FrameLayout {
	public enum DragEdge {
		Left, Right, Bottom
	}

	/** LayDown: 底层不动, 表层移开; PullOut: 底层跟着表层从边上拉出 */
	public enum ShowMode {
		LayDown, PullOut
	}

	public interface OnRevealListener {
		void onReveal(View child, DragEdge edge, float fraction, int distance);
	}

	private DragEdge mDragEdge = DragEdge.Right;
	private ShowMode mShowMode = ShowMode.PullOut;
	private final ViewDragHelper mDragHelper;
	/**
	 * Listeners are keyed by child id and found again with findViewById on every move; a second
	 * listener for the same id replaces the first.
	 */
	private final Map<Integer, OnRevealListener> mRevealListeners = new HashMap<Integer, OnRevealListener>();

	public MySwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, mDragCallback);
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		requestLayout();
	}

	public void setShowMode(ShowMode showMode) {
		mShowMode = showMode;
		requestLayout();
	}

	public void addRevealListener(int childId, OnRevealListener listener) {
		mRevealListeners.put(childId, listener);
	}

	private View getSurfaceView() {
		// The last child is drawn on top in a FrameLayout, so it is the surface.
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		// With one child there is no bottom view and nothing can be dragged.
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private boolean isHorizontal() {
		return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
	}

	/** 可拖开的距离: 底层的宽或高 */
	private int getDragDistance() {
		View bottom = getBottomView();
		if (bottom == null) {
			return 0;
		}
		return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
	}

	/** 表层拖开的距离, 带方向: 从左拖开为正 */
	private int getOpenOffset(View surface) {
		// Dragging from the Left edge gives a positive offset; Right and Bottom give a negative
		// one.
		return isHorizontal() ? surface.getLeft() - getPaddingLeft() : surface.getTop() - getPaddingTop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		// The offset is read before super.onLayout puts the surface back at rest, then restored,
		// so a layout pass does not snap an open surface shut.
		int offset = surface == null ? 0 : getOpenOffset(surface);
		super.onLayout(changed, left, top, right, bottom);
		if (surface != null) {
			moveSurface(surface, offset);
		}
	}

	/** 表层放到offset处, 底层按ShowMode摆放 */
	private void moveSurface(View surface, int offset) {
		int l = getPaddingLeft(), t = getPaddingTop();
		int w = surface.getMeasuredWidth(), h = surface.getMeasuredHeight();
		if (isHorizontal()) {
			surface.layout(l + offset, t, l + offset + w, t + h);
		} else {
			surface.layout(l, t + offset, l + w, t + offset + h);
		}
		View bottom = getBottomView();
		if (bottom == null) {
			return;
		}
		int bw = bottom.getMeasuredWidth(), bh = bottom.getMeasuredHeight();
		boolean pull = mShowMode == ShowMode.PullOut;
		// PullOut attaches the bottom view to the surface's edge; LayDown pins it to the layout's
		// edge. Example, Right edge, width 400, bottom width 120, offset -120: the surface spans
		// -120..280 and in both modes the bottom spans 280..400.
		switch (mDragEdge) {
			case Left:
				bottom.layout(pull ? surface.getLeft() - bw : l, t, pull ? surface.getLeft() : l + bw, t + bh);
				break;
			case Right:
				bottom.layout(pull ? surface.getRight() : l + w - bw, t, pull ? surface.getRight() + bw : l + w, t + bh);
				break;
			case Bottom:
				bottom.layout(l, pull ? surface.getBottom() : t + h - bh, l + bw, pull ? surface.getBottom() + bh : t + h);
				break;
		}
		int distance = Math.abs(offset);
		// Example: offset -60 with a 120 px bottom view gives distance 60 and fraction 0.5.
		float fraction = getDragDistance() == 0 ? 0 : (float) distance / getDragDistance();
		for (Map.Entry<Integer, OnRevealListener> entry : mRevealListeners.entrySet()) {
			View child = findViewById(entry.getKey());
			if (child != null) {
				entry.getValue().onReveal(child, mDragEdge, fraction, distance);
			}
		}
	}

	private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface is captured, and only when a bottom view exists.
			return child == getSurfaceView() && getBottomView() != null;
		}

		private int clamp(int offset) {
			int d = getDragDistance();
			switch (mDragEdge) {
				case Left:
					return Math.max(0, Math.min(offset, d));
				default:
					// Right and Bottom open toward negative offsets, so the range is -d..0.
					return Math.max(-d, Math.min(offset, 0));
			}
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Only the drag axis moves; the other coordinate stays where it is.
			return isHorizontal() ? getPaddingLeft() + clamp(left - getPaddingLeft()) : child.getLeft();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return isHorizontal() ? child.getTop() : getPaddingTop() + clamp(top - getPaddingTop());
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range on the drag axis lets ViewDragHelper start a capture for drags
			// along it.
			return isHorizontal() ? getDragDistance() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getDragDistance();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Every position change re-runs moveSurface so the bottom view and listeners follow
			// the surface.
			moveSurface(changedView, getOpenOffset(changedView));
			invalidate();
		}

		/** 松手时拖过一半(或向打开方向甩)就打开, 否则合上 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int d = getDragDistance();
			int sign = mDragEdge == DragEdge.Left ? 1 : -1;
			float vel = (isHorizontal() ? xvel : yvel) * sign;
			// After the sign, positive velocity is a fling toward open and negative toward closed;
			// with no velocity, more than half the distance opens. Example, Right edge, d 120,
			// still at offset -70: 70 > 60, so target -120.
			boolean open = vel > 0 || (vel == 0 && Math.abs(getOpenOffset(releasedChild)) > d / 2);
			int target = open ? sign * d : 0;
			int x = getPaddingLeft() + (isHorizontal() ? target : 0);
			int y = getPaddingTop() + (isHorizontal() ? 0 : target);
			// settleCapturedViewAt starts the animation that computeScroll carries on frame by
			// frame.
			mDragHelper.settleCapturedViewAt(x, y);
			invalidate();
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to the drag helper.
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
