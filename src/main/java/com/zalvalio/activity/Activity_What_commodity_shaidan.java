/*
 * Lists show-order posts in a pull-to-refresh list, either one user's posts or the posts for one
 * product, chosen by the intent extras. _OnInit sets the layout, and init wires the title bar and
 * calls bindList, which builds the row adapter and registers RequestHttp as the refresh handler.
 * RequestHttp picks the mode from the uid extra, fetches the posts and replaces the list contents
 * on refresh. Each row shows title, time, text, product details and author, and bindPic attaches a
 * nested picture grid; taps open the share screen or the image viewer.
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
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyListViewV1.OnRefreshListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShowOrder.AllShowOrderEntity;
import com.zalvalio.fragment.Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.utils.ParserImageUrl;

import java.util.ArrayList;

public class Activity_What_commodity_shaidan extends BaseActivity {

	private V1Adapter<ShowOrderEntity> adapter;
	private MyListViewV1 mv_show_order;
	/**
	 * Set from the uid extra on each request, with -1 meaning product mode; rows read it to choose
	 * the author name, which works because rows only appear after RequestHttp's reply has set it.
	 */
	private int uid ;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_what_commudity_shaidan);
		init();

	}

	@Override
	protected void _OnResume() {

	}

	private void init() {
		__.setImageResource(R.id.btn_right, R.drawable.t_gwc);
		__.setText(R.id.tv_mid, "晒单分享");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setVisibility(View.VISIBLE);
		__.get(R.id.ll_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setImageResource(R.id.btn_right, R.drawable.t_gwc);
		bindList();
	}

	private void RequestHttp() {

		String shop_id = getIntent().getStringExtra("shop_id");
		
		// Without a uid extra the default -1 selects the product's posts by shop_id; with one, the
		// title changes and that user's posts are fetched.
		uid = getIntent().getIntExtra("uid", -1);
		String url;
		
		if(uid != -1){
			__.setText(R.id.tv_mid, "我的晒单");
			url = "http://203.0.113.10/get_shaidan/" + uid;
		}else{
			url = "http://203.0.113.10/get_shop_shaidans/" + shop_id;
		}
		

		UtilHelper.MessageShowPro("正在加载");
		Connect connect = new Connect(currContext);
		connect.get(url, new HttpListener() {

			@Override
			public void success(String result) {

				AllShowOrderEntity info = new AllShowOrderEntity();
				JsonHelper.JSON(info, result);
				if (!FastUtils.isNull(info)) {
					// User mode reads the shaidan field and product mode the shopsd_list field; in
					// both, a refresh clears old rows first, so a missing field leaves the list
					// empty.
					if(uid != -1){
						if (mv_show_order.isRefresh())
							adapter.clear();
						if (!FastUtils.isNull(info.shaidan)) {
							ArrayList<ShowOrderEntity> list = new ArrayList<ShowOrderEntity>();
							JsonHelper.JSON(list, ShowOrderEntity.class, info.shaidan);

							adapter.add(list);
							adapter.notifyDataSetChanged();
						}
					}else{
					// 刷新
					if (mv_show_order.isRefresh())
						adapter.clear();
					if (!FastUtils.isNull(info.shopsd_list)) {
						ArrayList<ShowOrderEntity> list = new ArrayList<ShowOrderEntity>();
						JsonHelper.JSON(list, ShowOrderEntity.class, info.shopsd_list);

						adapter.add(list);
						adapter.notifyDataSetChanged();
					}
				}
				}
			}

			@Override
			public void finish() {
				mv_show_order.setDone();
				UtilHelper.MessageShowProHide();
			}

			// Failure only hides the loading message and stops the refresh indicator; existing
			// rows stay.
			@Override
			public void fail(int errorNo, String strMsg) {
				UtilHelper.MessageShowProHide();
				mv_show_order.setDone();
			}

			@Override
			public void progress(int progress, int max) {

			}
		});
	}

	private void bindList() {
		adapter = new V1Adapter<ShowOrderEntity>(currContext, R.layout.item_fragment_showorder);
		adapter.bindListener(new V1AdapterListener<ShowOrderEntity>() {

			@Override
			public void Item_View(ViewHolder arg0, final ShowOrderEntity arg1, int arg2) {
				imageHelper.setImageSize(400, 300);
				LogUtils.LOGI("arg1.sd_thumbs：" + arg1.sd_thumbs);
				imageHelper.setImageViewTask(arg0.getImage(R.id.iv_shaidan_header), "http://203.0.113.10:81/statics/uploads/" + arg1.sd_thumbs);
				imageHelper.setImagePlaceHolder(R.drawable.zw_tx);
				arg0.setText("title", arg1.sd_title);
				arg0.setText("时间", "" + DateFormatUtils.formement(arg1.sd_time));
				arg0.setText("内容", arg1.sd_content);
				if (FastUtils.isNull(arg1.shoptitle)) {
					arg0.setText("苹果", "商品名称：暂无信息");
				} else {
					arg0.setText("苹果", arg1.shoptitle);
				}
				arg0.setText("商品期数", "商品期数：" + arg1.sd_qishu);

				// In user mode every post belongs to the signed-in user, so the stored username is
				// shown instead of the post's own.
				if (uid != -1) {
					arg0.setText("neakname", FastUtils.getVerify(currContext).username);
				} else {

					if (FastUtils.isNull(arg1.username)) {
						arg0.setText("neakname", "暂无信息");
					} else {
						arg0.setText("neakname", arg1.username);
					}
				}

				bindPic(arg0, arg1.sd_photolist);

				arg0.get(R.id.item).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", arg1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				arg0.get("评论").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", arg1);
						// type 1 marks an open from the comment button; the row and arrow taps
						// open the same screen without it.
						bundle.putInt("type", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				arg0.get("箭头").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowOrder_share.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", arg1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

			}

			@Override
			public void Item_Click(ViewHolder arg0, ShowOrderEntity arg1, int arg2) {

			}
		});
		mv_show_order = (MyListViewV1) __.get(R.id.mv_show_order);

		// Refresh only: onLoadMore does nothing, so each refresh reloads the whole list with one
		// request.
		mv_show_order.setDoMode(MyListViewV1.Mode.OnlyRefresh);
		mv_show_order.setDoRefreshing();
		adapter.bindTo(mv_show_order);

		mv_show_order.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				RequestHttp();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	private void bindPic(ViewHolder holder, String info) {

		// list feeds the grid cells, while picArray goes whole to the image viewer along with the
		// tapped index, so the viewer gets every picture of the post.
		final ArrayList<String> list = ParserImageUrl.parserUrl(info);
		final String[] picArray = ParserImageUrl.getPics(info);
		V1Adapter<String> data = new V1Adapter<String>(currContext, R.layout.item_fragment_showorder_pic);
		data.bindListener(new V1AdapterListener<String>() {

			@Override
			public void Item_View(ViewHolder holder, String arg1, int arg2) {
				// Copied into a final local so the click handler can send this cell's index.
				final int position = arg2;
				ImageView imageView = (ImageView) holder.get("图片");

				imageHelper.setImagePlaceHolder(R.drawable.zw_pic);
				imageHelper.setImageSize(400, 300);
				imageHelper.setImageViewTask(imageView, "http://203.0.113.10:81/statics/uploads/" + arg1);

				holder.get("图片").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowImage.class);
						intent.putExtra("pics", picArray);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});

			}

			@Override
			public void Item_Click(ViewHolder arg0, String arg1, int arg2) {
			}
		});
		MyGridView mv_showorder_pic = (MyGridView) holder.get(R.id.mv_showorder_pic);
		// The grid gets an adapter only when at least one picture was parsed; otherwise it is left
		// untouched.
		if (!(list == null || list.size() == 0)) {

			data.add(list);
			mv_showorder_pic.setAdapter(data);
		}
	}

}
