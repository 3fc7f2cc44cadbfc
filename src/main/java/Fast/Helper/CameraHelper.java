/*
 * Picks camera ids and picture or preview sizes for the legacy android.hardware.Camera API. The
 * two finders check camera ids in order and return the first one with the wanted facing, or -1.
 * The two size pickers read the comma-separated "WxH" list from the camera parameters and keep
 * only exact 4:3 sizes. Each size is scored by the sum of its width and height distances from the
 * given point. The pickers differ only in whether they keep the largest or the smallest score.
 */
package Fast.Helper;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.regex.Pattern;

public class CameraHelper {
	private static final String TAG = "CameraHelper";

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	
	/**
	 * 寻找前置摄像头
	 * @return 摄像头编号，未找到返回-1
	 */
	public static int FindFrontCamera() {
		// One CameraInfo is reused and refilled by getCameraInfo for each id; with zero cameras
		// the loop never runs and -1 is returned.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 寻找后置摄像头
	 * @return 摄像头编号，未找到返回-1
	 */
	public static int FindBackCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 在4:3的图片尺寸中找到与给定尺寸相差最大的尺寸
	 * 无尺寸参数时返回给定尺寸，未找到时返回null
	 */
	public static Point findBestPictureSize(Camera.Parameters p, Point screenResolution) {
		// The plural key is read first and the singular key only as a fallback; when both are
		// absent the given resolution comes back unchanged.
		String pictureSizeValueString = p.get("picture-size-values");
		if (pictureSizeValueString == null) {
			pictureSizeValueString = p.get("picture-size-value");
		}
		if (pictureSizeValueString != null) {
			Log.d("tag","pictureSizeValueString : " + pictureSizeValueString);
			
			int bestX = 0;
			int bestY = 0;
			// Starting at Integer.MIN_VALUE, the first valid 4:3 entry always wins and later ones
			// replace it only when farther away: for a 1280x720 point, 640x480 scores 640+240=880
			// and is kept over 1600x1200 at 320+480=800.
			int diff = Integer.MIN_VALUE;
			String[] pictureSizeStrings = COMMA_PATTERN.split(pictureSizeValueString);
			for (String pictureSizeString : pictureSizeStrings) {
				pictureSizeString = pictureSizeString.trim();
				

				// An entry without an 'x' or with a non-numeric side is logged and skipped.
				int dimPosition = pictureSizeString.indexOf('x');
				if (dimPosition == -1) {
					Log.e(TAG, "Bad pictureSizeString:" + pictureSizeString);
					continue;
				}
				int newX = 0;
				int newY = 0;
				try {
					newX = Integer.parseInt(pictureSizeString.substring(0,
							dimPosition));
					newY = Integer.parseInt(pictureSizeString
							.substring(dimPosition + 1));
				} catch (NumberFormatException nfe) {
					Log.e(TAG, "Bad pictureSizeString:" + pictureSizeString);
					continue;
				}

				// The 4:3 test below is an exact integer check, width*3 == height*4, so 1600x1200
				// passes (4800 == 4800) while 1920x1080 (5760 vs 4320) is ignored.
				int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
				// A 4:3 entry whose distance equals the current one is taken and ends the scan.
				if (newDiff == diff && (newX * 3 == (newY * 4) )) {
					bestX = newX;
					bestY = newY;
					break;
				} else if (newDiff > diff
						&& (newX * 3 == (newY * 4) )) {
					bestX = newX;
					bestY = newY;
					diff = newDiff;
				}
			}

			// Zero here means no entry both parsed and was 4:3, so null is returned, which callers
			// must tell apart from the fallback resolution.
			if (bestX > 0 && bestY > 0) {
				return new Point(bestX, bestY);
			}
			return null;
		}
		return screenResolution;
	}


	/**
	 * 在4:3的预览尺寸中找到最接近给定尺寸的尺寸
	 * 无尺寸参数时返回给定尺寸，未找到时返回null
	 */
	public static Point findBestPreviewSize(Camera.Parameters p, Point screenResolution) {
		String previewSizeValueString = p.get("preview-size-values");
		if (previewSizeValueString == null) {
			previewSizeValueString = p.get("preview-size-value");
		}
		if (previewSizeValueString != null) {
			Log.d("tag","previewSizeValueString : " + previewSizeValueString);
			
			int bestX = 0;
			int bestY = 0;
			// Starting at Integer.MAX_VALUE, a valid 4:3 entry takes over when strictly closer;
			// one at exactly the current best distance replaces it and ends the scan, so later
			// entries are never looked at.
			int diff = Integer.MAX_VALUE;
			String[] prewsizeStrings = COMMA_PATTERN.split(previewSizeValueString);
			for (String prewsizeString : prewsizeStrings) {
				prewsizeString = prewsizeString.trim();
				
				int dimPosition = prewsizeString.indexOf('x');
				if (dimPosition == -1) {
					Log.e(TAG, "Bad prewsizeString:" + prewsizeString);
					continue;
				}
				int newX = 0;
				int newY = 0;
				try {
					newX = Integer.parseInt(prewsizeString.substring(0,dimPosition));
					newY = Integer.parseInt(prewsizeString.substring(dimPosition + 1));
				} catch (NumberFormatException nfe) {
					Log.e(TAG, "Bad prewsizeString:" + prewsizeString);
					continue;
				}

				int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
				if (newDiff == diff && (newX * 3 == (newY * 4) )) {
					bestX = newX;
					bestY = newY;
					break;
				} else if (newDiff < diff
						&& (newX * 3 == (newY * 4) )) {
					bestX = newX;
					bestY = newY;
					diff = newDiff;
				}
			}

			if (bestX > 0 && bestY > 0) {
				return new Point(bestX, bestY);
			}
			return null;
		}
		return screenResolution;
	}
}
