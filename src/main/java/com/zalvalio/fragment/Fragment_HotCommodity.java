/*
 * Shows a paged grid of popular items with a cart-count badge in the title bar, and lets a
 * logged-in user add an item to the cart. _OnInit builds the title bar and badge, requests the
 * current cart count, then wires the adapter and grid. The grid's refresh and load-more callbacks
 * call http_bindList, which fetches one page and appends it, clearing the rows first on refresh.
 * Each row shows a sold percentage, and its button label doubles as state: at 100% it reads 即将揭晓
 * and the click handler refuses to add the item. A successful add re-requests the cart count so
 * the badge follows the server.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.VbaseAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.bozhong.R;
import com.zalvalio.interfaces.OnShowSlidingMenu;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.BadgeView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_HotCommodity extends BaseFragmentV1 {
	
	private BadgeView badge;
	
	/**
	 * Static, so one value is shared by every instance of this fragment; refresh resets it to 1
	 * and load-more advances it.
	 */
	private static int pageNumber = 1;
	/**
	 * Set false by http_bindList's fail and true by its success, so onLoadMore advances pageNumber
	 * only after a load that worked.
	 */
	boolean isSuccess = true;
	
	OnShowSlidingMenu menuListener;
	
	public Fragment_HotCommodity() {
		super(R.layout.fragment_hotcommodity);
	}
	
	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		// setData must run before getShopCarNumber because it creates badge, which the count
		// callback writes into; that callback skips the update while badge is still null.
		setData();
		
		getShopCarNumber();
		
		bindList();
	}

	@Override
	public void _OnRefresh() {

	}

	@Override
	public void _OnResume() {
		// Re-fetches the count on every resume so the badge reflects cart changes made while this
		// fragment was not visible.
		getShopCarNumber();
	}

	private void setData() {
		__.setImageResource(R.id.btn_right, R.drawable.t_gwc);
		__.setText(R.id.tv_mid, "热门商品");
		__.get(R.id.ll_left).setVisibility(View.INVISIBLE);
		
		// The badge hangs on ll_right, the same container whose click switches Activity_Main's
		// pager.
		badge = new BadgeView(currContext, __.get(R.id.ll_right));
		badge.setGravity(Gravity.CENTER);
		badge.setText("0");
		// 右上角
		badge.setBadgePosition(2);
		badge.show();
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// vpager is a static field of Activity_Main, so this check keeps a tap from
				// throwing NullPointerException when it is unset; the tap then does nothing.
				if(Activity_Main.vpager != null){
					Activity_Main.vpager.setCurrentItem(3);
				}
				
			}
		});
	}
	
	/**
	 * 获取购物车数量
	 */
	
	private void getShopCarNumber()
	{
		
		// The URL ends with the verified user's id. fail and finish are empty, so a failed request
		// leaves the badge at its previous value, initially "0".
		String car_url = "http://203.0.113.10/get_shopping_numbers/" + FastUtils.getVerify(currContext).id;
        //请求，返回OK后进入
		new Connect(currContext).get(car_url, new Connect.HttpListener() {
			@Override
			public void progress(int bytesWritten, int totalSize) {}
			
			@Override
			public void finish() {}
			
			@Override
			public void fail(int statusCode, String message) {}
			
			@Override
			public void success(String response) {
				// The count is read with getString and shown as the server's text; a missing key
				// or malformed body throws JSONException, which is only printed.
				try {
					JSONObject car_result = new JSONObject(response);
					String numbers = car_result.getString("shopping_numbers");
					
					if(badge != null){
						badge.setText(numbers);
						// Re-shows the badge if it is currently hidden, so a fresh count is always
						// visible.
						if(!badge.isShown()){
							badge.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 绑定ListView
	 */
	private void bindList() {
		// The adapter is final so Item_View can reach its viewBinding and imageHelper; every bind
		// of a row re-registers that row's click listeners for its current item.
		final V1Adapter<ShopListEntity.ShopEntitiy> adapter = new V1Adapter<ShopListEntity.ShopEntitiy>(currContext,
				R.layout.item_fragment_hotshop);
		adapter.bindListener(new V1Adapter.V1AdapterListener<ShopListEntity.ShopEntitiy>() {

			@Override
			public void Item_View(final ViewHolder holder, final ShopListEntity.ShopEntitiy item, int position) {

				// 绑定
				adapter.viewBinding.set(holder.convertView, item);
				
				// 图片载入
				adapter.imageHelper.setImageSize(800, 600);
				// The placeholder shows in iv_hot_shop until the image for item.thumb loads at the
				// fixed 800 by 600 size.
				adapter.imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
				adapter.imageHelper.setImageViewTask(holder.getImage(R.id.iv_hot_shop),
						"http://203.0.113.10:81/statics/uploads/" + item.thumb);
				
				//获取进度百分比
				TextView present = (TextView) holder.get("进度百分比");
				// Both counts arrive as strings; Float.parseFloat throws if either is missing or
				// not numeric, which aborts binding this row.
				float shenyu = Float.parseFloat(item.shenyurenshu);
				float zong = Float.parseFloat(item.zongrenshu);
				// Example: zongrenshu "300" and shenyurenshu "100" give (300 - 100) / 300 * 100 =
				// 66.67, which calculation rounds to 67.0.
				float calculation = calculation(zong, shenyu);
				LogUtils.LOGI("最新进度:" + calculation);
				// The value is already whole, so the int cast only drops ".0"; the same 67 drives
				// the label, the 100 check and the progress bar.
				present.setText((int)calculation+"%");
				// Only a rounded value of exactly 100 sets the label to 即将揭晓; the click handler
				// reads this label back to decide whether adding is allowed, so both strings must
				// stay in step.
				if((int)calculation == 100){
					holder.setText("加入清单", "即将揭晓");
				}else{
					holder.setText("加入清单", "加入清单");
				}
				
				ProgressBar view = (ProgressBar) holder.get("进度");
				view.setProgress((int)calculation);
				
				holder.setText("title",item.title);

				holder.get(R.id.ll_shop_details_item).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), Activity_Shop_details.class);
						intent.putExtra("shop_id", item.id);
						intent.putExtra("sid", item.sid);
						startActivityForResult(intent, 1);
					}
				});
				
				// The listener captures this row's holder and item, so the label check and the
				// posted item always belong to the tapped row.
				holder.get("加入清单").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user with no stored mobile number counts as not logged in and is sent
						// to Activity_Login instead.
						if(FastUtils.isNull(FastUtils.getVerify(currContext).mobile)){
							startActivity(Activity_Login.class);
						}else{
							// Checks the label set during binding, so a sold-out row shows a toast
							// and sends no request.
							if("即将揭晓".equals(holder.getText("加入清单"))){
								showToast("亲没库存了！");
							}else{
								addShoppingCar(item);
							}
						}
					}
					
					
					/**
					 * 加入购物车
					 * @param item
					 */
					private void addShoppingCar(ShopListEntity.ShopEntitiy item) {
						// Posts one cart line for the current user: shopid, shopname, shopqishu,
						// uphoto and moneycount come from the item, username and uid from
						// FastUtils.getVerify, and most other fields are sent empty or zero.
						String url = "http://203.0.113.10/add_shopping";
						HttpParams data = new HttpParams();
						data.put("code", "");
						data.put("code_tmp", 0);
						data.put("username", FastUtils.getVerify(currContext).username);
						data.put("uphoto", item.thumb);
						data.put("uid", FastUtils.getVerify(currContext).id);
						data.put("shopid", item.id);
						
						data.put("shopname", item.title);
						data.put("shopqishu", item.qishu);
						// gonumber is fixed at 1, so each tap adds a single unit; moneycount is
						// the item's money string unchanged.
						data.put("gonumber", 1);
						data.put("goucode", "");
						data.put("moneycount", item.money);
						data.put("huode", "");
						data.put("pay_type", "");
						data.put("ip", "");
						data.put("status", "未付款");
						// time is the client clock in epoch milliseconds; the log line reads the
						// clock again, so it may differ slightly from the posted value.
						data.put("time", System.currentTimeMillis());
						LogUtils.LOGI("购物车:" + System.currentTimeMillis());
						
						data.put("company", "");
						data.put("company_code", "");
						data.put("company_money", 0);
						
						//请求，返回OK后进入
						new Connect(currContext).post(url,data, new Connect.HttpListener(){
						
							@Override
							public void progress(int bytesWritten,int totalSize) {}
							
							@Override
							public void finish() {}
							
							@Override
							public void fail(int statusCode,String message) {}
							
							@Override
							public void success(String response) {
								try {
									// The reply must hold a boolean status: true re-fetches the
									// badge count, false shows a failure toast, and a body without
									// status throws JSONException and shows nothing, as does a
									// network failure since fail is empty.
									JSONObject type = new JSONObject(response);
									boolean b = type.getBoolean("status");
									if(b){
										showToast("成功加入购物车");
										getShopCarNumber();
									}else{
										showToast("加入购物车失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
				
			}

			/**
			* description: 计算百分比
			* @param zong
			* @param sheng
			* @return
			*/
			
			private float calculation(float zong, float sheng) {
				// Computes ((zong - sheng) / zong) * 100, formats it with no fraction digits and
				// parses it back. NumberFormat rounds half-even by default, so 66.67 gives 67 and
				// 62.5 gives 62, and Locale.US keeps the digits ASCII for Float.parseFloat.
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
				// 不保留小数
				numberFormat.setMaximumFractionDigits(0);
				String result = numberFormat.format(((zong - sheng) / zong) * 100);
				return Float.parseFloat(result);
			}

			@Override
			public void Item_Click(ViewHolder holder, ShopListEntity.ShopEntitiy item, int position) {

			}

		});

		final MyGridViewV1 mv_hot_shop = (MyGridViewV1) __.get(R.id.mv_hot_shop);
		mv_hot_shop.setDoRefreshing();
		mv_hot_shop.setDoLoadMoreWhenBottom(true);
		mv_hot_shop.setDoMode(MyGridViewV1.Mode.Both);
		// http_bindList compares each reply's item count against this page size of 12 to decide
		// whether more pages exist.
		mv_hot_shop.setPageSize(12);
		mv_hot_shop.setAdapter(adapter);
		mv_hot_shop.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from page 1; http_bindList clears the adapter when the grid
				// reports a refresh.
				pageNumber = 1;
				http_bindList(adapter, mv_hot_shop);
			}

			@Override
			public void onLoadMore() {
				if (isSuccess) {
					pageNumber++;
				}
				http_bindList(adapter, mv_hot_shop);
			}

		});
	}
	
	/**
	 * Target of the first JsonHelper.JSON pass; hotshop_list holds the item array as text, which
	 * http_bindList parses in a second pass, and it is the only field read here.
	 */
	public static class ShopListEntity {

		public String search_result;
		
		public String category_shop;
		public String hotshop_list;
		public String shoplist_list;
		public int total;
		public int pages;
		public int count;
		public String shop;

		/**
		 * Every field is a String, including numeric ones such as zongrenshu, shenyurenshu and
		 * money, so callers parse them where numbers are needed.
		 */
		public static class ShopEntitiy {
			public String brandid;
			public String canyurenshu;
			public String codes_table;
			public String def_renshu;
			public String id;
			public String keywords;
			public String maxqishu;
			public String money;
			public String order;
			public String picarr;
			public String pos;
			public String q_content;
			public String q_counttime;
			public String q_end_time;
			public String q_showtime;
			public String q_uid;
			public String q_user;
			public String q_user_code;
			public String qishu;
			public String renqi;
			public String shenyurenshu;
			public String sid;
			public String thumb;
			public String title;
			public String title2;
			public String time;
			public String title_style;
			public String xsjx_time;
			public String yunjiage;
			public String zongrenshu;
			public String zhiding;
			public String content;
			public String description;
			public String cateid;
		}
	}

	/**
	 * Fetches the page given by gridView.getPageIndex(), formatted into the URL's %s, and shows
	 * the 正在加载 progress message until the request ends.
	 */
	public void http_bindList(final VbaseAdapter<ShopListEntity.ShopEntitiy> adapter, final MyGridViewV1 gridView) {
		String url = "http://203.0.113.10/hot_shop/%s";
		url = String.format(url, gridView.getPageIndex());

		// 加载对话框显示
		UtilHelper.MessageShowPro("正在加载");

		// 请求，返回OK后进入
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void progress(int bytesWritten, int totalSize) {
				
			}
			@Override
			public void finish() {
				// finish always ends the grid's refreshing or loading state and hides the progress
				// message; fail hides it as well.
				gridView.setDone();
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int statusCode, String result) {

				showToast("加载失败,请重试!");
				isSuccess = false;
				UtilHelper.MessageShowProHide();

			}

			@Override
			public void success(String result) {
				isSuccess = true;
				ShopListEntity models = new ShopListEntity();
				// Two passes: the whole reply into ShopListEntity, then its hotshop_list text into
				// the ShopEntitiy list below.
				JsonHelper.JSON(models, result);

				// Clearing happens only on refresh and before adding, so a refresh replaces the
				// rows while load-more appends to them.
				if (gridView.isRefresh()) {
					adapter.clear();
				}
				List<ShopListEntity.ShopEntitiy> list = new ArrayList<ShopListEntity.ShopEntitiy>();
				JsonHelper.JSON(list, ShopListEntity.ShopEntitiy.class,models.hotshop_list);
				// Passes true only for a full page: with page size 12, 12 items mean more may
				// follow, while 7 items or an empty list end paging.
				gridView.nextPage(list.size() < gridView.getPageSize() ? false : true);
				adapter.add(list);
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Stores the listener in menuListener.
	 */
	public void setOnShowSlidingMenuListener(OnShowSlidingMenu menuListener)
	{
		this.menuListener = menuListener;
	}

}
