/*
 * Shows the signed-in user's cart as a refreshable grid loaded from the server. The user can tick
 * rows, change per-row quantities, delete the ticked rows or send them on to the
 * order-confirmation screen. Selection lives in hashSet as adapter positions, and quantities live
 * in carNumbers under the same indexes; the row binder, the header and footer buttons and the
 * update callbacks all read and write both. Each refresh reloads the rows, rebuilds carNumbers and
 * clears the selection. When the cart is empty or no mobile is stored, the grid and footer are
 * hidden and a horizontal list of recommended items is fetched instead.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_Sure_orderlist;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.utils.WHManager;
import com.zalvalio.view.MakeSureDialog;
import com.ta.utdid2.android.utils.NetworkUtils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ShoppingCart extends BaseFragmentV1{
	/**购物车中商品的数量*/
	private int[] carNumbers;
	public MyGridViewV1 mv_shoppingcart;
	
	boolean isCheckAll=true;
	boolean isFirst=true;
	/**
	 * Reset and rebuilt on every row bind, raised by one tier step after a successful add, and
	 * passed to the order screen on submit.
	 */
	float totalMoeney=0;
	/**
	 * Operation codes handed to upDataCar so its callbacks know whether to grow the total or which
	 * way to roll back.
	 */
	int ADD=1;
	int REDUCE=2;
	
	private V1Adapter<OrderListEntity.OrderEntity> adapter;

	/**
	 * Holds only the rows from the latest fetch; delete and the quantity buttons look rows up here
	 * by position.
	 */
	private ArrayList<OrderListEntity.OrderEntity> arrayList;
	public Fragment_ShoppingCart() {
		super(R.layout.fragment_shoppingcart);
	}

	

	@Override
	public void _OnCreate() {
		
		
	}

	@Override
	public void _OnInit(View rootView) {
		// bindList creates the adapter and starts the first load; setDate then wires the header
		// and footer buttons.
		bindList();
		setDate();
	}
	/**设置头部和底部的初始化*/
	private void setDate() {
		
		__.setText(R.id.tv_mid, "购物车");
		
		__.get(R.id.ll_left).setVisibility(View.INVISIBLE);
		__.get(R.id.btn_right).setVisibility(View.GONE);
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		__.setText(R.id.tv_right, "删除");
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete only opens the dialog when something is ticked; removeOrder depends on
				// this, because its do-while calls next() before checking hasNext() and would
				// throw on an empty set.
				if (hashSet.size()==0) {
					showToast("亲，您还没有选中任何商品");
				}else{
					final MakeSureDialog  dialog=new MakeSureDialog(currContext);
					dialog.show();
					dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The left dialog button confirms, sending the delete request before
							// the dialog closes; the right button only closes it.
							removeOrder();
							dialog.dismiss();
						}
					});
					dialog.setOnRightBtnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				
			}
		});
		
		
		//提交订单按钮点击事件
		__.get("提交订单").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ticked rows in HashSet order, which is not list order. Each row's
				// gonumber is overwritten with the edited quantity so the next screen sees current
				// counts; rows the adapter returns as null are skipped.
				if (hashSet.size()!=0) {
					ArrayList<OrderListEntity.OrderEntity> shoplist1=new ArrayList<>();
					Iterator<Integer> hashset=hashSet.iterator();
					
					while(hashset.hasNext()){
						int position=hashset.next();
						OrderListEntity.OrderEntity orderEntity = adapter.get(position);
						LogUtils.LOGI("aa "+position);
						if (orderEntity!=null) {
							orderEntity.gonumber=carNumbers[position];
							shoplist1.add(orderEntity);
						}
					}
					Intent  intent=new  Intent(currContext,Activity_Sure_orderlist.class);
					Bundle  bundle=new Bundle();
					bundle.putSerializable("shoplist", shoplist1);
					// The total sent is whatever the most recent row bind or add callback left in
					// totalMoeney.
					bundle.putFloat("totalMoney", totalMoeney);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					showToast("请选择商品");
				}
				
				
			}
		});

		//浏览商品
		__.get(R.id.btn_gosee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static pager may be null, so the page switch is skipped in that case.
				if (Activity_Main.vpager!=null) {
					Activity_Main.vpager.setCurrentItem(1);
				}
			}
		});
	}
	/**
	 * Sends the ids of every ticked row as one comma-joined string; for example, positions {0, 2}
	 * with ids "7" and "9" give "7,9". Only a true status clears the selection and triggers a
	 * refresh; failed or false responses change nothing.
	 */
	private void removeOrder() {
		String url="http://203.0.113.10/delete_more_shopping";
		HttpParams  data=new HttpParams();
		Iterator<Integer> hash=hashSet.iterator();
		StringBuffer buffer=new StringBuffer();
		 // This local flag shadows the field and only decides where commas go.
		 boolean isFirst=true;
		  do {
			  if (isFirst) {
				  isFirst=false;
			  }else{
				  buffer.append(",");
			  }
			  int position=hash.next();
			  buffer.append(arrayList.get(position).id);
		} while(hash.hasNext());
		  
		 data.put("ids",buffer.toString());
		 LogUtils.LOGI("ids: "+buffer.toString());
		  new Connect(currContext).post(url, data, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					// The response must carry a boolean under this exact key; if it is missing,
					// getBoolean throws and the exception is only printed.
					boolean status=object.getBoolean("staus");
					if (status) {
						showToast("删除成功！");
						hashSet.clear();
						mv_shoppingcart.setDoRefreshing();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
			@Override
			public void progress(int bytesWritten, int totalSize) {
				
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void fail(int statusCode, String message) {
				
			}
		});
		
	}
	/**
	 * Adapter positions of the ticked rows. It is filled by row checkboxes, the select-all box and
	 * the quantity buttons, and cleared on refresh and after a successful delete.
	 */
	HashSet<Integer>  hashSet=new HashSet<>();

	private void bindList() {
		// Rows bind through the listener below, and the grid runs in refresh-only mode;
		// setDoRefreshing starts the first load through onRefresh.
		adapter=new V1Adapter<>(currContext, R.layout.item_activity_shoppingcart);
		adapter.bindListener(new V1Adapter.V1AdapterListener<OrderListEntity.OrderEntity>() {
			
			@Override
			public void Item_Click(ViewHolder holder, OrderListEntity.OrderEntity item, int position) {
				Intent intent=new Intent(currContext, Activity_Shop_details.class);
				intent.putExtra("shop_id", item.shopid);
				startActivity(intent);
			}
			@Override
			public void Item_View(ViewHolder holder, final OrderListEntity.OrderEntity item, final int position) {
				
				adapter.imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
				adapter.imageHelper.setImageSize(800, 600);
				adapter.imageHelper.setImageViewTask(holder.getImage(R.id.iv_shoppingcart_header),"http://203.0.113.10:81/statics/uploads/"+item.thumb);
				holder.setText("shopname", item.shopname);
				// The price shown is a tier of moneycount: below 100 gives 1.00, 100 up to 999
				// gives 10.00, and 1000 or more gives 100.00. A value of 0 or less sets nothing,
				// and non-numeric text throws.
				if (Float.parseFloat(item.moneycount)>0 && Float.parseFloat(item.moneycount)<100) {
					holder.setText(R.id.money, "￥1.00");
				}
				if (Float.parseFloat(item.moneycount)>=100 && Float.parseFloat(item.moneycount)<1000) {
					holder.setText(R.id.money, "￥10.00");
				}
				if (Float.parseFloat(item.moneycount)>=1000) {
					holder.setText(R.id.money, "￥100.00");
				}
				holder.setText("总需", item.zongrenshu);
				holder.setText("剩余", item.shenyurenshu);
				final Button  btn_reduce=(Button) holder.get("减");
				final Button btn_add=(Button) holder.get("加");
				
				final TextView et= (TextView) holder.get("et");
				View  ll_item=holder.get(R.id.ll_shopcar_item);
				ll_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent  intent=new Intent(currContext,Activity_Shop_details.class);
						intent.putExtra("shop_id", item.shopid);
						startActivity(intent);
					}
				});
				// Quantity comes from carNumbers rather than item.gonumber, so local edits appear
				// before any reload.
				et.setText(carNumbers[position]+"");
				   final CheckBox check_order=(CheckBox) holder.get(R.id.check_order);
				   check_order.setTag(position);
				if(hashSet.contains(position)){
					check_order.setChecked(true);
				}else{
					check_order.setChecked(false);
				}
					
				  // Re-attached on every bind, so the latest listener is the active one. Ticking
				  // adds every position from 0 to count-1, unticking removes them all, and the
				  // redraw recomputes the total.
				  final  CheckBox view = (CheckBox)  __.get(R.id.check_order_all);
				  view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							for(int i=0;i<adapter.getCount();i++)
								hashSet.add(i);
						}else{
							for(int i=0;i<adapter.getCount();i++){
								hashSet.remove(i);
							}
						}
						adapter.notifyDataSetChanged();
					}
				});
					// ------重新计算选中的商品的总价格-------------
				 totalMoeney=0;
				 for(Iterator it = hashSet.iterator();it.hasNext();){
					 int money=(int) Float.parseFloat(adapter.getList().get((Integer) it.next()).moneycount);
						if (money>0 && money<100) {
							totalMoeney+=1;
						}
						if (money>=100 && money<1000) {
							totalMoeney+=10;
						}
						if (money>=1000) {
							totalMoeney+=100;
						}
				 }
				
				// Second pass adds the units beyond the first for ticked rows with quantity above
				// 1. Quantity 3 at price 250 adds 10*2=20, so that row totals 30.
				for(int i=0;i<carNumbers.length;i++){
					if(carNumbers[i]>1&&hashSet.contains(i)){
						int nums=carNumbers[i]-1;
						int money=(int) Float.parseFloat(adapter.getList().get(i).moneycount);
						if (money>0 && money<100) {
							totalMoeney+=1*nums;
						}
						if (money>=100 && money<1000) {
							totalMoeney+=10*nums;
						}
						if (money>=1000) {
							totalMoeney+=100*nums;
						}
					}
				}
				//---------------------------------------------
				btn_reduce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reduce floors at 1, ticks the row, then sends the new count; the total
						// is not changed in the callback, because the redraw it triggers
						// recomputes it.
						if(arrayList!=null&arrayList.size()!=0){
							carNumbers[position]--;
							if(carNumbers[position]<1)
								carNumbers[position]=1;
							hashSet.add(position);
							upDataCar(REDUCE,position,arrayList.get(position).id,carNumbers[position]);
							
						}
					}
				});
				
				
				btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(arrayList!=null&arrayList.size()!=0){
							// Add caps the count at zongrenshu, parsed as an int each click, then
							// ticks the row and sends the new count.
							carNumbers[position]++;
							if(carNumbers[position]>Integer.parseInt(arrayList.get(position).zongrenshu))
								carNumbers[position]=Integer.parseInt(arrayList.get(position).zongrenshu);
							hashSet.add(position);
							upDataCar(ADD, position, arrayList.get(position).id, carNumbers[position]);
						}
					}
				});
				LogUtils.LOGI("hashSet: "+hashSet.toString());
				__.setText(R.id.total, "共"+hashSet.size()+"件商品，"+totalMoeney+"抢币");
				// Uses the position stored in the tag to toggle this row in hashSet, then redraws
				// so the total and footer are recomputed.
				check_order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(isChecked){ 
							hashSet.add((Integer) check_order.getTag());
						}else {
							hashSet.remove((Integer)check_order.getTag());
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		mv_shoppingcart = (MyGridViewV1) __.get(R.id.mv_shoppingcart);
		mv_shoppingcart.setDoMode(MyGridViewV1.Mode.OnlyRefresh);
		mv_shoppingcart.setDoRefreshing();
		mv_shoppingcart.setAdapter(adapter);
		mv_shoppingcart.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				http_bindList(adapter, mv_shoppingcart);
				// The selection is cleared when the reload starts, so stale positions never point
				// into the new rows.
				hashSet.clear();
			}

			@Override
			public void onLoadMore() {
				http_bindList(adapter, mv_shoppingcart);
			}
		});
	}

	
	/**购物车列表*/
	public void http_bindList(final VbaseAdapter<OrderListEntity.OrderEntity> data, final MyGridViewV1 v1) {
		String url="http://203.0.113.10/get_shopping/"+FastUtils.getVerify(currContext).id;
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				OrderListEntity entity=new OrderListEntity();
				JsonHelper.JSON(entity, result);
				if (v1.isRefresh()) {
					data.clear();
				}
				if (!FastUtils.isNull(entity.shops)) {
					
					// Replaced on each success with only this response's rows.
					arrayList=new ArrayList<>();
					JsonHelper.JSON(arrayList, OrderListEntity.OrderEntity.class, entity.shops);
					data.add(arrayList);
					data.notifyDataSetChanged();
					// Sized to the whole adapter after the add and filled from each row's
					// gonumber, which discards unsent local edits.
					carNumbers=new int[data.getCount()];
					for(int i=0;i<carNumbers.length;i++)
						carNumbers[i]=data.get(i).gonumber;
				}else{
					// An empty or null shops value switches to the empty-cart view and loads
					// recommendations.
					v1.setVisibility(View.GONE);
					__.get(R.id.ll_shopcar_bottom).setVisibility(View.GONE);
					__.get(R.id.ll_empty).setVisibility(View.VISIBLE);
					requestRecommend();
				}
			}

			@Override
			public void finish() {
				v1.setDone();
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int statusCode, String message) {
				v1.setDone();
				UtilHelper.MessageShowProHide();}

			@Override
			public void progress(int bytesWritten, int totalSize) {}
		});
	}

	
	/** 初始化横向推荐商品列表*/
	private void initHorizontal(final ArrayList<Fragment_HotCommodity.ShopListEntity.ShopEntitiy> arrayList) {
		// Rebuilds the container from scratch with one item view per entry. Each view is one third
		// of the window width and holds a square image of that width minus 20. Tapping opens the
		// details screen with id and sid, using request code 1.
		LinearLayout ll_horiental_emtpy=(LinearLayout) __.get(R.id.ll_horiental_emtpy);
		ll_horiental_emtpy.removeAllViews();
		
		for(int i=0;i<arrayList.size();i++){
			final int j=i;
			View view=LayoutInflater.from(currContext).inflate(R.layout.item_shoppingcar_empty, ll_horiental_emtpy,false);
			ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
			layoutParams.width= WHManager.getWindowWH(getActivity())[0]/3;
			view.setLayoutParams(layoutParams);
			
			float  shenyu= Float.parseFloat(arrayList.get(i).shenyurenshu);
			float  zong= Float.parseFloat(arrayList.get(i).zongrenshu);
			
			float  calculation=calculation(zong, shenyu);
			LogUtils.LOGI("最新进度:"+calculation);
			ProgressBar pr=(ProgressBar) view.findViewById(R.id.pr);
			TextView title=(TextView) view.findViewById(R.id.title);
			title.setText(arrayList.get(i).title);
			// The progress bar gets the sold percentage from calculation.
			pr.setProgress((int)calculation);
			
			imageHelper.setImageSize(400, 300);
			ImageView iv_hot_shop=(ImageView) view.findViewById(R.id.iv_hot_shop);
			ViewGroup.LayoutParams params = iv_hot_shop.getLayoutParams();
			params.width=WHManager.getWindowWH(getActivity())[0]/3-20;
			params.height=WHManager.getWindowWH(getActivity())[0]/3-20;
			iv_hot_shop.setLayoutParams(params);
			imageHelper.setImageViewTask(iv_hot_shop, "http://203.0.113.10:81/statics/uploads/"+arrayList.get(i).thumb);
			
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  intent=new  Intent(getActivity(),Activity_Shop_details.class);
					intent.putExtra("shop_id", arrayList.get(j).id);
					intent.putExtra("sid", arrayList.get(j).sid);
					startActivityForResult(intent,1);
				}
			});
			ll_horiental_emtpy.addView(view);
		}
	}
	/**
	 * Returns the sold share of zong as a whole percentage; for example, zong 200 and sheng 50
	 * give (150/200)*100 = 75. The US locale keeps '.' as the decimal mark, so parseFloat can read
	 * the formatted text, and zong must be above zero for a finite value.
	 */
	private float calculation(float zong, float sheng){
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		// 设置精确到小数点后0位
		numberFormat.setMaximumFractionDigits(0);
		String result= numberFormat.format((zong-sheng)/zong*100);
		return Float.parseFloat(result);
	}

	@Override
	public void _OnRefresh() {
		// With no stored mobile the empty view and recommendations are shown; otherwise the grid
		// and footer are shown.
		if(FastUtils.isNull(FastUtils.getVerify(currContext).mobile)){
			__.get(R.id.mv_shoppingcart).setVisibility(View.GONE);
			__.get(R.id.ll_shopcar_bottom).setVisibility(View.GONE);
			__.get(R.id.ll_empty).setVisibility(View.VISIBLE);
			requestRecommend();
		}else{
			__.get(R.id.mv_shoppingcart).setVisibility(View.VISIBLE);
			__.get(R.id.ll_empty).setVisibility(View.GONE);
			__.get(R.id.ll_shopcar_bottom).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void _OnResume() {
	
	}
	
	/** 获得空购物车时推荐商品的集合*/
	public void requestRecommend() {
		// Only a non-empty result rebuilds the horizontal list; failures leave it unchanged.
		String  url="http://203.0.113.10/hot_shop/1";
		new Connect(currContext).get(url , new Connect.HttpListener() {
			@Override
			public void success(String result) {
				Fragment_HotCommodity.ShopListEntity  listEntity = new Fragment_HotCommodity.ShopListEntity();
				JsonHelper.JSON(listEntity, result);
				ArrayList<Fragment_HotCommodity.ShopListEntity.ShopEntitiy> arrayList = new ArrayList<>();
				JsonHelper.JSON(arrayList, Fragment_HotCommodity.ShopListEntity.ShopEntitiy.class, listEntity.hotshop_list);
				if (arrayList!=null && arrayList.size()!=0) {
					initHorizontal(arrayList);
				}
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {}

			@Override
			public void finish() {}

			@Override
			public void fail(int statusCode, String message) {}
		});
	}

	/** 
	 * @param gonumber  参与次数 */
	private void upDataCar(final int type,final int positon,String id,int gonumber) {
		String  url="http://203.0.113.10/update_shopping";
		HttpParams data=new HttpParams();
		data.put("gonumber", gonumber);
		data.put("id", id);
		new Connect(currContext).post(url, data, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				if(type!=REDUCE){
					int money=(int) Float.parseFloat(adapter.getList().get(positon).moneycount);
						if (money>0 && money<100) {
							totalMoeney+=1;
						}
						if (money>=100 && money<1000) {
							totalMoeney+=10;
						}
						if (money>=1000) {
							totalMoeney+=100;
						}
					__.setText(R.id.total, "共"+hashSet.size()+"件商品，"+totalMoeney+"抢币");
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {}

			@Override
			public void finish() {}

			@Override
			public void fail(int statusCode, String message) {
				if(type==REDUCE){
					carNumbers[positon]++;
					if(carNumbers[positon]>Integer.parseInt(arrayList.get(positon).zongrenshu))
						carNumbers[positon]=Integer.parseInt(arrayList.get(positon).zongrenshu);
				}else{
					carNumbers[positon]--;
					if(carNumbers[positon]<1)
						carNumbers[positon]=1;
				}
				if(!NetworkUtils.isConnectInternet(currContext))
					showToast("亲，您的网络状况不太好哦！");
			}
		});
		
	}

	/** 商品列表集合*/
	public static class OrderListEntity {
		public String order;
		public String shops;

		/**
		 * Serializable so the submit handler can put a list of these in a Bundle; gonumber carries
		 * the edited quantity to the order screen.
		 */
		public static class OrderEntity implements Serializable{
			public int  gonumber;
			public String id;
			public String uid;
			/** 商品id*/
			public String shopid;
			public String shopqishu;
			/** 总需人次*/
			public String zongrenshu;
			/** 还剩余人次*/
			public String shenyurenshu;
			public String ip;
			public String shopname;
			public String goucode;
			public String status;
			public String pay_type;
			public String  time;
			public String  huode;
			/**
			 * Parsed as a float wherever a price tier is chosen.
			 */
			public String  moneycount;
			public String thumb;
			public String  code;
			public String  code_tmp;
			public String  company;
			public String  company_code;
			public String  company_money;
			public String  uphoto;
			public String  username;
		}
	}
}
