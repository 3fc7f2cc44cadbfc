/*
 * Runs a TimerTask at a fixed interval in milliseconds and calls a TimerListener on each tick.
 * start cancels any previous Timer and builds a new one whose first tick comes at once. pause only
 * skips the listener while ticks keep firing, and calling start again resumes. The listener runs
 * on the Timer's background thread.
 */
package Fast.Helper;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 定时器
 *
 */
public class TimerHelper {

	/**
	 * 定时器间隔时间
	 */
	private int mInterval = 1 * 1000;
	
	/**
	 * 定时器
	 */
	private Timer mTimer;
	/**
	 * 任务
	 */
	private TimerTask mTimerTask;
	/**
	 * 定时器标识
	 */
	private boolean isTimerRunning = false;
	/**
	 * 是否暂停
	 */
	private boolean isPause = false;
	
	/**
	 * 自定义
	 */
	private Object tag = "";
	
	/**
	 * 构造函数
	 */
	public TimerHelper() {

	}
	
	/***
	 * 构造函数
	 */
	public TimerHelper(int interval) {
		// Interval in milliseconds; the default is 1000.
		mInterval = interval;
	}
	
	/***
	 * 设置自定义变量
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/***
	 * 获取自定义变量
	 * @return
	 */
	public Object getTag() {
		return tag;
	}
	
	/***
	 * 设置时间间隔
	 * @param interval
	 */
	public void setInterval(int interval) {
		this.mInterval = interval;
	}
	
	//定义定时器事件
	private TimerListener mTimerListener;
	
	public interface TimerListener {
		/***
		 * 定时器运行时执行
		 */
		public abstract void run();
	}
	
	/***
	 * 设置定时器事件
	 * @param timerListener
	 */
	public void setTimerListener(TimerListener timerListener) {
		mTimerListener = timerListener;
	}
	
	/***
	 * 启动定时器
	 */
	public void start() {
		// 停止定时器
		stop();
		
		isPause = false;
		
		// 启动定时器
		mTimer = new Timer();
		
		// A cancelled java.util.Timer cannot schedule again, which is why start builds a fresh
		// Timer and task each time.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// 设置定时器标识
				isTimerRunning = true;
				// While paused the tick still fires, but the listener is skipped.
				if (mTimerListener != null && !isPause) {
					mTimerListener.run();
				}
			}
		};
		
		// 按间隔时间执行run()
		mTimer.schedule(mTimerTask, 0, mInterval);
	}
	
	/***
	 * 停止定时器
	 */
	public void stop() {
		if(mTimer != null) {
			mTimer.cancel();
			isTimerRunning = false;
			isPause = false;
		}
	}
	
	/***
	 * 暂停
	 */
	public void pause() {
		isPause = true;
	}
	
	
	
	
}
