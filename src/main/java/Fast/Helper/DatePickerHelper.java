/*
 * Opens date or time picker dialogs bound to one text view. Each dialog method first tries to
 * parse the view's current text into the shared calendar, so the picker starts on that value. It
 * then shows the dialog, and on selection writes the formatted value back into the view and passes
 * it to the listener. The calendar, the listener field and the title persist across calls on one
 * instance, so a failed parse leaves the picker on the previous value, or on the construction
 * time.
 */
package Fast.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {
	private static final String TAG = "DatePickerHelper";
	/**
	 * Set to the current time at construction; after that it changes only by parsing the text or
	 * by a date picked in the formatted dialog.
	 */
	private Calendar mCalendar = null;
	private Date textDate;
	private Context mContext;
	private String textStr;
	private View mText = null;
	private String mTitle;
	
	/**
	 * 
	 * @param context
	 * @param text (TextView,EditText,..)
	 */
	public DatePickerHelper(Context context,View text){
		mCalendar = Calendar.getInstance();
		this.mContext = context;
		this.mText = text;
	}
	
	public void setTitle(String title){
		this.mTitle = title;
	}
	
	/**
	 * EditText extends TextView, so for either kind both casts succeed and read the same text. For
	 * a view that is not a TextView both casts throw, the exceptions are swallowed and textStr
	 * keeps its last value, which is null on first use.
	 */
	private void getTextValue(){
		try {
			textStr = ((TextView)mText).getText().toString();
        } catch(Exception ex){}
		
		try {
			textStr = ((EditText)mText).getText().toString();
        } catch(Exception ex){}
	}
	
	private void setTextValue(String value){
		try {
			((TextView)mText).setText(value);
        } catch(Exception ex){}
		
		try {
			((EditText)mText).setText(value);
        } catch(Exception ex){}
	}
	
	public interface OnDatePickerListener{
		void onSelected(String fmtDate);
	}
	
	/**
	 * The dialog callbacks read this field when a value is picked, not when the dialog opened, so
	 * calling another dialog method in between sends the earlier dialog's result to the newer
	 * listener.
	 */
	private OnDatePickerListener _OnDatePickerListener;
	
	public void DatePickerDialog(OnDatePickerListener DatePickerListener){
		this._OnDatePickerListener = DatePickerListener;
		
		try {
			getTextValue();
			textDate = DateTimeHelper.formatToDate(textStr, "yyyy-MM-dd");
            mCalendar.setTime(textDate);
        } catch(Exception ex){}

		DatePickerDialog dialog  = new DatePickerDialog(mContext,
			new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker dp, int year,
						int month, int dayOfMonth) {
					// The picker's month is zero-based, hence the +1; nothing is zero-padded, so
					// month index 2 and day 7 give "3-7" after the year.
					String valueString = year + "-" + (month + 1) + "-" + dayOfMonth;
					setTextValue(valueString);
					if(_OnDatePickerListener!=null){
						_OnDatePickerListener.onSelected(valueString);
					}	
				}
			}, 
			mCalendar.get(Calendar.YEAR), 
			mCalendar.get(Calendar.MONTH), 
			mCalendar.get(Calendar.DAY_OF_MONTH));
		if(mTitle!=null && !mTitle.isEmpty())
			dialog.setTitle(mTitle);
		else
			dialog.setTitle("日期选择");
		dialog.show();
	}

	
	public void DatePickerDialog_Fmt(final String fmt,OnDatePickerListener DatePickerListener){
		this._OnDatePickerListener = DatePickerListener;
		try {
			getTextValue();
			textDate = DateTimeHelper.formatToDate(textStr, fmt);
            mCalendar.setTime(textDate);
        } catch(Exception ex){}

		Dialog dialog  = new DatePickerDialog(mContext,
			new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker dp, int year,
						int month, int dayOfMonth) {
					// Storing the pick in mCalendar lets formatToStr render it in any pattern, and
					// the next dialog from this instance opens on this date.
					mCalendar.set(year, month,dayOfMonth);
					String valueString = DateTimeHelper.formatToStr(mCalendar.getTime(), fmt);
					setTextValue(valueString);
					if(_OnDatePickerListener!=null){
						_OnDatePickerListener.onSelected(valueString);
					}	
				}
			}, 
			mCalendar.get(Calendar.YEAR), 
			mCalendar.get(Calendar.MONTH), 
			mCalendar.get(Calendar.DAY_OF_MONTH));
		if(mTitle!=null && !mTitle.isEmpty())
			dialog.setTitle(mTitle);
		else
			dialog.setTitle("日期选择");
		dialog.show();
		
		 // The search runs after show() so that the dialog's views exist; it walks the window's
		 // decor view for the first DatePicker.
		 DatePicker dp = findDatePicker((ViewGroup)dialog.getWindow().getDecorView());
			 
            // 根据格式长度隐藏部分选择列
			ViewGroup fParent = (ViewGroup)dp.getChildAt(0); 
			ViewGroup sParent = (ViewGroup) fParent.getChildAt(0);
			
			// Columns are hidden by child position, two nesting levels into the picker: a
			// 4-character format hides three children, a 5 to 7 character format hides two, and
			// any other length leaves everything visible.
			if (fmt.length()==4) {
				fParent.getChildAt(1).setVisibility(View.GONE); 
				sParent.getChildAt(1).setVisibility(View.GONE);
				sParent.getChildAt(2).setVisibility(View.GONE);
			}
			else if (fmt.length() > 4 && fmt.length() <= 7) {
				fParent.getChildAt(1).setVisibility(View.GONE);
				sParent.getChildAt(2).setVisibility(View.GONE); 
        }
 }

	
	public void TimePickerDialog(OnDatePickerListener DatePickerListener){
		this._OnDatePickerListener = DatePickerListener;
		
		try {
			getTextValue();
			// Parsing as HH:mm makes the dialog open on the time already shown; the dialog is
			// created in 24-hour mode by the final true argument.
			textDate = DateTimeHelper.formatToDate(textStr, "HH:mm");
            mCalendar.setTime(textDate);
        } catch(Exception ex){}
		
		TimePickerDialog dialog  = new TimePickerDialog(mContext,
			new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only the minute is padded: hour 9 and minute 5 give "9:05".
				String valueString = hourOfDay + ":" + (minute<10 ? "0" + minute : minute);
				setTextValue(valueString);
				if(_OnDatePickerListener!=null){
					_OnDatePickerListener.onSelected(valueString);
				}
			}
			},
			mCalendar.get(Calendar.HOUR_OF_DAY),
			mCalendar.get(Calendar.MINUTE), 
			true);
		if(mTitle!=null && !mTitle.isEmpty())
			dialog.setTitle(mTitle);
		else
			dialog.setTitle("时间选择");
		dialog.show();
	}

	
	
	/** 
    * 私有方法，通过递归获取控件中的DatePicker控件 
    * @param group 
    * @return 
    */  
   private DatePicker findDatePicker(ViewGroup group) {  
       // Depth-first in child order: the first DatePicker found, even deep inside an earlier child
       // group, is returned; null when the group is null or holds none.
       if(group!=null) {  
           int count = group.getChildCount(); 
           
           View child;  
           for(int i = 0; i < count; ++i) {  
               child = group.getChildAt(i);  
               if(child instanceof DatePicker){  
                   return (DatePicker)child;  
               }else if(child instanceof ViewGroup){  
                   DatePicker result = findDatePicker((ViewGroup)child);  
                   if(result != null)  
                       return result;  
               }  
           }  
       }  
       return null;  
   }  
	
}
