/*
 * Connects an Activity to a bound MusicService that owns one MediaPlayer and plays from a list of
 * MusicInfo. The helper stores the list and listener itself and copies them into the service when
 * the connection comes up, so those settings survive the binding delay. Play and navigation calls
 * made before then do nothing. The service tracks index, state and mode, and advances on
 * completion according to the mode. While playing, it reposts a progress task every 500 ms that
 * reports position and lyric line. The helper, the service and the caller all share the same list
 * object; it is never copied.
 */
package Fast.Helper;

import Fast.View.MyLyricView;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放: 绑定播放服务(MusicService的子类, 在清单里声明), 把操作交给它, 播放状态经监听回到界面线程
 */
public class MusicServiceHelper {
	/** 播放状态 */
	public static final int STATE_PLAYING = 0x102;
	public static final int STATE_PAUSE = 0x103;
	/** 播放模式: 单曲循环, 全部循环, 顺序播放, 随机播放 */
	public static final int MODE_SINGLE_LOOP = 0x301;
	public static final int MODE_ALL_LOOP = 0x302;
	public static final int MODE_ORDER = 0x303;
	public static final int MODE_RANDOM = 0x304;

	/**
	 * One play-list entry. Each play rewrites current on every entry, so that in a non-empty list
	 * exactly one entry holds 1.
	 */
	public static class MusicInfo {
		public String song_name = "";
		public String media_url = "";
		public String lyric_path = "";
		/** 1: 当前歌曲 */
		public int current = 0;
	}

	public interface MusicPlayServiceListener {
		void onPlayInfo(MusicInfo music, int playState, int playMode);

		void onLyricIndex(int line);

		void onPlayProgress(int currentPosition, int duration);

		void onPlayBuffer(int bufferPercent, int duration);
	}

	private final Activity mActivity;
	private MusicService mService;
	private ArrayList<MusicInfo> mMusics = new ArrayList<MusicInfo>();
	private MusicPlayServiceListener mListener;

