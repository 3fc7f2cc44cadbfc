/*
 * Shows one item's detail page. `_OnInit` first sets up the cart badge and click handlers and asks
 * for the cart count. It then fetches the item named by the "shop_id" intent extra, and its first
 * entry triggers two more requests: one for the previous round's winner and one for the current
 * round's participants, while the same entry fills the banner, counters, progress bar and popup
 * price. The fetched entries sit in `list`, and every click handler does nothing until that list
 * is non-empty. The quantity popup calls back into `onReduceClick`, `onAddClick` and
 * `onSureClick`, which share `orderCount` with the popup and end by posting a cart entry or
 * opening the order confirmation screen.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.D3.Share.FrmManager;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;
import Fast.View.MyBannerView;
import Fast.View.MyBannerView.MyBannerListener;
import Fast.View.MyGridViewV1;
import Fast.View.MyGridViewV1.Mode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalvalio.activity.Activity_Shop_details.JoinedPeople.JoinedPeopleInfo;
import com.zalvalio.activity.Activity_Shop_details.LastWinnerEntity.OldShop;
import com.zalvalio.activity.Activity_Shop_details.LastWinnerEntity.WinnerInfo;
import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_HotCommodity;
import com.zalvalio.fragment.Fragment_HotCommodity.ShopListEntity;
import com.zalvalio.fragment.Fragment_HotCommodity.ShopListEntity.ShopEntitiy;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity.OrderEntity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.utils.TimeIsonedayUtils;
import com.zalvalio.view.BadgeView;
import com.zalvalio.view.MyPopupwindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//商品详情
public class Activity_Shop_details extends BaseActivity implements MyPopupwindow.onPopBtnClickListener {

	/**
	 * Grid whose header views are the top and bottom detail layouts; its rows come from `adapter`,
	 * one per participant.
	 */
	private MyGridViewV1 mv_shop_details;
	/**
	 * Quantity popup that gets the item thumbnail, the per-share price tier and the remaining
	 * count from `upData`, and reports clicks back to this activity.
	 */
	private MyPopupwindow myPopupwindow;
	/**
	 * Read back from the popup right after `upData` sets the price tier, so it stays 0 until the
	 * item has loaded; both cart posts use it as the money amount.
	 */
	float everyPrice;// 购买1份的价格
	/**
	 * Null until the item request succeeds; only entry 0 is ever read, and every click handler
	 * checks for null or empty first.
	 */
	private ArrayList<ShopEntitiy> list;
	/**
	 * Created in `bindList`; `requestJoin` appends participant rows to it.
	 */
	private V1Adapter<JoinedPeopleInfo> adapter;
	private LinearLayout ll_shop_details_bottom;
	/**
	 * Created in `setData`, before `getShopCarNumber` is called, because that request's success
	 * handler writes into it.
	 */
	private BadgeView badge;
	/**
	 * Private preferences file "sp", used only for the "sharing_time" value in the share callback.
	 */
	private SharedPreferences sp;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Order matters: `setData` must create the badge before the cart-count reply can arrive, and
	 * `init` must build the popup before the item reply reaches `upData`.
	 */
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_shop_details);
		setData();
		getShopCarNumber();
		init();

	}

	private void init() {
		__.setText(R.id.tv_mid, "商品详情");
		myPopupwindow = new MyPopupwindow(Activity_Shop_details.this);
		myPopupwindow.setOnPopBtnClickListener(this);
		RequestHttp();
		bindList();

	}

	/**
	 * Asks for the cart count of the current verified user id. On success the badge shows the
	 * "shopping_numbers" string as-is. A malformed reply is only printed and leaves the badge at
	 * its previous value, and a failed request changes nothing. The method runs again after a
	 * successful add to cart.
	 */
	private void getShopCarNumber() {
		String url = "http://203.0.113.10/get_shopping_numbers/" + FastUtils.getVerify(currContext).id;
		Connect connect = new Connect(currContext);
		connect.get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String shopping_numbers = jsonObject.getString("shopping_numbers");
					badge.setText(shopping_numbers);
					badge.show();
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
			public void fail(int statusCode, String result) {

			}
		});

	}

	/**
	 * Loads the item named by the "shop_id" extra and shows a loading message, which both `finish`
	 * and `fail` hide. On success the outer JSON is read into a `ShopListEntity`, and then its
	 * `shop` text is parsed again into the list of entries.
	 */
	private void RequestHttp() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("shop_id");
		String url = "http://203.0.113.10/get_shop/" + id;
		UtilHelper.MessageShowPro("正在加载");
		Connect connect = new Connect(currContext);
		connect.get(url, new HttpListener() {

			@Override
			public void success(String result) {
				ShopListEntity models = new Fragment_HotCommodity.ShopListEntity();
				JsonHelper.JSON(models, result);
				LogUtils.LOGI("models:" + models);
				if (!FastUtils.isNull(models)) {
					LogUtils.LOGI("models:" + models);
					list = new ArrayList<ShopEntitiy>();
					JsonHelper.JSON(list, ShopListEntity.ShopEntitiy.class, models.shop);
					// When there is at least one entry, entry 0 drives everything. For qishu "12"
					// the winner is asked for round 11 under the entry's `sid`, while participants
					// are asked for round 12 under the entry's `id`.
					if (null != list && list.size() != 0) {
						// Kept in `entitiy` so that `postOrder` has the loaded item without
						// touching `list`.
						entitiy = new ShopEntitiy();
						entitiy = list.get(0);
						// 最新揭晓
						requestLast(list.get(0).sid, Integer.parseInt(list.get(0).qishu) - 1);
						// 参与人次
						requestJoin(list.get(0).id, list.get(0).qishu);
						// 初次加载
						upData(list);
					}
				}
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int statusCode, String result) {
				UtilHelper.MessageShowProHide();

			}
		});
	}

	/**
	 * Fetches the winner of round `qishu` of item `sid`. The reply carries `old_shop` and
	 * `winner_info` as JSON text, and each is parsed a second time into a list; only entry 0 of
	 * each list is shown.
	 */
	private void requestLast(String sid, int qishu) {
		String url = "http://203.0.113.10/get_last_winner/" + sid + "/" + qishu;
		Connect connect = new Connect(currContext);
		connect.get(url, new HttpListener() {

			@Override
			public void success(String result) {
				LastWinnerEntity entitiy = new LastWinnerEntity();
				JsonHelper.JSON(entitiy, result);
				LogUtils.LOGI("entity.toString():" + entitiy.toString());
				if (!FastUtils.isNull(entitiy.old_shop) && !FastUtils.isNull(entitiy.winner_info)) {
					ArrayList<WinnerInfo> winnerInfo = new ArrayList<WinnerInfo>();
					JsonHelper.JSON(winnerInfo, LastWinnerEntity.WinnerInfo.class, entitiy.winner_info);
					ArrayList<OldShop> oldShop = new ArrayList<OldShop>();
					JsonHelper.JSON(oldShop, LastWinnerEntity.OldShop.class, entitiy.old_shop);

					if (null != winnerInfo) {
						// Masks an 11-character number as its first three characters, five stars
						// and its last three, e.g. "12345678901" becomes "123*****901". A number
						// of any other length leaves the winner field untouched.
						if (winnerInfo.get(0).mobile.length() == 11) {
							String phone = winnerInfo.get(0).mobile.substring(0, 3) + "*****"
									+ winnerInfo.get(0).mobile.substring(8, 11);
							if (FastUtils.isNull(phone)) {
								__.setText("获奖者", "暂无信息");
							} else {
								__.setText("获奖者", phone);
							}
						}
						// `user_ip` holds address and IP separated by a comma: "A,B" gives address
						// A and IP B, and a value without a comma is used whole as the IP.
						String[] split = split(winnerInfo.get(0).user_ip);
						String ip = "";
						String adress = "";
						if (null != split && split.length > 1) {
							adress = split[0];
							ip = split[1];
						}else{
							ip = split[0];
						}
						if (FastUtils.isNull(ip)) {
							__.setText("用户ip", "");
						} else {
							__.setText("用户ip", ip);
						}
						if (FastUtils.isNull(adress)) {
							__.setText("地址", "(暂无信息)");
						} else {
							__.setText("地址", "(" + adress + ")");
						}

						// Shows the round that was requested, which is the current round minus
						// one.
						__.setText("上次期数", qishu + "");
						// 参与次数
						double total = Double.valueOf(oldShop.get(0).q_end_time);
						long time = (long) total;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = new Date(time * 1000);
						__.setText("参与次数", sdf.format(date));
						// 揭晓时间、幸运号码
						__.setText("揭晓时间", DateFormatUtils.formement(winnerInfo.get(0).time));
						__.setText("幸运号码", oldShop.get(0).q_user_code);
						// The size is set before the image task starts, so the winner's avatar
						// loads at 300 by 200.
						imageHelper.setImageSize(300, 200);
						imageHelper.setImageViewTask(__.getImage(R.id.im), "http://203.0.113.10:81/statics/uploads/" + winnerInfo.get(0).img);
					}
				}

			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int statusCode, String result) {

			}
		});

	}

	/**
	 * Replaces commas with "@" and splits on "@", so an "@" already in the text also splits it. A
	 * value without commas comes back as a one-element array. Because `String.split` drops
	 * trailing empty parts, "x," yields just ["x"], and the caller then treats x as the IP.
	 */
	private String[] split(String str) {
		if (str.contains(",")) {
			String replace = str.replace(",", "@");
			String[] split = replace.split("@");
			return split;
		} else {
			return new String[] { str };
		}
	}

	/**
	 * Fetches the participants of round `qishu` for item `id`. The `joined_people` text is parsed
	 * again into rows, and a non-empty result is appended to the adapter (not swapped in) and the
	 * grid is redrawn.
	 */
	private void requestJoin(String id, String qishu) {
		String url = "http://203.0.113.10/get_joined_people/" + id + "/" + qishu;
		Connect connect = new Connect(currContext);
		connect.get(url, new HttpListener() {

			@Override
			public void success(String result) {
				JoinedPeople entity = new JoinedPeople();
				JsonHelper.JSON(entity, result);
				if (!FastUtils.isNull(entity) && !FastUtils.isNull(entity.joined_people)) {
					ArrayList<JoinedPeopleInfo> list = new ArrayList<JoinedPeople.JoinedPeopleInfo>();
					JsonHelper.JSON(list, JoinedPeopleInfo.class, entity.joined_people);
					if (null != list & list.size() != 0) {
						adapter.add(list);
						adapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int statusCode, String result) {

			}
		});

	}

	/**
	 * Fills the page from entry 0. Every "shopimg/<digits>/<digits>.jpg" path found in `picarr` is
	 * collected in order, and the banner is built only if at least one path matched.
	 */
	private void upData(ArrayList<ShopEntitiy> list) {
		// 获取图片
		String picarr = list.get(0).picarr;
		Pattern compile = Pattern.compile("shopimg\\/[0-9]*\\/[0-9]*\\.jpg");
		Matcher matcher = compile.matcher(picarr);
		ArrayList<String> imfgs = new ArrayList<String>();
		while (matcher.find()) {
			String group = matcher.group();
			imfgs.add(group);
		}
		if (imfgs.size() != 0) {
			// 初始化轮播
			initBinner(imfgs);
		}
		LogUtils.LOGI("imfgs" + imfgs.toString());
		// 标题
		__.setText("title", list.get(0).title);
		// 需要参与人数
		__.setText("总需人次", list.get(0).zongrenshu);
		// 期号
		__.setText("商品期数", "商品期数: " + list.get(0).qishu);
		// 剩余人次
		__.setText("剩余人次", list.get(0).shenyurenshu);
		// Percent sold is the fraction not remaining, cut to an int: 30 remaining out of 120 gives
		// (1 - 0.25) * 100 = 75.
		ProgressBar progressBar = (ProgressBar) __.get("进度");
		float a = Float.parseFloat(list.get(0).shenyurenshu);
		float b = Float.parseFloat(list.get(0).zongrenshu);
		progressBar.setProgress((int) ((1 - (a) / b) * 100));
		// 加载图片
		myPopupwindow.setImageView(list.get(0).thumb);
		// 价格
		LogUtils.LOGI("list.get(0).money:" + list.get(0).money);

		// Per-share price tier: a price above 0 and below 100 gives "1", from 100 up to 1000 gives
		// "10", and 1000 or more gives "100". For example "250" gives "10", while a price of 0 or
		// less sets no tier at all.
		if (Float.parseFloat(list.get(0).money) > 0 && Float.parseFloat(list.get(0).money) < 100) {
			myPopupwindow.setMoney("1");
		}
		if (Float.parseFloat(list.get(0).money) >= 100 && Float.parseFloat(list.get(0).money) < 1000) {

			myPopupwindow.setMoney("10");
		}
		if (Float.parseFloat(list.get(0).money) >= 1000) {

			myPopupwindow.setMoney("100");
		}
		// 库存
		myPopupwindow.setKucun(list.get(0).shenyurenshu);
		// Read only after `setMoney`, so `everyPrice` follows the tier just chosen.
		everyPrice = myPopupwindow.getEveryMoney();
		// 如果没有库存了
		if (list.get(0).shenyurenshu.equals("0")) {
			// Only the exact text "0" counts as sold out: the order count drops to 0 and the
			// button bar is hidden, so `onSureClick` would show the out-of-stock message.
			myPopupwindow.setOrderCount(0);
			__.get(R.id.ll_button).setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up the banner's dot colours, dot size and image scaling, then adds every matched path
	 * under the upload base. `notifyDataSetChanged` is called once, after all URLs have been
	 * added.
	 */
	private void initBinner(ArrayList<String> imfgs) {
		MyBannerView banner = (MyBannerView) __.get(R.id.iv_banner);
		banner.setCircleActiveColor("#FE8001");
		banner.setCircleInActiveColor("#FFFFFF");
		banner.setCircleSize(4);
		banner.setScaleType(ScaleType.FIT_XY);
		banner.imageHelper.setImageSize(800, 600);
		banner.setBannerListener(new MyBannerListener() {

			@Override
			public void Item_Switch(View view, int index) {

			}

			@Override
			public void Item_Click(View view, int index) {

			}

		});
		for (int i = 0; i < imfgs.size(); i++) {
			banner.addImageUrl("http://203.0.113.10:81/statics/uploads//" + imfgs.get(i));
			LogUtils.LOGI("pics" + imfgs.size() + "http://203.0.113.10:81/statics/uploads//" + imfgs.get(i));
		}
		banner.notifyDataSetChanged();
	}

	/**
	 * The row binder shows the avatar and the masked phone (11 characters only), the IP in
	 * parentheses or a placeholder when empty, and the share count. `time` is shown as-is when it
	 * already contains "-"; otherwise it is parsed as a number, its fraction is dropped, and it is
	 * passed to `DateFormatUtils.formement`.
	 */
	private void bindList() {
		adapter = new V1Adapter<JoinedPeopleInfo>(currContext, R.layout.item_shop_details_canyu);

		adapter.bindListener(new V1AdapterListener<JoinedPeopleInfo>() {

			@Override
			public void Item_Click(ViewHolder holder, JoinedPeopleInfo model, int position) {

			}

			@Override
			public void Item_View(ViewHolder holder, JoinedPeopleInfo model, int position) {
				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(holder.getImage(R.id.iv_shop_details_pic),
						"http://203.0.113.10:81/statics/uploads/" + model.img);
				if (model.mobile.length() == 11) {
					String pp = model.mobile.substring(0, 3) + "*****" + model.mobile.substring(8, 11);
					holder.setText(R.id.phone, pp);
				}
				// 用户ip
				if (FastUtils.isNull(model.user_ip)) {
					holder.setText(R.id.ip, "暂无数据");
				} else {
					holder.setText(R.id.ip, "(" + model.user_ip + ")");
				}
				// 获奖份数
				holder.setText(R.id.count, model.gonumber);
				// 揭晓时间
				if (model.time.contains("-")) {
					holder.setText(R.id.time, model.time);
				} else {
					long time = (long) Double.parseDouble(model.time);
					String formement = DateFormatUtils.formement(time);
					holder.setText(R.id.time, formement);
				}
			}
		});

		// The two detail layouts are added as headers in this order, so the item details sit above
		// all participant rows.
		LinearLayout ll_shop_details_top = (LinearLayout) __.get(R.id.ll_shop_details_top);
		ll_shop_details_bottom = (LinearLayout) __.get(R.id.ll_shop_details_bottom);
		mv_shop_details = (MyGridViewV1) __.get(R.id.mv_shop_details);
		mv_shop_details.addHeaderView(ll_shop_details_top);
		mv_shop_details.addHeaderView(ll_shop_details_bottom);

		mv_shop_details.setDoMode(Mode.Disabled);
		mv_shop_details.setAdapter(adapter);
	}

	/**
	 * Opens the preferences, shows a badge reading "0" on the right header button until the real
	 * count arrives, and wires every button. Handlers that need item data do nothing until `list`
	 * has loaded.
	 */
	private void setData() {
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		badge = new BadgeView(currContext, __.get(R.id.ll_right));
		badge.setGravity(Gravity.CENTER);
		badge.setText(0 + "");
		badge.setBadgePosition(2);
		badge.show();
		__.setImageResource(R.id.btn_right, R.drawable.t_gwc);
		__.get("商品详情").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != list && list.size() != 0) {
					Intent intent = new Intent(currContext, Activity_Shopdetails_web.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", list.get(0).content);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		__.get("晒单分享").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != list && list.size() != 0) {
					Intent intent = new Intent(currContext, Activity_What_commodity_shaidan.class);
					intent.putExtra("shop_id", list.get(0).id);
					startActivity(intent);
				}

			}
		});
		__.get(R.id.ll_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.ll_yiwang).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != list && list.size() != 0) {
					Intent intent = new Intent(currContext, Activity_Wangqi_jiexiao.class);
					intent.putExtra("shop_id", list.get(0).sid);
					intent.putExtra("qishu", list.get(0).qishu);
					startActivity(intent);
				}
			}
		});
		// 跳转购物车
		__.get(R.id.ll_right).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Instead of opening the cart here, the activity finishes and returns result code
				// 3 to whatever started it.
				setResult(3);
				finish();
			}
		});
		__.get(R.id.bug).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(Activity_Calculation_result.class);
			}
		});
		// 立即购买
		__.get("立即购买").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A verified user with an empty mobile is sent to the login screen rather than
				// allowed to buy.
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile)) {
					startActivity(Activity_Login.class);
				} else {
					if (null != list && list.size() != 0) {
						if (list.get(0).shenyurenshu.equals("0")) {
							showToast("亲，没有库存了！");
						} else {
							// The buy path opens the popup and clears `isAddCar`, so the popup's
							// confirm button leads to the order confirmation screen.
							myPopupwindow.showPopupWindow(v);
							isAddCar = false;
						}
					}
				}
			}
		});

		// 加入购物车
		__.get("加入购物车").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile)) {
					startActivity(Activity_Login.class);
				} else {
					if (null != list && list.size() != 0) {
						if (list.get(0).shenyurenshu.equals("0")) {
							showToast("亲，没有库存了！");
						} else {
							// Adding to the cart skips the popup and always posts exactly one
							// share.
							addShoppingCar();
						}
					}
				}
			}

			// Posts one share of entry 0 with `everyPrice` as the amount and the current time in
			// milliseconds. A true "status" in the reply shows success and refreshes the badge
			// count. A false status or malformed JSON shows failure, and a failed request shows
			// nothing.
			private void addShoppingCar() {

				String url = "http://203.0.113.10/add_shopping";
				HttpParams data = new HttpParams();
				data.put("code", "");
				data.put("code_tmp", 0);
				data.put("username", FastUtils.getVerify(currContext).username);
				// 头像
				data.put("uphoto", list.get(0).thumb);
				data.put("uid", FastUtils.getVerify(currContext).id);
				data.put("shopid", list.get(0).id);
				data.put("shopname", list.get(0).title);
				data.put("shopqishu", list.get(0).qishu);
				data.put("gonumber", 1);
				data.put("goucode", "");
				data.put("moneycount", everyPrice);
				data.put("huode", "");
				data.put("pay_type", "");
				data.put("ip", "");
				data.put("status", "未付款");
				data.put("time", System.currentTimeMillis());
				data.put("company", "");
				data.put("company_code", "");
				data.put("company_money", 0);
				Connect connect = new Connect(currContext);
				connect.post(url, data, new HttpListener() {

					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							boolean status = jsonObject.getBoolean("status");
							if (status) {
								showToast("成功加入购物车");
								getShopCarNumber();
							} else {
								showToast("加入购物车失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加入购物车失败");
						}
					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void finish() {

					}

					@Override
					public void fail(int statusCode, String result) {

					}
				});
			}
		});

		__.get("分享").setOnClickListener(new OnClickListener() {
			// Held in a field so that the share request's `finish` can close the same share popup.
			private FrmManager frm;

			@Override
			public void onClick(View v) {
				frm = FrmManager.getInstance(currContext);
				frm.setImageUrl("https://o1wh05aeh.qnssl.com/image/view/app_icons/0f81c350a4d5a767c2fab99b2241ac3d/120");
				frm.setUrl("http://www.shop.example/");
				frm.setTitle("优品商城");
				frm.setDescription("1元就可以买到你想买的宝贝");
				frm.setD3ShareListener(new D3ShareListener() {

					@Override
					public void onError(D3Platform platform, String err) {

					}

					@Override
					public void onComplete(D3Platform platform) {
						// Each completed share is reported to the server for the current user.
						getShare();
					}

					private void getShare() {
						String url ="http://203.0.113.10/sharing";
						HttpParams params = new HttpParams();
						params.put("uid", FastUtils.getVerify(currContext).id);
						params.put("money", 1);
						// The share time is sent in seconds, while the value stored locally under
						// "sharing_time" is in milliseconds.
						params.put("sharing_time", (int) (System.currentTimeMillis() / 1000));
						params.put("available", 1);
						Connect connect = new Connect(currContext);
						connect.post(url, params, new HttpListener() {

							@Override
							public void success(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									boolean status = jsonObject.getBoolean("status");
									if (status) {
										// The red-packet message appears only when the stored time
										// is below `getTimesnight()` and the current time is above
										// it; only then is the current time stored. Any other
										// successful share shows the plain message.
										if (sp.getLong("sharing_time", 0) < TimeIsonedayUtils.getTimesnight()
												&& System.currentTimeMillis() > TimeIsonedayUtils.getTimesnight()) {
											showToast("分享成功，红包+1");
											sp.edit().putLong("sharing_time", System.currentTimeMillis()).commit();
										} else {
											showToast("分享成功");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("分享失败，请重试");
								}

							}

							@Override
							public void progress(int progress, int max) {

							}

							@Override
							public void finish() {
								// Runs after the report request ends, closing the share popup.
								frm.exitPopup();
							}

							@Override
							public void fail(int statusCode, String result) {

							}
						});
					}

					@Override
					public void onCancel(D3Platform platform) {

					}
				});
				frm.show();
			}
		});

	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * Decreases the count but never below 1: a count of 1 drops to 0, a toast appears, and it is
	 * set back to 1. With zero stock the count is forced to 0. The result is then pushed to the
	 * popup.
	 */
	@Override
	public void onReduceClick() {
		orderCount = orderCount - 1;
		if (orderCount < 1) {
			showToast("不能低于1件");
			orderCount = 1;
		}
		if (myPopupwindow.getKucun() == 0) {
			orderCount = 0;
		}
		myPopupwindow.setOrderCount(orderCount);

	}

	/**
	 * Increases the count while it is below the stock. Otherwise it is clamped to the stock with a
	 * toast, e.g. with a stock of 5 a count of 5 stays 5. Zero stock forces 0.
	 */
	@Override
	public void onAddClick() {
		if (orderCount < myPopupwindow.getKucun()) {
			orderCount++;
		} else {
			orderCount = myPopupwindow.getKucun();
			showToast("不能超过库存数量");
		}
		if (myPopupwindow.getKucun() == 0) {
			orderCount = 0;
		}
		myPopupwindow.setOrderCount(orderCount);

	}

	/**
	 * Chooses which branch `onSureClick` takes; the buy button sets it to false.
	 */
	boolean isAddCar = false;
	/**
	 * Starts at 1 and is kept in step with the popup through `setOrderCount`.
	 */
	int orderCount = 1;
	float totalMoney = 0.0f;

	/**
	 * A count of 0 means sold out and only shows the out-of-stock message. Otherwise either
	 * `postOrder` runs or a single order line built from entry 0 goes to the confirmation screen.
	 * The popup is dismissed after either branch.
	 */
	@Override
	public void onSureClick() {

		if (orderCount != 0) {
			if (isAddCar) {
				postOrder();
			} else {
				Intent intent = new Intent(currContext, Activity_Sure_orderlist.class);
				Bundle bundle = new Bundle();
				ArrayList<OrderEntity> list2 = new ArrayList<OrderEntity>();
				OrderEntity shop = new OrderEntity();
				shop.shopname = list.get(0).title;
				shop.moneycount = list.get(0).money;
				shop.gonumber = myPopupwindow.getOrderCount();
				shop.thumb = list.get(0).thumb;
				shop.id = "";
				shop.shopid = list.get(0).id;
				shop.shopqishu = list.get(0).qishu;
				shop.time = String.valueOf(System.currentTimeMillis());
				shop.code = "0";
				shop.code_tmp = "0";
				shop.shopname = list.get(0).title;
				shop.uphoto = "";
				shop.goucode = "";
				shop.huode = "";
				shop.company = "";
				shop.company_code = "";
				shop.company_money = "0";
				shop.status = "";
				shop.ip = "";
				list2.add(shop);
				// The total is the price tier times the popup count, e.g. price 1500 with count 3
				// gives 300.0. For a price of 0 or less no "totalMoney" is put into the bundle.
				if (Float.parseFloat(list.get(0).money) > 0 && Float.parseFloat(list.get(0).money) < 100) {
					bundle.putFloat("totalMoney", 1.0f * myPopupwindow.getOrderCount());
				}
				if (Float.parseFloat(list.get(0).money) >= 100 && Float.parseFloat(list.get(0).money) < 1000) {
					bundle.putFloat("totalMoney", 10.0f * myPopupwindow.getOrderCount());
				}
				if (Float.parseFloat(list.get(0).money) >= 1000) {
					bundle.putFloat("totalMoney", myPopupwindow.getOrderCount() * 100.0f);
				}
				bundle.putSerializable("shoplist", list2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			myPopupwindow.dismiss();
		} else {
			showToast("暂时缺货");
		}

	}

	/**
	 * Set from entry 0 by the item request; `postOrder` does nothing while it is null.
	 */
	private ShopEntitiy entitiy;

	/**
	 * Posts the current `orderCount` with `orderCount * everyPrice` as the amount, e.g. 3 shares
	 * at 10 gives 30. On success it shows the raw reply and then a fixed confirmation, and a
	 * failed request shows nothing.
	 */
	private void postOrder() {
		// 加入购物车
		String url = "http://203.0.113.10/add_shopping";
		if (null != entitiy) {
			HttpParams data = new HttpParams();
			data.put("id", entitiy.id);
			data.put("code", "");
			data.put("code_tmp", "");
			data.put("username", FastUtils.getVerify(currContext).username);
			// 头像
			data.put("uphoto", entitiy.id);
			data.put("shopid", entitiy.sid);
			data.put("shopname", entitiy.title);
			data.put("shopqishu", entitiy.qishu);
			data.put("gonumber", orderCount);
			data.put("goucode", "");
			data.put("moneycount", orderCount * everyPrice);
			data.put("huode", "");
			data.put("pay_type", "未付款");
			data.put("ip", "");
			data.put("status", "");
			data.put("time", System.currentTimeMillis());
			data.put("company", "");
			data.put("company_code", "");
			data.put("company_money", "");
			Connect connect = new Connect(currContext);
			connect.post(url, data, new HttpListener() {

				@Override
				public void success(String result) {
					showToast(result);
					showToast("已加入购物车");
				}

				@Override
				public void progress(int progress, int max) {

				}

				@Override
				public void finish() {

				}

				@Override
				public void fail(int statusCode, String result) {

				}
			});
		}
	}

	// 最新揭晓
	public static class LastWinnerEntity {
		/**
		 * Holds one entry of the `old_shop` list; this activity reads only `q_end_time` and
		 * `q_user_code`.
		 */
		public static class OldShop {
			public String id;
			public String sid;// 商品id
			public String title;
			public String title2;// 商品的副标题
			public String qishu;
			public String maxqishu;
			public String thumb;// 商品上一期的缩略图
			public String money;// 商品上一期的价格
			public String zongrenshu;// 商品上一期的总需人数
			public String canyurenshu;// 商品上一期的参与次数
			public String shenyurenshu;
			public String content;// 商品上一期的图文详情
			public String q_user;
			public String q_uid;
			public String q_showtime;
			public String q_content;
			public String q_user_code;// 获奖者的号码
			public String q_counttime;
			public String q_end_time;// 获奖时间
			public String renqi;
			public String order;
			public String pos;
			public String time;
			public String cateid;
			public String brandid;
			public String keywords;
			public String description;
			public String title_style;
			public String picarr;
			public String xsjx_time;
			public String yunjiage;
			public String def_renshu;
			public String codes_table;
			public String zhiding;
		}

		/**
		 * Holds one entry of the `winner_info` list; this activity reads only `mobile`, `img`,
		 * `time` and `user_ip`.
		 */
		public static class WinnerInfo {
			public String uid;// 获奖者ID
			public String username;
			public String mobile;// 获奖者手机号码
			public String img;// 上期获奖者图像
			public String time;// 获奖时间
			public String user_ip;// ip及地址
			public String typeid;
			public String passcode;
			public String mobilecode;
			public String email;
			public String jingyan;
			public String score;
			public String money;
			public String band;
			public String qianming;
			public String yaoqing;
			public String auto_user;
			public String headimg;
			public String wxid;
			public String addgroup;
			public String reg_key;
			public String emailcode;
			public String othercode;
			public String groupid;
		}

		/**
		 * Here `old_shop` and `winner_info` hold raw JSON text, which `requestLast` parses again
		 * into typed lists and skips unless both are non-null.
		 */
		public String status;
		public String old_shop;
		public String winner_info;
	}

	// 参与人次
	public static class JoinedPeople {
		/**
		 * Raw JSON text that `requestJoin` parses again into a `JoinedPeopleInfo` list.
		 */
		public String joined_people;

		/**
		 * One participant row; its `time` arrives either already formatted (containing "-") or as
		 * a number, and `bindList` handles both.
		 */
		public static class JoinedPeopleInfo {
			public String time; // 获奖时间
			public String gonumber;// 获奖份数
			public String img;
			public String mobile;
			public String user_ip;// 用户ip

		}
	}
}
