/*
 * Shows two message pages in a ViewPager, with two header buttons that act as a two-state switch
 * kept in step with the pager. switchButton is the single place that sets the selected flags and
 * text colours. Both a page swipe and a button click call it, so the buttons always reflect the
 * current page. An intent extra can open the second page on start.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zalvalio.adapter.MyFragmentAdapter;
import com.zalvalio.bozhong.R;

public class Activity_Message extends BaseActivity {
	private Button btn_message_left;
	private Button btn_message_right;

	private ViewPager vp_message;
	private MyFragmentAdapter adapter;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_message);
		init();
	}

	/**
	 * Binds the back area to finish this activity before setting up the buttons and pager.
	 */
	private void init() {
		vp_message = (ViewPager)__.get(R.id.vp_message);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Message.this.finish();

			}
		});
		initHeaderButton();
	}

	private void initHeaderButton() {
		btn_message_left = ( Button)__.get(R.id.btn_message_left);
		// Starting state matches page 0: the left button is selected and shown in app_color, and
		// the right button is shown in white.
		btn_message_left.setSelected(true);
		btn_message_right =(Button) __.get(R.id.btn_message_right);
		btn_message_right.setSelected(false);
		btn_message_right.setTextColor(getResources().getColor(com.beltadex.R.color.white));
		btn_message_left.setTextColor(getResources().getColor(R.color.app_color));

		adapter = new MyFragmentAdapter(getSupportFragmentManager());
		vp_message.setAdapter(adapter);
		// Keeps the adapter's pages in memory while the user moves between them.
		vp_message.setOffscreenPageLimit(2);
		vp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes update the buttons here; clicks update them in setOnclick before moving
				// the pager, so both paths end in the same state.
				switchButton(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// When the boolean extra isPersional is true, the activity opens on page 1; the listener
		// then calls switchButton(1) to match.
		if(getIntent().getBooleanExtra("isPersional", false)){
			vp_message.setCurrentItem(1);
		}
	}

	/**
	 * Each button toggles rather than always selecting its own page. Clicking the left button
	 * while it is selected moves to page 1, and clicking it while not selected moves to page 0;
	 * the right button mirrors this.
	 */
	public void setOnclick(View v){
		switch (v.getId()) {
		case R.id.btn_message_left:
			if(btn_message_left.isSelected()){
				switchButton(1);
				vp_message.setCurrentItem(1);
			}else{
				switchButton(0);
				vp_message.setCurrentItem(0);
			}
			break;
		case R.id.btn_message_right:
			if(btn_message_right.isSelected()){
				switchButton(0);
				vp_message.setCurrentItem(0);
			}else{
				switchButton(1);
				vp_message.setCurrentItem(1);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Only codes 0 and 1 change anything; any other code leaves both buttons as they are. The
	 * selected button gets app_color and the other gets white.
	 */
	private void switchButton(int code){
		switch (code) {
		case 0:
			btn_message_left.setSelected(true);
			btn_message_right.setSelected(false);
			btn_message_right.setTextColor(getResources().getColor(com.beltadex.R.color.white));
			btn_message_left.setTextColor(getResources().getColor(R.color.app_color));
			break;

		case 1:
			btn_message_right.setSelected(true);
			btn_message_left.setSelected(false);

			btn_message_right.setTextColor(getResources().getColor(R.color.app_color));
			btn_message_left.setTextColor(getResources().getColor(com.beltadex.R.color.white));
			break;
		default:
			break;
		}
	}

	@Override
	protected void _OnResume() {

	}
}
