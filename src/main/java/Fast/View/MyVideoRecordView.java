/*
 * Shows a camera preview in a full-size SurfaceView child and records video with microphone audio
 * to a file through MediaRecorder. Surface creation opens the camera, starts the preview and
 * builds a TimerHelper; surface destruction releases the recorder, the camera and the timer.
 * startRecord hands the unlocked camera to the recorder and starts it. stopRecord stops the
 * recorder, relocks the camera and reports to the listener; the caller or the timer may call it
 * once the limit is passed. The isPreview and isRecording flags carry state between these calls.
 */
package Fast.View;

import Fast.Helper.CameraHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.TimerHelper;
import Fast.Helper.UtilHelper2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Date;

public class MyVideoRecordView extends FrameLayout implements SurfaceHolder.Callback, MediaRecorder.OnErrorListener {

	private Context context;
	private static final String TAG = "MyVideoRecView";
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private String mOutputFile = "";
	/**
	 * Static, so one recorder slot is shared by every instance of the view. stopRecord and
	 * surfaceDestroyed set it back to null, so each startRecord builds a fresh recorder.
	 */
	private static MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private MyVideoRecordListener listener;
	/**
	 * Compared against currTime, which grows by one per timer tick. A value of 0 or less means the
	 * timer is never started, so there is no limit.
	 */
	private int mMaxDuration = 0;
	private boolean isPreview = false;
	private boolean isRecording = false;
	private TimerHelper timer;
	/**
	 * Ticks counted since the last successful start; it is reset to 0 right after
	 * MediaRecorder.start succeeds.
	 */
	private int currTime = 0;

