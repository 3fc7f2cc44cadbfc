/*
 * A horizontal, centred status bar for pull-to-refresh lists that shows an arrow, a spinner and a
 * text for each Status. On its first layout it adds its content, either a layout resource named by
 * the listener or the built-in arrow/spinner/text layout, and sets NORMAL. It then measures its
 * natural height and hides itself with a negative top padding of that height, which show() and
 * hide() later toggle. setStatus reports each change to the listener together with the BaseView
 * helper, and only the built-in layout gets automatic text, arrow and spinner updates. The
 * listener must be set before the first layout for its custom layout to be used.
 */
package Fast.View;

import Fast.Activity.BaseView;
import Fast.Helper.EffectsHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 
 * 自定义的状态视图, 自动处理各种状态显示. <br/>
 * 
 */
public class MyStatusView extends LinearLayout{

	/**
	 * Wraps this view. It finds the children of the built-in layout and is handed to the listener
	 * so it can find views in a custom layout.
	 */
	private BaseView viewFinder;
	private Context mContext;
	/**
	 * Natural height measured once in initLayout. It stays 0 until the first layout, so hide()
	 * before then leaves the view unshifted.
	 */
	private int mHeight;
	private int mWidth;
	private ImageView mImageView = null;
	private ProgressBar mProgressBar = null;
	private TextView mTextView = null;
	
	/**
	 * Defaults used by setStatusText. initStatusTexts replaces all six at once, and NONE always
	 * shows the empty mNoneString.
	 */
	private String mNormalString = "下拉刷新";
	private String mReleaseToRefreshString = "松开刷新";
	private String mRefreshingString = "正在刷新";
	private String mDoneString = "刷新完成";
	private String mNoMoreTipString = "没有更多了";
	private String mNoDataTipString = "暂无信息";
	private final String mNoneString = "";
	
	private Status mStatus =Status.NONE ;
	/**
	 * onLayout runs many times, so this flag keeps initLayout to a single pass and stops the
	 * content from being added twice.
	 */
	private boolean isLayout = false;
	private OnStatusListener mListener;

	/**
	 * Non-null only when the listener supplied a layout. In that case the built-in widgets stay
	 * null, and both setStatusText methods return without touching them.
	 */
	private View generateView = null;
	private ViewType mViewType = ViewType.NONE;

	private Animation mReverseDownAnim = null;
	private Animation mReverseUpAnim = null;
	
	public enum Status {
		NORMAL,RELEASE_TO_REFRESH,REFRESHING,DONE,NODATA,NOMORE,NONE
    }

	public enum ViewType{
		HEADER,FOOTER,NONE ; 
	}

	public MyStatusView(Context context) {
		super(context);
		initThis(context);
	}

