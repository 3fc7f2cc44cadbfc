/*
 * Shows a signature pad covering 90% of the screen and saves what is drawn as a JPEG. onCreate
 * sizes the window first and then builds PaintView, which reads its bitmap size from those window
 * params. PaintView commits each finished stroke into an off-screen bitmap and draws the stroke in
 * progress on top. OK saves that bitmap under the write-pad directory from AppConfig with a random
 * name and hands the path to the listener; Clear whitens the bitmap and Cancel cancels the dialog.
 */
package Fast.Dialog;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.beltadex.R;

public class MyWritePadDialog extends Dialog {
    private final Context mContext;
    PaintView mView;
    final static int BACKGROUND_COLOR = Color.WHITE;
    final static int BRUSH_COLOR = Color.BLACK;
    int mColorIndex;
    private WindowManager.LayoutParams mParams;
    private final WritePadListener mWritePadListener;

    public MyWritePadDialog(Context context, WritePadListener writePadListener) {
        super(context);
        this.mContext = context;
        this.mWritePadListener = writePadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.fast_dialog_mywritepaddialog);

        mParams = getWindow().getAttributes();
        DisplayMetrics display = MobileHelper.getDisplayMetrics(mContext);
        // For a 1080 by 1920 display this gives 972 wide by 1728 high; mParams must be set before
        // PaintView is built because its init reads these values.
        mParams.height = (int) (display.heightPixels * 0.9);
        mParams.width = (int) (display.widthPixels * 0.9);
        getWindow().setAttributes(mParams);

        mView = new PaintView(mContext);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        frameLayout.addView(mView);
        mView.requestFocus();

        Button btnClear = (Button) findViewById(R.id.tablet_clear);

        btnClear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                mView.clear();
            }
        });

        findViewById(R.id.tablet_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Bitmap baseBitmap = mView.getCachebBitmap();
                    String saveFile = AppConfig.get(mContext).getCurrWritePadDir() + "/" + FileHelper.getRndName() + ".jpg";
                    // The listener is called, and the bitmap recycled, only when the save
                    // succeeds. The dialog dismisses either way unless an exception is thrown, in
                    // which case it stays open.
                    if (BitmapHelper.saveBitmap(baseBitmap, saveFile)) {
                        baseBitmap.recycle();
                        if (mWritePadListener != null) {
                            mWritePadListener.finish(saveFile);
                        }
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.tablet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * Finished strokes live in mCachebBitmap; mPath holds only the stroke being drawn, until the
     * finger lifts.
     */
    class PaintView extends View {
        public Bitmap getCachebBitmap() {
            return mCachebBitmap;
        }

        private Paint mPaint;
        private Bitmap mCachebBitmap;
        private Canvas mCacheCanvas;
        private Path mPath;
        private float cur_x, cur_y;

        public PaintView(Context context) {
            super(context);
            init();
        }

        private void init() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(3.0f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(BRUSH_COLOR);

            mPath = new Path();
            // The cache is the window width by 80% of the window height, for example 972 by 1382
            // for the sizes above.
            mCachebBitmap = Bitmap.createBitmap(mParams.width, (int) (mParams.height * 0.8), Bitmap.Config.ARGB_8888);

            mCacheCanvas = new Canvas(mCachebBitmap);
            mCacheCanvas.drawColor(BACKGROUND_COLOR);

        }

        /**
         * Both calls fill the whole cache with white, then the brush colour is restored so later
         * strokes stay black; a stroke still held in mPath is not cleared.
         */
        public void clear() {
            if (mCacheCanvas != null) {
                mPaint.setColor(Color.WHITE);
                mCacheCanvas.drawPaint(mPaint);
                mPaint.setColor(Color.BLACK);
                mCacheCanvas.drawColor(Color.WHITE);
                invalidate();
            }
        }

        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mCachebBitmap, 0, 0, null);
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * The cache only grows: each side becomes the larger of the old and new size, and the old
         * content is copied to the top-left. A 972 by 1382 cache with a 950 by 1400 view becomes
         * 972 by 1400; if both sides already fit, nothing changes.
         */
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int curW = mCachebBitmap != null ? mCachebBitmap.getWidth() : 0;
            int curH = mCachebBitmap != null ? mCachebBitmap.getHeight() : 0;
            if (curW >= w && curH >= h) {
                return;
            }
            if (curW < w) {
                curW = w;
            }
            if (curH < h) {
                curH = h;
            }
            Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (mCachebBitmap != null) {
                newCanvas.drawBitmap(mCachebBitmap, 0, 0, null);
            }
            mCachebBitmap = newBitmap;
            mCacheCanvas = newCanvas;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionevent) {
            float touchX = motionevent.getX();
            float touchY = motionevent.getY();
            switch (motionevent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = touchX;
                    cur_y = touchY;
                    mPath.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The previous point is the control point and the new point the end, so the
                    // stroke extends to each move sample.
                    mPath.quadTo(cur_x, cur_y, touchX, touchY);
                    cur_x = touchX;
                    cur_y = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger copies the stroke into the cache and empties mPath for
                    // the next stroke.
                    mCacheCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                    break;
            }
            // Returning true for the down event makes the view receive the move and up events that
            // follow.
            invalidate();
            return true;
        }
    }

    /**
     * Receives the path of the saved JPEG; it is not called on cancel or when the save fails.
     */
    public interface WritePadListener {
        void finish(String filePath);
    }
}
