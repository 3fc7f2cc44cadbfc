/*
 * Shows the order confirmation screen for the items passed in from the shopping cart, loads the
 * user's default delivery address, and submits payment. _OnInit builds the screen through setData
 * and starts the address request. The confirm button goes one of two ways: it checks the balance
 * through getMember, which then calls pay with "YuePay", or it calls pay directly with "WXPay".
 * pay posts the order to the server. For balance payment it lowers the locally stored balance and
 * opens WXPayEntryActivity with a payResult extra; for WeChat it parses the returned prepay data
 * and hands a PayReq to the WeChat API. The addressEntity field is shared: the default-address
 * lookup or the address picker's result fills it, and pay reads it when posting.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;
import Fast.View.MyListView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zalvalio.activity.Activity_Shouhuo.AddressEntity;
import com.zalvalio.activity.Activity_Sure_orderlist.WeixinEntity.Weixin;
import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXPayEntryActivity;
import com.zalvalio.fragment.Fragment_ShoppingCart;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity.OrderEntity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.user.UserInfo.Verify;
import com.zalvalio.user.User_VerUtils;
import com.zalvalio.utils.ListViewUtils;
import com.zalvalio.utils.LogUtils;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 确认订单界面
 */
public class Activity_Sure_orderlist extends BaseActivity {

	/**
	 * Delivery address sent with the order; it stays null until the default address loads or one
	 * is picked, and in that case pay sends address 1 instead.
	 */
	private Activity_Shouhuo.AddressEntity addressEntity;
	/**
	 * WeChat API handle created in _OnInit; getWeixin depends on it being set before any WeChat
	 * pay response arrives.
	 */
	private IWXAPI api;
	/**
	 * Order total in whole coins, truncated from the float extra in setData (25.9 becomes 25); pay
	 * sends it times 100 as total_fee, so 25 goes out as 2500, and both balance paths compare
	 * against it or subtract it.
	 */
	private int totalMoney;

