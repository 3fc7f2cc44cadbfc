package Fast.View.Wheel;

import Fast.View.Wheel.adapters.WheelViewAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下拖动或甩动换项, 停下时对齐到最近的一项, 中间一项为当前项
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private int mItemHeight = 0;
	/** 项目整体向下拖动的像素, 换项后保持在半项之内 */
	private int mOffset = 0;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	/** 只用来排列和绘制项目, 不挂到界面上 */
	private LinearLayout mItems;
	private Scroller mScroller;
	private int mScrollerY;
	private boolean mJustifying;
	private VelocityTracker mVelocity;
	private float mLastY;
	private Drawable mBackground;
	private Drawable mCenter;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	private void initThis(Context context) {
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		mBackground = context.getResources().getDrawable(R.drawable.fast_view_wheel_bg);
		mCenter = context.getResources().getDrawable(R.drawable.fast_view_wheel_val);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mOffset = 0;
		mScroller.forceFinished(true);
		mItems.removeAllViews();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 项目高度(像素), 不设时取第一项的自然高度
	 */
	public void setItemHeight(int height) {
		mItemHeight = height;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设当前项(超出范围取边上一项), 项改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		index = Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		if (getItemsCount() > 0) {
			View item = mAdapter.getItem(0, null, mItems);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = item.getMeasuredHeight();
		}
		return mItemHeight > 0 ? mItemHeight : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getItemHeight() * mVisibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int center = getHeight() / 2;
		mBackground.setBounds(0, 0, getWidth(), getHeight());
		mBackground.draw(canvas);
		if (mAdapter != null) {
			// 当前项上下各多排一项, 拖动时边上露出的部分也有内容
			int half = mVisibleItems / 2 + 1;
			List<View> cached = new ArrayList<View>();
			for (int i = 0; i < mItems.getChildCount(); i++) {
				cached.add(mItems.getChildAt(i));
			}
			mItems.removeAllViews();
			int count = getItemsCount();
			for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
				View cache = cached.isEmpty() ? null : cached.remove(0);
				View item = (i >= 0 && i < count) ? mAdapter.getItem(i, cache, mItems) : mAdapter.getEmptyItem(cache, mItems);
				item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
				mItems.addView(item);
			}
			mItems.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h * (half * 2 + 1), MeasureSpec.EXACTLY));
			mItems.layout(0, 0, getWidth(), h * (half * 2 + 1));
			canvas.save();
			canvas.translate(0, center - h / 2 - half * h + mOffset);
			mItems.draw(canvas);
			canvas.restore();
		}
		mCenter.setBounds(0, center - h / 2, getWidth(), center + h / 2);
		mCenter.draw(canvas);
	}

	/**
	 * 拖动dy像素: 拖过半项就换一项, 两端最多多拖一项
	 */
	private void scrollBy(int dy) {
		int h = getItemHeight();
		int count = getItemsCount();
		mOffset += dy;
		int target = mCurrentItem - Math.round((float) mOffset / h);
		target = Math.max(0, Math.min(target, count - 1));
		mOffset -= (mCurrentItem - target) * h;
		mOffset = Math.max(-h, Math.min(mOffset, h));
		setCurrentItem(target);
	}

	private final Runnable mScrolling = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				scrollBy(y - mScrollerY);
				mScrollerY = y;
				postDelayed(this, 16);
			} else if (!mJustifying && mOffset != 0) {
				// 甩动停下后对齐到最近的一项
				mJustifying = true;
				mScrollerY = 0;
				mScroller.startScroll(0, 0, 0, -mOffset, 200);
				postDelayed(this, 16);
			} else {
				mOffset = 0;
				invalidate();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = (int) (event.getY() - mLastY);
				mLastY += dy;
				scrollBy(dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocity.computeCurrentVelocity(1000);
				int velocity = (int) mVelocity.getYVelocity();
				mVelocity.recycle();
				mVelocity = null;
				mScrollerY = 0;
				mJustifying = false;
				mScroller.fling(0, 0, 0, velocity, 0, 0, -getItemHeight() * getItemsCount(), getItemHeight() * getItemsCount());
				post(mScrolling);
				break;
		}
		return true;
	}
}
