/*
 * Lays out up to nine image thumbnails as a grid of squares and sizes its own height to fit them.
 * addImageUrl wraps each image in a padded, clickable box, starts loading it through imageHelper
 * and appends the box. onLayout then places the boxes itself: one half-width square for a single
 * image, and third-width squares otherwise, with four images forced into a two-by-two block. After
 * placing them, it sets its own height from the image count through resizeHeight. A click reports
 * the URL and the index the image had when it was added.
 */
package Fast.View;

import Fast.Helper.ImageHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 组合图片列表,支持单图和多图
 */
public class MyGridImageView extends LinearLayout {
	private static final String TAG = "MyGridImageView";
	private static final int VIEW_MARGIN = 4;
	private final int GRID_MAX = 9;
	private final int SIZE_MAX = 700;
	private Context mContext;
	public ImageHelper imageHelper;
	private MyGridImageListener mListener;

	@SuppressWarnings("unused")
	public MyGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	@SuppressWarnings("unused")
	public MyGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	@SuppressWarnings("unused")
	public MyGridImageView(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context) {
		if (!isInEditMode()) {
			mContext = context;
			imageHelper = new ImageHelper(context);
			imageHelper.setImageSize(SIZE_MAX, SIZE_MAX);
			// Starts at zero height; resizeHeight sets the real height once images are laid out.
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		}
	}

	public void addImageUrl(final String imageUrl) {
		int count = getChildCount();
		// Images beyond the ninth are ignored without notice.
		if (count < GRID_MAX) {
			final int postion = count;
			int box_id = count + 100;
			int image_id = count + 10000;
			LinearLayout box = new LinearLayout(mContext);
			box.setId(box_id);

			ImageView imageView = new ImageView(mContext);
			imageView.setTag(TAG + ".tag");
			imageView.setId(image_id);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			box.addView(imageView,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			box.setGravity(Gravity.CENTER);
			box.setPadding(VIEW_MARGIN, VIEW_MARGIN, VIEW_MARGIN, VIEW_MARGIN);
			box.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onClick(imageUrl, postion);
					}
				}
			});
			imageHelper.setImageViewTask(imageView, imageUrl);
			addView(box);
		}
	}

	public void clearImageUrl() {
		// With no children, the next onLayout falls to the default case of resizeHeight, and the
		// height drops to 0.
		removeAllViews();
		invalidate();
		requestLayout();
	}

	public void refresh() {
		invalidate();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isInEditMode()) {
			int count = getChildCount();
			int width = getWidth();
			int[] array = { width / 2, width / 3 };
			int row = 0;
			int lengthX = 0;
			// Worked example for a width of 900 and four images: size is 300 and the row limit
			// becomes 600. Indices 0 and 1 fill the first row; index 2 brings the running width to
			// 900, so it wraps to row 1 at x 0 to 300, giving a two-by-two block.
			if (count == 4) {
				width = width / 3 * 2;
			}
			for (int index = 0; index < count; index++) {
				View view = getChildAt(index);
				int size = array[0];
				if (count > 1) {
					size = array[1];
				}
				lengthX += size;
				int lengthY = (row * size) + size;
				if (lengthX > width) {
					lengthX = size;
					row++;
					lengthY = (row * size) + size;
				}
				view.setLayoutParams(new LayoutParams(size, size));
				view.layout(lengthX - size, lengthY - size, lengthX, lengthY);
				// Only boxes in the first column get left padding, and only boxes in the first row
				// get top padding, so neighbours share a single VIEW_MARGIN gap instead of
				// doubling it. This replaces the padding set in addImageUrl.
				if (count == 4) {// 4张比较特殊
					if (index % 2 == 0) {
						if (index < 2) {
							view.setPadding(VIEW_MARGIN, VIEW_MARGIN,
									VIEW_MARGIN, VIEW_MARGIN);
						} else {
							view.setPadding(VIEW_MARGIN, 0, VIEW_MARGIN,
									VIEW_MARGIN);
						}
					} else {
						if (index < 2) {
							view.setPadding(0, VIEW_MARGIN, VIEW_MARGIN,
									VIEW_MARGIN);
						} else {
							view.setPadding(0, 0, VIEW_MARGIN, VIEW_MARGIN);
						}
					}
				} else {
					if (index % 3 == 0) {
						if (index < 3) {
							view.setPadding(VIEW_MARGIN, VIEW_MARGIN, VIEW_MARGIN,
									VIEW_MARGIN);
						} else {
							view.setPadding(VIEW_MARGIN, 0, VIEW_MARGIN,
									VIEW_MARGIN);
						}
					} else {
						if (index < 3) {
							view.setPadding(0, VIEW_MARGIN, VIEW_MARGIN,
									VIEW_MARGIN);
						} else {
							view.setPadding(0, 0, VIEW_MARGIN, VIEW_MARGIN);
						}
					}
				}
			}
			resizeHeight(count, array);
		}
	}

	@SuppressWarnings("deprecation")
	private void resizeHeight(int count, int[] array) {
		// Heights match the rows onLayout fills, each row a third of the width: one image is a
		// single half-width square, 2 to 3 images take one row, 4 to 6 take two, and 7 to 9 take
		// three. setLayoutParams requests another layout so the parent applies the new height.
		LayoutParams params = (LayoutParams) getLayoutParams();
		switch (count) {
		case 1:
			params.height = array[0];
			break;
		case 2:
		case 3:
			params.height = array[1];
			break;
		case 4:
		case 5:
		case 6:
			params.height = array[1] * 2;
			break;
		case 7:
		case 8:
		case 9:
			params.height = array[1] * 3;
			break;
		default:
			params.height = 0;
			break;
		}
		setLayoutParams(params);
	}

	public interface MyGridImageListener {
		void onClick(String url, int position);
	}

	public void setGridImageListener(MyGridImageListener listener) {
		mListener = listener;
	}
}
