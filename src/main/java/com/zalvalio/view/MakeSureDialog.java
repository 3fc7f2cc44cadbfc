/*
 * Two-button confirm dialog with a title and a header text; the caller's listeners decide what
 * each button does.
 */
package com.zalvalio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvalio.bozhong.R;

/**
 * 确认对话框：左边确定，右边取消
 */
public class MakeSureDialog extends Dialog {
	private TextView tv_title;
	private TextView tv_header;

	public MakeSureDialog(Context context) {
		super(context);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_make_sure);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_header = (TextView) findViewById(R.id.tv_header);
	}

	/**
	 * Takes a String, so calls with a String reach this overload and set the tv_title text, not
	 * the window title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setTitleVisiable(int visibility) {
		tv_title.setVisibility(visibility);
	}

	public void setHeaderText(String text) {
		tv_header.setText(text);
	}

	public void setOnLeftBtnClickListener(View.OnClickListener listener) {
		findViewById(R.id.queding).setOnClickListener(listener);
	}

	public void setOnRightBtnClickListener(View.OnClickListener listener) {
		findViewById(R.id.quxiao).setOnClickListener(listener);
	}
}
