/*
 * Header status text for MyListViewV1, using the same head0 layout as the footer. It writes
 * pull-to-refresh prompts into textView1. NODATA and NOMORE leave the text as it was, and NONE
 * clears it.
 */
package com.beltadex;

import Fast.Activity.BaseView;
import Fast.View.MyStatusView;

public class test__Fast_View_MyListViewV1_MyOnHeaderListener implements
		MyStatusView.OnStatusListener {
	@Override
	public int generateView() {
		return R.layout.test__fast_view_mylistviewv1_head0;
	}

	@Override
	public void onChange(BaseView view, MyStatusView.Status status) {
		switch (status) {
		case RELEASE_TO_REFRESH:
			view.setText(R.id.textView1, "松开刷新...");
			break;
		case REFRESHING:
			view.setText(R.id.textView1, "正在刷新");
			break;
		case NORMAL:
			view.setText(R.id.textView1, "下拉刷新..");
			break;
		case NODATA:
			break;
		case NOMORE:
			break;
		case NONE:
			view.setText(R.id.textView1, "");
			break;
		}
	}
}
