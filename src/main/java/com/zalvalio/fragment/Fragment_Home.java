/*
 * Builds the home screen by issuing four separate GET requests: banner ads, categories, upcoming
 * reveals and broadcast notices. Each request's success callback parses its JSON twice, first the
 * wrapper and then its embedded list string, and fills one section of the layout. Categories
 * become a ViewPager of five-column grids holding ten items per page, and a tap maps back to the
 * static category list through the page and position. Notices rotate in a TextSwitcher, driven by
 * a Handler message that reschedules itself every two seconds until onDestroy removes it. bindList
 * assigns mv_home, and bindGride later hands it to the pager.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_What_commodity;
import com.zalvalio.activity.Activity_Zuixinjiexiao;
import com.zalvalio.activity.Activity_web;
import com.zalvalio.adapter.EveryPageAdapter;
import com.zalvalio.adapter.MyViewPagerAdapter;
import com.zalvalio.bozhong.R;
import com.zalvalio.interfaces.OnShowSlidingMenu;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.CountdownButton;
import com.zalvalio.view.MyListView;
import com.zalvalio.view.MyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首界面
 * 
 */
public class Fragment_Home extends BaseFragmentV1 implements
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {
	// 商品分类列表
	public static ArrayList<CategorysEntity.CategoryEntity> arrayList;
	private ArrayList<CategorysEntity.CategoryEntity> twoCategoryList;
	

	// 选中显示的圆点
	int SELECT_BG = R.drawable.point_select;
	// 末选中显示的圆点
	int UNSELECT_BG = R.drawable.point_unselect;
	/**
	 * ts_text, texts and indexText are set up by initCaruselTv; the handler then reads texts and
	 * advances indexText, wrapping it back to zero.
	 */
	private TextSwitcher ts_text;
	String[] texts;
	private int indexText;
	// 首页列表
	private MyListView mv_home;

	/**
	 * Ends up holding the EveryPageAdapter of the last grid page that initGridView built. The
	 * pager's page listener writes the current page into it, and onItemClick reads that page back
	 * to find the category index.
	 */
	private EveryPageAdapter adapter;

	// 左侧滑动监听事件
	OnShowSlidingMenu menuListener;

	// 设置滑动监听
	public void setOnShowSlidingMenuListener(OnShowSlidingMenu menuListener) {
		this.menuListener = menuListener;
	}

	public Fragment_Home() {
		super(R.layout.fragment_home);
	}
	

	@Override
	public void _OnCreate() {
		
		
	}

	
	@Override
	public void _OnInit(View view) {
		// getData only starts the requests. setData and bindList run right after, and bindGride,
		// which is reached from the categories response, uses the mv_home that bindList assigns.
		getData();

		setData();
		
		bindList();
		
	}

	/**
	 * 请求广告、分类、即将揭晓和公告数据
	 */
	private void getData() {

		// The response's ad_list field is itself a JSON string, so it is parsed a second time into
		// ADInfo items. The banner is built only when at least one item comes out.
		String adUrl = "http://203.0.113.10/wap_ad";
		 new Connect(currContext).get(adUrl, new Connect.HttpListener() {
			@Override
			public void success(String data) {

				AdEntity ad = new AdEntity();
				JsonHelper.JSON(ad, data);

				ArrayList<AdEntity.ADInfo> adList = new ArrayList<AdEntity.ADInfo>();
				JsonHelper.JSON(adList, AdEntity.ADInfo.class, ad.ad_list);
				
				if (adList!=null&&adList.size()!= 0) {
					initBinder(adList);
				}			
			}
			
			@Override
			public void progress(int ProgressValue, int ProgressTotal) {

			}

			@Override
			public void finish() {

			}

			// Progress, finish and failure are all ignored, so a failed request leaves its section
			// as the layout defines it; the same holds for the three requests below.
			@Override
			public void fail(int StatusCode, String ErrorMessage) {
			}
		});
		 
		 

		String CategorysUrl = "http://203.0.113.10/get_categorys";
		 new Connect(currContext).get(CategorysUrl, new Connect.HttpListener() {
		
			@Override
			public void success(String data) {

				CategorysEntity categorysEntity = new CategorysEntity();
				JsonHelper.JSON(categorysEntity, data);

				// Replaces the shared static list on every response; initGridView and onItemClick
				// both index into whatever list is current.
				arrayList = new ArrayList<CategorysEntity.CategoryEntity>();
				JsonHelper.JSON(arrayList, CategorysEntity.CategoryEntity.class,
						categorysEntity.category_list);
				
				if (arrayList!=null&&arrayList.size()!= 0) {
					bindGride();
				}	
			}

			@Override
			public void progress(int ProgressValue, int ProgressTotal) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int StatusCode, String ErrorMessage) {
			}
		});
		 

		String zuixinUrl = "http://203.0.113.10/will_show";
		 new Connect(currContext).get(zuixinUrl, new Connect.HttpListener() {
			
			@Override
			public void success(String data) {
				// When FastUtils.isNull reports the wrapper as null, the visibility of ll_zuixin
				// is left unchanged. Otherwise it is shown when will_list yields items and hidden
				// when it yields none.
				WillShow show = new WillShow();
				JsonHelper.JSON(show, data);
				if (!FastUtils.isNull(show)) {
					
					// This local list shadows the static arrayList field, so the upcoming items
					// never touch the category list.
					ArrayList<WillShow.WillShowEntity>arrayList=new ArrayList<WillShow.WillShowEntity>();
					JsonHelper.JSON(arrayList, WillShow.WillShowEntity.class, show.will_list);
					
					if (arrayList.size()!=0) {
						__.get(R.id.ll_zuixin).setVisibility(View.VISIBLE);
						setCountdown(arrayList);
					}else{
						__.get(R.id.ll_zuixin).setVisibility(View.GONE);
					}
				}
				
			}

			@Override
			public void progress(int ProgressValue, int ProgressTotal) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int StatusCode, String ErrorMessage) {
			}
		});
		 

		String broadcastUrl = "http://203.0.113.10/get_broadcast";
		 new Connect(currContext).get(broadcastUrl, new Connect.HttpListener() {
			
			@Override
			public void success(String data) {
				// Notice titles feed the rotating TextSwitcher; if no items are parsed, the
				// rotation is never started.
				ArticleList jx = new ArticleList();
				JsonHelper.JSON(jx, data);
				
				if (!FastUtils.isNull(jx)) {
					ArrayList<ArticleList.ArticleListEntity>arrayList=new ArrayList<ArticleList.ArticleListEntity>();
					JsonHelper.JSON(arrayList, ArticleList.ArticleListEntity.class, jx.article_list);
					if (arrayList.size()!=0) {
						initCaruselTv(arrayList);
					}
				}		
			
			}

			@Override
			public void progress(int ProgressValue, int ProgressTotal) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int StatusCode, String ErrorMessage) {
			}
		});
		 
	}

	/**
	 * 初始化数据
	 */
	private void setData() {
		// 左侧放大镜图标
		__.setImageResource(R.id.btn_left, R.drawable.t_fdj);
		// 右侧图标
		__.setImageResource(R.id.btn_right, R.drawable.t_dhk);
		
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(Activity_Message.class);
			}
		});

		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until setOnShowSlidingMenuListener has supplied a listener.
				if (menuListener != null) {
					menuListener.showSlidMenu();
				}
			}
		});
		
		__.get("更多揭晓").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Activity_Zuixinjiexiao.class);
			}
		});
	}

	/**
	 * 设置倒计时及显示
	 */
	private void setCountdown(final ArrayList<WillShow.WillShowEntity> arrayList) {

		// Only indices 0, 1 and 2 match a case, so at most three entries fill the three fixed
		// slots and any further entries are skipped. Slots without an entry are never made visible
		// here.
		for (int i = 0; i < arrayList.size(); i++) {

			switch (i) {
			case 0:

				__.get("商品1").setVisibility(View.VISIBLE);
				CountdownButton btn1 = (CountdownButton) __.get("倒计时一");
				// time must be a decimal long string; Long.parseLong throws NumberFormatException
				// for anything else, including null.
				btn1.setTime(Long.parseLong(arrayList.get(i).time));

				// The image URL is the uploads prefix joined with the entry's thumb name.
				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(__.getImage(R.id.pic_1),
						"http://203.0.113.10:81/statics/uploads/"+arrayList.get(i).thumb);

				__.setText(R.id.title_1, arrayList.get(i).title);
				// The zero-time callback is empty, so nothing changes when a countdown ends.
				btn1.setonTimeiszeroListener(new CountdownButton.onTimeiszeroListener() {

					@Override
					public void onTimeiszero(boolean isZero) {

					}
				});

				__.get("商品1").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,
								Activity_Shop_details.class);
						// A fixed index is needed because the listener cannot capture the
						// non-final loop counter i; index 0 always matches this slot.
						intent.putExtra("shop_id", arrayList.get(0).id);
						startActivityForResult(intent, 1);
					}
				});

				break;

			case 1:

				__.get("商品2").setVisibility(View.VISIBLE);
				CountdownButton btn2 = (CountdownButton) __.get("倒计时二");
				btn2.setTime(Long.parseLong(arrayList.get(i).time));

				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(__.getImage(R.id.pic_2),
						"http://203.0.113.10:81/statics/uploads/"+arrayList.get(i).thumb);

				__.setText(R.id.title_2, arrayList.get(i).title);

				btn2.setonTimeiszeroListener(new CountdownButton.onTimeiszeroListener() {

					@Override
					public void onTimeiszero(boolean isZero) {

					}
				});

				__.get("商品2").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,
								Activity_Shop_details.class);
						intent.putExtra("shop_id", arrayList.get(1).id);
						startActivityForResult(intent, 1);
					}
				});

				break;

			case 2:

				__.get("商品3").setVisibility(View.VISIBLE);
				CountdownButton btn3 = (CountdownButton) __.get("倒计时三");
				btn3.setTime(Long.parseLong(arrayList.get(i).time));

				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(__.getImage(R.id.pic_3),
						"http://203.0.113.10:81/statics/uploads/"+arrayList.get(i).thumb);

				__.setText(R.id.title_3, arrayList.get(i).title);
				btn3.setonTimeiszeroListener(new CountdownButton.onTimeiszeroListener() {

					@Override
					public void onTimeiszero(boolean isZero) {

					}
				});

				__.get("商品3").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,
								Activity_Shop_details.class);
						intent.putExtra("shop_id", arrayList.get(2).id);
						startActivityForResult(intent, 1);
					}
				});

				break;
			}
		}
	}

	/**
	 * 初始banner数据
	 */
	private void initBinder( ArrayList<AdEntity.ADInfo> adList) {
		MyBannerView iv_banner=(MyBannerView) __.get(R.id.iv_banner);
		// Each ad image becomes one banner page in response order. notifyDataSetChanged is called
		// only after all URLs have been added.
		iv_banner.setCircleActiveColor("#FE8001");
		iv_banner.setCircleInActiveColor("#FFFFFF");
		iv_banner.setCircleSize(4);
		iv_banner.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_banner.imageHelper.setImageSize(800, 600);
		// Both banner callbacks are empty, so switching pages or tapping an ad has no effect.
		iv_banner.setBannerListener(new MyBannerView.MyBannerListener() {
			
			

			@Override
			public void Item_Switch(View arg0, int arg1) {
				
			}
			
			@Override
			public void Item_Click(View arg0, int arg1) {
				
			}
		});
		
		for (int i = 0; i < adList.size(); i++) {
			iv_banner.addImageUrl("http://203.0.113.10:81/statics/uploads/"+adList.get(i).img);
		}
		iv_banner.notifyDataSetChanged();
		
	}

	
	@Override
	public void _OnRefresh() {
		
		
	}

	
	@Override
	public void _OnResume() {
		
		
	}

	private void bindList(){
		
		// No items are added and both item callbacks are empty, so the list carries only the two
		// header layouts added below.
		V1Adapter<HomeEntity> adapter= new V1Adapter<HomeEntity>(currContext, 0);
		adapter.bindListener(new V1Adapter.V1AdapterListener<HomeEntity>() {
			
			@Override
			public void Item_View(ViewHolder plh, HomeEntity item, int index) {
			
				
			}
			
			@Override
			public void Item_Click(ViewHolder plh, HomeEntity item, int index) {
				
			}
		});
		mv_home = (MyListView) __.get(R.id.mv_home);

	
		LinearLayout ll_one = (LinearLayout) __.get(R.id.ll_one);
		LinearLayout ll_two = (LinearLayout) __.get(R.id.ll_two);
		mv_home.setDoMode(MyListViewV1.Mode.Disabled);
		mv_home.addHeaderView(ll_one);
		mv_home.addHeaderView(ll_two);
		adapter.bindTo(mv_home);
	}
	
	
	/**
	 * Maps each page index to its GridView; initGridView rebuilds it, and MyViewPagerAdapter
	 * receives it.
	 */
	private Map<Integer, GridView> map;
	/**
	 * 绑定gride
	 */
	private void bindGride() {

		MyViewPager vp_home = (MyViewPager) __.get(R.id.vp_home);

		initGridView();

		// 设置适配器
		MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(currContext, map);
		vp_home.setAdapter(mAdapter);
		// ViewPager keeps up to three pages on each side of the current one alive instead of
		// recreating their grids.
		vp_home.setOffscreenPageLimit(3);
		vp_home.setCurrentItem(0);
		// Starts the shared adapter at page 0 to match setCurrentItem, so taps before any swipe
		// resolve to the first ten categories.
		adapter.setPage(0);

		vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adapter.setPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp_home.setNestParent(mv_home);
	}

	@SuppressLint("UseSparseArrays")
	private void initGridView() {
		// 每页10项
		int pageCount = (int) Math.ceil(arrayList.size() / 10.0F);
		map = new HashMap<Integer, GridView>();

		for (int i = 0; i < pageCount; i++) {

			GridView gridView = new MyGridView(currContext);
			// Each page's adapter gets the full list plus its page index; the field keeps only the
			// adapter from the last pass.
			adapter = new EveryPageAdapter(currContext, arrayList, i);

			gridView.setGravity(Gravity.CENTER); // 居中显示
			gridView.setAdapter(adapter);// 设置适配器

			// Five columns with ten items per page give at most two rows per grid.
			gridView.setNumColumns(5); // 每行显示5个
			gridView.setVerticalSpacing(20);// 垂直间距
			// 设置每项的点击事件
			gridView.setOnItemClickListener(this);

			map.put(i, gridView); // 集合中填充每页GridView;
			LogUtils.LOGI("gridView.getChildCount() : " + adapter.getCount());
		}
	}


	/**
	 * gridView每项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Turns a grid position into a list index; for example, page 1 and position 3 give 1 * 10
		// + 3 = 13. This relies on onPageSelected having stored the visible page in adapter.
		int index = adapter.getPage() * 10 + position;

		Intent intent = new Intent(currContext, Activity_What_commodity.class);

		intent.putExtra("title", arrayList.get(index).name);

		intent.putExtra("cateid", arrayList.get(index).cateid);
		
		this.startActivityForResult(intent, 1);
		
	}

	
	private void initCaruselTv(final ArrayList<ArticleList.ArticleListEntity> arrayList) {

		ts_text = (TextSwitcher) __.get(R.id.ts_text);

		Animation in = AnimationUtils
				.loadAnimation(currContext, R.anim.pop_translation_in);
		Animation out = AnimationUtils
				.loadAnimation(currContext, R.anim.pop_translation_out);

		ts_text.setInAnimation(in);
		ts_text.setOutAnimation(out);

		ts_text.setFactory(this);

		// Each call resets the titles and starts again from the first one.
		texts = new String[arrayList.size()];
		indexText = 0;
		for (int i = 0; i < arrayList.size(); i++) {
			texts[i] = arrayList.get(i).title;
		}
		
		Message msg = new Message();
		msg.what = 1;
		// The first message shows a title at once; after that the handler schedules each next one
		// itself.
		handler.sendMessage(msg);

		__.get("滚动文字").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrayList!=null&&arrayList.size()!=0) {
			
				Intent intent=new Intent(currContext, Activity_web.class);
				// postion is the index of the title shown most recently, so a tap opens the notice
				// currently on screen.
				intent.putExtra("id", arrayList.get(postion).id);
				intent.putExtra("title", arrayList.get(postion).title);
				startActivity(intent);
				}
			}
		});
	}
/**
 * Set by the handler each time a title is shown and read by the notice click listener.
 */
