/*
 * A camera preview widget whose full-size SurfaceView child drives the camera's life. When the
 * surface is created it opens the back camera, sets JPEG output and a 90° display orientation, and
 * starts the preview. It also starts a 3-second timer that asks for autofocus through a Handler.
 * When the surface is destroyed it stops the preview, releases the camera and stops the timer.
 * take() captures a picture, and the callback restarts the preview, rotates the image 90° and
 * saves it as a JPEG in the output directory, reporting the path or the error to the listener. The
 * isPreview and isTakePicture flags gate camera opening, autofocus and capture.
 */
package Fast.View;

import Fast.Helper.CameraHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.TimerHelper;
import Fast.Helper.UtilHelper2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 
 * 自定义拍照, 用法示例:<br/>
	 <Fast.View.MyTakePhotoView
	    android:id="@+id/mytakephotoview1"
	    android:layout_width="match_parent"
	    android:layout_height="200dp" />
 * 
 * 
 */
public class MyTakePhotoView extends FrameLayout implements SurfaceHolder.Callback{ 

	private final String TAG = "MyTakePhotoView";
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private String mOutputDir = "",mOutputFile = "";
	private Context context;
	/**
	 * isPreview is true from a successful startPreview until take() or surface destruction.
	 * isTakePicture is true from take() until the picture callback finishes, which blocks a second
	 * capture.
	 */
	private boolean isPreview = false,isTakePicture=false ;
	
	private Camera.AutoFocusCallback mAutoFocusCallback = null;
	private MyTakePhotoListener mListener;
	private TimerHelper mTimeFocus = null;
  
	public MyTakePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
  
	public MyTakePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyTakePhotoView(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context) {
		// In the layout editor no surface or callback is created, so none of the camera code runs.
		if (isInEditMode()) return ; 
		this.context = context; 
		mSurfaceView = new SurfaceView(this.context);
		mSurfaceView.setId(UtilHelper2.getRndViewId());
		this.addView(mSurfaceView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		mSurfaceHolder = mSurfaceView.getHolder(); 
		mSurfaceHolder.addCallback(this); 
		// SURFACE_TYPE_PUSH_BUFFERS was required for camera preview on old Android versions and is
		// ignored on newer ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// The focus result is ignored; the timer simply requests focus again.
		mAutoFocusCallback = new Camera.AutoFocusCallback() {   
			@Override
			public void onAutoFocus(boolean success, Camera mCamera) {   
			}   
		};  
	}
	 
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Reapplies picture and preview sizes each time the surface changes size. Nothing happens
		// while the camera is null.
		updateCameraParameters(mCamera);
		
	}

	private void initCamera() {   
		// isPreview stops a second open while a preview is running. Camera.open() returns null
		// when there is no back-facing camera, and throws when the camera is in use or
		// unavailable; the null check below covers both.
		if (!isPreview) { 
			try {
				mCamera=Camera.open(); 
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
		if (mCamera != null && !isPreview) { 
		   try {    
			    Camera.Parameters parameters = mCamera.getParameters();    
			    parameters.setPictureFormat(ImageFormat.JPEG);   
			    // Quality of the JPEG the camera produces. The saved file is recompressed later at
			    // quality 80.
			    parameters.set("jpeg-quality", 60);  
			    // Pairs with the 90° rotation applied to the saved bitmap, so the preview and the
			    // file have the same orientation.
			    mCamera.setDisplayOrientation(90);
			    mCamera.setParameters(parameters);  
			    mCamera.setPreviewDisplay(mSurfaceHolder);
			    mCamera.startPreview();  
			    isPreview = true;    
			    updateCameraParameters(mCamera); // 更新摄像机尺寸
		   } catch (Exception e) {    
			    e.printStackTrace();    
			    Log.d(TAG, e.toString());    
		   }   
		}   
    }  
	
	private void initAutoFocus(){
		if(isPreview){
			// The timer is created once per surface lifetime. surfaceDestroyed nulls it, so the
			// next surface gets a fresh one.
			if(mTimeFocus==null){
				mTimeFocus = new TimerHelper(3000);
				mTimeFocus.setTimerListener(new TimerHelper.TimerListener() {
					// Timer ticks go through a Handler bound to the thread that ran
					// surfaceCreated, so autoFocus is called there rather than on whichever thread
					// calls run().
					Handler h = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message arg0) {
							// The camera can be released, or a capture started, between a tick and
							// its message, so the state is checked again here.
							if (isPreview && mCamera != null) {
								mCamera.autoFocus(mAutoFocusCallback);
							}
							return false;
						}
					});

					@Override
					public void run() {
						h.sendEmptyMessage(0);
					}
				});  
			}
			mTimeFocus.start();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
		initCamera();
		initAutoFocus();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {    
		   if(isPreview) mCamera.stopPreview();  
		   mCamera.release();    
		   mCamera = null;     
		   isPreview = false;    
		}   
		if(mTimeFocus!=null){
			mTimeFocus.stop();
			mTimeFocus = null;
		}
		
	}
	
