/*
 * Demo screen where button1 opens a MyWritePadDialog, passing a WritePadListener whose finish
 * callback receives a file path.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyWritePadDialog;

import android.content.Intent;
import android.view.View;

public class test__Fast_Dialog_MyWritePadDialog extends BaseActivity {
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_dialog_mywritepaddialog);
		bindPad();
	}
	
	private void bindPad(){
		__.get(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog and listener are built on each click, so no pad state carries over
				// between taps.
				MyWritePadDialog dlg =new MyWritePadDialog(currContext, new MyWritePadDialog.WritePadListener() {
					
					@Override
					public void finish(String filePath) {
						
					}
				});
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
