/*
 * Shows a result page: it sets the title and binds a list of ten default-constructed
 * test__Comm.test.Value items to a MyListView. It also wires a back button and an expand/collapse
 * toggle for that list. The adapter's Item_View and Item_Click callbacks are empty.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyListView;

import android.content.Intent;
import android.view.View;

import com.beltadex.test__Comm;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;

/**
 * 计算结果
 */
public class Activity_Calculation_result extends BaseActivity {

	/**
	 * Assigned in bindList; the toggle looks the list up again by ID rather than using this field.
	 */
	private MyListView mv_calculation_result;

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_jisuan);
		init();
	}

	private void init() {
		__.setText(R.id.tv_mid, "计算结果");
		bindList();
		setData();
	}

	/**
	 * Despite its name, setData only wires the header and the expand toggle; the list items come
	 * from bindList.
	 */
	private void setData() {
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		// Inside View.OnClickListener, finish() resolves to the activity's finish and closes this
		// screen.
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.tv_zhankai).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Visible list becomes GONE and the label offers 展开 ↓; otherwise the list is shown
				// and the label offers 收起 ↑. GONE, unlike INVISIBLE, frees the collapsed list's
				// layout space.
				if (__.get(R.id.mv_calculation_result).getVisibility() == View.VISIBLE) {
					__.get(R.id.mv_calculation_result).setVisibility(View.GONE);
					__.setText(R.id.tv_zhankai, "展开 ↓");
				} else {
					__.setText(R.id.tv_zhankai, "收起 ↑");
					__.get(R.id.mv_calculation_result).setVisibility(
							View.VISIBLE);
				}
			}
		});
	}

	private void bindList() {
		V1Adapter<test__Comm.test.Value> adapter = new V1Adapter<test__Comm.test.Value>(currContext,
				R.layout.item_jisuan);
		adapter.bindListener(new V1Adapter.V1AdapterListener<test__Comm.test.Value>() {

			@Override
			public void Item_View(ViewHolder ViewSetter, final test__Comm.test.Value item,
					int Position) {

			}

			@Override
			public void Item_Click(ViewHolder ViewSetter, test__Comm.test.Value item,
					int Position) {

			}

		});
		ArrayList<test__Comm.test.Value> arrayList = new ArrayList<test__Comm.test.Value>();
		// Ten default Value objects, so the list shows ten rows.
		for (int i = 0; i < 10; i++) {
			test__Comm.test.Value value = new test__Comm.test.Value();
			arrayList.add(value);
		}
		adapter.add(arrayList);
		mv_calculation_result = (MyListView) __.get(R.id.mv_calculation_result);
		// Not focusable, so the list does not take focus from other views in the layout.
		mv_calculation_result.setFocusable(false);
		adapter.bindTo(mv_calculation_result);
	}

	@Override
	protected void _OnResume() {

	}

}
