package com.beltadex;

import Fast.Activity.BaseFragmentV1;

import android.view.View;

/**
 *
 * BaseFragment
 */
public class test__Fast_Activity_BaseFramentV1_04 extends BaseFragmentV1 {

    /**
     * Only the layout id is supplied to the base class; every lifecycle hook below is left empty.
     */
    public  test__Fast_Activity_BaseFramentV1_04() {
        super(R.layout.test__fast_activity_baseframentv1_04);
    }

    /**
     * 初始化 </br>
     * 初始化 UI OnClick 事件 等、初始化必要参数、初始化Adapter ...及其他一些初始化操作
     * 注意数据操作及业务逻辑先不要加。
     */
    @Override
    public void _OnInit(View view){

    }

    /**
     * 数据及业务逻辑 </br>
     * 写数据操作及其他业务逻辑相关代码
     */
    @Override
    public void _OnCreate(){

    }

    /**
     * OnResume事件
     */
    @Override
    public void _OnResume(){

    }

    /**
     * 刷新
     */
    @Override
    public void _OnRefresh(){

    }
}
