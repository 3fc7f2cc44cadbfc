/*
 * Builds a demo screen with four independent carousels, each set up by its own example method,
 * which _OnInit calls after inflating the layout. The first binds five picture models to a
 * MyViewFlow through a V1Adapter. It folds large positions back onto the list with a modulo and
 * starts an auto-advance timer. The second and third split one gift list into pages of ten with
 * ModelPager and build one five-column GridView per page. A MyViewPager pages through those grids,
 * driven by a dot indicator in the second and a text tab indicator in the third. The fourth pages
 * eight fragments under a text tab indicator.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Adapter.MyPagerAdapter;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.MobileHelper;
import Fast.Utils.ModelPager;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewFlow;
import Fast.View.MyViewFlowIndicator;
import Fast.View.MyViewPager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

//MyViewFlow
public class test__Fast_View_MyViewFlow extends BaseActivity {
    /**
     * Init hook called by BaseActivity. The layout must be set before the example calls, because
     * every example looks up its flow, pager and indicator views from this layout through __.get.
     */
    @Override
    protected void _OnInit() {
        this.setContentView(R.layout.test__fast_view_myviewflow);
        example_001();
        example_002();
        example_003();
        example_004();
    }

    /**
     * Inner (non-static) class, so each instance keeps a reference to the activity. It carries
     * only the picture URL that the first flow's Item_View loads.
     */
    public class imageModel {
        public String pic = ""; //图片

        public imageModel(String pic) {
            this.pic = pic;
        }
    }

    //region 首页大banner数据
    public List<imageModel> getListModel() {
        // Five URLs, so the first flow has five real pictures. example_001 uses this size both as
        // the side buffer and as the modulo divisor.
        List<imageModel> list = new ArrayList<>();
        list.add(new imageModel("http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1402/12/c1/31189058_1392186616852.jpg"));
        list.add(new imageModel("http://upload.univs.cn/2012/0104/1325645568978.jpg"));
        list.add(new imageModel("https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=1259672819,3771769621&fm=58"));
        list.add(new imageModel("http://g.hiphotos.baidu.com/image/pic/item/d53f8794a4c27d1ed408c9e21ed5ad6eddc438ed.jpg"));
        list.add(new imageModel("http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/42/ZN0GH66UQYS0_H.jpg"));
        return list;
    }
    //endregion

    //region 热点图片列表
    private void example_001() {
        // The item layout must contain an image view with id imgView, because Item_View loads each
        // picture into it.
        final V1Adapter<imageModel> data = new V1Adapter<imageModel>(this, R.layout.test__fast_view_myviewflow_img);
        data.add(getListModel());
        data.setMaxValue(); //返回一个很大的值,约等于无限制

        //region Default provides the default data-binding, generally not in one two lines can be completed
        data.bindListener(new V1Adapter.V1AdapterListener<imageModel>() {

            @Override
            public void Item_View(ViewHolder view, imageModel src,  int position) {
                // The size check avoids a division by zero in the modulo when the list is empty.
                // Positions can run past the five real items, so position % size folds them back:
                // position 7 with 5 items reads index 2, the third picture, and position 10 wraps
                // to the first.
                if (data.getSize() > 0) {
                    imageModel model = data.get(position % data.getSize());
                    data.imageHelper.setImageViewTask(view.getImage(R.id.imgView), model.pic);
                }
            }

            @Override
            public void Item_Click(ViewHolder view, imageModel src,  int position) {

            }

        });
        //endregion

        final MyViewFlow viewFlow = (MyViewFlow) __.get(R.id.myViewFlow001);
        viewFlow.setAdapter(data);
        // The side buffer is sized to the real picture count, here 5, not to the large value
        // reported by the adapter.
        viewFlow.setSideBuffer(data.getSize());

        MyViewFlowIndicator indic = (MyViewFlowIndicator) __.get(R.id.myViewFlowIndicator001);
        // Active and inactive dots share type 1 and differ only in colour: gold for the current
        // page and an off-white for the rest.
        indic.set__ActiveColor("#FFD700");
        indic.set__InActiveColor("#FFFFF0");
        indic.set__ActiveType(1);
        indic.set__InActiveType(1);
        // Spacing and radius are given in dp and passed through dip2px before being handed to the
        // indicator.
        indic.set__CircleSeparation(MobileHelper.dip2px(currContext, 20));
        indic.set__Radius(MobileHelper.dip2px(currContext, 4));
        indic.set__Init(); //如果要动态更改属性可以
        // The indicator is fully configured and initialised first, and only then attached to the
        // flow.
        viewFlow.setFlowIndicator(indic);

        //region 设置滚动的间隔时间（自动滚动时间）
        viewFlow.setTimeSpan(4500);
        // Page 0 is selected before the timer starts, so auto-play begins from the first picture
        // rather than from wherever the flow last was.
        viewFlow.setSelection(0); //设置首次显示的图片
        viewFlow.startAutoFlowTimer(); // 启动自动播放
        //endregion
    }
    //endregion

    //region Gridview下载方案
    //region 礼品列表数据
    public class giftModel {
        /**
         * Fields default to empty strings, so the name-only constructor leaves pic and remark
         * empty rather than null.
         */
        public String name = "";
        public String pic = "";
        public String remark = "";

        public giftModel(String name) {
            this.name = name;
        }

        public giftModel(String name, String pic, String remark) {
            this.name = name;
            this.pic = pic;
            this.remark = remark;
        }
    }

    /**
     * Holds 28 entries in three blocks of 10, 10 and 8. Names repeat and every entry shares one
     * picture URL. At ten per page, 28 items need three pages, the last holding 8.
     */
    public List<giftModel> getGiftListModel() {
        List<giftModel> list = new ArrayList<>();
        list.add(new giftModel("恭喜发财", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "手气红包"));
        list.add(new giftModel("1豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "10经验"));
        list.add(new giftModel("2豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "20经验"));
        list.add(new giftModel("2豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "20经验"));
        list.add(new giftModel("88豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "880经验"));
        list.add(new giftModel("520豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "5200经验"));
        list.add(new giftModel("1666豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "16660经验"));
        list.add(new giftModel("6888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "68880经验"));
        list.add(new giftModel("8888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "88880经验"));
        list.add(new giftModel("19999豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "199990经验"));

        list.add(new giftModel("1豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "10经验"));
        list.add(new giftModel("2豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "20经验"));
        list.add(new giftModel("2豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "20经验"));
        list.add(new giftModel("100豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "1000经验"));
        list.add(new giftModel("166豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "1660经验"));
        list.add(new giftModel("188豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "1880经验"));
        list.add(new giftModel("288豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "2880经验"));
        list.add(new giftModel("1314豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "13140经验"));
        list.add(new giftModel("1888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "18880经验"));
        list.add(new giftModel("3333豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "33330经验"));

        list.add(new giftModel("1豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "10经验"));
        list.add(new giftModel("10豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "100经验"));
        list.add(new giftModel("888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "8880经验"));
        list.add(new giftModel("1314豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "13140经验"));
        list.add(new giftModel("1888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "18880经验"));
        list.add(new giftModel("3333豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "33330经验"));
        list.add(new giftModel("3344豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "33440经验"));
        list.add(new giftModel("8888豆", "http://ubmcmm.baidustatic.com/media/v1/0f000ZtbOfoIuNKrKBdln6.jpg", "88880经验"));
        return list;
    }
    //endregion

    private V1Adapter<giftModel> getGiftAdapter(List<giftModel> gifts) {

        // Each call builds a new adapter and listener, so every grid page owns its own copy over
        // only its slice of gifts. The adapter is final so the anonymous listener can reach its
        // viewBinding and imageHelper.
        final V1Adapter<giftModel> data = new V1Adapter<giftModel>(currContext, R.layout.test__fast_view_myviewflow_giftitem);
        data.add(gifts);

        //region Default provides the default data-binding, generally not in one two lines can be completed
        data.bindListener(new V1Adapter.V1AdapterListener<giftModel>() {

            @Override
            public void Item_View(ViewHolder view, giftModel src,  int position) {
                // The item's text views are filled from src through viewBinding, while the picture
                // is loaded separately into imgView by the image helper.
                data.viewBinding.set(view.convertView, src);
                data.imageHelper.setImageViewTask(view.getImage(R.id.imgView), src.pic);
            }

            @Override
            public void Item_Click(ViewHolder view, giftModel src,  int position) {
                // Tapping a gift shows that gift's name as a toast.
                showToast(src.name);
            }

        });
        //endregion

        return data;
    }

    private void example_002() {

        // A fresh gift list is paged here, so this example shares no model objects with
        // example_003.
        final ModelPager<giftModel> pager = new ModelPager<giftModel>(getGiftListModel(), 10); //一页10个
        // The model passed to setNull has name and pic "0" and a remark meaning "coming soon".
        pager.setNull(new giftModel("0", "0", "敬请期待"));

        ArrayList<View> pageViews = new ArrayList<>();
        // One GridView is built per page. With five columns and at most ten items per page, each
        // grid shows up to two rows.
        for (int i = 0; i < pager.getPageCount(); i++) { //存在多页

            final GridView gv = new GridView(currContext);
            gv.setNumColumns(5);
            gv.setBackgroundColor(Color.TRANSPARENT);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // A cache colour hint of 0 and a transparent selector keep the grid background
            // transparent while scrolling, and no press highlight is drawn.
            gv.setCacheColorHint(0);
            gv.setPadding(5, 0, 5, 0);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // RelativeLayout parameters with MATCH_PARENT in both directions make each grid fill
            // its whole page.
            gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            gv.setGravity(Gravity.CENTER);

            // getResult(i) supplies only page i's items to a new adapter. bindItemClick(gv)
            // returns the adapter, which is why its result can go straight into setAdapter.
            gv.setAdapter(getGiftAdapter(pager.getResult(i)).bindItemClick(gv));

            // Grids are appended in page order, so index i in pageViews is pager page i.
            pageViews.add(gv);
        }

        //region 利用indic分页
        MyViewFlowIndicator indic = (MyViewFlowIndicator) __.get(R.id.myViewFlowIndicator002);
        indic.set__ActiveColor("#FFD700");
        indic.set__InActiveColor("#FFFFF0");
        indic.set__ActiveType(1);
        indic.set__InActiveType(1);
        indic.set__CircleSeparation(MobileHelper.dip2px(currContext, 20));
        indic.set__Radius(MobileHelper.dip2px(currContext, 4));
        indic.set__Init(); //如果要动态更改属性可以

        final MyViewPager viewPager = (MyViewPager) __.get(R.id.myViewPager002);
        // MyPagerAdapter wraps the prebuilt list, so every grid page exists before the pager shows
        // any of them.
        viewPager.setAdapter(new MyPagerAdapter(pageViews));
        viewPager.setFlowIndicator(indic);
        //endregion
    }
    //endregion

    //region 讨论列表(使用TextIndic)
    private void example_003() {

        // Builds exactly the same grid pages as example_002; only the indicator attached to the
        // pager differs.
        final ModelPager<giftModel> pager = new ModelPager<giftModel>(getGiftListModel(), 10); //一页10个
        pager.setNull(new giftModel("0", "0", "敬请期待"));

        ArrayList<View> pageViews = new ArrayList<>();
        for (int i = 0; i < pager.getPageCount(); i++) { //存在多页

            final GridView gv = new GridView(currContext);
            gv.setNumColumns(5);
            gv.setBackgroundColor(Color.TRANSPARENT);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            gv.setPadding(5, 0, 5, 0);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            gv.setGravity(Gravity.CENTER);

            gv.setAdapter(getGiftAdapter(pager.getResult(i)).bindItemClick(gv));

            pageViews.add(gv);
        }

        //region 利用indic分页
        MyTextFlowIndicator indic = (MyTextFlowIndicator) __.get(R.id.myTextFlowIndicator001);
        // Five text tabs are added in the order they are to appear, with a 30-wide cursor drawn at
        // the bottom.
        indic.addTab("热门");
        indic.addTab("最新");
        indic.addTab("明星");
        indic.addTab("女神");
        indic.addTab("男神");
        indic.setCursorWidth(30);
        indic.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);

        final MyViewPager viewPager = (MyViewPager) __.get(R.id.myViewPager003);
        viewPager.setAdapter(new MyPagerAdapter(pageViews));
        // The text indicator is attached the same way as the dot indicator in example_002, after
        // the pager adapter is set.
        viewPager.setFlowIndicator(indic);
        //endregion
    }
    //endregion

    //region 讨论列表(使用MyTextFlowIndicator+Fragment 分页列表)
    private void example_004() {

        // Eight fragments are added. The last five are separate instances of the same class, so
        // each tab gets its own fragment object.
        final ArrayList<BaseFragmentV1> pageViews = new ArrayList<>();
        pageViews.add(new test__Fast_Activity_BaseFramentV1_01());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_02());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_03());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_04());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_04());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_04());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_04());
        pageViews.add(new test__Fast_Activity_BaseFramentV1_04());

        //region 利用indic分页
        MyTextFlowIndicator indic = (MyTextFlowIndicator) __.get(R.id.myTextFlowIndicator002);
        // Eight tab labels, one for each of the eight fragments in pageViews, in the same order.
        indic.addTab("初级11");
        indic.addTab("中级211");
        indic.addTab("高级311");
        indic.addTab("豪华411");
        indic.addTab("特殊5");
        indic.addTab("特殊6");
        indic.addTab("特殊7");
        indic.addTab("特殊8");
        indic.setScrollWitdh(60);
        indic.setCursorWidth(30);
        indic.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);

        final MyViewPager viewPager = (MyViewPager) __.get(R.id.myViewPager004);
        // Unlike the view-based pagers, this adapter receives the activity along with the fragment
        // list.
        viewPager.setAdapter(new MyFragmentPagerAdapter(this, pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //region 新页面被选中了
            @Override
            public void onPageSelected(int position) {

            }
            //endregion

            //region 滑动时调用(position=当前页下标，positionOffset=偏移率，positionOffsetPixels=偏移像素)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            //endregion

            //region 滑动状态改变时调用(0-空闲，1-拖动中，2-自动滑向目标页)
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            //endregion
        });
        // The tab indicator is attached last, after the adapter and the page-change listener are
        // in place.
        viewPager.setFlowIndicator(indic);
        //endregion
    }
    //endregion

    @Override
    protected void _OnResume() {
    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
