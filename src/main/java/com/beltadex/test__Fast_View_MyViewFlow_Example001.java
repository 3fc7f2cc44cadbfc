/*
 * Shows a MyViewFlow of seventeen locally built anchor entries, loading each entry's page picture
 * into its item view. While binding each item, it also hands the item's horizontal scroll view the
 * activity's flow view as its ViewGroup. The nested static models describe user, anchor and online
 * data; only Anchor is filled here.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyHorizontalScrollView;
import Fast.View.MyViewFlow;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

//MyViewFlow Example001(头像下载之交互)
public class test__Fast_View_MyViewFlow_Example001 extends BaseActivity {
    /**
     * The layout must be inflated first, because example_001 and example_event both look up
     * myViewFlow001 in it.
     */
    @Override
    protected void _OnInit() {
        this.setContentView(R.layout.test__fast_view_myviewflow_example001);
        example_001();
    }

    @Override
    protected void _OnResume() {
    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //region 主播列表数据
    public static class AnchorModel {
        /**
         * Anchor adds the bi counter and the follow flag to the shared user fields of UserModel.
         */
        public static class Anchor extends UserModel {
            public int bi = 0;
            public int is_my_guanzhu = 0; //是否已经关注
        }

        public List<Anchor> anchor;
    }
    //endregion

    //region 在线人数数据
    public static class OnlineModel {
        /**
         * Online carries the same follow flag as Anchor but has no bi field.
         */
        public static class Online extends UserModel {
            public int is_my_guanzhu = 0; //是否已经关注
        }

        public int online_cnt = 0; //数据库中的围观人数
        public List<Online> online;
    }
    //endregion

    //region 用户
    public static class UserModel {
        /**
         * Defaults of 0 and empty strings keep every field non-null until getAnchorList assigns
         * it.
         */
        public int user_id = 0;
        public String nickname = "";
        public String head_pic = ""; //头像展示图
        public String page_pic = ""; //主图，可能是video文件
        public String signature = ""; //个性签名
        public String address = "";
        public int guanzhu_cnt = 0;
        public int fenshi_cnt = 0;
    }
    //endregion

    public List<AnchorModel.Anchor> getAnchorList() {

        // Seventeen URLs. The loop below makes one Anchor per URL, so the list size follows this
        // list.
        List<String> pic = new ArrayList<>();
        pic.add("http://a.hiphotos.baidu.com/image/pic/item/8326cffc1e178a82914792a4f403738da977e8bf.jpg");
        pic.add("http://f.hiphotos.baidu.com/image/pic/item/9d82d158ccbf6c812df2e2c6be3eb13532fa40d3.jpg");
        pic.add("http://f.hiphotos.baidu.com/image/pic/item/9358d109b3de9c82c4f95c8f6e81800a19d84315.jpg");
        pic.add("http://c.hiphotos.baidu.com/image/pic/item/ca1349540923dd54946d4c6cd309b3de9c82489c.jpg");
        pic.add("http://e.hiphotos.baidu.com/image/pic/item/9f2f070828381f30ed5bacf8ab014c086e06f024.jpg");
        pic.add("http://c.hiphotos.baidu.com/image/pic/item/03087bf40ad162d960a3c61d13dfa9ec8a13cd66.jpg");
        pic.add("http://a.hiphotos.baidu.com/image/pic/item/5fdf8db1cb13495401994b65544e9258d1094a2f.jpg");
        pic.add("http://g.hiphotos.baidu.com/image/pic/item/574e9258d109b3de92384769cebf6c81800a4c2f.jpg");
        pic.add("http://d.hiphotos.baidu.com/image/pic/item/9f2f070828381f306aec2da8ab014c086e06f03e.jpg");
        pic.add("http://g.hiphotos.baidu.com/image/pic/item/83025aafa40f4bfb1530a905014f78f0f63618fa.jpg");
        pic.add("http://h.hiphotos.baidu.com/image/pic/item/08f790529822720e23efdb327fcb0a46f31fabd0.jpg");
        pic.add("http://h.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db144de42ac0d23dd54574e7401.jpg");
        pic.add("http://f.hiphotos.baidu.com/image/pic/item/359b033b5bb5c9ea28d22ee4d739b6003af3b397.jpg");
        pic.add("http://h.hiphotos.baidu.com/image/pic/item/9922720e0cf3d7ca5cea1271f01fbe096b63a99c.jpg");
        pic.add("http://g.hiphotos.baidu.com/image/pic/item/0e2442a7d933c895cff2677dd31373f082020023.jpg");
        pic.add("http://b.hiphotos.baidu.com/image/pic/item/d788d43f8794a4c274c8110d0bf41bd5ad6e3928.jpg");
        pic.add("http://e.hiphotos.baidu.com/image/pic/item/83025aafa40f4bfb27bfbf2b014f78f0f7361865.jpg");

        List<AnchorModel.Anchor> list = new ArrayList<>();
        for (int i = 0; i < pic.size(); i++) {
            AnchorModel.Anchor src = new AnchorModel.Anchor();
            // Values are derived from the loop index: index 0 gives user_id 1, nickname "i00+0"
            // and bi 1000, while index 16 gives 17, "i00+16" and 1016.
            src.user_id = 1 + i;
            src.nickname = "i00+" + i;
            src.head_pic = pic.get(i);
            // page_pic reuses the head picture, so the flow shows each avatar as the item's main
            // image.
            src.page_pic = src.head_pic;
            src.signature = "会唱歌的魔法师";
            src.bi = 1000 + i;
            src.address = "位置获取中";
            src.guanzhu_cnt = 128595;
            src.fenshi_cnt = 1285;
            list.add(src);
        }
        return list;
    }

    //region 事件验证
    private void example_event(View convertView) {

        // The scroll view is found inside the item's own convertView, while the flow is found in
        // the activity layout. Every bound item therefore points at the same single flow.
        MyHorizontalScrollView scrollView = (MyHorizontalScrollView) __.get(convertView, R.id.horizontalScrollView1);
        scrollView.setViewGroup((ViewGroup) __.get(R.id.myViewFlow001));
    }

    //endregion

    //region 轮播(单图)
    private void example_001() {
        final V1Adapter<AnchorModel.Anchor> data = new V1Adapter<>(this, R.layout.test__fast_view_myviewflow_example001_item);
        data.add(getAnchorList());

        //region Default provides the default data-binding, generally not in one two lines can be completed
        data.bindListener(new V1Adapter.V1AdapterListener<AnchorModel.Anchor>() {
            @Override
            public void Item_View(ViewHolder view, AnchorModel.Anchor src,  int position) {
                // Runs each time an item is bound, before its picture is requested, so the scroll
                // view is linked again on every bind.
                example_event(view.convertView);
                data.imageHelper.setImageViewTask(view.getImage(R.id.page_pic), src.page_pic);
            }

            @Override
            public void Item_Click(ViewHolder view, AnchorModel.Anchor src,  int position) {

            }
        });
        //endregion

        MyViewFlow viewFlow = (MyViewFlow) __.get(R.id.myViewFlow001);
        // Unlike the main MyViewFlow demo, no side buffer, indicator or auto-play timer is set
        // here.
        viewFlow.setAdapter(data);
    }
    //endregion
}
