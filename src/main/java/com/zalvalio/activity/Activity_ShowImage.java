/*
 * Shows a swipeable gallery of the images named in the "pics" string array extra, opening at the
 * "position" extra (default 0). Each name becomes one inflated page holding a MatrixImageView,
 * whose picture imageHelper loads from the uploads path. All pages are built up front and kept in
 * child, which both the pager adapter and the page counter read. A page listener keeps the
 * "n/total" label in step with the page on screen; when the extra is missing, only a toast is
 * shown.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvalio.bozhong.R;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.MatrixImageView;

import java.util.ArrayList;

public class Activity_ShowImage extends BaseActivity {

	/**
	 * Every inflated page, in pics order, so index i in this list is pager position i and the
	 * adapter adds and removes exactly these views.
	 */
	private ArrayList<View> child;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.image_show);
		String[] pics = getIntent().getStringArrayExtra("pics");
		int position = getIntent().getIntExtra("position", 0);
		child =new ArrayList<View>();
		if(pics!=null){
			for(int i=0;i<pics.length;i++){
				View linearLayout = LayoutInflater.from(currContext).inflate(R.layout.newpics, null);
				MatrixImageView imag=(MatrixImageView) linearLayout.findViewById(R.id.imag);
				LogUtils.LOGI(pics[i]+",");
				// The helper is configured before every task in the loop, so each image is
				// requested at 1024x800 with the zw_pic placeholder.
				imageHelper.setImageSize(1024,800);
				imageHelper.setImagePlaceHolder(R.drawable.zw_pic);
				imageHelper.setImageViewTask(imag,"http://203.0.113.10:81/statics/uploads/"+pics[i]);
				child.add(linearLayout);
				
			}
			ViewPager vp_pics=(ViewPager) __.get(R.id.vp_pics);
		vp_pics.setAdapter(new PagerAdapter() {
				
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the very view it adds, so comparing by identity
					// matches a page to its key.
					return arg0==arg1;
				}
				
				@Override
				public int getCount() {
					return child.size();
				}
				@Override
				public Object instantiateItem(ViewGroup container,  int position) {
					container.addView(child.get(position));
					return child.get(position);
				}
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView(child.get(position));
				}
			
			});
		vp_pics.setOffscreenPageLimit(0);
		vp_pics.setCurrentItem(position);
		// The label counts from one: with three pictures and position 0 it reads "1/3".
		__.setText(R.id.tv_index, (position+1)+"/"+child.size());
		vp_pics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				__.setText(R.id.tv_index, (position+1)+"/"+child.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		}else{
			showToast("加载图片失败，请重试");
		}
	}

	@Override
	protected void _OnResume() {
		
		
	}

}
