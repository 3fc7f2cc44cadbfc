/*
 * Loads an image from the file path given in the launching intent and shows it in a CropImageView
 * with the requested cropper mode and aspect ratio. The user can rotate the image a quarter turn
 * either way. Confirming saves the crop as a JPEG in the app's download directory and returns its
 * path under the "PATH" extra with RESULT_OK. Cancelling finishes with no result set, and a
 * missing or undecodable image ends the activity at once.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.util.CropperMode;
import com.beltadex.R;

import java.io.File;
import java.io.FileOutputStream;

public class ICropImageActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap mBitmap;
    private String mPATH = "";

    private CropperMode mCropperMode = CropperMode.Custom;
    private int mRatioX = 100;
    private int mRatioY = 100;
    private CropImageView cImageView;
    private static final String TAG = "CropImageActivity";
    private static final int ON_TOUCH = 1;

    @Override
    protected void _OnInit() {
        setContentView(R.layout.fast_activity_cropimageactivity);
        mPATH = getIntent().getStringExtra("PATH");
        // The CropperMode extra maps 1 to Custom, 2 to Ratio and 3 to Fixed; an absent extra or
        // any other number falls back to Custom.
        int cropperMode = getIntent().getIntExtra("CropperMode", 1);
        switch (cropperMode) {
            case 1:
                mCropperMode = CropperMode.Custom;
                break;
            case 2:
                mCropperMode = CropperMode.Ratio;
                break;
            case 3:
                mCropperMode = CropperMode.Fixed;
                break;
            default:
                mCropperMode = CropperMode.Custom;
                break;
        }
        // An absent RatioX or RatioY reads as 1, so without both extras the ratio is 1:1 and the
        // starting values of 100 are overwritten.
        mRatioX = getIntent().getIntExtra("RatioX", 1);
        mRatioY = getIntent().getIntExtra("RatioY", 1);
        File mFile = new File(mPATH);
        if (!mFile.exists()) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
            // The return is needed because finish() does not stop this method; without it the view
            // setup below would run with no bitmap.
            return;
        }
        try {
            mBitmap = BitmapHelper.getBitmap(mPATH);
            if (mBitmap == null) {
                Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cImageView = (CropImageView) __.get(R.id.CropImageView);
        cImageView.setImageBitmap(mBitmap);
        cImageView.rotateImage(0);
        cImageView.setCropperMode(mCropperMode);
        cImageView.setAspectRatio(mRatioX, mRatioY);
        cImageView.setGuidelines(ON_TOUCH);
        __.get(R.id.okBtn).setOnClickListener(this);
        __.get(R.id.cancelBtn).setOnClickListener(this);
        __.get(R.id.rotateLeft).setOnClickListener(this);
        __.get(R.id.rotateRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancelBtn) {
            finish();
        }
        if (viewId == R.id.okBtn) {
            // A null crop leaves the activity open with no result set.
            Bitmap bitmap = cImageView.getCroppedImage();
            if (bitmap == null) {
                return;
            }
            // saveToLocal gives null when the write fails, and in that case the PATH extra carries
            // null.
            String path = saveToLocal(bitmap);
            Log.i(TAG, "裁剪后图片的路径是 = " + path);
            Intent intent = new Intent();
            intent.putExtra("PATH", path);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (viewId == R.id.rotateLeft) {
            // A turn of 270 degrees is a quarter turn the opposite way to the 90 used for
            // rotateRight.
            cImageView.rotateImage(270);
        }
        if (viewId == R.id.rotateRight) {
            cImageView.rotateImage(90);
        }

    }

    /**
     * Names the file by the current time in milliseconds plus ".jpg" inside the AppConfig download
     * directory and writes it at JPEG quality 100. The try-with-resources closes the stream even
     * on error, and any exception is printed and makes the method return null instead of the path.
     */
    public String saveToLocal(Bitmap bitmap) {
        String mFileName = System.currentTimeMillis() + ".jpg";
        String path = AppConfig.get(currContext).getCurrDownLoadDir() + File.separator + mFileName;
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnResume() {

    }
}