	public MyVideoRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyVideoRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyVideoRecordView(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context) {
		// In edit mode nothing is created, so mSurfaceView and mSurfaceHolder stay null.
		if (!isInEditMode()) {
			this.context = context;
			mSurfaceView = new SurfaceView(this.context);
			mSurfaceView.setId(UtilHelper2.getRndViewId());
			addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// mCamera is still null if opening failed; updateCameraParameters does nothing for a null
		// camera.
		updateCameraParameters(mCamera);
	}

	private void initCamera() {
		// startRecord calls this again, so isPreview keeps an already open and previewing camera
		// from being opened a second time. A camera in use or unavailable leaves mCamera null.
		if (!isPreview) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		if (mCamera != null && !isPreview) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				// The preview is turned 90 degrees clockwise. The surface sizing in
				// updateCameraParameters relies on this rotation.
				mCamera.setDisplayOrientation(90);
				mCamera.setParameters(parameters);

				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview();
				isPreview = true;
				// This runs after isPreview is set, so updateCameraParameters stops and restarts
				// the preview around its setParameters call.
				updateCameraParameters(mCamera);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, e.toString());
			}
		}
	}

	private void initTimer() {
		// The timer is created once per session. stopRecord and surfaceDestroyed null it, so the
		// next call builds a new one.
		if (timer == null) {
			timer = new TimerHelper(1000);
			timer.setTimerListener(new TimerHelper.TimerListener() {
				// The Handler binds to the looper of the thread that calls initTimer. Each tick's
				// run only posts a message, so the progress and stop logic runs on that thread.
				Handler handler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (listener != null) {
							// Example with mMaxDuration 10: ticks report currTime 0 through 10,
							// then the twelfth tick finds 11 and calls stopRecord. currTime only
							// advances while a listener is set.
							if (currTime <= mMaxDuration) {
								listener.onProgress(currTime, mMaxDuration);
							} else {
								stopRecord();
							}
							currTime++;
						}
						return false;
					}
				});

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera();
		initTimer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Same teardown as stopRecord, but the listener is not notified and the camera is also
		// released.
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setPreviewDisplay(null);
			try {
				// stop throws when no data was recorded yet, e.g. right after start.
				if (isRecording) {
					mMediaRecorder.stop();
				}
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording = false;
		}
		if (mCamera != null) {
			try {
				// The camera is reclaimed from the recorder before release. A failing lock is
				// ignored, so the release still runs.
				mCamera.lock();
			} catch (Exception e) {
			}
			if (isPreview) {
				mCamera.stopPreview();
			}
			mCamera.release();
			mCamera = null;
			isPreview = false;
		}
		
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		
	}

	public void setOutputFile(String outputFile) {
		mOutputFile = outputFile;
	}

	public void setVideoRecordListener(MyVideoRecordListener listener) {
		this.listener = listener;
	}

	public void setMaxDuration(int maxDuration) {
		this.mMaxDuration = maxDuration;
	}

	@SuppressLint("InlinedApi")
	public void startRecord() {
		if (!isRecording) {
			initCamera();
			initTimer();
			// When the camera could not be opened, onFail gets a fixed message and no recorder is
			// built.
			if (mCamera == null) {
				if (listener != null) {
					listener.onFail("摄像头不可用");
				}
				return;
			}
			
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setOnErrorListener(this);
			}
			try {
				// The camera must be unlocked so MediaRecorder can use it. A failure is ignored
				// here and surfaces later from prepare or start.
				mCamera.unlock();
			} catch (Exception e) {
			}
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setProfile(CamcorderProfile
					.get(CamcorderProfile.QUALITY_HIGH));
			mMediaRecorder.setVideoSize(640, 480);
			mMediaRecorder.setVideoEncodingBitRate(1048576);
			mMediaRecorder.setOutputFile(mOutputFile);

			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				isRecording = true;
				currTime = 0;
			} catch (Exception e) {
				e.printStackTrace();
				// Back to its idle state, so the next startRecord can set it up again.
				mMediaRecorder.reset();
				if (listener != null) {
					listener.onFail(e.toString());
				}
			}
			
			// The limit timer runs only if a positive limit is set and the recorder actually
			// started.
			if (mMaxDuration > 0 && timer != null && isRecording) {
				timer.start();
			}
		}
	}

	/**
	 * Called directly or by the timer once mMaxDuration is exceeded. onSuccess gets code 1 with a
	 * fixed message when currTime is 1 or less, otherwise code 0 with the output path.
	 */
	public void stopRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.setPreviewDisplay(null);
			mMediaRecorder.setOnInfoListener(null);
			try {
				if (isRecording) {
					mMediaRecorder.stop();
				}
			} catch (Exception e) {
			}
			try {
				mMediaRecorder.release();
			} catch (Exception e) {
			}
			mMediaRecorder = null;
			isRecording = false;
		}
		if (mCamera != null) {
			try {
				// The camera is relocked after the recorder lets go, so the preview can keep using
				// it.
				mCamera.lock();
			} catch (Exception e) {
			}
		}
		if (timer != null) {
			timer.stop();
			// The timer is dropped so the next startRecord creates a new one through initTimer.
			timer = null;
		}
		if (listener != null) {
			if (currTime <= 1) {
				listener.onSuccess(1, "录制时间太短");
			} else {
				listener.onSuccess(0, mOutputFile);
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}
	
	/**
	 * Both sizes are picked by CameraHelper for the screen size in pixels. The surface is then
	 * resized to the preview's aspect ratio. Example: a 1080x1920 screen with a 1280x720 preview
	 * gives width 1080 and height 1080*1280/720 = 1920.
	 */
	private void updateCameraParameters(Camera camera) {
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();
			long time = new Date().getTime();
			p.setGpsTimestamp(time);
			DisplayMetrics display = MobileHelper.getDisplayMetrics(context);
			int srcWidth = display.widthPixels;
			int srcHeight = display.heightPixels;
			Point pictureSize = CameraHelper.findBestPictureSize(p, new Point(srcWidth, srcHeight));
			p.setPictureSize(pictureSize.x, pictureSize.y);
			Point previewSize = CameraHelper.findBestPreviewSize(p, new Point(srcWidth, srcHeight));
			p.setPreviewSize(previewSize.x, previewSize.y);
			// The preview size may change only while the preview is stopped.
			if (isPreview) camera.stopPreview();
			camera.setParameters(p);
			if (isPreview) camera.startPreview();

			int supportPreviewWidth = previewSize.x;
			int supportPreviewHeight = previewSize.y;
			// preview is rotated 90 degrees, so the surface height follows the preview width
			int width = Math.min(srcWidth, srcHeight);
			int height = (width * supportPreviewWidth) / supportPreviewHeight;
			mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		}
	}

	
	/**
	 * onSuccess uses code 0 with the file path or code 1 with a message. onProgress passes the
	 * tick count and the limit. onFail passes a message or an exception text.
	 */
	public interface MyVideoRecordListener {
		public void onSuccess(int code, String value);
		public void onProgress(int currTime, int maxTime);
		public void onFail(String msg);
	}

}
