/*
 * Shows a paged, pull-to-refresh grid of goods for one category and lets a signed-in user add an
 * item to the shopping cart, with a badge on the cart button showing the cart count. _OnInit reads
 * the cateid and title extras, builds the badge, asks for the cart count and wires the grid. The
 * grid's refresh and load-more callbacks call http_bindList, which fetches a page and adds its
 * rows to the adapter. Each row works out a sold percentage with calculation, and its add button
 * posts through addShoppingCar, whose success reads the cart count again. Result code 3 goes back
 * to the caller both from the cart button and when the details screen returns it.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.VbaseAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Activity_What_commodity extends BaseActivity {

	private String cateid;
	/**
	 * Static, so its value is kept across instances of this screen; onRefresh resets it to 1, and
	 * onLoadMore advances it only while isSuccess is true.
	 */
	private static int pageNumber = 1;

	/**
	 * Set by http_bindList's callbacks: true after a page loads, false after a failure, which
	 * stops the next onLoadMore from advancing pageNumber.
	 */
	boolean isSuccess = true;
	private BadgeView badge;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the details screen opened from a row; if it answers with 3, this
		// screen passes 3 on and closes, giving the caller the same result the cart button sends.
		if (requestCode == 1 && resultCode == 3) {
			setResult(3);
			finish();
		}
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.fragment_hotcommodity);
		cateid = getIntent().getStringExtra("cateid");
		String title  = getIntent().getStringExtra("title");
		__.setText(R.id.tv_mid,title);
		LogUtils.LOGI("cateid" + cateid);
		__.setImageResource(R.id.btn_right, R.drawable.t_gwc);
		__.get(R.id.ll_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		__.get(R.id.ll_right).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(3);
				finish();
			}
		});

		badge = new BadgeView(currContext, __.get(R.id.ll_right));
		badge.setGravity(Gravity.CENTER);
		badge.setText("0");
		badge.setBadgePosition(2);
		badge.show();
		// The count is fetched once here and again after each successful add; until the first
		// reply the badge reads "0".
		getShopCarNumber();
		bindList();
	}

	@Override
	public void _OnResume() {

	}

	/**
	 * 获取购物车的数量
	 */
	private void getShopCarNumber() {
		String url = "http://203.0.113.10/get_shopping_numbers/" + FastUtils.getVerify(currContext).id;

		Connect connect = new Connect(currContext);
		connect.get(url, new HttpListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply that is not JSON or lacks shopping_numbers throws JSONException and
					// leaves the badge unchanged; network failures are ignored too.
					String number = obj.getString("shopping_numbers");
					if (badge != null) {
						badge.setText(number);
						badge.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int errorNo, String strMsg) {

			}
		});

	}

	private void bindList() {
		final V1Adapter<ShopEntitiy> adapter = new V1Adapter<ShopEntitiy>(currContext, R.layout.item_fragment_hotshop);
		adapter.bindListener(new V1AdapterListener<ShopEntitiy>() {

			@Override
			public void Item_View(ViewHolder holder, final ShopEntitiy entity, int position) {

				adapter.viewBinding.set(holder.convertView, entity);
				adapter.imageHelper.setImageSize(800, 600);
				adapter.imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
				adapter.imageHelper.setImageViewTask(holder.getImage(R.id.iv_hot_shop), "http://203.0.113.10:81/statics/uploads/" + entity.thumb);
				TextView present = (TextView) holder.get("进度百分比");

				// Both counts arrive as strings and are parsed for every bind; a non-numeric value
				// throws NumberFormatException.
				float shenyu = Float.parseFloat(entity.shenyurenshu);
				float zong = Float.parseFloat(entity.zongrenshu);
				
				/*
				 * 进度条
				 */
				float calculation = calculation(zong, shenyu);
				LogUtils.LOGI("最新进度:" + calculation);
				present.setText((int) calculation + "%");

				// The add button's label doubles as stock state: at 100 percent it reads "即将揭晓",
				// and the click handler below compares against that text to show a toast instead
				// of posting.
				if ((int) calculation == 100) {
					holder.setText("加入清单", "即将揭晓");
				} else {
					holder.setText("加入清单", "加入清单");
				}
				ProgressBar progress = (ProgressBar) holder.get("进度");
				progress.setProgress((int) calculation);

				holder.get(R.id.ll_shop_details_item).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_Shop_details.class);
						intent.putExtra("shop_id", entity.id);
						// Request code 1 ties the reply to the check in _OnActivityResult.
						startActivityForResult(intent, 1);
					}
				});

				holder.get("加入清单").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A user with no stored mobile number is sent to login instead of adding.
						if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile)) {
							startActivity(Activity_Login.class);
						} else {
							// 处理添加购物车逻辑
							if ("即将揭晓".equals(holder.getText("加入清单"))) {
								showToast("亲没库存了！");
							} else {
								addShoppingCar(entity);
							}
						}
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder holder, ShopEntitiy entity, int position) {

			}

		});
		final MyGridViewV1 mv_hot_shop = (MyGridViewV1) __.get(R.id.mv_hot_shop);
		mv_hot_shop.setDoMode(MyGridViewV1.Mode.Both);
		mv_hot_shop.setDoRefreshing();
		mv_hot_shop.setDoLoadMoreWhenBottom(true);
		mv_hot_shop.setAdapter(adapter);
		mv_hot_shop.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNumber = 1;
				http_bindList(adapter, mv_hot_shop);

			}

			@Override
			public void onLoadMore() {
				if (isSuccess == true) {
					pageNumber++;
				}
				http_bindList(adapter, mv_hot_shop);
			}
		});
	}

	/**
	 * 加入购物车
	 */
	private void addShoppingCar(ShopEntitiy shop) {
		String url = "http://203.0.113.10/add_shopping";
		HttpParams data = new HttpParams();
		data.put("code", "");
		data.put("code_tmp", 0);
		data.put("username", FastUtils.getVerify(currContext).username);
		// 头像字段以商品图片代替
		data.put("uphoto", shop.thumb);
		data.put("uid", FastUtils.getVerify(currContext).id);
		data.put("shopid", shop.id);
		data.put("shopname", shop.title);
		data.put("shopqishu", shop.qishu);
		// Each tap adds one unit.
		data.put("gonumber", 1);
		data.put("goucode", "");
		// 金额字段以商品价格代替
		data.put("moneycount", shop.money);
		data.put("huode", "");
		data.put("pay_type", "");
		data.put("ip", "");
		data.put("status", "未付款");
		// Epoch milliseconds from the device clock.
		data.put("time", System.currentTimeMillis());
		data.put("company", "");
		data.put("company_code", "");
		data.put("company_money", 0);

		Connect httpConnect = new Connect(currContext);
		httpConnect.post(url, data, new HttpListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					boolean status = obj.getBoolean("status");
					if (status) {

						showToast("成功加入购物车");
						// The badge is brought up to date by asking the server for the count again
						// rather than by adding one locally.
						if (badge != null) {
							getShopCarNumber();
						}

					} else {
						showToast("加入购物车失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	/**
	 * 计算进度条的百分比
	 */
	private float calculation(float zong, float sheng) {
		// The sold share is (total - remaining) / total as a percent, rounded to a whole number by
		// formatting with no fraction digits and parsing back; e.g. total 200, remaining 50 gives
		// 75.0, "75", 75, and total 3, remaining 1 gives 66.67, "67", 67. The fixed locale keeps
		// the digits in the form Float.parseFloat reads.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		// 设置保留多少位小数
		nf.setMaximumFractionDigits(0);
		// 整数不显示小数点
		String result = nf.format(((zong - sheng) / zong) * 100.0f);

		return Float.parseFloat(result);

	}

	public void http_bindList(final VbaseAdapter<ShopEntitiy> data, MyGridViewV1 gridView) {

		String CategoryUrl;
		// cateid "15" selects the full shop list and any other id queries that category; the same
		// test in success picks the matching response field, so the two must change together.
		// cateid must come with the starting intent, since equals is called on it.
		if (cateid.equals("15")) {
			CategoryUrl = "http://203.0.113.10/get_shoplist/%s";
		} else {
			CategoryUrl = "http://203.0.113.10/get_category_shop/" + cateid + "/%s";
		}
		// The page number comes from the grid's own page index and fills the %s placeholder.
		CategoryUrl = String.format(CategoryUrl, gridView.getPageIndex());

		UtilHelper.MessageShowPro("正在加载");

		Connect httpConnect = new Connect(currContext);

		httpConnect.get(CategoryUrl, new HttpListener() {

			@Override
			public void success(String result) {
				isSuccess = true;
				ShopListEntity info = new ShopListEntity();
				JsonHelper.JSON(info, result);
				// A refresh replaces the rows; a load-more appends to them.
				if (gridView.isRefresh())
					data.clear();
				ArrayList<ShopEntitiy> list = new ArrayList<ShopListEntity.ShopEntitiy>();
				if (cateid.equals("15")) {
					JsonHelper.JSON(list, ShopEntitiy.class, info.shoplist_list);
				} else {
					JsonHelper.JSON(list, ShopEntitiy.class, info.category_shop);
				}
				// More pages are allowed only when a full page came back; e.g. with a page size of
				// 10, a reply of 7 rows ends paging.
				gridView.nextPage(list.size() < gridView.getPageSize() ? false : true);
				data.add(list);
				data.notifyDataSetChanged();

			}

			@Override
			public void finish() {// 每次请求网络完成后调用
				gridView.setDone();
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int status, String result) {
				// Only the loading message is hidden here; existing rows stay as they were.
				isSuccess = false;

				UtilHelper.MessageShowProHide();
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {

			}

		});

	}

}
