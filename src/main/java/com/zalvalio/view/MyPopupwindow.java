/*
 * Shows a bottom sheet in a PopupWindow built from R.layout.popuwindow, with a price, an image, a
 * remaining stock count and an editable quantity. The add, reduce and confirm buttons do nothing
 * themselves; they only forward to an onPopBtnClickListener. Any quantity rules therefore live in
 * that listener, which can use getOrderCount, setOrderCount, getKucun and getEveryMoney. Showing
 * dims the host activity's window to half opacity, and the dismiss listener restores it however
 * the window closes.
 */
package com.zalvalio.view;

import Fast.Helper.ImageHelper;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvalio.bozhong.R;
import com.zalvalio.utils.Constants;

public class MyPopupwindow implements View.OnClickListener {
	/**
	 * Must be an Activity, not a plain Context, because dimming needs its Window.
	 */
	private Activity context;
	private PopupWindow popupWindow;
	/** 监听对象 */
	onPopBtnClickListener listener;
	/** 剩余库存 */
	private int kucun;
	private TextView tv_pop_count,tv_pop_money;
	private EditText et_pop_count;
	/** 每一次的金额 */
	private float money;

	private ImageView shop_img;

	/** 构造器 */
	public MyPopupwindow(Activity context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.popuwindow, null);

		ImageButton xx = (ImageButton) view.findViewById(R.id.x);
		tv_pop_count = (TextView) view.findViewById(R.id.tv_pop_count);
		et_pop_count = (EditText) view.findViewById(R.id.et_pop_count);
		// Puts the cursor after any initial text the layout gives the quantity field.
		et_pop_count.setSelection(et_pop_count.getText().length());
		tv_pop_money = (TextView) view.findViewById(R.id.tv_pop_money);
		shop_img = (ImageView) view.findViewById(R.id.shop_img);

		Button btn_pop_add = (Button) view.findViewById(R.id.btn_pop_add);
		Button btn_pop_reduce = (Button) view.findViewById(R.id.btn_pop_reduce);
		Button btn_pop_sure = (Button) view.findViewById(R.id.btn_pop_sure);

		xx.setOnClickListener(this);
		btn_pop_reduce.setOnClickListener(this);
		btn_pop_add.setOnClickListener(this);
		btn_pop_sure.setOnClickListener(this);

		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, even a fully transparent one, is what lets outside touches and
		// back presses dismiss the window on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setTouchable(true); // 设置popupwindow可点击
		// Focusable so the quantity field can take typing. INPUT_METHOD_NEEDED and ADJUST_RESIZE
		// let the keyboard resize the window rather than cover the sheet.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		// Restores full opacity on every dismissal, including outside taps, so the dimming from
		// showPopupWindow never lingers.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);// 0.0-1.0
			}
		});
	}

	/** 显示pop */
	public void showPopupWindow(View vi) {
		if (popupWindow != null) {
			// Places the sheet at the bottom of the window that holds vi; vi only supplies that
			// window.
			popupWindow.showAtLocation(vi, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);// 0.0-1.0
		}
	}

	/** 设置页面透明与否 */
	private void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, not of a separate overlay.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close button only dismisses; the dismiss listener undoes the dimming.
		case R.id.x:
			popupWindow.dismiss();
			break;
		case R.id.btn_pop_reduce:
			if (listener != null) {
				listener.onReduceClick();
			}

			break;
		case R.id.btn_pop_add:
			if (listener != null) {
				listener.onAddClick();
			}
			break;
		case R.id.btn_pop_sure:
			if (listener != null) {
				listener.onSureClick();
			}
			break;

		default:
			break;
		}

	}

	/** 设置金额 */
	public void setMoney(String money) {
		// Text that is not a float throws before the label changes. The label shows the text as
		// given, so "9.90" keeps both decimals while the stored value is 9.9.
		this.money = Float.parseFloat(money);
		tv_pop_money.setText("￥"+money);
	}

	public float getEveryMoney() {
		return money;
	}

	/** 设置商品的图片 */
	public void setImageView(String url) {
		String img =Constants.Image_url+"/"+ url;
		if (shop_img != null) {
			ImageHelper imageHelper = new ImageHelper(context);
			imageHelper.setImageSize(500, 300);
			imageHelper.setImageViewTask(shop_img, img);
		}

	}

	/** 设置商品的库存 */
	public void setKucun(String kucun) {
		// Parses first, so non-numeric stock text throws and leaves the label unchanged.
		this.kucun = Integer.parseInt(kucun);
		if (tv_pop_count != null) {
			tv_pop_count.setText("剩余" + kucun + "人次");
		}
	}

	public int getKucun() {
		return this.kucun;
	}

	/** 设置订单的数量 */
	public void setOrderCount(int ordercount) {
		if (tv_pop_count != null) {
			et_pop_count.setText( ordercount + "");
		}
	}

	/** 获取订单的数量 */
	public int getOrderCount() {
		String count = et_pop_count.getText().toString();
		// An empty field counts as 1. Non-digit text, or a value beyond int range, throws
		// NumberFormatException.
		return count.length() == 0 ? 1 : Integer.parseInt(count);
	}

	/** 设置PopupWindow的监听回调 */
	public void setOnPopBtnClickListener(onPopBtnClickListener listener) {
		this.listener = listener;
	}

	/** 隐藏pop窗口 */
	public void dismiss() {
		popupWindow.dismiss();// 隐藏
	}

	/**
	 * Each callback is fired from onClick and skipped when no listener is set.
	 */
	public interface onPopBtnClickListener {
		public void onAddClick();

		public void onReduceClick();

		public void onSureClick();
	}

}