	public MyStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context); 
	}
	
	private void initThis(Context context){
		mContext = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER); 
		viewFinder = new BaseView(context, this );
	}
	
	public void setOnStatusListener(OnStatusListener listener){
		mListener = listener;
	}
	
	public int getStatusHeight(){
		return mHeight;
	}
	
	public Status getStatus() {  
        return mStatus;  
    }
	
	public void setViewType(ViewType viewType){
		mViewType = viewType ;
	}
	
	public void setStatus(Status status) { 
		// Only a real change notifies the listener and redraws, so setting the same status twice
		// calls onChange once.
		if(mStatus!=status){
			mStatus = status ;
			if(mListener!=null)
				mListener.onChange(viewFinder, status);
			setStatusText(mStatus); 
			invalidate();
		}
    }  
	
	public void setStatusText(String text){
		if(generateView==null)
			mTextView.setText(text);
	} 
	
	/**
	 * The spinner and arrow visibility follow the argument, while the switch reads the field
	 * mStatus. setStatus assigns the field before calling here, so both agree on that path.
	 */
	public void setStatusText(Status status) {
		if(generateView != null) return ;
		
		// update progressbar
		if(status == Status.REFRESHING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mImageView.clearAnimation();
			mImageView.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
		}

		// update the text on the view
		switch(mStatus){
		case NORMAL:
			mTextView.setText(mNormalString);
			// The down-arrow image is set only for headers, but the reverse animation runs for
			// footers too, on whatever image they already show.
			if(mViewType == ViewType.HEADER){
				mImageView.setBackgroundResource(R.drawable.fast_view_pulltorefresh_down); 
			} 
			mImageView.startAnimation(mReverseDownAnim); 
			break;
		case RELEASE_TO_REFRESH:
			mTextView.setText(mReleaseToRefreshString);
			mImageView.startAnimation(mReverseUpAnim); 
			break;
		case REFRESHING:
			mTextView.setText(mRefreshingString);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case DONE:
			mTextView.setText(mDoneString);
			mImageView.setBackgroundResource(R.drawable.fast_view_pulltorefresh_succeed); 
			break;
		case NODATA:
			mTextView.setText(mNoDataTipString);
			break;
		case NOMORE:
			mTextView.setText(mNoMoreTipString);
			break;
		// The else branch above has already hidden the spinner, so NONE leaves no arrow, spinner
		// or text visible.
		case NONE:
			mTextView.setText(mNoneString); 
			mImageView.clearAnimation();
			mImageView.setVisibility(View.GONE); 
			break;
		}
	}
	
	public void initStatusTexts(String mNormalString,String mReleaseToRefreshString,String mRefreshingString,
			String mDoneString,String mNoMoreTipString,String mNoDataTipString){
		this.mNormalString = mNormalString;
		this.mReleaseToRefreshString = mReleaseToRefreshString;
		this.mRefreshingString = mRefreshingString;
		this.mDoneString = mDoneString;
		this.mNoMoreTipString = mNoMoreTipString;
		this.mNoDataTipString = mNoDataTipString;
	}
	
	public void show(){
		setPadding(0,0,0,0);
	}
	
	public void hide(){
		// Shifts the content up by its full measured height so the bar sits out of sight. For
		// example, mHeight 60 gives a top padding of -60.
		setPadding(0, mHeight*-1  , 0, 0); 
	} 
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b) ;
    	initLayout();
    }
	 
	final void initLayout(){
		if(isInEditMode() || isLayout) return ; 
		isLayout = true; 
		
		// A positive value from generateView() is taken as a layout resource id; zero or below
		// selects the built-in layout.
		if(mListener!=null && mListener.generateView()>0){
			generateView = View.inflate(mContext, mListener.generateView(), null);
			addView(generateView);
		}
		else{
			mReverseDownAnim = EffectsHelper.getAnimation(mContext, R.anim.fast_view_pulltorefresh_reverse_down_anim);
			mReverseUpAnim = EffectsHelper.getAnimation(mContext, R.anim.fast_view_pulltorefresh_reverse_up_anim);
			View currView = View.inflate(mContext, R.layout.fast_view_mystatusview, null); 
			mProgressBar = (ProgressBar) viewFinder.get(currView, R.id.progressBar1);
			mImageView = (ImageView) viewFinder.get(currView, R.id.imageView1);
			mTextView = (TextView) viewFinder.get(currView, R.id.textView1);  
			addView(currView);
		} 
		
		setStatus(Status.NORMAL);
		// setStatus does nothing when the status is already NORMAL, so this call makes sure the
		// texts and images are applied on the first layout either way.
		setStatusText(mStatus);
		
		// UNSPECIFIED in both directions measures the content's own wrapped size, independent of
		// the parent's constraints.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		this.measure(w, h);  
		mHeight = this.getMeasuredHeight();
		mWidth = this.getMeasuredWidth(); 
		hide();
	} 
	
	/**
	 * onChange fires on each actual status change. generateView returns a layout id for custom
	 * content, or a non-positive value for the built-in one.
	 */
	public interface OnStatusListener{
		void onChange(BaseView viewFinder,Status status);
		int generateView();
	}
}
