/*
 * Shows one shared-order post passed in the "info" extra, lists its comment thread and posts new
 * comments. _OnInit runs init and then setData; init reads the extras, fills the header fields and
 * picture grid, starts the reply fetch, and builds the list whose header view is the post layout.
 * isRelayLZ picks the target of a send: the post owner through reply, or a tapped comment through
 * add_ReplyCommend, which uses the commend filled when that row was clicked. After either send
 * succeeds, the input returns to post-owner mode, the adapter is cleared and getReply reloads the
 * whole list.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.ImageHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridView;
import Fast.View.MyListView;
import Fast.View.MyListViewV1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShowOrder;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.utils.ParserImageUrl;
import com.zalvalio.view.RoundImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ShowOrder_share extends BaseActivity {
	
	/**
	 * Holds the top-level comments; it is cleared and refilled through getReply after each
	 * successful send.
	 */
	private V1Adapter<ReplyEntity.Reply> adapter;
	private MyGridView mv_showorder_pic;
	/**
	 * Raw picture names from sd_photolist, handed to Activity_ShowImage so that a tapped grid cell
	 * opens the gallery at the same index.
	 */
	private String[] pics;
	
	private MyListViewV1 mv_showoreder_share;
	
	/**
	 * The post being shown. When it is null, the header, the pictures and the comment loading are
	 * all skipped, and the send button only shows a toast.
	 */
	private Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity info;
	/**
	 * The comment being replied to, set by a row click in bindList; add_ReplyCommend is only
	 * called while it is non-null.
	 */
	private ReplayCommend commend;
	//是否回复楼主否则回复楼层评论
	boolean isRelayLZ=true;
	//Edittext控件
	private EditText et_content;
	//回复楼层帖子的id
	int REPLAYCOMMEND_ID=-1;
	/**
	 * Taken from the "type" extra, -1 if absent; a value of 1 gives the input focus at once.
	 */
	private int type;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_showorder_share);
		init();
		setData();
	}

	private void init() {
		__.setText(R.id.tv_mid, "晒单详情");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		//从fg中传过来的晒单信息
		Bundle extras = getIntent().getExtras();
		info=(Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity) extras.getSerializable("info");
		type=extras.getInt("type",-1);
		et_content=(EditText) __.get(R.id.et_content);
		if(type==1){
			//如果是1表示从评论进入直接让用户输入内容
			et_content=(EditText) __.get(R.id.et_content);
			et_content.requestFocus();
		}
		
		initHeader();
		bindList();
	}


	private void setData() {
		// Wires the title-bar buttons and the ll_louzhu view; tapping ll_louzhu switches the input
		// back to replying to the post owner.
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(Activity_Calculation_result.class);
			}
		});
		__.get(R.id.ll_louzhu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyShaizhuStatus();
				
			}
		});
		
	}
	/**
	 * The send path needs info and non-empty text. It then posts to the owner when isRelayLZ is
	 * true, or to the chosen comment when it is false and commend is set; otherwise it does
	 * nothing.
	 */
	private void initHeader() {
		//回复按钮  有两种状态 
		__.get(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(info!=null){
					//选择回复楼层还是楼主
					if(!"".equals(__.getText(R.id.et_content))){
					if (isRelayLZ) {
						reply(info);
					}else {//回复楼层
						if(commend!=null){
							add_ReplyCommend();
						}
						
					}
					}else {
						showToast("亲，您还没有输入内容！");
					}
				}else {
					showToast("暂时无法评论！");
				}
			}
		});
		if(info!=null){
			//获取网络评论
			getReply();
			imageHelper.setImageSize(400, 300);
			imageHelper.setImagePlaceHolder(R.drawable.zw_tx);
			imageHelper.setImageViewTask(__.getImage(R.id.header), "http://203.0.113.10:81/statics/uploads/"+info.sd_thumbs);
			//昵称
			if(FastUtils.isNull(info.username)){
				__.setText("昵称", "暂无信息");
			}else{
				__.setText("昵称", info.username);
			}
			__.setText("ip", "IP:"+info.sd_ip);
			//商品名称
			if(FastUtils.isNull(info.shoptitle)){
				__.setText("商品名称", "暂无信息");
			}else{
				__.setText("商品名称", info.shoptitle);
			}
			__.setText("商品期数", "商品期数："+info.sd_qishu);
			// sd_time is parsed as a long before formatting, so a non-numeric value makes
			// Long.parseLong throw a NumberFormatException.
			__.setText("购买时间", "购买时间："+DateFormatUtils.formement(Long.parseLong(info.sd_time)));
			__.setText("内容", info.sd_content);
			bindPic();
		}
	}

	/**
	 * Sends a comment on the post with the current text and the signed-in user's id, name and
	 * avatar from FastUtils.getVerify. Only a response whose "status" is true triggers the reset
	 * and the full reload; a false status or unparsable JSON leaves the list and the text as they
	 * were.
	 */
	private void reply(final Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity info){
		//添加晒单评论
		String replyUrl="http://203.0.113.10/add_shaidan_reply";
		HttpParams data=new HttpParams ();
		data.put("sdhf_id", info.sd_id);//晒单ID.
		data.put("sdhf_userid", FastUtils.getVerify(currContext).id);//评论人ID
		data.put("sdhf_content", __.getText(R.id.et_content));
		// The time is sent in whole seconds: 5,999 ms divides to 5.
		data.put("sdhf_time", (int)(System.currentTimeMillis()/1000));
		data.put("sdhf_username", FastUtils.getVerify(currContext).username);
		data.put("sdhf_img", FastUtils.getVerify(currContext).img);
		LogUtils.LOGI("sdhf_id:"+info.sd_id
				+"sdhf_userid:"+FastUtils.getVerify(currContext).id
				+"sdhf_content:"+__.getText(R.id.et_content)
				+"sdhf_time:"+(int)(System.currentTimeMillis()/1000)
				+"sdhf_username:"+ FastUtils.getVerify(currContext).username
				+"sdhf_img:"+ FastUtils.getVerify(currContext).img);
		new Connect(currContext).post(replyUrl, data, new Connect.HttpListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					if(jo.getBoolean("status")){
						replyShaizhuStatus();
						// Cleared before the reload because getReply appends to adapter; without
						// this, every comment would appear twice.
						adapter.clear();
						getReply();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String message) {
				// On failure, an empty user id is read as "not logged in"; any other failure gets
				// the generic message.
				if(FastUtils.isNull(FastUtils.getVerify(currContext).id)){
					showToast("亲，请先登录");
				}else{
					showToast("评论失败");
				}
			}
		});
	}
	//恢复晒单输入状态 
	private void  replyShaizhuStatus(){
		// Returns to post-owner mode with the text cleared and the hint reset. commend keeps its
		// value, but with isRelayLZ true it is ignored until another row is clicked.
		isRelayLZ=true;
		et_content.setText("");
		et_content.setHint("回复楼主");
	}
	/**
	 * 对评论信息进行回复
	 */
	private void add_ReplyCommend(){
		// 添加回复信息
		String url="http://203.0.113.10/add_reply";
		// The ids come from commend, captured at the row click, and the text is read from
		// et_content at send time. The progress dialog opened below is closed in both finish and
		// fail.
		HttpParams params = new HttpParams();
		params.put("rly_userid",commend.rly_userid);//被回复人id
		params.put("sd_id", commend.sd_id);//晒单ID
		params.put("sdhf_id", commend.sdhf_id);//晒单回复ID
		params.put("pl_userid", FastUtils.getVerify(currContext).id);//回复人ID
		params.put("pl_content", et_content.getText().toString());//回复内容
		params.put("pl_time", (int)(System.currentTimeMillis()/1000));
		LogUtils.LOGI("参数：rly_userid: "+FastUtils.getVerify(currContext).id+"  sd_id:"+
				commend.sd_id +"  sdhf_id:"+commend.sdhf_id+" pl_userid: "+commend.rly_userid);
		UtilHelper.MessageShowPro("正在回复");
		new Connect(currContext).post(url, params, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					if(jo.getBoolean("status")){
						// Here the list is cleared before the reset, the reverse of reply; both
						// steps still run before getReply refills it.
						adapter.clear();
						replyShaizhuStatus();
						getReply();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void progress(int current, int total) {
				
			}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int code, String message) {
				UtilHelper.MessageShowProHide();
			}
		});
	}
	/**
	 * Fills the picture grid from sd_photolist: parserUrl supplies the cell items and getPics the
	 * names passed to the gallery. The two lists are taken to line up index for index, so a click
	 * opens the matching picture.
	 */
	private void bindPic() {
		V1Adapter<String> picData = new V1Adapter<String>(currContext,R.layout.item_showorder_pic);
		picData.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_Click(ViewHolder holder, String item, int position) {
			}
			
			@Override
			public void Item_View(ViewHolder holder, String item, final int position) {
				RoundImageView view=(RoundImageView) holder.get("图片");
				// Each cell gets its own ImageHelper, so these 400x300 settings are not applied to
				// the shared imageHelper.
				ImageHelper imageHelper=new ImageHelper(currContext);
				imageHelper.setImageSize(400, 300);
				imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
				imageHelper.setImageViewTask(view, "http://203.0.113.10:81/statics/uploads/"+item);
				holder.get("图片").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_ShowImage.class);
						intent.putExtra("pics", pics);
						// position is final so that the click listener can capture it.
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}
		});
		mv_showorder_pic=(MyGridView) __.get(R.id.mv_showorder_pic);
		ArrayList<String> parserUrl = ParserImageUrl.parserUrl(info.sd_photolist);
		pics = ParserImageUrl.getPics(info.sd_photolist);
		picData.add(parserUrl);
		mv_showorder_pic.setAdapter(picData);
	}

	/**
	 * Each row shows one top-level comment with its avatar, plus a nested list of its replies
	 * parsed from the row's replys JSON string. Clicking a row switches the input to
	 * reply-to-comment mode. The post layout becomes the list header so that the post and the
	 * comments scroll together, and load-more is disabled.
	 */
	private void bindList() {
		adapter = new V1Adapter<ReplyEntity.Reply>(currContext, R.layout.item_showorder_share);
		adapter.bindListener(new V1Adapter.V1AdapterListener<ReplyEntity.Reply>() {

			@Override
			public void Item_View(ViewHolder holder, final ReplyEntity.Reply item, int position) {
				// 评论者
				holder.setText("昵称", item.sdhf_username);
				// 评论日期
				holder.setText("时间", DateFormatUtils.formement(item.sdhf_time));
				// 评论内容
				holder.setText("内容", item.sdhf_content);
				imageHelper.setImageSize(200, 100);
				imageHelper.setImagePlaceHolder(R.drawable.zw_tx);
				ImageView view=(ImageView) holder.get(R.id.mi_header);
				//头像
				imageHelper.setImageViewTask(view, "http://203.0.113.10:81/statics/uploads/"+item.sdhf_img);
				LogUtils.LOGI("头像：http://203.0.113.10:81/statics/uploads/"+item.sdhf_img);
				// 对评论进行的回复
				final ArrayList<ReplyEntity.Reply.Reply2> reply2List = new ArrayList<ReplyEntity.Reply.Reply2>();
				JsonHelper.JSON(reply2List, ReplyEntity.Reply.Reply2.class, item.replys);
				bindReply2(holder, item, position, reply2List);
				holder.get(R.id.ll_showorder_view).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_content.requestFocus();
						//普通回复 评论也就是空的
						et_content.setHint("回复 "+item.sdhf_username);
						REPLAYCOMMEND_ID=item.sdhf_userid;
						isRelayLZ=false;
						//把当前点击的位置的信息传递过去
						//需要的信息有被回复的人的ID，被评论的comment的id，以及所对应的晒单的id
						commend =new ReplayCommend();
						commend.sdhf_id=item.id;
						commend.sd_id=info.sd_id;
						commend.rly_userid=item.sdhf_userid;
					}
				});
			}
			@Override
			public void Item_Click(ViewHolder holder,ReplyEntity.Reply item, int position) {
			}
			
			private void bindReply2(ViewHolder holder, ReplyEntity.Reply reply,int position, ArrayList<ReplyEntity.Reply.Reply2> reply2List) {
				V1Adapter<ReplyEntity.Reply.Reply2> adapter2=new V1Adapter<ReplyEntity.Reply.Reply2>(currContext, R.layout.item_reply2);
				adapter2.bindListener(new V1Adapter.V1AdapterListener<ReplyEntity.Reply.Reply2>() {
					
					@Override
					public void Item_View(ViewHolder holder, ReplyEntity.Reply.Reply2 item, int position) {
						holder.setText(R.id.tv_reply,item.username+"："+item.pl_content);
					}
					
					@Override
					public void Item_Click(ViewHolder view, ReplyEntity.Reply.Reply2 modle, int positon) {
					}
				});
				MyListView mv_reply2 = (MyListView) holder.get(R.id.mv_reply2);
				// A null list just leaves the nested list empty.
				if (reply2List != null) {
					adapter2.add(reply2List);
				}
				mv_reply2.setAdapter(adapter2);
			}
		});
		mv_showoreder_share = (MyListViewV1) __.get(R.id.mv_showoreder_share);
		//这是有多个的listview的解决方法
		LinearLayout ll_showorder_share = (LinearLayout) __.get(R.id.ll_showorder_share);
		// The header is added before setAdapter, the order ListView requires on older Android
		// releases.
		mv_showoreder_share.addHeaderView(ll_showorder_share);
		mv_showoreder_share.setDoMode(MyListViewV1.Mode.Disabled);
		mv_showoreder_share.setAdapter(adapter);
	}
	
	/**
	 * 获取回复
	 */
	private void getReply(){
		// Fetches all replies for the post by sd_id and appends them to adapter, so callers that
		// reload clear it first. A missing or empty shaidan_reply_list returns early and leaves
		// the list unchanged. The progress dialog is closed in both finish and fail.
		String ReplyUrl = "http://203.0.113.10/get_posts_replys/"+info.sd_id;
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(ReplyUrl, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				ReplyEntity entity = new ReplyEntity();
				JsonHelper.JSON(entity, response);
				ArrayList<ReplyEntity.Reply> replyList = new ArrayList<ReplyEntity.Reply>();
				replyList = entity.shaidan_reply_list;
				if (replyList == null || replyList.size() == 0) {
					return;
				}
				adapter.add(replyList);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void progress(int current, int total) {
			}
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			@Override
			public void fail(int code, String message) {
				UtilHelper.MessageShowProHide();
			}
		});
	}

	@Override
	protected void _OnResume() {
		
	}
	/**
	 * Only sdhf_id, sd_id and rly_userid are filled and sent. rly_userid is an int because it is
	 * copied from Reply.sdhf_userid.
	 */
	public static class ReplayCommend{
		public String pl_content;
		public String pl_time;
		public String pl_userid;
		public String sdhf_id;
		public int rly_userid;
		public String sd_id;
	}
	/**
	 * The shape of the get_posts_replys response as JsonHelper fills it. replys holds a JSON
	 * string that bindList parses again into Reply2 items.
	 */
	public static class ReplyEntity {
		public ArrayList<Reply> shaidan_reply_list;

		public static class Reply {
			public String id;
			public String sdhf_id;
			public String sdhf_content;
			public String sdhf_time;
			public String sdhf_username;
			public String replys;
			public int sdhf_userid;
			public String sdhf_img;
			public static class Reply2 {
				public String id;
				public String rly_userid;
				public String sd_id;
				public String sdhf_id;
				public String pl_time;
				public int pl_userid;
				public String pl_content;
				public String username;
			}
		}
	}

}
