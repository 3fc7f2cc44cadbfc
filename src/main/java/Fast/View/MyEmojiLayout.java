/*
 * Shows a paged emoji picker that writes picked emojis into an attached EditText: a pager of emoji
 * grids, with a page indicator pinned to its bottom edge. The constructors build only the pager,
 * the indicator and the helper. The grids are built once, on the first layout pass: the emoji list
 * is read, split into pages of 20, and each page gets a delete key. A tap on a cell goes through
 * the adapter from getEmojiAdapter, which either removes text before the cursor or appends the
 * emoji and notifies the listener. setEditText and setEmojiListener can be called at any time,
 * because both fields are read only when a cell is tapped.
 */
package Fast.View;

import Fast.Adapter.MyPagerAdapter;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;
import Fast.Utils.ModelPager;
import Fast.View.MyEmojiHepler.EmojiModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MyEmojiLayout extends FrameLayout {
	public interface EmojiListener {
		void onSelected(EmojiModel emoji);
	}

	private MyViewPager mViewPager;
	public MyViewFlowIndicator mIndic;
	private Context mContext;
	private EditText mEditText;
	private MyEmojiHepler mHepler;
	private boolean isLayout = false;
	private EmojiListener mListener = null;

	@SuppressWarnings("unused")
	public MyEmojiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	@SuppressWarnings("unused")
	public MyEmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	@SuppressWarnings("unused")
	public MyEmojiLayout(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context) {
		// Skipped in the layout editor, so mHepler and the child views stay null there.
		if (!isInEditMode()) {
			mContext = context;
			mViewPager = new MyViewPager(context);
			mViewPager.setId(UtilHelper.getRndViewId());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, (int) MobileHelper
							.dip2px(context, 130));
			addView(mViewPager, params);
			mIndic = new MyViewFlowIndicator(context);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, (int) MobileHelper
							.dip2px(context, 20));
			params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addView(mIndic, params2);
			mHepler = new MyEmojiHepler();
		}
	}

	public void setEmojiListener(EmojiListener listener) {
		mListener = listener;
	}

	/**
	 * Set the emoji style
	 * 
	 * @param emojiStyle
	 *            style passed on to the emoji helper
	 */
	public void setEmojiStyle(int emojiStyle) {
		mHepler.setEmojiStyle(emojiStyle);
	}

	private V1Adapter<EmojiModel> getEmojiAdapter(List<EmojiModel> gifts) {
		final V1Adapter<EmojiModel> data = new V1Adapter<EmojiModel>(mContext,
				R.layout.fast_view_myemojilayout_item_face);
		data.add(gifts);
		data.bindListener(new V1Adapter.V1AdapterListener<EmojiModel>() {
			@Override
			public void Item_View(ViewHolder view, EmojiModel src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setImageResource(R.id.item_iv_face, src.id);
			}

			@Override
			public void Item_Click(ViewHolder view, EmojiModel emoji,
					int position) {
				// With no field attached, a tap does nothing and the listener is not told either.
				if (mEditText == null) {
					return;
				} else {
					if (emoji.id == R.drawable.face_del_icon) {
						int selection = mEditText.getSelectionStart();
						String text = mEditText.getText().toString();
						// When the cursor sits right after ']', a whole bracketed tag is removed:
						// for "hi[smile]" with the cursor at 9, the '[' is found at 2, so
						// characters 2 to 9 go and "hi" is left. With no '[' before it, only one
						// character goes. A cursor at 0, or no selection (-1), deletes nothing.
						if (selection > 0) {
							// character right before the cursor
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								if (start >= 0) {
									mEditText.getText().delete(start, end);
									return;
								}
							}
							mEditText.getText().delete(selection - 1, selection);
						}
					}

					// The delete key and the empty model given to setNull both have an empty
					// character, so they append nothing. Other emojis are appended at the end of
					// the text, not at the cursor.
					if (!TextUtils.isEmpty(emoji.character)) {
						if (mListener != null) {
							mListener.onSelected(emoji);
						}
						SpannableString str = MyEmojiHepler.addFace(mContext,
								emoji.id, emoji.character);
						mEditText.append(str);
					}
				}
			}
		});
		return data;
	}

	/**
	 * attach a edit text field
	 * 
	 * @param editText
	 *            the field that receives the emojis
	 */
	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	private void bindEmoji() {
		ModelPager<EmojiModel> pager = new ModelPager<MyEmojiHepler.EmojiModel>(
				MyEmojiHepler.readEmojiList(mContext), 20);
		pager.setNull(new EmojiModel(0, "", ""));
		ArrayList<View> pageViews = new ArrayList<View>();
		for (int i = 0; i < pager.getPageCount(); i++) {
			GridView gv = new GridView(mContext);
			gv.setNumColumns(7);
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(5, 0, 5, 0);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			List<EmojiModel> retEmoji = pager.getResult(i);
			retEmoji.add(new EmojiModel(R.drawable.face_del_icon, "", ""));
			gv.setAdapter(getEmojiAdapter(retEmoji).bindItemClick(gv));
			pageViews.add(gv);
		}
		mIndic.set__ActiveColor("#FFD700");
		mIndic.set__InActiveColor("#FFFFF0");
		mIndic.set__ActiveType(1);
		mIndic.set__InActiveType(1);
		mIndic.set__CircleSeparation(MobileHelper.dip2px(mContext, 20));
		mIndic.set__Radius(MobileHelper.dip2px(mContext, 4));
		mIndic.set__Init();
		mViewPager.setAdapter(new MyPagerAdapter(pageViews));
		mViewPager.setFlowIndicator(mIndic);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isInEditMode()) {
			// The grids are built here rather than in the constructor, and the flag stops them
			// from being rebuilt on every later layout pass.
			if (!isLayout) {
				isLayout = true;
				bindEmoji();
			}
		}
	}
}
