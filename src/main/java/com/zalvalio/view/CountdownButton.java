/*
 * A Button that shows a running countdown as its text. setTime stores the seconds and posts run to
 * the view's queue. run cancels any earlier CountDownTimer and starts a new one. Its ticks write
 * the remaining time through DateFormatUtils.formementSFM, and its finish calls the listener and
 * shows zeros. Detaching from the window cancels the timer, so it stops updating a view that is
 * gone.
 */
package com.zalvalio.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalvalio.utils.DateFormatUtils;

/**
 * 倒计时按钮
 * 
 *
 */
public class CountdownButton extends Button implements Runnable {
	private long time;
	onTimeiszeroListener listener;
	private boolean isBegin;
	private Context context;
	private CountDownTimer cTimer;

	public interface onTimeiszeroListener {
		/**
		 * 判断是否走到0
		 * 
		 * @param b
		 */
		public abstract void onTimeiszero(boolean b);
	}

	/**
	 * 开始倒计时
	 * 
	 * @param time
	 *            倒计时的秒数
	 */
	public void setTime(long time) {

		this.time = time;
		isBegin = true;
		// Runs run through the view's message queue after 1 ms rather than calling it directly.
		postDelayed(this, 1);
	}

	public CountdownButton(Context context) {
		super(context);
		this.context = context;

	}

	public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CountdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void run() {
		if (cTimer != null) {
			cTimer.cancel();
		}
		// Total length is seconds times 1000. A 1 ms interval asks for ticks as often as the timer
		// can deliver them. Because run is posted to the view, the timer is created on the main
		// thread, so its callbacks may call setText.
		cTimer = new CountDownTimer(time * 1000, 1) {

			/***
			 * 把剩余时间转为分秒毫秒显示在控件上
			 * 
			 * @param millisUntilFinished
			 */
			@Override
			public void onTick(long millisUntilFinished) {
				// Remaining time is shown as mm:ss:SS, so a countdown of an hour or more wraps its
				// minutes.
				String times = DateFormatUtils.formementSFM(millisUntilFinished);
				setText(times);

			}

			/**
			 * 倒计时结束回调
			 */

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onTimeiszero(true);
				}
				// The listener always receives true. This text is set after the callback, so it
				// overwrites any text the listener sets.
				setText("00:00:00");
			}
		};
		cTimer.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (cTimer != null) {
			cTimer.cancel();
		}
	}

	public void setonTimeiszeroListener(onTimeiszeroListener listener) {
		this.listener = listener;
	}
}
