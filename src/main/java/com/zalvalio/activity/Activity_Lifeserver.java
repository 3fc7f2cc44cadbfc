/*
 * Sets up the life-services screen header: the back button closes the activity, the title text is
 * set and the right button is hidden. initHorizontal rebuilds a row of category items from a list
 * and highlights the one whose index equals checked.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_Home;

import java.util.ArrayList;

public class Activity_Lifeserver extends BaseActivity {
	/**
	 * Index of the highlighted category. It starts at the first item and is changed only by item
	 * clicks.
	 */
	int checked = 0;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_lifeserver);
		setData();
	}

	private void setData() {
		// 点击左边按钮
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Lifeserver.this.finish();
			}
		});
		//设置中间头字
		__.setText(R.id.tv_mid, "生活服务");
		//设置右边按钮不显示
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
	}


	@SuppressLint("ResourceAsColor")
	private void initHorizontal(
			final ArrayList<Fragment_Home.CategorysEntity.CategoryEntity> arrayList) {
		LinearLayout ll_sv_child = __.get(R.id.ll_sv_child);
		// The whole row is rebuilt on each call, so old items never remain; an empty list leaves
		// the row blank.
		ll_sv_child.removeAllViews();
		for (int i = 0; i < arrayList.size(); i++) {
			final int j = i;
			View view = LayoutInflater.from(currContext).inflate(
					R.layout.item_fragment_category, ll_sv_child, false);
			TextView tv_category = (TextView) view
					.findViewById(R.id.tv_category);
			tv_category.setText(arrayList.get(i).name);
			RelativeLayout ll_category = (RelativeLayout) view
					.findViewById(R.id.ll_category);
			if (checked == i)
				ll_category.setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
			else
				ll_category.setBackgroundColor(getResources().getColor(R.color.black));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click rebuilds every item. For example, with three categories, tapping the
					// second sets checked to 1, which makes it white and the other two black.
					checked = j;
					initHorizontal(arrayList);
				}
			});
			ll_sv_child.addView(view);
		}
	}

	@Override
	protected void _OnResume() {}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
