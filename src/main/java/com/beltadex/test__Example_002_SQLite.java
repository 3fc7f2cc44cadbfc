/*
 * Demonstrates saving and loading through two DbModel tables. button1 and button3 write the text
 * of the first or second field into record 1 of the test or test_news table. button2 and button4
 * read that record back into the same field. Each write looks up record 1 first, saves a new row
 * when it is absent and otherwise updates it.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.SQLite.DbKEY;
import Fast.SQLite.DbModel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

public class test__Example_002_SQLite extends BaseActivity implements View.OnClickListener {

	private EditText text;
	private EditText text2;
	private DB_test dbTest ;
	private DB_test_news dbTestNews;
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_dal_sqlite);
		
		text = (EditText)__.get(R.id.editText1);
		text2 = (EditText)__.get(R.id.editText2);

		__.get(R.id.button1).setOnClickListener(this);
		__.get(R.id.button2).setOnClickListener(this);
		__.get(R.id.button3).setOnClickListener(this);
		__.get(R.id.button4).setOnClickListener(this);
		
		dbTest = new DB_test(currContext);
		dbTestNews = new DB_test_news(currContext);
	}

	@Override
	protected void _OnResume() {}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
	
    /**
     * 定义栏目表操作界面
     * */
	public class DB_test extends  DbModel<test>{
		public DB_test(Context ctx) {
			super(ctx);
		}
	}
	
	public static class test{
		@DbKEY
		public int id = 0;
		public String title ="";
		public String content="";
	}

	public class DB_test_news extends  DbModel<test_news>{
		public DB_test_news(Context ctx) {
			super(ctx);
		}		
	}
	
	/**
	 * Only id and name are set by this activity, so sort and isshow keep the Java default of 0.
	 */
	public static class test_news{
		@DbKEY
		public int id;
		public String name;
		public int sort;
		public int isshow;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button1){
			// Looking up record 1 first decides between save for a new row and update of the
			// existing one with key 1.
			test t1 = dbTest.find(1);
			if (t1==null){				
				t1 = new test();
				t1.id = 1;
				t1.title = text.getText().toString();
				dbTest.save(t1);
			}else{
				t1.title = text.getText().toString();
				dbTest.update(t1, 1);
			}
		}
		
		if (id == R.id.button2){
			test t1 = dbTest.find(1);
			// Nothing is shown when record 1 has not been saved yet.
			if (t1!=null)
				text.setText(t1.title);
		}
		if (id == R.id.button3){
			test_news t1 = dbTestNews.find(1);			
			if (t1==null){				
				t1 = new test_news();
				t1.id = 1;
				t1.name = text2.getText().toString();
				dbTestNews.save(t1);
			}else{
				t1.name = text2.getText().toString();
				dbTestNews.update(t1, 1);
			}
		}
		
		if (id == R.id.button4){
			test_news t1 = dbTestNews.find(1);
			if (t1!=null)
				text2.setText(t1.name);
		}
	}
}
