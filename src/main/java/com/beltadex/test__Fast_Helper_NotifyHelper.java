/*
 * Demo screen whose button1 builds a NotifyHelper and sets its icon, the activity class to open
 * (this same screen) and a timestamp parsed from a fixed date string, then shows the notification.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.DateTimeHelper;
import Fast.Helper.NotifyHelper;

import android.content.Intent;
import android.view.View;

import java.util.Date;

public class test__Fast_Helper_NotifyHelper extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_helper_notifyhelper);
		
		__.get(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NotifyHelper notifyHelper = new NotifyHelper(currContext);
				notifyHelper.setIcon(R.drawable.ic_launcher);
				notifyHelper.setClassActivity(test__Fast_Helper_NotifyHelper.class);
				
				// setWhen takes the parsed Date's epoch milliseconds, so the time shown on the
				// notification is this fixed value, not the moment it is posted.
				Date date = DateTimeHelper.formatToDate("2015-8-24 02:12", "yyyy-MM-dd HH:mm");
				notifyHelper.setWhen(date.getTime());
				
				notifyHelper.show();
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
