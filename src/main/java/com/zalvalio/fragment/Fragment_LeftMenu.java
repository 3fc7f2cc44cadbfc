/*
 * Side menu listing product categories fetched from the server, plus a keyword search box. _OnInit
 * hides the title bar's side buttons, starts the category request and wires the search button. The
 * category reply is parsed in two passes and passed to bindList, whose rows open
 * Activity_What_commodity for that category. Category taps and searches both start their screens
 * with request code 1.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Search;
import com.zalvalio.activity.Activity_What_commodity;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;

public class Fragment_LeftMenu extends BaseFragmentV1 {

	public Fragment_LeftMenu() {
		super(R.layout.fragment_left_menu);
	}
	
	/**
	 * Host activity, stored by onAttach and used as the adapter's context in bindList.
	 */
	Activity_Main activity;
	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		setData();
		
		__.get(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchShop();
			}
		});

	}

	@Override
	public void _OnRefresh() {

	}

	@Override
	public void _OnResume() {

	}
	private void setData() {
		__.get(R.id.ll_left).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		// Categories are fetched once per init; neither resume nor refresh requests them again.
		getCategory();
	}
	
	private void getCategory()
	{
		String CategorysUrl = "http://203.0.113.10/get_categorys";

		// fail is empty, so a network error leaves mv_menu without an adapter and tells the user
		// nothing.
		new Connect(currContext).get(CategorysUrl, new Connect.HttpListener() {
			@Override
			public void progress(int bytesWritten, int totalSize) {}
			@Override
			public void finish() {}
			@Override
			public void fail(int statusCode, String message) {}
			@Override
			public void success(String response) {
				
				Fragment_Home.CategorysEntity categorysEntity = new Fragment_Home.CategorysEntity();
				// The reply is first read into Fragment_Home.CategorysEntity, whose category_list
				// text is then parsed into CategoryEntity objects.
				JsonHelper.JSON(categorysEntity, response);
				ArrayList<Fragment_Home.CategorysEntity.CategoryEntity> arrayList = new ArrayList<Fragment_Home.CategorysEntity.CategoryEntity>();
				JsonHelper.JSON(arrayList, Fragment_Home.CategorysEntity.CategoryEntity.class, categorysEntity.category_list);
				// An empty list skips bindList, so mv_menu gets no adapter at all rather than an
				// empty one.
				if(arrayList != null && arrayList.size() != 0)
				{
					bindList(arrayList);
				}
			}
		});
	}

	/**
	 * 将Adapter和ListView绑定在一起
	 * @param arrayList
	 */
	private void bindList(final ArrayList<Fragment_Home.CategorysEntity.CategoryEntity> arrayList) {
		// Uses activity from onAttach as the adapter's context rather than currContext.
		final V1Adapter<Fragment_Home.CategorysEntity.CategoryEntity> adapter = new V1Adapter<Fragment_Home.CategorysEntity.CategoryEntity>(activity,R.layout.item_left_menu);
		adapter.bindListener(new V1Adapter.V1AdapterListener<Fragment_Home.CategorysEntity.CategoryEntity>() {
			//获取控件
			@Override
			public void Item_View(ViewHolder holder, final Fragment_Home.CategorysEntity.CategoryEntity category, int position) {
				holder.setText(R.id.category_name, category.name);
				
				imageHelper.setImageSize(400, 300);
				// Each row's icon is loaded from category.pic_url at 400 by 300.
				imageHelper.setImageViewTask(holder.getImage(R.id.ice), "http://203.0.113.10:81/statics/uploads/" + category.pic_url);
				
				// The tapped row passes its own cateid and name on to Activity_What_commodity.
				holder.get(R.id.left_item).setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_What_commodity.class);
						intent.putExtra("cateid", category.cateid);
						intent.putExtra("title", category.name);
						startActivityForResult(intent, 1);
					}
				});
			}
			//item的点击事件
			@Override
			public void Item_Click(ViewHolder holder, Fragment_Home.CategorysEntity.CategoryEntity item, int position) {

			}
		});

		MyListView mv_menu = (MyListView) __.get(R.id.mv_menu);
		// Rows are added before setAdapter, so the list is complete when first attached and needs
		// no notifyDataSetChanged.
		adapter.add(arrayList);
		mv_menu.setAdapter(adapter);

	}
	
	
	/**
	 * 搜索
	 */
	private void searchShop(){
		EditText et_text = (EditText) __.get(R.id.et_text);
		String keywords = et_text.getText().toString();
		// Only the exact empty string is rejected; input made of spaces passes and is sent as the
		// keyword unchanged.
		if(!"".equals(keywords)){
		Intent intent = new Intent(currContext, Activity_Search.class);
		intent.putExtra("keywords",keywords);
		startActivityForResult(intent,1);
		}else{
			showToast("请输入商品名称");
		}
	}

	@Override
	public void 
	onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than Activity_Main.
		this.activity =(Activity_Main) activity;  
	}
}
