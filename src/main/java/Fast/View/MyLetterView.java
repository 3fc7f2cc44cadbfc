/*
 * Draws 26 letters in equal cells down the view and turns the finger's height into one of them.
 * onTouchEvent works out the letter, tells the listener and calls invalidate; onDraw reads mIndex
 * to tint the strip and highlight the letter being touched. mIndex is shared by both and is -1
 * whenever no finger is down.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z 侧边索引条: 按住拖动时报告所在字母, 松开时再报告一次
 */
public class MyLetterView extends View {
	public interface LetterListenner {
		/**
		 * @param isTouched 按住时为true, 松开时为false
		 * @param letter 所在字母
		 */
		void onLetter(boolean isTouched, String letter);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private LetterListenner mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 when not touched; otherwise 0 to 25, the highlighted letter, which also makes onDraw
	 * shade the background.
	 */
	private int mIndex = -1;

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis();
	}

	private void initThis() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setLetterListenner(LetterListenner listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIndex >= 0) {
			canvas.drawColor(0x33000000);
		}
		// Each letter gets height / 26. Subtracting half of ascent plus descent moves the baseline
		// so the glyph is centred in its cell rather than sitting on the cell's middle.
		float cell = (float) getHeight() / LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			mPaint.setColor(i == mIndex ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout there is no height to divide by, so the gesture is not taken.
		if (getHeight() <= 0) {
			return false;
		}
		// Example: height 520 and y 130 give 130 / 520 * 26 = 6.5, which truncates to 6, "G". The
		// clamp turns drags above or below the strip into "A" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		index = Math.max(0, Math.min(index, LETTERS.length() - 1));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The listener hears only a change of letter, so small moves inside one cell cause
				// no calls or redraws.
				if (index != mIndex) {
					mIndex = index;
					if (mListener != null) {
						mListener.onLetter(true, LETTERS.substring(index, index + 1));
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIndex = -1;
				if (mListener != null) {
					// The release is always reported, with the letter under the finger at that
					// point, even if it was never reported while held.
					mListener.onLetter(false, LETTERS.substring(index, index + 1));
				}
				invalidate();
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