	@Override
	protected void _OnActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_sure_orderlist);
		// Runs asynchronously, so the address may be filled in after setData has built the rest of
		// the screen; setShouhuo only writes text, so that order does not matter.
		getSHadress();// 获取收货地址

		setData();
		FastUtils.SoftInputMode(this);
		
		api=WXAPIFactory.createWXAPI(currContext, "YOUR_WECHAT_APP_ID");
	}

	private void setData() {
		__.setText(R.id.tv_mid, "确认订单");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);

		// 返回
		__.get(R.id.ll_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		// 选择地址
		__.get("选择地址").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(currContext, Activity_Shouhuo.class);
				intent.putExtra("isPay", true);
				startActivityForResult(intent, 2);
			}
		});

		// The extras are expected to carry "shoplist" and "totalMoney"; both are read straight
		// from this bundle.
		final Bundle bd = getIntent().getExtras();
		// 要购买的订单列表
		final ArrayList<OrderEntity> arrayList = (ArrayList<Fragment_ShoppingCart.OrderListEntity.OrderEntity>) bd
				.getSerializable("shoplist");
		// 总金额
		totalMoney = (int) bd.getFloat("totalMoney", 0);

		// 云购币是整数
		final String tempString = "共" + arrayList.size() + "件商品，" + totalMoney + "云购币";
		// Summary line with the item count and the truncated whole-coin total.
		__.setText("价格", tempString);

		// The list is bound only when it has items; an empty list leaves the list view with no
		// adapter.
		if (arrayList != null && arrayList.size() != 0) {// list显示
			bindList(arrayList);// 绑定商品列表

		}

		// 确认支付
		__.get("确认").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Both checks run on every click, but the listeners below keep at most one box
				// checked, so at most one payment path starts; zhifubao has no branch here, so
				// with it checked the click starts nothing.
				if (yue.isChecked()) {
					// 余额支付
					// 先验证余额
					getMember(arrayList);
				}
				if (weixin.isChecked()) {
					// 微信支付
					pay(arrayList, "WXPay");
				}
			}
		});

		// 支付方式

		yue = (CheckBox) __.get("选余额支付");
		zhifubao = (CheckBox) __.get("选支付宝");
		weixin = (CheckBox) __.get("选微信支付");
		// Balance payment is the default choice.
		yue.setChecked(true);
		// Each listener clears the other two boxes only when its own box becomes checked, so the
		// three act like a radio group, except that unchecking the active box leaves none
		// selected.
		yue.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

				if (isChecked) {
					zhifubao.setChecked(false);
					weixin.setChecked(false);
				}
			}
		});
		zhifubao.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (isChecked) {
					yue.setChecked(false);
					weixin.setChecked(false);
				}
			}
		});
		weixin.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if (isChecked) {
					yue.setChecked(false);
					zhifubao.setChecked(false);
				}
			}
		});

	}

	/**
	 * Payment-method boxes, assigned in setData before any listener or click reads them.
	 */
	private CheckBox yue;
	private CheckBox zhifubao;
	private CheckBox weixin;

	/*
	 * 支付接口
	 */
	private void pay(final ArrayList<OrderEntity> arrayList, final String paytype) {
		// Nothing is posted for a null or empty list.
		if (arrayList == null || arrayList.size() == 0) {
			return;
		}
		final String url = "http://203.0.113.10/pay";
		String body = getBody(arrayList);
		// The body is the item names joined by semicolons, cut to 14 characters plus "..."; a
		// 20-character join keeps its first 14 characters.
		if (body.length() > 14) {
			body = body.substring(0, 14) + "...";
		}
		final HttpParams params = new HttpParams();
		params.put("paytype", paytype);
		params.put("body", body);
		// If building the shop JSON throws, the request still goes out, but without the shop
		// field.
		try {
			params.put("shop", getshop2(arrayList));
		} catch (final JSONException e1) {
			e1.printStackTrace();
		}
		params.put("total_fee", totalMoney * 100);
		params.put("time_start", System.currentTimeMillis());
		// The order code is "A" followed by the current milliseconds and a three-digit number from
		// rawdomStr, for example "A" + millis + "482".
		params.put("code", "A" + System.currentTimeMillis() + rawdomStr());
		params.put("uid", FastUtils.getVerify(currContext).id);
		params.put("username", FastUtils.getVerify(currContext).username);
		params.put("uphoto", FastUtils.getVerify(currContext).img);
		if (addressEntity != null) {
			params.put("address", addressEntity.id);
		} else {// 默认
			params.put("address", 1);
		}
		UtilHelper.MessageShowPro("正在跳转支付");
		// The intent is built before the request, so the success callback only needs to add
		// payResult before starting it.
		final Intent intent=new Intent(currContext,WXPayEntryActivity.class);
		new Connect(currContext).post(url, params, new HttpListener() {
			@Override
			public void success(final String t) {
				if (paytype.equals("YuePay")) {
					JSONObject json;
					try {
						json = new JSONObject(t);
						if (json.getBoolean("status")) {
							//支付成功
							final User_VerUtils u = new User_VerUtils(currContext);
							// Takes the stored local Verify record with an unconditional filter,
							// then writes the lowered balance back under the same id.
							final Verify verify = u.findWhere("1=1");
							
							// With no local record, no payResult extra is added, yet the activity
							// below still starts.
							if (verify != null) {
								//减少余额
								verify.money -= totalMoney;
								u.update(verify, verify.id);
								intent.putExtra("payResult", 1);
							}
						} else {// 支付失败
							intent.putExtra("payResult", 0);
						}
						startActivity(intent);
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					// WeChat path: the response's result field is itself JSON text, parsed a
					// second time into Weixin; when status is false nothing further happens.
					final WeixinEntity w = new WeixinEntity();
					JsonHelper.JSON(w, t);
					if (w.status) {
						final Weixin payInfo = new Weixin();
						JsonHelper.JSON(payInfo, w.result);
						getWeixin(payInfo);
					}
				}

			}

			@Override
			public void progress(final int rate, final int count) {
			}

			// The progress dialog is hidden on both finish and fail.
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(final int arg0, final String arg1) {
				UtilHelper.MessageShowProHide();
			}
		});
	}

	/**
	 * 获取body,显示用
	 */
	private String getBody(final ArrayList<OrderEntity> arrayList) {
		// Joins the names with ";" and adds no trailing separator, so items A and B give "A;B".
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arrayList.size(); i++) {
			sb.append(arrayList.get(i).shopname);
			if (i != arrayList.size() - 1) {
				sb.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * 这个需要的是个字符串，其实就是整个订单数据，上面的地方是接口要求
	 */
	private String getshop2(final ArrayList<OrderEntity> arrayList) throws JSONException {
		final List<JSONObject> list = new ArrayList<JSONObject>();
		// One map is reused for every item, and each pass overwrites all six keys before turning
		// the map into a JSONObject.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < arrayList.size(); i++) {
			map.put("id", arrayList.get(i).id);
			map.put("shopid", arrayList.get(i).shopid);
			map.put("gonumber", String.valueOf(arrayList.get(i).gonumber));
			map.put("shopqishu", arrayList.get(i).shopqishu);
			// moneycount is parsed as a float and truncated, so "12.5" is sent as "12".
			map.put("moneycount", (int) Float.parseFloat(arrayList.get(i).moneycount) + "");
			map.put("shopname", arrayList.get(i).shopname);
			final JSONObject json = new JSONObject(map);
			list.add(json);
		}
		// List.toString wraps the objects' JSON text in brackets separated by commas, giving a
		// JSON array string.
		return list.toString();
	}

	private void getWeixin(final Weixin w) {
		
		// Every field except the fixed package value comes straight from the server's prepay
		// response.
		PayReq request = new PayReq();  
		request.appId = w.appid;  
		request.partnerId = w.partnerid;  
		request.prepayId= w.prepayid;  
		request.packageValue = "Sign=WXPay";  
		request.nonceStr= w.noncestr;  
		request.timeStamp= w.timestamp;  
		request.sign= w.sign;  
		api.sendReq(request);  
	}

	private String rawdomStr() {
		// Gives a value from 100 to 999, so the suffix is always three digits.
		final int i = (int) (Math.random() * 900) + 100;
		return String.valueOf(i);
	}

	/**
	 * 绑定商品列表
	 */
	private void bindList(final ArrayList<OrderEntity> arrayList) {
		// 绑定适配器
		V1Adapter<OrderEntity> adapter = new V1Adapter<OrderEntity>(currContext, R.layout.item_sureorder);
		adapter.bindListener(new V1AdapterListener<OrderEntity>() {

			@Override
			public void Item_Click(final ViewHolder v, final OrderEntity model, final int index) {
			}

			@Override
			public void Item_View(final ViewHolder v, final OrderEntity model, final int index) {
				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(v.getImage("图片"), "http://203.0.113.10:81/statics/uploads/" + model.thumb);
				v.setText("商品", model.shopname);
				// Unit price shown by tier of moneycount: above 0 and under 100 shows 1, from 100
				// up to under 1000 shows 10, and 1000 or more shows 100; "250" shows 10, while
				// zero or negative values set no text.
				if (Float.parseFloat(model.moneycount) > 0 && Float.parseFloat(model.moneycount) < 100) {
					v.setText("单价", "￥1");
				}
				if (Float.parseFloat(model.moneycount) >= 100 && Float.parseFloat(model.moneycount) < 1000) {
					v.setText("单价", "￥10");
				}
				if (Float.parseFloat(model.moneycount) >= 1000) {
					v.setText("单价", "￥100");
				}
				v.setText("数量", "x" + model.gonumber);
			}
		});
		MyListView mv_sureorder = (MyListView) __.get(R.id.mv_sureorder);
		mv_sureorder.setFocusable(false);
		// The height is computed only after the adapter holds all items, so setListViewHeight must
		// stay after setAdapter.
		adapter.add(arrayList);
		mv_sureorder.setAdapter(adapter);

		ListViewUtils.setListViewHeight(mv_sureorder);
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the address picker's result, and only when it returns result code 2; data
		// is then expected to carry "address".
		if (requestCode == 2 && resultCode == 2) {// 发起
			addressEntity = (AddressEntity) data.getSerializableExtra("address");
			setShouhuo(addressEntity);
		}
	}

	/**
	 * 获取当前用户的收货地址
	 */
	private void getSHadress() {

		// Takes the first address whose default field is "Y" and stops there; if none matches,
		// addressEntity keeps its previous value.
		final String url = "http://203.0.113.10/get_address/" + FastUtils.getVerify(currContext).id;
		UtilHelper.MessageShowPro("");
		new Connect(currContext).get(url, new HttpListener() {

			@Override
			public void success(final String t) {
				JSONObject json;
				JSONArray jsonarray;
				try {
					json = new JSONObject(t);
					jsonarray = json.getJSONArray("user_addrs");
					JSONObject opt;
					for (int i = 0; i < jsonarray.length(); i++) {
						opt = (JSONObject) jsonarray.opt(i);
						LogUtils.LOGI("opt    " + opt.toString());
						if (!FastUtils.isNull(opt) && opt.getString("default").equals("Y")) {// 默认
							addressEntity = new AddressEntity();
							addressEntity.setDefault_address(opt.getString("default"));
							addressEntity.setUid(opt.getInt("uid"));
							addressEntity.setId(opt.getInt("id"));
							addressEntity.setSheng(opt.getString("sheng"));
							addressEntity.setShi(opt.getString("shi"));
							addressEntity.setXian(opt.getString("xian"));
							addressEntity.setJiedao(opt.getString("jiedao"));
							addressEntity.setShouhuoren(opt.getString("shouhuoren"));
							addressEntity.setMobile(opt.getString("mobile"));
							setShouhuo(addressEntity);
							return;
						}
					}

				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(final int rate, final int count) {

			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(final int arg0, final String arg1) {
				UtilHelper.MessageShowProHide();
				// The toast appears only when the device has no connection; other failures close
				// the dialog silently.
				if (!NetworkUtils.isConnectInternet(currContext)) {
					showToast("亲，您的网络状况不太好哦！");
				}
			}
		});
	}

	/**
	 * 验证不否够余额够支付
	 */
	private void getMember(final ArrayList<OrderEntity> arrayList) {
		// Reads the first element of "member" and allows payment when its money is at least
		// totalMoney, so a money of 25 against a total of 25 proceeds to pay.
		final String url = "http://203.0.113.10/get_member/" + FastUtils.getVerify(currContext).id;
		new Connect(currContext).get(url, new HttpListener() {
			@Override
			public void success(final String t) {
				JSONObject json;
				JSONArray jsonArray;
				try {
					json = new JSONObject(t);
					jsonArray = json.getJSONArray("member");
					if (!FastUtils.isNull(jsonArray)) {
						final JSONObject opt = (JSONObject) jsonArray.opt(0);
						final int money = opt.getInt("money");
						if (money >= totalMoney) {
							pay(arrayList, "YuePay");//余额支付
						} else {
							showToast("余额不足，请选择其他支付方式");
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(final int rate, final int count) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(final int arg0, final String arg1) {
				showToast("获取用户信息失败");
			}
		});
	}

	/**
	 * 显示收货地址
	 */
	private void setShouhuo(final AddressEntity addressEntity) {
		__.setText("收件人", addressEntity.shouhuoren);
		__.setText("电话", addressEntity.mobile);
		// Concatenates sheng, shi, xian and jiedao with no separators between them.
		__.setText("收获地址", addressEntity.sheng + addressEntity.shi + addressEntity.xian + addressEntity.jiedao);
		__.setText("收件人", addressEntity.shouhuoren);

	}

	/*
	 * 生成的订单信息，用来返回并显示
	 */
	public static class WeixinEntity {
		/**
		 * status marks success; result holds JSON text that pay parses into Weixin.
		 */
		public boolean status;
		public String result;

		public static class Weixin {// 实际订单信息
			public String returnmsg;
			public String mchid;
			public String sign;
			public String appid;
			public String returncode;
			public String resultcode;
			public String tradetype;
			public String partnerid;
			public String prepayid;
			public String noncestr;
			public String timestamp;
		}

	}

}
