/*
 * Hosts the app's five main pages in a view pager driven by a bottom tab indicator, with a left
 * sliding menu. The pages are Fragment_Home, Fragment_HotCommodity, Fragment_ShowOrder,
 * Fragment_ShoppingCart and Fragment_PersonalCenter, at indices 0 to 4. The home and hot-commodity
 * fragments get this activity as their OnShowSlidingMenu listener, so their requests reach
 * showSlidMenu and toggle the menu. Selecting page 3 or 4 refreshes that fragment and checks
 * login, offering to log in or to return to page 0. Results from other activities can move the
 * pager. Back must be pressed twice within two seconds to leave.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseFragmentV1;
import Fast.Activity.BaseSlidingActivity;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_Home;
import com.zalvalio.fragment.Fragment_HotCommodity;
import com.zalvalio.fragment.Fragment_LeftMenu;
import com.zalvalio.fragment.Fragment_PersonalCenter;
import com.zalvalio.fragment.Fragment_ShoppingCart;
import com.zalvalio.fragment.Fragment_ShowOrder;
import com.zalvalio.interfaces.OnShowSlidingMenu;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.MakeSureDialog;

import java.util.ArrayList;

public class Activity_Main extends BaseSlidingActivity implements OnShowSlidingMenu {
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first back press always shows the toast.
	 */
	private long time;
	/**
	 * Static, so it can be reached without an instance of this activity. It is assigned in
	 * initBinner and read by the page listener, the login dialog and onActivityResult.
	 */
	public static MyViewPager vpager;
	private InputMethodManager manager;
	private SlidingMenu menu;
	public static MyTextFlowIndicator tab;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_main);
		init();
	}
	/**
	 * Attaches the left menu fragment and sizes the menu before the pager is built, then obtains
	 * the input method manager. The menu's close listener reads that manager only when the menu
	 * closes, by which time init has set it.
	 */
	private void init() {
		setSlidingMenu(new Fragment_LeftMenu());

		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);

		//内容界面上方不响应滑出菜单的手势
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Reads the display width so the menu can cover a fixed share of the screen.
		DisplayMetrics metric = new DisplayMetrics();
		Activity_Main.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// The menu is 80% of the screen width; for example, 1080 px gives (int)(1080 * 0.8) = 864
		// px.
		menu.setBehindWidth((int) (width * 0.8));
		// Hides the soft keyboard whenever the menu closes. Both the focused view and its window
		// token are checked, because hiding needs a token.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		// Builds the tabs and pager before the input method manager is fetched.
		initBinner();

		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));  

	}

	/**
	 * Fills the pager with the five fragments and configures the tab indicator. The order of
	 * pageViews must match the order of the addTab calls, because page i is shown for tab i, and
	 * the listener below relies on cart being 3 and personal center being 4.
	 */
	@SuppressLint("ResourceAsColor")
	private void initBinner() {

		// Only these two fragments receive the sliding-menu listener; the other three are added
		// without one.
		Fragment_Home fHome=new Fragment_Home();
		fHome.setOnShowSlidingMenuListener(this);
		Fragment_HotCommodity fHotCommodity=new Fragment_HotCommodity();
		fHotCommodity.setOnShowSlidingMenuListener(this);
		//页面列表
		ArrayList<BaseFragmentV1> pageViews=new ArrayList<BaseFragmentV1>();
		pageViews.add(fHome);
		pageViews.add(fHotCommodity);
		pageViews.add(new Fragment_ShowOrder());
		pageViews.add(new Fragment_ShoppingCart());
		pageViews.add(new Fragment_PersonalCenter());
		
		//初始化Tab指示器
		//1.设置Tab项
		final MyTextFlowIndicator tab=((MyTextFlowIndicator)__.get(R.id.myTextFlowIndicator002));
		tab.addTab("首页", R.drawable.nav_shouye_n,R.drawable.nav_shouye_s);
		tab.addTab("热门商品", R.drawable.nav_remenshangpin_n,R.drawable.nav_remenshangpin_s);
		tab.addTab("晒单",R.drawable.nav_shaidan_n,R.drawable.nav_shaidan_s);
		tab.addTab("购物车",R.drawable.nav_gouwuche_n,R.drawable.nav_gouwuche_s);
		tab.addTab("个人中心",R.drawable.nav_gerenzhongxin_n,R.drawable.nav_gerenzhongxin_s);
		//2.初始化UI和配置
		tab.setIconHeight(25);
		tab.setTextColor("#666666", "#DA3651");
		tab.setTextSize(13);
		tab.setCursorHeight(0);
		tab.setCursorWidth(0);
		//3.创建主页面视图
		vpager=(MyViewPager)__.get(R.id.myViewPager004);
		// Swipe paging is turned off, so pages change only through the tabs or setCurrentItem.
		vpager.setSliderEnabled(false);
		// The adapter is kept final so the page listener can fetch fragments from it by index.
		final MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(this,pageViews);
		vpager.setAdapter(adapter);
		// A limit of 5 is at least the four pages besides the current one, so none of the five
		// fragments is torn down when the user switches tabs.
		vpager.setOffscreenPageLimit(5);
		//切换到购物车或个人中心时刷新数据并检查登录
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				//----------------------刷新购物车-------------------------------------
				if(arg0==3){
					// The cast relies on index 3 being Fragment_ShoppingCart in pageViews. The
					// refresh runs only if the fragment's mv_shoppingcart view already exists,
					// which avoids touching a view that is not yet built.
					Fragment_ShoppingCart ff=(Fragment_ShoppingCart) adapter.get(3);

					if(ff.mv_shoppingcart!=null){
						ff._OnRefresh();
						ff.mv_shoppingcart.setDoRefreshing();
					}
					// The login check runs even when the refresh was skipped.
					isnotLogin();
				}
				if(arg0==4){
					// The cast relies on index 4 being Fragment_PersonalCenter. getMember reloads
					// the member data each time the tab is selected.
					Fragment_PersonalCenter ff=(Fragment_PersonalCenter) adapter.get(4);
					if(ff!=null){
						ff.getMember();
					}
					isnotLogin();
				}
				
			}

			//判断是否为登录 如果没有登录则显示登录弹框
			private void isnotLogin() {
				// The user counts as logged in when the stored verify record has a mobile number.
				// If it is empty, a dialog is shown. Its left button opens Activity_Login, and its
				// right button returns the pager to page 0.
				if(FastUtils.isNull(FastUtils.getVerify(currContext).mobile)){ 
					final MakeSureDialog dialog=new MakeSureDialog(currContext);
					dialog.show();
					dialog.setTitle("您还没有登录呢？");
					dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							startActivity(Activity_Login.class);
						}
					});
					dialog.setOnRightBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							vpager.setCurrentItem(0);
						}
					});
				}
			
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});

		//将指示器与viewpager绑定
		vpager.setFlowIndicator(tab);
	}

	@Override
	protected void _OnResume() { }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {//requestCode表示请求码，resultCode表示结果码
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 closes the menu if it is showing and then selects pager index 3, the
		// shopping cart page. A request code of 2 always returns the pager to the home page at
		// index 0.
		LogUtils.LOGI("resultcode : "+resultCode);
		if(resultCode==3){
			LogUtils.LOGI("首页 : "+resultCode);
			if(menu.isShown()){
				LogUtils.LOGI("首页menu.isShown()");
				menu.showContent();
			}
			vpager.setCurrentItem(resultCode);
		}
		if(requestCode==2){
			if(requestCode==2){
				vpager.setCurrentItem(0);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Exit needs two back presses no more than 2000 ms apart. For example, a press at
			// 10000 after time=0 gives a gap over 2000, so the toast shows, isFinish stays false
			// and time becomes 10000. A press at 11500 gives a gap of 1500, so the press goes to
			// super.
			if (currentTime - time > 2000) {
				LogUtils.LOGI("currentTime:"+currentTime+"/"+"time"+time);
				time = currentTime;
				showToast("再按一次退出应用");
			} else {
				isFinish = super.onKeyDown(keyCode, event);
			}
		} else {
			// Keys other than back go straight to the default handling.
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		// Any touch-down that reaches the activity hides the soft keyboard, using the same focus
		// and token checks as the menu close listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);  
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void showSlidMenu() {
		// Called by the home and hot-commodity fragments through OnShowSlidingMenu; it opens the
		// menu if closed and closes it if open.
		menu.toggle();
	}

}
