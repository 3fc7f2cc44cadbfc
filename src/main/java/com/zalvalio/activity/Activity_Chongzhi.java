/*
 * Runs an amount picker made of five fixed-amount buttons and a free-entry money field, with at
 * most one shown as selected. Every selection path goes through clearBtnbg, which resets all six
 * views to unselected with defcolor1 text. It also hides the keyboard unless the field has focus.
 * setSelectBtn then marks one button as selected with white text. Init selects the 20 button first
 * and sends a GET request whose callbacks are empty.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Http.Connect;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvalio.bozhong.R;

/**
 * A single onClick handles clicks for all five buttons and for the money field.
 */
public class Activity_Chongzhi extends BaseActivity implements View.OnClickListener {

	//充值的按钮
	private Button btn_20, btn_50, btn_100, btn_200, btn_500;
	private EditText et_money;
	/**
	 * Fetched in init and used by clearBtnbg to hide the soft keyboard.
	 */
	private InputMethodManager manager;

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {
		
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_chongzhi);
		init();
	}

	private void init() {
		btn_20 = (Button) __.get(R.id.btn_20);
		btn_50 = (Button) __.get(R.id.btn_50);
		btn_100 = (Button) __.get(R.id.btn_100);
		btn_200 = (Button) __.get(R.id.btn_200);
		btn_500 = (Button) __.get(R.id.btn_500);
		
		btn_20.setOnClickListener(this);
		btn_50.setOnClickListener(this);
		btn_100.setOnClickListener(this);
		btn_200.setOnClickListener(this);
		btn_500.setOnClickListener(this);

		et_money = (EditText) __.get(R.id.et_money);
		// The field gets the same listener, so tapping it clears any button selection.
		et_money.setOnClickListener(this);

		// The default selection on entry is the 20 button.
		setSelectBtn(btn_20);

		getHttpData();
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	}

	/**
	 * 获得所有文章数据
	 */
	private void getHttpData() {
		String AllAriclesUrl = "http://203.0.113.10/get_articles";
		new Connect(currContext).get(AllAriclesUrl, new Connect.HttpListener() {

			@Override
			public void success(String result) {
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view ID; any ID not listed here is ignored.
		switch (v.getId()) {
		case R.id.btn_20:
			setSelectBtn(btn_20);
			break;
		case R.id.btn_50:
			setSelectBtn(btn_50);
			break;
		case R.id.btn_100:
			setSelectBtn(btn_100);
			break;
		case R.id.btn_200:
			setSelectBtn(btn_200);
			break;
		case R.id.btn_500:
			setSelectBtn(btn_500);
			break;
		case R.id.et_money:
			clearBtnbg();
			// For the money field: clear the buttons first, then force the keyboard visible and
			// move focus to the field; the white hint marks it as the active choice.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			et_money.setSelected(true);
			et_money.setFocusable(true);
			et_money.requestFocus();
			et_money.setHintTextColor(getResources().getColor(com.beltadex.R.color.white));
			break;
		}
	}

	/**
	 * 设置选中amoney 按钮样式
	 * 
	 * @param view
	 */
	private void setSelectBtn(Button view) {
		// Clearing first keeps exactly one button selected; e.g. tapping 100 after 50 resets 50 to
		// defcolor1 before 100 turns white.
		clearBtnbg();
		view.setSelected(true);
		view.setTextColor(getResources().getColor(com.beltadex.R.color.white));
	}

	private void clearBtnbg() {
		// 隐藏软键盘
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// The keyboard is not hidden while the money field has focus, so a user typing an
			// amount keeps it.
			if(!et_money.hasFocus()){
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
		}
		// 清除所有背景
		btn_20.setSelected(false);
		btn_50.setSelected(false);
		btn_100.setSelected(false);
		btn_200.setSelected(false);
		btn_500.setSelected(false);
		// The money field is reset too, so picking a fixed button deselects the field and greys
		// its hint and text.
		et_money.setSelected(false);
		// 设置字体颜色
		btn_20.setTextColor(getResources().getColor(R.color.defcolor1));
		btn_50.setTextColor(getResources().getColor(R.color.defcolor1));
		btn_100.setTextColor(getResources().getColor(R.color.defcolor1));
		btn_200.setTextColor(getResources().getColor(R.color.defcolor1));
		btn_500.setTextColor(getResources().getColor(R.color.defcolor1));
		et_money.setHintTextColor(getResources().getColor(R.color.defcolor1));
		et_money.setTextColor(getResources().getColor(R.color.defcolor1));
	}

	private void gotoWeixin() {

	}

}
