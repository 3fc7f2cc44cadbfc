/*
 * A ViewPager whose swiping can be switched off. It forwards its scroll offset to a
 * MyViewFlowIndicator and a MyTextFlowIndicator, and it wraps every page-change listener so the
 * text indicator also learns of page selection. With the slider off, touch and key paging are
 * ignored. During interception a GestureDetector decides whether the parent in viewGroup may take
 * over, allowing it for mostly vertical drags. canScroll asks MyTouchImageView children first, so
 * an image that can still scroll keeps the drag.
 */
package Fast.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MyViewPager extends ViewPager {
	
	private GestureDetector mGestureDetector;
	/**
	 * True by default; false blocks both swipe and key paging.
	 */
	private boolean mSlider=true;
	private MyViewFlowIndicator mViewFlow;
	private MyTextFlowIndicator mTextFlow;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }
    
    public MyViewPager(Context context) {
    	super(context);
    	initThis(context);
    }
    
	private void initThis(Context context) {
		// Installs a wrapper with no inner listener, so onPageSelected still updates mTextFlow
		// when no caller listener is set.
		super.setOnPageChangeListener(new MyOnPageChangeListener(null));
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
	}
	
	public void setSliderEnabled(boolean b){
		mSlider=b;
	}
	public void setFlowIndicator(MyViewFlowIndicator viewFlow) {
		mViewFlow = viewFlow;
		// The page count reaches the indicator only here, so set the adapter before attaching the
		// indicator.
		if(getAdapter()!=null){
			mViewFlow.setViewFlow(this, getAdapter().getCount());
		}
	}
	
	public void setFlowIndicator(MyTextFlowIndicator textFlow) {
		mTextFlow = textFlow;
		mTextFlow.setTextFlowListener(new MyTextFlowIndicator.MyTextFlowListener() {
			public void onClick(int postion) {
				// A tap on a text tab jumps straight to that page without smooth scrolling.
				MyViewPager.this.setCurrentItem(postion, false);
			}
		});
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Every caller listener is wrapped; a later call replaces the previous wrapper.
		super.setOnPageChangeListener(new MyOnPageChangeListener(listener));
	}

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if(mViewFlow!=null){
            // h is the pager's horizontal scroll in pixels across all pages.
            mViewFlow.onScrolled(h, v, oldh, oldv);
        }
        if(mTextFlow!=null){
        	/**
        	 * width is this view's width
        	 * **/
        	mTextFlow.onScrolled(getWidth(), h, v, oldh, oldv);
        }
    }
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if(v instanceof MyTouchImageView){
			// The sign of dx is flipped before asking the image view. A true result stops the
			// pager from starting its own drag.
			return ((MyTouchImageView) v).canScrollHorizontallyFroyo(-dx);
		}else{
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
			if(mSlider){
				return super.onTouchEvent(ev);
			} else {
				return false;
			}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// Arrow-key paging is dropped while sliding is off.
		return mSlider?super.executeKeyEvent(event):false;
	}
	
	/**
	 * The parent that receives requestDisallowInterceptTouchEvent calls; when it is null, the
	 * parent is left alone.
	 */
	private ViewGroup viewGroup;
	public void setViewGroup(ViewGroup v){
		viewGroup=v;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(getChildCount()!=0){
			if(mSlider){
				return super.onInterceptTouchEvent(ev);
			} else {
				// let the parent intercept only vertical scrolls
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(viewGroup!=null)
						viewGroup.requestDisallowInterceptTouchEvent(mGestureDetector.onTouchEvent(ev)?false:true);
					break;
				case MotionEvent.ACTION_MOVE:
					if(viewGroup!=null)
						viewGroup.requestDisallowInterceptTouchEvent(mGestureDetector.onTouchEvent(ev)?false:true);
					break;
				case MotionEvent.ACTION_CANCEL:
					if(viewGroup!=null)
						viewGroup.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					if(viewGroup!=null)
						viewGroup.requestDisallowInterceptTouchEvent(false);
					break;
				}
				// The pager never claims the gesture itself while sliding is off.
				return false;
			}
		} else {
			// With no pages there is nothing to intercept.
			return false;
		}
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// True when the step is mostly vertical.
			return (Math.abs(distanceY) > Math.abs(distanceX));
		}
	}

	/**
	 * Forwards each callback to the wrapped listener, which may be null.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		private ViewPager.OnPageChangeListener listener = null;
		
		public MyOnPageChangeListener(OnPageChangeListener listener) {
			this.listener = listener;
		}

		public void onPageScrollStateChanged(int arg0) {
			if(listener != null) {
				listener.onPageScrollStateChanged(arg0);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(listener != null) {
				listener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		public void onPageSelected(int arg0) {
			if(listener != null) {
				listener.onPageSelected(arg0);
			}
			if(mTextFlow != null) {
				// After the caller's listener runs, the text indicator is moved to the new page.
				mTextFlow.onChangeState(arg0);
			}
		}
	}
}
