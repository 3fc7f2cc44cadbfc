/*
 * A ScrollView whose first child can be dragged vertically at 2/5 of the finger's movement and
 * springs back on release. On release it calls a listener if the child's top had moved past half
 * this view's height. onLayout records the child and its laid-out right and bottom edges.
 * onTouchEvent moves the child by laying it out again, and restore animates it back and lays it
 * out at the recorded size. It intercepts child touches only when ScrollView would intercept and
 * the gesture is mostly vertical.
 */
package com.zalvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrolView extends ScrollView {
	private GestureDetector mGestureDetector;
	private View mView;//待移动的View
	/**
	 * Last touch y; -1 marks the start of a new gesture. It starts at 0, so the first gesture
	 * relies on isFirst instead.
	 */
	int y;
	private int right,bottom,distance;
	boolean isFirst=true;
	private setToActivityListener setToActivityListener;
	
	public interface setToActivityListener{
		public void ToActivity();
	}

	public MyScrolView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());//构造手势监听器
		setFadingEdgeLength(0);
	}

	public MyScrolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		setFadingEdgeLength(0);
	}

	public MyScrolView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		setFadingEdgeLength(0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// right and bottom are saved so restore can put the child back at its laid-out size.
		if (getChildCount() > 0) {
			mView = getChildAt(0);
			right=mView.getRight();
			bottom=mView.getBottom();
		}
		
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override   //手势事件监听
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Vertical scroll must beat horizontal by more than 20 px. distanceY 30 with distanceX
			// 5 gives 25 and counts; 20 with 5 gives 15 and does not.
			return Math.abs(distanceY) - Math.abs(distanceX) > 20;//允许移动误差，垂直移动距离比水平移动距离大20以上时，才进行移动处理。
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both must agree. Because && short-circuits, the gesture detector only sees events for
		// which super returned true.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event after a reset becomes the start point of the new gesture.
		if(y==-1){
			y=(int)ev.getY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int cy=(int) ev.getY();
			if(y==-1){
				y=(int) ev.getY();
			}
			distance=cy-y;
			
			// The very first move in this view's life shifts nothing, since y then still holds its
			// initial 0 rather than a real touch point.
			if(isFirst){
				distance=0;
				isFirst=false;
			}
			y=cy;
			
			// Moves at 2/5 of the finger's speed, so a 50 px finger move shifts the child 20 px.
			// Integer division rounds toward zero, so moves under 3 px shift nothing.
			mView.layout(mView.getLeft(), mView.getTop() + distance*2/5, mView.getRight(), mView.getBottom() +distance*2/5);
			break;

		case MotionEvent.ACTION_UP:
			Log.d("getScrollY: ", mView.getTop() +"  getHeight() / 2: "+ getHeight() / 2);
			// Fires only if the child's top is below half this view's height at release. For
			// example, top 420 in an 800 px tall view fires.
			if (mView.getTop() > getHeight() / 2) {
				if(setToActivityListener!=null){
					setToActivityListener.ToActivity();
				}
			}
			// Reset before restore, so the next gesture's first event becomes its start point.
			y = -1;
			restore();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	/**
	 * 回到原位
	 */
	public void restore() {
		//平移动画
		TranslateAnimation animation = new TranslateAnimation(0, 0, mView.getTop(), 0);
		// The animation slides from the current top offset to 0, and fill-after keeps its last
		// frame drawn.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mView.startAnimation(animation);
		//重新layout，此时mView还处于动画之前的位置，如果不layout，一旦视图刷新，mView还是会回到原位。
		mView.layout(0, 0, right, bottom);
	}
	
	/**
	 * Until a listener is set, ACTION_UP only restores the child.
	 */
	public void setToActivity(setToActivityListener setToActivityListener){
		this.setToActivityListener=setToActivityListener;
	}
}
