/*
 * Fills a MyViewGroup with two inflated item views, then gives each child by index its own
 * background drawable and name text.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.MyViewGroup;

import android.content.Intent;
import android.view.View;

//MyViewGroup
public class test__Fast_View_MyViewGroup extends BaseActivity {
    @Override
    protected void _OnInit() {
        this.setContentView(R.layout.test__fast_view_myviewgroup);

        MyViewGroup group = (MyViewGroup) __.get("分组");

        group.addView(View.inflate(currContext, R.layout.test__fast_view_myviewgroup_item, null));
        group.addView(View.inflate(currContext, R.layout.test__fast_view_myviewgroup_item, null));

        // Children 0 and 1 exist only because of the two addView calls above. Inside each child,
        // views are found by the string keys passed to __, just as the group itself is.
        __.setBackgroundResource(group.getChildAt(0), "背景", R.drawable.test__fast_view_myviewgroup_001);
        __.setBackgroundResource(group.getChildAt(1), "背景", R.drawable.test__fast_view_myviewgroup_002);

        __.setText(group.getChildAt(0), "名称", "经藏");
        __.setText(group.getChildAt(1), "名称", "菠萝菠萝蜜");
    }

    @Override
    protected void _OnResume() {
    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
