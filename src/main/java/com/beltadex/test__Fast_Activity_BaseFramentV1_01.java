/*
 * Fragment test page built on BaseFragmentV1: the constructor passes its layout to the base class,
 * and _OnInit wires a toast onto the button. The data, resume and refresh hooks are left empty.
 */
package com.beltadex;

import Fast.Activity.BaseFragmentV1;

import android.view.View;
import android.widget.Button;

/**
 *
 * BaseFragment
 */
public class test__Fast_Activity_BaseFramentV1_01 extends BaseFragmentV1 {

    public  test__Fast_Activity_BaseFramentV1_01() {
        super(R.layout.test__fast_activity_baseframentv1_01);
    }

    /**
     * 初始化 </br>
     * 初始化 UI OnClick 事件 等、初始化必要参数、初始化Adapter ...及其他一些初始化操作
     * 注意数据操作及业务逻辑先不要加。
     */
    @Override
    public void _OnInit(View view){

        // The button is looked up in the view passed to _OnInit, not through an activity.
        Button btnButton = (Button)view.findViewById(R.id.button1);
        btnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("1111");

            }
        });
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
