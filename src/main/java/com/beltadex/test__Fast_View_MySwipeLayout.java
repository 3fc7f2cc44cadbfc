/*
 * Configures two swipe layouts. The first is dragged from its bottom edge. The second is dragged
 * from its left edge in LayDown mode, and a reveal listener is registered for its child with id
 * delete.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.MySwipeLayout;

import android.content.Intent;
import android.view.View;

public class test__Fast_View_MySwipeLayout extends BaseActivity{
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myswipelayout);
		
		//底部动画
		MySwipeLayout swipeLayout = (MySwipeLayout) __.get(R.id.mySwipeLayout000);
		swipeLayout.setDragEdge(MySwipeLayout.DragEdge.Bottom);
		
		//直接展开动画 
		MySwipeLayout swipeLayout2 = (MySwipeLayout) __.get(R.id.mySwipeLayout001);
		swipeLayout2.setShowMode(MySwipeLayout.ShowMode.LayDown);
		swipeLayout2.setDragEdge(MySwipeLayout.DragEdge.Left);
		
		// onReveal receives the child, its edge, a fraction and a distance, and the empty body
		// ignores all of them.
		swipeLayout2.addRevealListener(R.id.delete, new MySwipeLayout.OnRevealListener() {
			@Override
			public void onReveal(View child, MySwipeLayout.DragEdge edge, float fraction,int distance) {
			}
		});
	}

	@Override protected void _OnResume() {}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
