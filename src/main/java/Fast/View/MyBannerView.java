/*
 * Hosts a MyViewFlow and its dot indicator, inflated from a layout. The flow is fed by an adapter
 * of image URLs that reports a near-endless count, so the flow can keep advancing, and every
 * position it reports is folded back to a URL index with a modulo. Callers clear or add URLs and
 * then call notifyDataSetChanged, which resets the dots, goes back to the first picture and starts
 * the timer. Given an enclosing scrolling view, the touch handling keeps sideways drags inside the
 * banner.
 */
package Fast.View;

import Fast.Adapter.VbaseAdapter;
import Fast.Helper.ImageHelper;
import Fast.Helper.MobileHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltadex.R;

/**
 * Banner of pictures from URLs: a MyViewFlow that goes round and round by itself, with a dot for
 * each picture. Positions given to the listener are the picture's index in the URL list.
 */
public class MyBannerView extends FrameLayout {

	/**
	 * Public so callers can tune image loading; every picture loads through it, with the default
	 * placeholder.
	 */
	public ImageHelper imageHelper;
	private MyViewFlow mFlow;
	private MyViewFlowIndicator mIndicator;
	private ViewGroup mViewGroup;
	private MyBannerListener mListener;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
	private float mDownX;
	private float mDownY;

	public interface MyBannerListener {
		void Item_Switch(View view, int position);

		void Item_Click(View view, int position);
	}

	/** More than one picture counts as endless, so the flow can always go on to the next. */
	private final VbaseAdapter<String> mUrls = new VbaseAdapter<String>() {
		@Override
		public int getCount() {
			// Two or more URLs report Integer.MAX_VALUE positions; one URL or none reports the
			// real size, so a single picture never repeats.
			return getSize() > 1 ? Integer.MAX_VALUE : getSize();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(mScaleType);
			// Makes a new ImageView for every position rather than reusing convertView; the modulo
			// maps, for example, position 7 with 3 URLs to URL 1.
			imageHelper.setImageViewTask(image, get(position % getSize()));
			return image;
		}
	};

	public MyBannerView(Context context) {
		super(context);
		initThis(context);
	}

	public MyBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	private void initThis(Context context) {
		View.inflate(context, R.layout.fast_view_mybannerview, this);
		mFlow = (MyViewFlow) findViewById(R.id.viewflow);
		mIndicator = (MyViewFlowIndicator) findViewById(R.id.viewflowindic);
		imageHelper = new ImageHelper(context);
		imageHelper.setImagePlaceHolder(R.drawable.default_img);
		setCircleSize(4);
		mFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// Converts the flow position to a URL index; for example, 10 with 4 URLs gives
					// 2.
					mListener.Item_Click(view, position % mUrls.getSize());
				}
			}
		});
		mFlow.setOnViewSwitchListener(new MyViewFlow.MyViewFlowSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				if (mListener != null) {
					mListener.Item_Switch(view, position % mUrls.getSize());
				}
			}
		});
		mFlow.setTimeSpan(4500);
		mFlow.setAdapter(mUrls);
	}

	/**
	 * The scrolling view the banner sits in; it leaves sideways drags to the banner and takes the
	 * upright ones.
	 */
	public void setViewGroup(ViewGroup viewGroup) {
		mViewGroup = viewGroup;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mViewGroup != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// On touch down the parent is told not to intercept, so the banner receives the
				// start of every gesture.
				mViewGroup.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the finger has moved more vertically than sideways, for example 30px down
				// and 10px across, the parent may intercept again and scroll.
				if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
					mViewGroup.requestDisallowInterceptTouchEvent(false);
				}
				break;
			default:
				// Up, cancel and any other action hand interception back to the parent.
				mViewGroup.requestDisallowInterceptTouchEvent(false);
			}
		}
		// The banner never intercepts for itself, so the flow inside still receives every event.
		return false;
	}

	/** "#RRGGBB" */
	public void setCircleActiveColor(String color) {
		mIndicator.set__ActiveColor(color);
	}

	public void setCircleInActiveColor(String color) {
		mIndicator.set__InActiveColor(color);
	}

	/** Dot radius in dp. */
	public void setCircleSize(int size) {
		// The dp size becomes a pixel radius, and the spacing is set to three times that radius.
		float radius = MobileHelper.dip2px(getContext(), size);
		mIndicator.set__Radius(radius);
		mIndicator.set__CircleSeparation(radius * 3);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		mScaleType = scaleType;
	}

	public void setBannerListener(MyBannerListener listener) {
		mListener = listener;
	}

	public void clearImageUrl() {
		mUrls.clear();
	}

	public void addImageUrl(String url) {
		mUrls.add(url);
	}

	/**
	 * Shows the URLs added so far from the first, with their dots, and starts the flow when there
	 * are several.
	 */
	public void notifyDataSetChanged() {
		int count = mUrls.getSize();
		mIndicator.set__Init();
		mFlow.setSideBuffer(count);
		mFlow.setFlowIndicator(mIndicator);
		mIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		mUrls.notifyDataSetChanged();
		mFlow.setSelection(0);
		// With one picture or none, the dots are hidden and the timer is not started.
		if (count > 1) {
			mFlow.startAutoFlowTimer();
		}
	}
}
