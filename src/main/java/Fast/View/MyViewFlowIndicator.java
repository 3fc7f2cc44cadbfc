/*
 * Draws a row of small circles, one per page, plus a larger highlighted circle whose x position
 * follows a horizontal scroll offset. The count comes from setViewFlow once a flow view is
 * attached, otherwise from mCnt. onScrolled turns the pager's pixel scroll into an offset of
 * scroll*separation/width. When fadeOutTime is positive, each scroll or setViewFlow restarts a
 * background countdown; when it ends, the view fades out and becomes GONE, and the next onScrolled
 * shows it again. The set__ setters only store values, and set__Init applies colors and styles to
 * the two paints.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * If the total number of items is known, you can use this Indicator. It will
 * display one small circle per item and highlight the current position.
 * 
 */
public class MyViewFlowIndicator extends View implements Animation.AnimationListener {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private Animation animation;
	public Animation.AnimationListener animationListener = this;
	private FadeTimer timer;
	private float radius=4.0f;
	/**
	 * Center-to-center distance. It is computed once from the initial radius (4 gives 12), so
	 * set__Radius does not change it.
	 */
	private float circleSeparation=radius+(radius*2);
	/**
	 * Added to radius for the highlighted circle only.
	 */
	private float activeRadius=0.5f;
	/**
	 * Counted in FadeTimer loop passes, each sleeping about 1 ms. A value of 0 disables fading.
	 */
	private int fadeOutTime = 0;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private View flowView;
	private int flowViewCount = 0;
	private int currentScroll = 0;
	private int flowWidth = 0;
	private boolean mCentered=false;

	/**
	 * Stored choices that set__Init applies to the paints. The types use STYLE_STROKE or
	 * STYLE_FILL.
	 */
	int activeColor=Color.WHITE,inactiveColor=0x44FFFFFF,inactiveType=STYLE_STROKE,activeType=STYLE_FILL;
	/**
	 * Number of circles used while no flow view is attached.
	 */
	int mCnt=3;

	public MyViewFlowIndicator(Context context) {
		super(context);
		// This constructor paints both circles white, with the active one filled and the inactive
		// one stroked.
		initColors(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
	}
	
	public MyViewFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
			// Applies the field defaults: a filled white active circle and a stroked translucent
			// white inactive circle.
			set__Init();
	}
	public void set__ActiveType(int type){
		activeType=type;
	}
	public void set__ActiveColor(String color){
		activeColor=Color.parseColor (color);
	}
	public void set__InActiveType(int type){
		inactiveType=type;
	}
	public void set__InActiveColor(String color){
		inactiveColor=Color.parseColor (color);
	}
	public void set__Radius(float r){
		radius=r;
	}
	public void set__CircleSeparation(float s){
		circleSeparation=s;
	}
	public void set__ActiveRadius(float ar){
		activeRadius=ar;
	}
	public void set__FadeOutTime(int ms){
		fadeOutTime=ms;
	}
	public void set__Centered(boolean b){
		mCentered=b;
	}
	public void set__IndicatorCnt(int cnt){
		mCnt=cnt;
		invalidate();
	}
	/**
	 * Call this after the color and type setters, since they only store fields and the paints keep
	 * their old values until now.
	 */
	public void set__Init(){
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}
	private void initColors(int activecolor,int inactivecolor,int activetype,int inactivetype) {
		// Unknown type values fall back to stroke for the inactive paint and fill for the active
		// paint.
		switch (inactivetype) {
		case STYLE_FILL:
			mPaintInactive.setStyle(Paint.Style.FILL);
			break;
		case STYLE_STROKE:
		default:
			mPaintInactive.setStyle(Paint.Style.STROKE);
			break;
		}
		mPaintInactive.setColor(inactivecolor);
		
		switch (activetype) {
		case STYLE_STROKE:
			mPaintActive.setStyle(Paint.Style.STROKE);
			break;
		case STYLE_FILL:
		default:
			mPaintActive.setStyle(Paint.Style.FILL);
			break;
		}
		mPaintActive.setColor(activecolor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count=mCnt;
		if(flowView!=null){
			count=flowViewCount;
		}
		float paddingTop = radius;	
		int paddingLeft=getPaddingLeft();
		for (int iLoop = 0; iLoop < count; iLoop++) {
			// Center x of circle i is paddingLeft + radius + i*separation. With radius 4,
			// separation 12 and no padding, the centers are 4, 16, 28.
			canvas.drawCircle(paddingLeft+radius+iLoop*circleSeparation, paddingTop+getPaddingTop(), radius, mPaintInactive);
		}

		// Draw the selected circle
		float xSeek=0;
		if(flowWidth!=0){
			// Example: flowWidth 720 and scroll 1080 (page 1.5) give 1080*12/720 = 18. The
			// highlight then sits at 22, between the circles at 16 and 28.
			xSeek=currentScroll*circleSeparation/flowWidth;
		}
		canvas.drawCircle(paddingLeft+radius+xSeek, paddingTop+getPaddingTop() , radius+activeRadius, mPaintActive);
		
		
	}

	public void onSwitched(View view, int position) {

	}
	public void setViewFlow(View view, int count) {
		
		resetTimer();
		
		flowView = view;
		// getWidth is 0 before layout; xSeek then stays 0 until onScrolled reads the width again.
		flowWidth = view.getWidth();
		flowViewCount = count;
		invalidate();
	}

	/**
	 * setViewFlow must have been called first, since flowView is dereferenced here.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setVisibility(View.VISIBLE);

		resetTimer();
		
		flowWidth = flowView.getWidth();
		if(flowViewCount*flowWidth!=0){
			// Scroll wraps around the total width. With 3 pages of 720, h = 2500 becomes 340.
			currentScroll = h % (flowViewCount * flowWidth);
		}else{
			currentScroll = h;
		}
		invalidate();
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        // Unless the size is exact, the width fits count diameters, count-1 gaps of separation
        // minus diameter, padding and 1 px. With count 3, radius 4 and separation 12, that is 24 +
        // 8 + 1 = 33 plus padding.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count=mCnt;
            if(flowView!=null){
            	count=flowViewCount;
            }
            float temp = circleSeparation-(2f*radius);
            result = (int)(getPaddingLeft() + getPaddingRight() 
                    + (count * 2 * radius) + ((count - 1) * temp) + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The height fits one inactive diameter plus padding and 1 px.
            result = (int)(2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    
	/**
	 * These change the paints directly, bypassing the stored fields that set__Init reads.
	 */
	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();

	}

	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		invalidate();
	}
	
	private void resetTimer(){
		// A running countdown is rewound; otherwise a new task starts, since a finished task has
		// _run false.
		if(fadeOutTime>0){
				if(timer!=null && timer._run){
					timer.resetTimer();
				}else{
					timer=new FadeTimer();
					timer.execute();
				}
			}
	}
	
	private class FadeTimer extends AsyncTask<Void, Void, Void>{
		private int timer=0;
		private boolean _run=true;
		public void resetTimer(){timer=0;}
        /**
         * This loop runs on a background thread. onPostExecute then runs on the UI thread to start
         * the fade.
         */
        protected Void doInBackground(Void... params){
        	while(_run){
        		try {
					Thread.sleep(1);
					timer++;
					// An equality test, so a reset to 0 mid-run starts the count over.
					if (timer == fadeOutTime)
				        _run=false;	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        	return null;
        }
        protected void onPostExecute(Void result){
        	animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        	animation.setAnimationListener(animationListener);
        	startAnimation(animation);
        } 
    }
	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the view until the next onScrolled sets it visible again.
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