	public void setOutputDir(String outputDir) {
		mOutputDir = outputDir;
	}
	
	public void setTakePhotoListener(MyTakePhotoListener listener){
		mListener=listener;
	}
	
	public void take() {
	    if (mCamera != null && !isTakePicture) {    
		    // Clearing isPreview stops pending autofocus ticks from focusing while the picture is
		    // taken.
		    isPreview = false;    
		    isTakePicture = true;
		    mCamera.takePicture(null, null, new PictureCallbackListener());    
	    }   
	}
	
	/**
	 * 设置摄像机尺寸大小
	 *   
	 * @param mCamera
	 */
	private void updateCameraParameters(Camera mCamera) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			long time = new Date().getTime();
			parameters.setGpsTimestamp(time);

			// 支持的尺寸大小
			DisplayMetrics display = MobileHelper.getDisplayMetrics(context);
			int srcWidth = display.widthPixels, srcHeight = display.heightPixels;
			// The screen size in pixels is the target from which CameraHelper picks the supported
			// picture and preview sizes.
			Point pictureSize = CameraHelper.findBestPictureSize(parameters,new Point(srcWidth, srcHeight));
			parameters.setPictureSize(pictureSize.x, pictureSize.y);

			Point previewSize = CameraHelper.findBestPreviewSize(parameters,new Point(srcWidth, srcHeight));
			parameters.setPreviewSize(previewSize.x, previewSize.y); 
			// The preview size may change only while the preview is stopped.
			if (isPreview) mCamera.stopPreview();
			mCamera.setParameters(parameters);
			if (isPreview) mCamera.startPreview();
			
			// 按预览尺寸比例强制设置 surface 大小
			int supportPreviewWidth = previewSize.x, supportPreviewHeight = previewSize.y; 
			 
			// Preview sizes are landscape but shown rotated, so the height keeps the preview's
			// aspect ratio. For example, a 1080x1920 screen with a 1920x1080 preview gives width
			// 1080 and height 1080*1920/1080 = 1920.
			int width = Math.min(srcWidth, srcHeight);
			int height = width * supportPreviewWidth / supportPreviewHeight;  
			mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}  
	} 
	
	private final class PictureCallbackListener implements Camera.PictureCallback {    
		  @Override    
		  public void onPictureTaken(byte[] data, Camera mCamera) {    
		   try {    
			    // Preview stops after takePicture and must be restarted before autofocus or
			    // another capture, so it is restarted first, whether or not the picture is saved.
			    mCamera.stopPreview();    
			    mCamera.startPreview();    
			    isPreview = true;    
			    // A null directory is treated as empty. With no directory the photo is not saved
			    // and the listener is not called, but the finally block still clears
			    // isTakePicture.
			    mOutputDir = mOutputDir ==null ? "": mOutputDir;
			    if("".equals(mOutputDir)) return ; 
			    FileHelper.MkDirs(mOutputDir); 
			    // Saved path is the directory, a slash, a name from FileHelper.getRndName() and
			    // ".jpg".
			    mOutputFile = mOutputDir + "/" + FileHelper.getRndName() + ".jpg";
			   
			    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成相应的图片   
			    Matrix matrix = new Matrix();   
			    matrix.preRotate(90); // 90°
			    // Creates a rotated copy with width and height swapped, filtered while rotating.
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);  
			    
			    File file = new File(mOutputFile);   
			    // try-with-resources closes the stream even if compress throws.
			    try (FileOutputStream outStream = new FileOutputStream(file)) {
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream); //80为压缩质量
			    }
     
			    if(mListener!=null) mListener.onSuccess(mOutputFile);
		   } catch (Exception e) {  
			   Log.e(TAG, e.toString()); 
			   if(mListener!=null) mListener.onFail(e.toString());
		   } finally {
			   // Reset after success, failure or no output directory, so take() works again.
			   isTakePicture = false;   
		   }
		  }    
	} 
 
	/**
	 * onSuccess receives the path of the saved JPEG, and onFail an error description. They are
	 * called only when an output directory is set.
	 */
	public  interface MyTakePhotoListener{
		public void onSuccess(String fileName);
		public void onFail(String msg);
	}
	
}
