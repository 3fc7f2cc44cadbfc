/*
 * Shows a refresh-only list of order entries fetched for the current user, read from the shops
 * field of the server reply. setData builds an adapter that fills each row from an OrderEntity,
 * and hooks the list view's refresh callback to bindHttp. bindHttp requests the data by user id,
 * parses it into rows and, while refreshing, swaps out the adapter's old rows. Both finish and
 * fail end the refresh state.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.View.MyListViewV1;
import Fast.View.MyListViewV1.Mode;
import Fast.View.MyListViewV1.OnRefreshListener;

import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity.OrderEntity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;

import java.util.ArrayList;

/**
 * 购物车模块未支付
 * 
 */
public class Fragment_Weizhifu extends BaseFragmentV1
{
	public Fragment_Weizhifu()
	{
		// The layout passed to the base fragment must contain the list view with id mv_yifukuan,
		// because setData looks it up there.
		super(R.layout.fragment_yifukuan);
	}
	
	@Override
	public void _OnCreate()
	{
	}
	
	@Override
	public void _OnInit(View currView)
	{
		// _OnInit is the only lifecycle hook here that does work, so the list is built each time
		// the view is initialised.
		init();
	}
	
	@Override
	public void _OnRefresh()
	{
		
	}
	
	@Override
	public void _OnResume()
	{
	}
	
	private void init()
	{

		setData();
	}
	
	private void setData()
	{
		// 适配器
		final V1Adapter<OrderEntity> adapter = new V1Adapter<OrderEntity>(currContext, R.layout.item_activity_winner);
		adapter.bindListener(new V1AdapterListener<OrderEntity>()
		{
			@Override
			public void Item_Click(ViewHolder holder, OrderEntity t, int p)
			{				
			}
			
			// Fills one row by view key: the shop name as the title, a labelled time, and the
			// image from the uploads path with t.uphoto appended.
			@Override
			public void Item_View(ViewHolder holder, OrderEntity t, int p)
			{
				holder.setText("标题", t.shopname);
				// A time that already holds a hyphen is shown unchanged; any other value goes
				// through DateFormatUtils.formement first. t.time must not be null here, since
				// contains is called on it.
				if (t.time.contains("-")) {
					holder.setText("时间", "下单时间：" + t.time);					
				}else {
					holder.setText("时间", "下单时间：" + DateFormatUtils.formement(t.time));					
				}
				// The size is set on the shared imageHelper before every load, so each row image
				// is requested at 800 by 600.
				imageHelper.setImageSize(800, 600);
				imageHelper.setImageViewTask(holder.getImage("图片"), "http://203.0.113.10:81/statics/uploads/" + t.uphoto);
			}
		});
		
		// 列表
		final MyListViewV1 mv_yifukuan = (MyListViewV1) __.get(R.id.mv_yifukuan);
		// Only pull-to-refresh is enabled and onLoadMore is empty, so the whole list comes from
		// one request per refresh.
		mv_yifukuan.setDoMode(Mode.OnlyRefresh);
		mv_yifukuan.setDoRefreshing();
		mv_yifukuan.setAdapter(adapter);
		mv_yifukuan.setOnRefreshListener(new OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				bindHttp(adapter, mv_yifukuan);
			}
			
			@Override
			public void onLoadMore()
			{
			}
		});
	}
	
	private void bindHttp(final V1Adapter<OrderEntity> adapter, final MyListViewV1 mv_winner)
	{
		// The id from FastUtils.getVerify decides whose entries the server returns.
		String url = "http://203.0.113.10/get_shopping/" + FastUtils.getVerify(currContext).id;
		new Connect(currContext).get(url, new HttpListener()
		{
			@Override
			public void success(String json)
			{
				
				
				OrderListEntity entity = new OrderListEntity();
				JsonHelper.JSON(entity, json);
				// When the answer has no shops, the adapter is not touched and earlier rows stay;
				// an empty list clears them on a refresh.
				if (entity.shops != null)
				{
					ArrayList<OrderEntity> listMoney = new ArrayList<OrderEntity>();
					// The raw shops value is parsed a second time, this time into OrderEntity
					// objects.
					JsonHelper.JSON(listMoney, OrderEntity.class, entity.shops);
					// Old rows are cleared only while the list is refreshing, so a refresh reply
					// replaces the rows rather than appending to them.
					if (mv_winner.isRefresh())
					{
						adapter.clear();
					}
					adapter.add(listMoney);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void progress(int current, int maximum)
			{
			}
			
			@Override
			public void finish()
			{
				// Both finish and fail call setDone, so the refresh indicator stops whichever way
				// the request ends.
				mv_winner.setDone();
			}
			
			@Override
			public void fail(int code, String message)
			{
				
				mv_winner.setDone();
			}
		});
	}
}
