/*
 * Demo screen whose single onClick dispatches on the view id across three buttons. button6 parses
 * a fixed date string and shows it formatted in a toast. button1 opens a date picker bound to
 * editText1, and button2 opens a time picker bound to editText2.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.DateTimeHelper;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Date;

public class test__Fast_Helper_DatePickerHelper extends BaseActivity implements View.OnClickListener {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_helper_datepickerhelper);
		
		Button btn6 = (Button) this.findViewById(R.id.button6);
		Button btn1 = (Button) this.findViewById(R.id.button1);
		Button btn2 = (Button) this.findViewById(R.id.button2);
		
		// These fields are assigned here, before any click can happen, because the pickers receive
		// them as their target views.
		editText1 = (EditText) this.findViewById(R.id.editText1);
		editText2 = (EditText) this.findViewById(R.id.editText2);

		
		btn6.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if(id == R.id.button6) {
			
			// formatCToDate parses this wrapped form into a Date, which is then formatted with the
			// pattern below and shown as a toast.
			String strJson1="/Date(1448937947437)/";
	    	Date date1 = DateTimeHelper.formatCToDate(strJson1);
	    	showToast(DateTimeHelper.formatToStr(date1, "yyyy-MM-dd HH:mm:ss"));

		}


		// These are separate ifs rather than else-if, but each view id is distinct, so at most one
		// branch runs per click.
		if (id == R.id.button1)
		{
			new DatePickerHelper(currContext, editText1).DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
				@Override
				public void onSelected(String Value) {

				}
			});
		}
		if (id == R.id.button2)
		{
			new DatePickerHelper(currContext, editText2 ).TimePickerDialog(new DatePickerHelper.OnDatePickerListener() {
				@Override
				public void onSelected(String Value) {

				}
			});
		}
	}

	EditText editText1;
	EditText editText2;

}
