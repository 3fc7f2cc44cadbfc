/*
 * Address picker test page: one MyAddressDialog is created at start with its district picker
 * hidden. Tapping the view found by the text 省市区 opens it, and the chosen address text is written
 * back into that same view.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyAddressDialog;

import android.content.Intent;
import android.view.View;

/**
 * 测试Dialog MyAddressDialog
 * */
public class test__Fast_Dialog_MyAddressDialog extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_dialog_myaddressdialog);

		bindAddressDialog();
	}

	@Override
	protected void _OnResume() {}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}

	private void bindAddressDialog() {

		// Created once and captured by both listeners, so every tap reopens the same dialog.
		final MyAddressDialog dlg = new MyAddressDialog(currContext);
		dlg.getViewDistrict().setVisibility(View.GONE);
		dlg.setOnSelectListener(new MyAddressDialog.OnSelectListener() {
			@Override
			public void onSelected(MyAddressDialog.Province province, MyAddressDialog.City city, MyAddressDialog.Area area, String sArea) {
				// Only the combined sArea string is used; the province, city and area objects are
				// not read.
				__.setText("省市区", sArea);
			}
		});
		__.get("省市区").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.show();
			}
		});
	}

}
