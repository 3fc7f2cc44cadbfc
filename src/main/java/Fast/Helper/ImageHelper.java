/*
 * Loads bitmaps into ImageViews by URL. It looks first in a memory LRU cache shared by all
 * instances, then in a file under the app's image cache directory, and otherwise downloads the
 * file there. A miss runs on an AsyncTask while the view shows a placeholder drawable holding a
 * weak reference to that task. This lets a reused view cancel a load for another URL, and lets a
 * finished task check that the view is still its own. Started tasks sit in a static list for
 * quitWorker, and an optional listener travels in the view's tag until the image is shown.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageHelper {
	private final static String TAG = "ImageHelper";

	protected static final int SUCCESS_GET_IMAGE = 1042;

	private Bitmap mPlaceHolder = null;
	private Context mContext;
	private File mDirCache;
	private String mCacheDir = "";
	/**
	 * Bounds passed to BitmapHelper when decoding, and part of the memory key, so one URL loaded
	 * at two sizes makes two cache entries.
	 */
	private int mWidth = 400;
	private int mHeight = 400;
	

	/**
	 * Static, so every instance shares the one cache built by the first constructor.
	 */
	private static LruCache<String, Bitmap> mMemoryCache = null;
	/**
	 * Each started task is added here and removes itself when it finishes or is cancelled, which
	 * lets quitWorker reach every running load.
	 */
	private static List<BitmapWorkerTask> mWorkerTask = null;
	private DisplayMetrics mDisplay;
	
	public ImageHelper(Context context) {
		if (mMemoryCache == null){
			// Capacity and sizeOf are both in kilobytes: a 64 MB heap limit gives 65536 KB and an
			// 8192 KB cache, and a 400x400 bitmap with 1600-byte rows counts as 625.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
		
		if (mWorkerTask == null) {
			mWorkerTask = new ArrayList<BitmapWorkerTask>();
		}
		mContext = context;
		mDisplay = MobileHelper.getDisplayMetrics(context);
		MkDirCache();
	}

	// 创建目录
	private void MkDirCache() {
		// With the default empty mCacheDir the path ends in a bare "/"; setImageCacheDir reruns
		// this, so later loads read and write the new directory.
		mDirCache = FileHelper.MkDirs(AppConfig.get(mContext).getCurrImageDir() + "/" + mCacheDir);
	}

	// 设置图片缓存目录
	public void setImageCacheDir(String cacheDir) {
		mCacheDir = cacheDir;
		MkDirCache();
	}

	// 设置占位图片
	public void setImagePlaceHolder(int placeHolder_id) {
		try {
			// Decoded at 300x300 bounds whatever mWidth and mHeight are; if decoding throws, the
			// exception is swallowed and the old placeholder, null at first, stays.
			mPlaceHolder = BitmapHelper.getBitmap(mContext.getResources(),placeHolder_id, 300, 300);
		} catch (Exception e) {}
	}

	// 设置加载图片尺寸，防止OOM出现
	public void setImageSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	// 获取Url转换为图片文件路径
	private File getUrlToImageFile(String imgUrl) {
		// Disk entries are named from the URL alone, not the decode size; a null name means there
		// is no disk lookup.
		String fileName = FileHelper.getUrlToTempFileName(imgUrl);
		if(fileName==null)
			return null;
		return new File(mDirCache,fileName);
	}

	// 从Disk获取图片
	private Bitmap getBitmapFromDiskCache(String imgUrl) {
		File bitmapFile = getUrlToImageFile(imgUrl);
		if (bitmapFile!=null && bitmapFile.exists()) {
			return BitmapHelper.getBitmap(bitmapFile,mWidth,mHeight);
		}
		return null;
	}

	// 获取内存图片id名称
	private String getMemoryCacheName(String imgUrl) {
		// With the default size, the key is the URL followed by "_400_400".
		return imgUrl + "_" + mWidth + "_" + mHeight;
	}
	
	// 保存图片到内存中
	private void addBitmapToMemoryCache(String imgUrl, Bitmap bitmap) {
		if(imgUrl==null || bitmap == null) return;
		
		String name = getMemoryCacheName(imgUrl);
		// An existing entry for the key is kept rather than replaced.
		if (mMemoryCache.get(name) == null && bitmap != null) {
			mMemoryCache.put(name, bitmap);
		}
	}

	// 内存中读取图片
	private Bitmap getBitmapFromMemoryCache(String imgUrl) {
		if (imgUrl != null) {
			String name = getMemoryCacheName(imgUrl);
			Bitmap bitmap = mMemoryCache.get(name);
			if (imgUrl != null) {
				return bitmap;
			}
		}
		return null;
	}

	// 销毁内存缓存图片
	private void removeBitmapMemoryCache(String imgUrl) {
		if (imgUrl != null) {
			String name = getMemoryCacheName(imgUrl);
			// The removed bitmap is recycled, so no view may still be drawing it.
			Bitmap bm = mMemoryCache.remove(name);
			if (bm != null) {
				bm.recycle();
			}
		}
	}
	
	// 结束队列
	public static void quitWorker() {
		if (mWorkerTask != null) {
			// Each task is cancelled with interruption and the list is then emptied.
			for (int i = mWorkerTask.size() - 1; i >=0; i--) {
				mWorkerTask.get(i).cancel(true);
			}
			mWorkerTask.clear();
		}
	}
	
	// 清除内存缓存图片
	public static void clearMemoryCache(){
		if (mMemoryCache!=null && mMemoryCache.size() > 0){
			// evictAll only drops references; unlike removeBitmapMemoryCache it recycles nothing.
			mMemoryCache.evictAll();
		}
	} 

	// ImageView 任务
	public void setImageViewTask(ImageView imageView, String imgUrl) {
		if (imageView == null) {
			Log.d(TAG, "图片 imageView is null");
			return;
		}
		if (imgUrl == null || "".equals(imgUrl.trim())) {
			return;
		}

		final Bitmap bitmap = getBitmapFromMemoryCache(imgUrl);
		if (bitmap != null) {
			Log.d(TAG, "获取缓存图片... ->" + imgUrl);
			imageView.setImageBitmap(bitmap);
		} else {
			// False means the view is already loading this URL, so nothing new starts; otherwise
			// any older load for the view has been cancelled. The placeholder is installed before
			// execute so the task can later recognise the view as its own.
			if (cancelPotentialWork(imgUrl, imageView)) {
				final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), mPlaceHolder, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(imgUrl);
				mWorkerTask.add(task);
			}
		}
	}

	public void setImageViewTask(ImageView imageView, String imgUrl, ImageListener listener) {
		if (imageView == null) {
			Log.d(TAG, "图片 imageView is null");
			return;
		}
		if (imgUrl == null || "".equals(imgUrl.trim())) {
			return;
		}

		// The view's current tag is wrapped together with the listener; getImageViewTag first
		// unwraps an earlier wrapper, so repeated calls do not nest, and setOnImage restores the
		// plain tag.
		imageView.setTag(new ImagelistenerWorker(getImageViewTag(imageView), listener));

		final Bitmap bitmap = getBitmapFromMemoryCache(imgUrl);
		if (bitmap != null) {
			Log.d(TAG, "获取缓存图片... ->" + imgUrl);
			// On a memory hit the listener fires before the bitmap is set; on the async path it
			// fires after.
			setOnImage(imageView, bitmap, imgUrl);
			imageView.setImageBitmap(bitmap);
		} else {
			if (cancelPotentialWork(imgUrl, imageView)) {
				final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), mPlaceHolder, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(imgUrl); // 执行
				mWorkerTask.add(task);
			}
		}

	}

	class ImagelistenerWorker {
		public ImageListener listener;
		public Object tag;

		public ImagelistenerWorker(Object tag, ImageListener listener) {
			this.tag = tag;
			this.listener = listener;
		}
	}

	public interface ImageListener {
		void onImage(String filepath, int realW, int realH, int screenW,int screenH);
	}

	private Object getImageViewTag(ImageView imageView) {
		Object tag;
		if (imageView.getTag() instanceof ImagelistenerWorker) {
			ImagelistenerWorker worker = (ImagelistenerWorker) imageView.getTag();
			tag = worker.tag;
		}else {
			tag = imageView.getTag();
		}
		return tag;
	}

	// 异步任务
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapWorker> {
		private final WeakReference<ImageView> imageViewReference;
		public String imageUrl;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// 后台处理
		@Override
		protected BitmapWorker doInBackground(String... params) {
			// Saved so cancelPotentialWork can compare URLs; it stays null until this background
			// step starts, so a newer request for the same view cancels a task that has not begun.
			imageUrl = params[0];
			// Disk first, then download; any bitmap found goes into the memory cache from this
			// background thread, and a null bitmap still reaches onPostExecute inside the result.
			Bitmap bitmap = getBitmapFromDiskCache(imageUrl);
			if (bitmap == null) {
				Log.d(TAG, "获取网络图片... ->" + imageUrl);
				bitmap = getBitmapFromDownLoad(imageUrl);
				if (bitmap != null) {
					addBitmapToMemoryCache(imageUrl, bitmap);
				}
			} else {
				Log.d(TAG, "获取本地图片... ->" + imageUrl);
				addBitmapToMemoryCache(imageUrl, bitmap);
			}
			return new BitmapWorker(bitmap, imageUrl);
		}

		// 处理后执行
		@Override
		protected void onPostExecute(BitmapWorker bitmapWorker) {
			// After cancellation onCancelled runs instead, and removes the task from the shared
			// list.
			if (!isCancelled()) {
				final Bitmap bitmap = bitmapWorker.bitmap;
				// Null when the view was collected or now holds another task's drawable, so a
				// reused view is not given an old URL's image.
				final ImageView imageView = getAttachedImageView();
				if (imageView != null) {
					if (bitmap != null) {
						showAnimation(imageView);
						imageView.setImageBitmap(bitmap);
						setOnImage(imageView, bitmap,
								bitmapWorker.imageUrl);
					} else {
						// A failed load shows the placeholder, which may itself be null.
						imageView.setImageBitmap(mPlaceHolder);
					}
				}
			}
			if (mWorkerTask != null) {
				mWorkerTask.remove(this);
			}
		}

		@Override
		protected void onCancelled() {
			if (mWorkerTask != null) {
				mWorkerTask.remove(this);
			}
		}

		private void showAnimation(ImageView imageView){
			// Fades in from 10% to full opacity over 350 ms.
			AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
			alpha.setDuration(350);
			imageView.clearAnimation();
			imageView.startAnimation(alpha);
		}
		
		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}

		public Bitmap getBitmapFromDownLoad(String url) {
			File file = null;
			Bitmap bitmap = null;
			
			String fileName = FileHelper.getUrlToTempFileName(url);
			// Saved under the same name that getUrlToImageFile derives, so the next disk lookup
			// for this URL finds the file.
			file = DownLoadHelper.getInstance().downLoadFile(url, mDirCache.getPath(),	fileName);
			 
			if (file != null) {
				bitmap = BitmapHelper.getBitmap(file, mWidth, mHeight);
			}
			return bitmap;
		}
	}

	private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	// 占位图，持有对应的异步任务
	class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so a drawable left in a view does not keep its task alive; once collected,
		 * getBitmapWorkerTask yields null.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	class BitmapWorker {
		public Bitmap bitmap;
		public String imageUrl;

		public BitmapWorker(Bitmap bmp, String url) {
			this.bitmap = bmp;
			this.imageUrl = url;
		}
	}

	private boolean cancelPotentialWork(String imageUrl, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final String imageUrlWork = bitmapWorkerTask.imageUrl;
			// A task with no URL yet, or with a different one, is cancelled and a new load is
			// allowed.
			if (imageUrlWork == null || (!imageUrlWork.equals(imageUrl))) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}
	
	private void setOnImage(ImageView imageView, Bitmap bitmap,String imgUrl) {
		if (imageView.getTag() instanceof ImagelistenerWorker) {
			ImagelistenerWorker worker = (ImagelistenerWorker) imageView.getTag();
			// The plain tag is restored before the listener runs, so each wrapper reports only
			// once.
			imageView.setTag(worker.tag);
			if (worker != null) {
				// The height the image would have at full display width: a 1080 px display and a
				// 400x300 bitmap give a ratio of 2.7 and 810 px. The path reported is the
				// disk-cache file for the URL.
				float radioW = ((float) mDisplay.widthPixels / (float) bitmap.getWidth());
				float sreenH = radioW * bitmap.getHeight();
				File file = getUrlToImageFile(imgUrl);
				worker.listener.onImage(file.getPath(),bitmap.getWidth(),bitmap.getHeight(), 
						mDisplay.widthPixels,(int) sreenH);
			}
		}
	}

	
}
