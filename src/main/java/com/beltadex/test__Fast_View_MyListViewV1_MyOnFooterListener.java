/*
 * Footer status text for MyListViewV1: it inflates the shared head0 layout and, on each status
 * change, writes the matching load-more message into textView1, with blank text for NONE.
 */
package com.beltadex;

import Fast.Activity.BaseView;
import Fast.View.MyStatusView;

public class test__Fast_View_MyListViewV1_MyOnFooterListener implements
		MyStatusView.OnStatusListener {
	@Override
	public int generateView() {
		return R.layout.test__fast_view_mylistviewv1_head0;
	}

	@Override
	public void onChange(BaseView view, MyStatusView.Status status) {
		switch (status) {
		case RELEASE_TO_REFRESH:
			view.setText(R.id.textView1, "松开加载");
			break;
		case REFRESHING:
			view.setText(R.id.textView1, "正在加载");
			break;
		// An empty list and the end of the list get separate messages.
		case NODATA:
			view.setText(R.id.textView1, "亲,没有数据啦");
			break;
		case NOMORE:
			view.setText(R.id.textView1, "亲,没有更多了");
			break;
		case NORMAL:
			view.setText(R.id.textView1, "查看更多");
			break;
		case NONE:
			view.setText(R.id.textView1, "");
			break;
		}
	}
}