	/**
	 * Runs on the main thread once binding completes. It pushes the helper's list, starting index
	 * and listener into the service, which may have been created after they were set.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = ((MusicService.MusicBinder) binder).getService();
			mService.mMusics = mMusics;
			mService.mIndex = getCurrent(mMusics);
			mService.mListener = mListener;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Reached only when the connection is lost unexpectedly. The play methods then do
			// nothing until a reconnect runs onServiceConnected again.
			mService = null;
		}
	};

	/**
	 * @param serviceClass 播放服务, MusicService的子类
	 */
	public MusicServiceHelper(Activity activity, Class<? extends Service> serviceClass) {
		mActivity = activity;
		// BIND_AUTO_CREATE creates the service if it does not exist. Binding is asynchronous, so
		// mService stays null until onServiceConnected.
		activity.bindService(new Intent(activity, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 播放列表; 保留这个列表对象, 之后往里加的歌也能播. current为1的歌是当前歌曲
	 */
	public void loadMusicInfo(ArrayList<MusicInfo> musics) {
		mMusics = musics;
		if (mService != null) {
			mService.mMusics = musics;
			// The index moves to the new list's current entry. Playback already under way is not
			// restarted here.
			mService.mIndex = getCurrent(musics);
		}
	}

	public void setMusicPlayServiceListener(MusicPlayServiceListener listener) {
		mListener = listener;
		if (mService != null) {
			mService.mListener = listener;
		}
	}

	/** 暂停中就接着播, 否则从头播当前歌曲 */
	public void play() {
		if (mService != null) mService.play();
	}

	public void play(int index) {
		if (mService != null) mService.play(index);
	}

	public void pause() {
		if (mService != null) mService.pause();
	}

	public void previous() {
		if (mService != null) mService.move(-1);
	}

	public void next() {
		if (mService != null) mService.move(1);
	}

	/** 跳到ms毫秒处, 并恢复进度回报 */
	public void seekTo(int ms) {
		if (mService != null) mService.seekTo(ms);
	}

	/** 拖动进度条开始: 暂停进度回报, 直到seekTo */
	public void seekToNotify() {
		if (mService != null) mService.mSeeking = true;
	}

	/**
	 * 换播放模式: 0 换到下一种, 否则设为给的模式
	 */
	public void changeMode(int mode) {
		if (mService != null) mService.changeMode(mode);
	}

	public int getMusicIndex() {
		// Before binding, the index comes from the list's current flags, which is also where the
		// service will start.
		return mService != null ? mService.mIndex : getCurrent(mMusics);
	}

	/** current为1的第一首, 没有时为0 */
	private static int getCurrent(List<MusicInfo> musics) {
		for (int i = 0; i < musics.size(); i++) {
			if (musics.get(i).current == 1) return i;
		}
		return 0;
	}

	public ArrayList<MusicInfo> getMusicList() {
		return mMusics;
	}

	/** 解除绑定, 服务随之停止并释放播放器 */
	public void destroy() {
		// Call this once per helper; a second unbindService on the same connection throws
		// IllegalArgumentException.
		mActivity.unbindService(mConnection);
		mService = null;
	}

	/**
	 * 播放服务; 应用里写一个空子类并在清单里声明
	 */
	public static class MusicService extends Service implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
		private final IBinder mBinder = new MusicBinder();
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final Random mRandom = new Random();
		private MediaPlayer mPlayer;
		/**
		 * True only between onPrepared and the next reset or error. start, pause and seekTo are
		 * guarded by it because MediaPlayer rejects them in other states.
		 */
		private boolean mPrepared = false;
		/**
		 * These package-private fields are written directly by the helper from onServiceConnected,
		 * loadMusicInfo and seekToNotify.
		 */
		ArrayList<MusicInfo> mMusics = new ArrayList<MusicInfo>();
		int mIndex = 0;
		boolean mSeeking = false;
		MusicPlayServiceListener mListener;
		/**
		 * Holds the requested state: STATE_PLAYING is set before preparation finishes, and
		 * onPrepared reads it to decide whether to start.
		 */
		private int mState = STATE_PAUSE;
		private int mMode = MODE_ALL_LOOP;
		/**
		 * Start times of lyric lines in milliseconds, passed to MyLyricView.read for the current
		 * song. The scan in mProgress stops at the first time past the position, so they are
		 * expected in ascending order.
		 */
		private final List<Integer> mLyricTimes = new ArrayList<Integer>();
		/**
		 * -1 means no line has been reached yet. onLyricIndex fires only when this value changes.
		 */
		private int mLyricLine = -1;

		public class MusicBinder extends Binder {
			MusicService getService() {
				return MusicService.this;
			}
		}

		@Override
		public IBinder onBind(Intent intent) {
			return mBinder;
		}

		@Override
		public void onDestroy() {
			// Removing the pending progress task first keeps it from running after the player is
			// released.
			mHandler.removeCallbacks(mProgress);
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			super.onDestroy();
		}

		void play() {
			// Resumes only from a prepared pause. While a song is still preparing, or after an
			// error, this restarts the current index from scratch.
			if (mPlayer != null && mPrepared && mState == STATE_PAUSE) {
				mPlayer.start();
				mState = STATE_PLAYING;
				notifyInfo();
				// Removing before posting keeps a single progress loop alive instead of starting a
				// second one.
				mHandler.removeCallbacks(mProgress);
				mHandler.post(mProgress);
			} else {
				play(mIndex);
			}
		}

		void play(int index) {
			if (mMusics.isEmpty()) {
				return;
			}
			// The index is clamped, so on a 5-song list 7 plays index 4 and -2 plays index 0.
			mIndex = Math.max(0, Math.min(index, mMusics.size() - 1));
			for (int i = 0; i < mMusics.size(); i++) {
				mMusics.get(i).current = i == mIndex ? 1 : 0;
			}
			MusicInfo music = mMusics.get(mIndex);
			mLyricTimes.clear();
			mLyricLine = -1;
			// The lyric text list is a fresh one that is thrown away; only the times are kept.
			MyLyricView.read(music.lyric_path, mLyricTimes, new ArrayList<String>());
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnBufferingUpdateListener(this);
				mPlayer.setOnErrorListener(this);
			}
			// reset returns the reused player to idle so that setDataSource is allowed again.
			mPlayer.reset();
			mPrepared = false;
			// Set before prepareAsync so that onPrepared starts playback. If setDataSource fails,
			// the state goes back to pause and nothing is prepared.
			mState = STATE_PLAYING;
			try {
				mPlayer.setDataSource(music.media_url);
				mPlayer.prepareAsync();
			} catch (Exception e) {
				mState = STATE_PAUSE;
			}
			notifyInfo();
		}

		void pause() {
			// isPlaying is checked only once prepared. Pausing during preparation just records the
			// state, and onPrepared then does not start.
			if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mState = STATE_PAUSE;
			notifyInfo();
		}

		/** 上一首(-1)或下一首(1); 随机模式随便挑一首 */
		void move(int step) {
			if (mMusics.isEmpty()) {
				return;
			}
			int count = mMusics.size();
			// The double modulo wraps negative steps: from index 0 with step -1 on 5 songs, (0 -
			// 1) % 5 = -1, and (-1 + 5) % 5 = 4, the last song. Random mode may pick the current
			// song again.
			play(mMode == MODE_RANDOM ? mRandom.nextInt(count) : ((mIndex + step) % count + count) % count);
		}

		void seekTo(int ms) {
			if (mPlayer != null && mPrepared) {
				mPlayer.seekTo(ms);
			}
			// Cleared even when the player is not ready, so progress reporting always resumes.
			mSeeking = false;
		}

		void changeMode(int mode) {
			// 0 steps through the modes in declaration order, SINGLE_LOOP to ALL_LOOP to ORDER to
			// RANDOM, then wraps back to SINGLE_LOOP; this works because the four constants are
			// consecutive. Any non-zero value is stored as given, unchecked.
			mMode = mode == 0 ? (mMode == MODE_RANDOM ? MODE_SINGLE_LOOP : mMode + 1) : mode;
			notifyInfo();
		}

		private void notifyInfo() {
			// Nothing is reported while the list is empty.
			if (mListener != null && !mMusics.isEmpty()) {
				mListener.onPlayInfo(mMusics.get(mIndex), mState, mMode);
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			// If pause ran during preparation, the player stays prepared but idle until play
			// resumes it.
			if (mState == STATE_PLAYING) {
				mp.start();
				mHandler.removeCallbacks(mProgress);
				mHandler.post(mProgress);
			}
		}

		/** 一首放完: 单曲循环重放, 顺序播放到最后一首停下, 其余放下一首 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mMode == MODE_SINGLE_LOOP) {
				play(mIndex);
			} else if (mMode == MODE_ORDER && mIndex == mMusics.size() - 1) {
				// Stopping keeps mIndex on the last song.
				mState = STATE_PAUSE;
				notifyInfo();
			} else {
				move(1);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mListener != null && mPrepared) {
				mListener.onPlayBuffer(percent, mp.getDuration());
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mPrepared = false;
			mState = STATE_PAUSE;
			notifyInfo();
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}

		/** 播放时每半秒回报进度和歌词行 */
		private final Runnable mProgress = new Runnable() {
			@Override
			public void run() {
				// The loop ends without reposting once playback stops or the player is gone. play
				// and onPrepared start it again.
				if (mPlayer == null || !mPrepared || mState != STATE_PLAYING) {
					return;
				}
				int position = mPlayer.getCurrentPosition();
				// While seeking, progress and lyric updates are held back, but the loop keeps
				// running.
				if (mListener != null && !mSeeking) {
					mListener.onPlayProgress(position, mPlayer.getDuration());
					int line = -1;
					while (line + 1 < mLyricTimes.size() && mLyricTimes.get(line + 1) <= position) line++;
					if (line != mLyricLine) {
						mLyricLine = line;
						mListener.onLyricIndex(line);
					}
				}
				mHandler.postDelayed(this, 500);
			}
		};
	}
}