int postion=0;
	@SuppressLint("ResourceAsColor")
	@Override
	public View makeView() {
		TextView tv = new TextView(currContext);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(getResources().getColor(R.color.defcolor1));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = 15;
		tv.setLayoutParams(lp);

		return tv;
	}

	/**
	 * For message 1, the handler shows texts[indexText], records it in postion, then advances with
	 * wraparound. With three titles the order is 0, 1, 2, 0, and each step is scheduled 2000 ms
	 * later.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ts_text.setText("最新公告：" + texts[indexText]);
				postion = indexText;
				indexText++;
				if (indexText == texts.length) {
					indexText = 0;
				}
				handler.sendEmptyMessageDelayed(1, 2000);
				break;

			}
		}
	};
	
	 @Override
		public void onDestroy() {
			super.onDestroy();
			
			// Removing pending message 1 ends the self-rescheduling chain, so the handler stops
			// updating ts_text after the fragment is destroyed.
			if (handler!=null) {
				handler.removeMessages(1);
			}
			
			
		}

	/**
	 * In each wrapper entity below, the list field holds a nested JSON string that a second
	 * JsonHelper.JSON call parses into the inner entity type.
	 */
	public static class AdEntity {
		public String ad_list;

		public static class ADInfo {
			public String color;
			public String id;
			public String img;
			public String link;
			public String title;
		}
	}

	public static class ArticleList {
		public String article_list;

		public static class ArticleListEntity {
			public String id;
			public String title;
		}
	}

	public static class CategorysEntity {
		public String category_list;

		public static class CategoryEntity implements Serializable {
			private static final long serialVersionUID = 1L;
			public String catdir;
			public String cateid;
			public String channel;
			public String info;
			public String model;
			public String name;
			public String order;
			public int parentid;
			public String pic_url;
			public String url;
		}
	}

	/**
	 * Item type of the empty V1Adapter that bindList creates.
	 */
	public static class HomeEntity {
		public String name;
	}

	public static class WillShow {
		public String will_list;

		public static class WillShowEntity {
			public String id;
			public String thumb;
			/**
			 * Kept as a string and parsed to a long in setCountdown for the countdown button.
			 */
			public String time;
			public String title;
		}
	}

	public static class ZuixinJX {
		public String newest_list;
		public int total;

		public static class ZuixinEntity {
			public String gonumber;
			public String id;
			public String money;
			public String q_end_time;
			public String q_uid;
			public String q_user;
			public String q_user_code;
			public String qishu;
			public String thumb;
			public String time;
			public String title;
		}
	}
	
}
