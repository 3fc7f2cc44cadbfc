package Fast.Helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片读取、缩放、保存和模糊；失败时返回null
 */
public class BitmapHelper {

	public static Bitmap getBitmap(String path) {
		return getBitmap(path, 0, 0);
	}

	public static Bitmap getBitmap(File file, int width, int height) {
		return file == null ? null : getBitmap(file.getPath(), width, height);
	}

	/**
	 * 按不小于width×height的尺寸采样读取，0×0为原图
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = sampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap getBitmap(Resources res, int resId, int width, int height) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, opts);
			opts.inSampleSize = sampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res, resId, opts);
		} catch (Throwable e) {
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		int size = 1;
		if (width > 0 && height > 0) {
			while (opts.outWidth / (size * 2) >= width && opts.outHeight / (size * 2) >= height)
				size *= 2;
		}
		return size;
	}

	/**
	 * 等比缩小到maxWidth×maxHeight以内
	 */
	public static Bitmap getBitmapScale(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null)
			return null;
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 保存为jpg
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 视图截图
	 */
	public static Bitmap getBitmapFromView(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 模糊：横向、纵向各做三遍半径为radius的均值模糊
	 */
	public static Bitmap fastblur(Bitmap bitmap, int radius) {
		if (bitmap == null || radius < 1)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, 1, w, radius);
			boxBlur(tmp, pix, h, w, w, 1, radius);
		}
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	// 沿一个方向模糊：lines条线，每条len个像素，step为线内步长，lineStep为线间步长
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int r) {
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[base + Math.min(Math.max(i, 0), len - 1) * step];
				a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
				int pIn = src[base + Math.min(i + r + 1, len - 1) * step];
				int pOut = src[base + Math.max(i - r, 0) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
