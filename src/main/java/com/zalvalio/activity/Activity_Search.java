/*
 * Shows paged search results for the keywords passed in the launching Intent, with a cart button
 * whose badge shows the cart count. _OnInit creates the badge first, then requests the count and
 * binds the grid, so the count callback finds a badge to update. The grid's refresh and load-more
 * events both call http_bindList, which fetches the page the grid reports, clears the adapter on
 * refresh and appends otherwise. Each bound item shows a progress percentage from calculation. At
 * 100% the add button is relabelled, and the add click checks that label before addShoppingCar
 * posts the item and re-reads the cart count.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.VbaseAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_HotCommodity.ShopListEntity;
import com.zalvalio.fragment.Fragment_HotCommodity.ShopListEntity.ShopEntitiy;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.BadgeView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search extends BaseActivity {
	@Override
	protected void _OnInit() {
		setContentView(R.layout.fragment_hotcommodity);
		__.setImageResource(R.id.btn_right,R.drawable.t_gwc);
		__.setText(R.id.tv_mid, "搜索结果");
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 3 to the caller, which sets this exit apart from the back
				// button, which sets no result.
				setResult(3);
				finish();		
			}
		});
		
		// The badge starts at 0 and is shown at once, so the cart corner has a badge before the
		// count request answers.
		badge = new BadgeView(currContext,__.get(R.id.ll_right));
		badge.setGravity(Gravity.CENTER);
		badge.setText("0");
		badge.setBadgePosition(2);
		badge.show();
		
		getShopCarNumber();
		
		bindList();
		
	}
	private BadgeView badge;
	private void getShopCarNumber() {
		String the_link_src = "get_shopping_numbers/%s";
		// The user id from FastUtils.getVerify goes into the path; for example, id 42 gives
		// get_shopping_numbers/42.
		String the_link_url = String.format(the_link_src, FastUtils.getVerify(currContext).id);
		String url = "http://203.0.113.10/" + the_link_url;
		new Connect(currContext).get(url,  new Connect.HttpListener(){
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// The count is read as a string and shown as-is. A reply without
					// shopping_numbers throws here and leaves the previous badge text.
					String shopping_numbers = object.getString("shopping_numbers");
					if (null!=badge) {
						badge.setText(shopping_numbers);
						badge.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void finish() {
				
			}
			@Override
			public void fail(int state, String result) {
				
			}
		});
	}
	
	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	@Override
	public void _OnResume() {

	}
	
	private void bindList() {
		
		final V1Adapter<ShopEntitiy> adapter = new V1Adapter<ShopEntitiy>(currContext, R.layout.item_fragment_hotshop);
		adapter.bindListener(new V1Adapter.V1AdapterListener<ShopEntitiy>() {
			@Override
			public void Item_View(final ViewHolder holder, final ShopEntitiy shop, int position) {
				 adapter.viewBinding.set(holder.convertView, shop); 
				 adapter.imageHelper.setImageSize(800, 600); 
				 adapter.imageHelper.setImageViewTask(holder.getImage(R.id.iv_hot_shop), "http://203.0.113.10:81/statics/uploads/"+shop.thumb);
				 TextView progress_text = (TextView) holder.get("进度百分比");
				 // Both counts arrive as strings and are parsed on every bind before the
				 // percentage is computed.
				 float shenyurenshu = Float.parseFloat(shop.shenyurenshu);
				 float zongrenshu = Float.parseFloat(shop.zongrenshu);
				 float result = calculation(zongrenshu, shenyurenshu);
				 LogUtils.LOGI("最新进度:"+result);
				 progress_text.setText("开奖进度"+(int)result+"%");
				 // Casting to int loses nothing, because calculation already returns a whole
				 // number.
				 if (((int)result) == 100) {
					 // Both branches set the label because item views are recycled; without the
					 // else, a reused view would keep an old 即将揭晓 label.
					 holder.setText("加入清单","即将揭晓");
				 }else {
					 holder.setText("加入清单","加入清单");
				 }
				 ProgressBar progress_progressbar = (ProgressBar) holder.get("进度");
				 progress_progressbar.setProgress(((int)result));
				 holder.get(R.id.ll_shop_details_item).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(currContext,Activity_Shop_details.class);
							intent.putExtra("shop_id", shop.id);
							startActivity(intent);
						}
					});
				 holder.get("加入清单").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A missing mobile in the stored verify data is treated as not logged
							// in, and the login screen opens instead.
							if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile)) {
				            	startActivity(Activity_Login.class);
							}else {
				            	// The button's current label serves as the stock check, so this
				            	// relies on the label set while binding.
				            	if ("即将揭晓".equals(holder.getText("加入清单"))) {
				            		showToast("亲没库存了！");
								}else {
									addShoppingCar(shop);
								}
							}
							
						}
				 });
			}
			
			@Override
			public void Item_Click(ViewHolder holder, final ShopEntitiy shop, int position) {
				
			}
		});
		// No code in _OnInit calls http_bindList directly; every page, including the first, is
		// loaded only through the refresh listener below.
		final MyGridViewV1 mmGridView = (MyGridViewV1) __.get(R.id.mv_hot_shop);
		mmGridView.setDoMode(MyGridViewV1.Mode.Both);
		mmGridView.setDoRefreshing();
		mmGridView.setDoLoadMoreWhenBottom(true);
		mmGridView.setAdapter(adapter);
		mmGridView.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				http_bindList(adapter,mmGridView);
			}
			@Override
			public void onLoadMore() {
       			http_bindList(adapter,mmGridView);
			}
		});

	}
	private void addShoppingCar(ShopEntitiy shop) {
		 // Adds one unit (gonumber 1) at the item's money with status 未付款 and a millisecond
		 // timestamp; most other order fields are sent empty or 0.
		 String url = "http://203.0.113.10/add_shopping";
		 HttpParams params = new HttpParams();
		 params.put("code", "");
		 params.put("code_tmp", 0);
		 params.put("username", FastUtils.getVerify(currContext).username);
		 params.put("uphoto", shop.thumb);
		 params.put("uid", FastUtils.getVerify(currContext).id);
		 params.put("shopid", shop.id);
		 params.put("shopname", shop.title);
		 params.put("shopqishu", shop.qishu);
		 params.put("gonumber", 1);
		 params.put("goucode", "");
		 params.put("moneycount", shop.money);
		 params.put("huode", "");
		 params.put("pay_type", "");
		 params.put("ip", "");
		 params.put("status", "未付款");
		 params.put("time", System.currentTimeMillis());
		 params.put("company", "");
		 params.put("company_code", "");
		 params.put("company_money", 0);
		
		new Connect(currContext).post(url, params, new Connect.HttpListener(){
			
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					boolean status = object.getBoolean("status");
					if (status) {
						showToast("成功加入购物车");
						// The count is re-read from the server rather than incremented locally, so
						// the badge follows the actual cart.
						getShopCarNumber();
					}else {
						showToast("加入购物车失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void finish() {
				
			}
			@Override
			public void fail(int state, String result) {
				
			}
		});
		
	}
	
	/**
	 * 计算商品进度
	 */
	private float calculation(float zongIntRenShu, float shengyu) {
			// NumberFormat rounds half-even to a whole number, and the text is parsed back into a
			// float. For 8 total and 7 left, (8-7)/8*100 = 12.5 formats as 12; for 3 total and 1
			// left, 66.67 becomes 67. Locale.US keeps the decimal symbols readable by
			// Float.parseFloat.
			NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	    	numberFormat.setMaximumFractionDigits(0);
	    	String result = (numberFormat.format((zongIntRenShu - shengyu) / zongIntRenShu * 100));
	    	return Float.parseFloat(result);
	}
	
	
	
	
	
	
	/**
	 * http请求数据
	 */
	public void http_bindList(final VbaseAdapter<ShopEntitiy> adapter,final MyGridViewV1 mmGridView) {
		String src = "search/%s/%s";
		// The keywords are read from the Intent for every page and escaped by Uri.encode for the
		// path. The page number comes from the grid, so keywords phone on page 2 give
		// search/phone/2.
		String keywords = getIntent().getStringExtra("keywords");
		String the_link_src = String.format(src,Uri.encode(keywords),mmGridView.getPageIndex());
		String the_link_href = "http://203.0.113.10/" + the_link_src;
		UtilHelper.MessageShowPro("正在搜索");
		new Connect(currContext).get(the_link_href, new Connect.HttpListener(){
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void success(String result) {
				ShopListEntity api = new ShopListEntity();
				JsonHelper.JSON(api, result); 
				ArrayList<ShopEntitiy> list = new ArrayList<ShopEntitiy>();
				// The item array is taken from the search_result member of the parsed reply and
				// converted into ShopEntitiy objects.
				JsonHelper.JSON(list, ShopEntitiy.class,api.search_result);
				
				// On refresh the old items are cleared first, so a refresh replaces the list while
				// load-more appends to it.
				if (mmGridView.isRefresh()) {
		       		adapter.clear();
				} 
				
				// A page at least getPageSize() long is passed as true and a shorter one as false,
				// telling the grid whether the last page came back full.
				mmGridView.nextPage(list.size()>=mmGridView.getPageSize());
				adapter.add(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void finish() {
				// setDone runs in finish so the grid leaves its loading state, while fail only
				// hides the progress message.
				mmGridView.setDone();
				UtilHelper.MessageShowProHide();
			}
			@Override
			public void fail(int state, String result) {
				UtilHelper.MessageShowProHide();
			}

			
		});
	}
}
