/*
 * Demo screen that builds one MySelectDialog with three options and shows it when the view keyed
 * "性别" is tapped. When an option is chosen, its Name is written back into that same view and the
 * dialog is hidden.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MySelectDialog;

import android.content.Intent;
import android.view.View;

public class test__Fast_Dialog_MySelectDialog extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_dialog_myselectdialog);
		bindSelectDialog_001();
	}

	private void bindSelectDialog_001() {
		// Declared final so the anonymous listeners below can capture it; the one dialog is reused
		// on every tap.
		final MySelectDialog dlg = new MySelectDialog(currContext );
		dlg.addOption("男");
		dlg.addOption("女");
		dlg.addOption("保密");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {
			@Override
			public void onSelected(MySelectDialog.Option option, int postion) {
				__.setText("性别", option.Name);
				dlg.hide();
			}
		});

		__.get("性别").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.show();
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
