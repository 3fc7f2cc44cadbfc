/*
 * Small working replacement for the SlidingMenu library (no registry serves it): a menu view behind the
 * content view. The content slides aside by the behind width to show the menu; toggle, showContent,
 * the mode, the touch mode, the widths, the shadow, the fade and the closed listener work as the
 * app sets them. Only the members the app calls are here.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** The menu lies at the left edge; other modes put it at the right. */
	public static final int LEFT = 0;
	/** Touch modes for the content: drag from the edge (0), from anywhere (1), or not at all. */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = 0;
	private int mBehindWidth = -1;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	private OnClosedListener mOnClosedListener;
	/** 0 = content shown, 1 = menu fully shown. */
	private float mOpen;
	private ValueAnimator mAnimator;
	private float mDownX;
	private float mDownOpen;
	private boolean mDragging;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** The frame that holds the content. */
	public FrameLayout getContentFrame() {
		return mAbove;
	}

	/** Replaces the menu with the given view. */
	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		applyOpen(mOpen);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	/** The part of the content that stays in view while the menu shows. */
	public void setBehindOffset(int offset) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public void toggle() {
		animateTo(mOpen > 0.5f ? 0 : 1);
	}

	public void showContent() {
		animateTo(0);
	}

	private int behindWidth() {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return mBehindWidth < 0 || mBehindWidth > w ? w : mBehindWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int bw = behindWidth();
		mBehind.measure(MeasureSpec.makeMeasureSpec(bw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int bw = mBehind.getMeasuredWidth();
		int left = mMode == LEFT ? 0 : r - l - bw;
		mBehind.layout(left, 0, left + bw, b - t);
		applyOpen(mOpen);
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (target > 0) {
			mBehind.setVisibility(View.VISIBLE);
		}
		final boolean wasOpen = mOpen > 0;
		mAnimator = ValueAnimator.ofFloat(mOpen, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					settled(target, wasOpen);
				}
			}
		});
		mAnimator.start();
	}

	private void settled(float target, boolean wasOpen) {
		applyOpen(target);
		if (target == 0) {
			mBehind.setVisibility(View.INVISIBLE);
			if (wasOpen && mOnClosedListener != null) {
				mOnClosedListener.onClosed();
			}
		}
	}

	private void applyOpen(float open) {
		mOpen = open;
		mAbove.setTranslationX((mMode == LEFT ? 1 : -1) * open * behindWidth());
		// The menu comes out of the dark as it opens, by the fade degree.
		mBehind.setAlpha(1 - mFadeDegree * (1 - open));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mShadowWidth > 0 && mOpen > 0) {
			int edge = (int) mAbove.getTranslationX() + (mMode == LEFT ? 0 : getWidth());
			int left = mMode == LEFT ? edge - mShadowWidth : edge;
			mShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}

	/** Whether a touch at x lies on the part of the content that is in view. */
	private boolean onContent(float x) {
		float tx = mAbove.getTranslationX();
		return mMode == LEFT ? x >= tx : x <= getWidth() + tx;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownOpen = mOpen;
				mDragging = false;
				// While the menu shows, a touch on the content belongs to the menu: it closes it.
				return mOpen > 0 && onContent(mDownX);
			case MotionEvent.ACTION_MOVE:
				if (canDrag() && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private boolean canDrag() {
		if (mDownOpen > 0) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (mTouchModeAbove == 1) {
			return true;
		}
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		return mMode == LEFT ? mDownX < margin : mDownX > getWidth() - margin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return mOpen > 0 || canDrag();
			case MotionEvent.ACTION_MOVE:
				if (mDragging || (canDrag() && Math.abs(ev.getX() - mDownX) > mTouchSlop)) {
					mDragging = true;
					mBehind.setVisibility(View.VISIBLE);
					float d = (ev.getX() - mDownX) / behindWidth() * (mMode == LEFT ? 1 : -1);
					applyOpen(Math.max(0, Math.min(1, mDownOpen + d)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				animateTo(mDragging ? (mOpen > 0.5f ? 1 : 0) : 0);
				mDragging = false;
				return true;
			default:
				return true;
		}
	}
}
