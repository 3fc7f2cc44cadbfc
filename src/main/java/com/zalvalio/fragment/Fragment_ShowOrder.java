/*
 * Shows a paged, pull-to-refresh list of shaidan posts from the server; each row has a thumbnail,
 * title, time, cleaned content, product name, period, user name and a grid of photos. Refresh and
 * load-more both go through RequestHttp, which reads the list view's page index, clears the
 * adapter on a refresh, and tells the view whether another page may follow. A row tap opens
 * Activity_ShowOrder_share with that row's entity, and a photo tap opens Activity_ShowImage at the
 * tapped index. The write button opens Activity_write_shaidan with an empty WinnerEntity, and
 * AllShowOrderEntity holds the two-stage parse of each response.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.ImageHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyListViewV1.Mode;
import Fast.View.MyListViewV1.OnRefreshListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zalvalio.activity.Activity_ShowImage;
import com.zalvalio.activity.Activity_ShowOrder_share;
import com.zalvalio.activity.Activity_Winner_record.WinnerListEntity.WinnerEntity;
import com.zalvalio.activity.Activity_write_shaidan;
import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.ParserImageUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_ShowOrder extends BaseFragmentV1{
	/**
	 * Row adapter that is cleared on refresh and appended to on load-more, so it holds every page
	 * loaded since the last refresh.
	 */
	private V1Adapter<ShowOrderEntity> adapter;
	/**
	 * Supplies the page index and page size to RequestHttp, and its refresh flag tells the
	 * callback whether to clear the adapter first.
	 */
	private MyListViewV1 mv_show_order;

	public Fragment_ShowOrder() {
		super(R.layout.fragment_showorder);
	}

	@Override
	public void _OnCreate() {
	}

	@Override
	public void _OnInit(View view) {
		init();
	}

	@Override
	public void _OnRefresh() {
	}

	@Override
	public void _OnResume() {
	}
	
	private void init() {
		__.setImageResource(R.id.btn_right,R.drawable.t_gwc);
		__.setText(R.id.tv_mid, "晒单");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setVisibility(View.INVISIBLE);
		__.setImageResource(R.id.btn_right,R.drawable.t_gwc);
		
		__.get(R.id.iv_write).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(currContext,Activity_write_shaidan.class);
				// An empty WinnerEntity goes under info, so Activity_write_shaidan receives a
				// non-null object whose fields this code never sets.
				WinnerEntity winer=new WinnerEntity();
				Bundle bundle=new Bundle();
				bundle.putSerializable("info", winer);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		bindList();
	}
	
	private void bindList() {
		adapter=new V1Adapter<ShowOrderEntity>(currContext, R.layout.item_fragment_showorder);
		adapter.bindListener(new V1AdapterListener<ShowOrderEntity>() {
			@Override
			public void Item_Click(ViewHolder holder, ShowOrderEntity items, int position) {}
			
			@Override
			public void Item_View(ViewHolder holder, final ShowOrderEntity entity, int position) {
				// Each bound row gets a new ImageHelper with the avatar placeholder, which loads
				// sd_thumbs from the uploads path.
				final ImageHelper helper = new ImageHelper(currContext);
				helper.setImageSize(400, 300);
				helper.setImagePlaceHolder(R.drawable.zw_tx);
				helper.setImageViewTask(holder.getImage(R.id.iv_shaidan_header), "http://203.0.113.10:81/statics/uploads/" + entity.sd_thumbs);
				
				// Every text field is set on both branches, empty values getting a placeholder, so
				// a recycled row never keeps a previous row's text.
				if(FastUtils.isNull(entity.sd_title))
					holder.setText("title", "暂无信息");
				else 
					holder.setText("title", entity.sd_title);
				
				holder.setText("时间", DateFormatUtils.formement(entity.sd_time));
				
				// Strips all whitespace and literal asterisks, since the * inside the brackets is
				// a plain character; for example, "a b*\nc" becomes "abc". A null sd_content
				// becomes an empty string.
				String content = entity.sd_content == null ? "" : entity.sd_content.replaceAll("[\\s*\t\n\r]", "");
				holder.setText("内容",content);

				if(FastUtils.isNull(entity.shoptitle))
				{
					holder.setText("苹果", "商品名称：暂无信息");
				}else
				{
					holder.setText("苹果", "商品名称："+entity.shoptitle);
				}
				
				if(FastUtils.isNull(entity.sd_qishu))
					holder.setText("商品期数", "商品期数：暂无");
				else
					holder.setText("商品期数", "商品期数："+entity.sd_qishu);
				
				if(FastUtils.isNull(entity.username))
					holder.setText("neakname", "暂无信息");
				else
					holder.setText("neakname", entity.username);
				
				bindPic(holder,entity.sd_photolist);
				
				// The whole row and the arrow open the share screen with only the entity, while
				// the comment button adds type 1 to the same bundle.
				holder.get(R.id.item).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", entity);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				holder.get("评论").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", entity);
						bundle.putInt("type", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				holder.get("箭头").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", entity);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		});
		mv_show_order=(MyListViewV1) __.get(R.id.mv_show_order);
		// Mode.Both enables pull-to-refresh and load-more, and both call RequestHttp; the view's
		// refresh state tells the callback which of them ran.
		mv_show_order.setDoMode(Mode.Both);
		mv_show_order.setDoRefreshing();
		adapter.bindTo(mv_show_order);
		mv_show_order.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				RequestHttp();
			}
			
			@Override
			public void onLoadMore() {
				RequestHttp();
			}
		});
	}
	
	/**
	 * Builds a fresh adapter for each row's photo grid: parserUrl gives the list shown in the
	 * cells, and getPics gives the array handed to the image viewer together with the tapped
	 * position.
	 */
	private void bindPic(ViewHolder holder, String pics) {
		MyGridView mv_showorder_pic = (MyGridView) holder.get(R.id.mv_showorder_pic);
		ArrayList<String> picList = ParserImageUrl.parserUrl(pics);
		final String[] pics2 = ParserImageUrl.getPics(pics);
		final V1Adapter<String> picData = new V1Adapter<String>(currContext, R.layout.item_fragment_showorder_pic);
		picData.bindListener(new V1AdapterListener<String>() {
			@Override
			public void Item_Click(ViewHolder itemHolder, String pic, int position) {
			}
			@Override
			public void Item_View(ViewHolder itemHolder, String pic, final int position) {
				// The cells use the fragment's shared imageHelper, so the 300x200 size and the
				// default_img placeholder set here stay on it for later loads too.
				imageHelper.setImageSize(300, 200);
				imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
				ImageView view = (ImageView) itemHolder.get("图片");
				imageHelper.setImageViewTask(view,"http://203.0.113.10:81/statics/uploads/"+pic);
				itemHolder.get(R.id.iv_img).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowImage.class);
						intent.putExtra("pics", pics2);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}
		});
		// setAdapter is called only when at least one picture was parsed; with a null or empty
		// list the grid is left as it is.
		if(picList==null||picList.size()==0)
		{}else{
			picData.add(picList);
			mv_showorder_pic.setAdapter(picData);
		}
	}

	//获取晒单列表
	private void RequestHttp() {
		// The %s is filled with the list view's current page index.
		String ShowOrderUrl = "http://203.0.113.10/get_shaidans/%s";
		
		ShowOrderUrl = String.format(ShowOrderUrl,mv_show_order.getPageIndex());
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(ShowOrderUrl, new HttpListener() {
			@Override
			public void success(String result) {	
				// A pull-to-refresh empties the adapter before adding rows, while load-more
				// appends to it.
				if (mv_show_order.isRefresh()) {
					adapter.clear();
				}
				
				// The parse runs in two stages: first the envelope, whose shaidan_list is JSON
				// text, then that text into ShowOrderEntity rows.
				AllShowOrderEntity models = new AllShowOrderEntity();
				JsonHelper.JSON(models, result);
				
				List<ShowOrderEntity> list = new ArrayList<ShowOrderEntity>();
				JsonHelper.JSON(list, ShowOrderEntity.class, models.shaidan_list);
				// A full page means another page may exist: with a page size of 10, 10 rows keep
				// load-more on and 7 rows turn it off.
				mv_show_order.nextPage(list.size()>=mv_show_order.getPageSize());
				adapter.add(list);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void progress(int pro, int max) {}
			
			// finish and fail both end the refresh state and hide the loading message, so the view
			// is released whichever of them runs.
			@Override
			public void finish() {
				mv_show_order.setDone();
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int code, String result) {
				UtilHelper.MessageShowProHide();
				mv_show_order.setDone();
			}
		});
	}
	
	/**
	 * Envelope that JsonHelper fills from the response; shaidan_list carries the row array as
	 * text.
	 */
	public static class AllShowOrderEntity {
		public int total;
		public String shaidan_list;
		public String shopsd_list;
		public String shaidan;
		/**
		 * Serializable so that a row can be placed in a Bundle with putSerializable for
		 * Activity_ShowOrder_share.
		 */
		public static class ShowOrderEntity implements Serializable{
			public String sd_id;
			public String sd_shopid;
			public String sd_userid;
			public String reply_userid;
			public String sd_title;
			public String sd_ping;
			public String sd_zhan;
			public String sd_content;
			public String sd_time;
			public String sd_ip;
			public String sd_qishu;
			/**
			 * Photo list string that ParserImageUrl parses in bindPic.
			 */
			public String sd_photolist;
			/**
			 * File name under the uploads path, used for the row thumbnail.
			 */
			public String sd_thumbs;
			
			/**
			 * Both of these are shown with a placeholder when empty.
			 */
			public String shoptitle;
			public String username;
		}
	}
}
