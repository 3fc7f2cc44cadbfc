/*
 * Decides on launch whether to show the guide pages. A private preference flag read in _OnInit
 * picks either a four-page ViewPager walkthrough or an immediate jump to Activity_Splash. Only the
 * button on the last page sets the flag, so the walkthrough keeps appearing until a user taps
 * through to the end.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvalio.adapter.GuideViewPagerAdapter;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;

public class Activity_Guide extends BaseActivity {

	/**
	 * Page order follows this array, and the last entry is the page that gets the start button.
	 */
	private static final int[] pics = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4, };

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_guide);
		SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
		// A missing key defaults to false, so a fresh install shows the guide.
		boolean isopen = sp.getBoolean("isopen", false);
		if (isopen == false) {
			ViewPager vp_guide = __.get(R.id.vp_guide);
			ArrayList<View> array = new ArrayList<View>();
			LinearLayout layout = new LinearLayout(currContext);
			layout.removeAllViews();
			for (int i = 0; i < pics.length; i++) {
				// Inflating with a parent but attachToRoot false gives a view with proper layout
				// params that is not added to that parent; the ViewPager adapter holds it instead.
				View view = LayoutInflater.from(currContext).inflate(
						R.layout.vp_guide, layout, false);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				// With four pictures, only i == 3 gets the visible button.
				if (i == pics.length - 1) {
					Button btn_begin = (Button) view
							.findViewById(R.id.btn_begin);
					btn_begin.setVisibility(View.VISIBLE);
					btn_begin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(Activity_Main.class);
							// commit writes synchronously, so the flag is stored before finish and
							// the next launch takes the Splash branch.
							getSharedPreferences("sp", MODE_PRIVATE).edit()
									.putBoolean("isopen", true).commit();
							finish();
						}
					});
				}
				iv.setImageResource(pics[i]);
				array.add(view);
			}
			vp_guide.setAdapter(new GuideViewPagerAdapter(currContext, array));

			vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		} else {
			startActivity(Activity_Splash.class);
			finish();
		}
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
