/*
 * A tab header strip. Tabs are built as items are added, and the strip is laid out once, on the
 * view's first layout pass. Each addTab call builds a tab view and appends to three lists (views,
 * lines, texts) that share one index per tab. The first onLayout then runs initLayout, which
 * builds either a fixed container, where tabs split the width by weight, or a horizontally
 * scrolling one with fixed-width tabs; it attaches the tabs, styles dividers, icons and badges,
 * and applies the selected state. Most setters only take effect if called before addTab or before
 * the first layout, because their values are read only at those points. Clicks go through
 * TextListener, which records the index, notifies MyTextFlowListener and recolours every tab,
 * while onScrolled slides the cursor bar to follow an outside scroll position.
 */
package Fast.View;

import Fast.Helper.MobileHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextFlowIndicator extends LinearLayout{

	public enum IconDirection //图标、文字朝向
	{	LeftByText,TopByText,BottomByText,RightByText	}
	public enum CursorDirection //游标、导航朝向
	{	NavTop,NavBottom	}
	
	/**
	 * When true, addTab paints each tab's inner panel green.
	 */
	public static boolean D=false;
	
	/*对外*/
	private Context context;
	/**
	 * The three lists are parallel: entry i of views, lines and texts all describe tab i, and
	 * initLayout and changeState read them by the same index.
	 */
	private ArrayList<View> views = new ArrayList<View>(); 
	private ArrayList<View> lines = new ArrayList<View>();
	private List<TextClass> texts = new ArrayList<TextClass>(); 
	/**
	 * Per-tab data read by changeState, which sets DefIcon or SelIcon as the icon background
	 * depending on selection. Tabs from a custom layout keep both icon ids at 0.
	 */
	public class TextClass{
		public String title="";
		public int Head_ResID=0;
		public int DefIcon=0; //默认图标
		public int SelIcon=0; //选中图标
		public TextClass(){}
		public TextClass(int Head_ResID){
			this.Head_ResID=Head_ResID;
		}
		public TextClass(int DefIcon,int SelIcon){
			this.DefIcon=DefIcon;
			this.SelIcon=SelIcon;
		}
		public TextClass(String title,int DefIcon,int SelIcon){
			this.title=title;
			this.DefIcon=DefIcon;
			this.SelIcon=SelIcon;
		}
	}
	/**
	 * -1 leaves the icon at WRAP_CONTENT; any other value makes the icon square in initLayout.
	 */
	private int _text_icon_height=-1;
	/**
	 * -1 means no background resource is set on the count badges.
	 */
	private int _text_num_resid=-1;
	/**
	 * Passed through MobileHelper.dip2px wherever a tab width is needed in scroll mode.
	 */
	private int _text_scroll_width=100; //滚动头的宽度
	/**
	 * Only setScrollWitdh switches to 1. addTab reads this mode, so it must be set before tabs are
	 * added.
	 */
	private int _text_mode=0; //0:固定头部，1：滚动头部
	private int _text_index=0; //当前游标位置
	/**
	 * 0 keeps the TextView's own size; changeState applies it only when greater than 0.
	 */
	private int _text_size=0;
	private String _text_defcolor="#666666"; //颜色
	private String _text_selcolor="#f2782f"; //颜色
	private LinearLayout scroll_cursor=null; //游标容器
	private LinearLayout scroll_nav=null; //导航容器
	private int _cursor_height=2; //游标高度
	/**
	 * 0 or less makes the cursor bar fill its container, which is one tab wide.
	 */
	private int _cursor_width=-1; //游标宽度
	private String _cursor_color="#f2782f"; //游标颜色
	private String _line_color="#cccccc"; //间隔线颜色
	private int _line_width=1; //间隔线宽度
	/**
	 * Any value other than View.GONE shows the dividers, except the first tab's.
	 */
	private int _line_visible=View.GONE;
	private IconDirection iconDirection=IconDirection.TopByText; //图标朝向
	private CursorDirection cursorDirection=CursorDirection.NavTop; //游标朝向
	private MyTextFlowListener _listener=null;
	
	public MyTextFlowIndicator(Context context) {
		super(context);
		initThis(context);
	}
	public MyTextFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	public MyTextFlowIndicator(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	//获取项目数据
	public TextClass getTextClass(int postion){
		return texts.get(postion);
	}
	
	//获取项目视图
	public View getChildView(int postion){
		return views.get(postion);
	}
	//获取所有视图
	public List<View> getChildAllView(){
		return views;
	}
	
	//获取数字视图
	public View getNumberView(int postion){
		// Returns null for a tab built from a custom layout that has no view tagged "Num".
		TextView Num = (TextView) views.get(postion).findViewWithTag("Num"); 
		return Num;
	}

	//设置滚动头部的宽度
	public void setScrollWitdh(int scroll_width){
		_text_scroll_width=scroll_width;
		_text_mode=1;
	}
	//设置图标高度
	public void setIconHeight(int height){
		_text_icon_height=height;
	}
	//设置颜色
	public void setTextColor(String _text_defcolor,String _text_selcolor){
		this._text_defcolor=_text_defcolor;
		this._text_selcolor=_text_selcolor;
	}
	//设置大小
	public void setTextSize(int _text_size){
		this._text_size=_text_size;
	}
	//设置数字样式
	public void setNumberRes(int head_num_resid){
		_text_num_resid=head_num_resid;
	}
	//设置游标尺寸 高度
	public void setCursorHeight(int height){
		_cursor_height=height;
	}
	//设置游标尺寸 宽度
	public void setCursorWidth(int width){
		_cursor_width=width;
	}
	//设置游标颜色
	public void setCursorColor(String color){
		_cursor_color=color;
	}
	//设置监听器
	public void setTextFlowListener(MyTextFlowListener listener){
		_listener=listener;
	}
	//设置间隔线宽度
	public void setLineWidth(int width){
		_line_width=width;
	}
	//设置间隔线颜色
	public void setLineColor(String color){
		_line_color=color;
	}
	//设置间隔线显示与隐藏，默认隐藏
	public void setLineVisible(int visible){
		_line_visible=visible;
	}
	//设置当前控件索引
	public void setCurrentTextIndex(int postion){
		_text_index=postion;
	}
	//获取当前控件索引
	public int getCurrentTextIndex(){
		return _text_index;
	}
	//设置图标朝向
	public void setIconDirection(IconDirection iconDirection){
		this.iconDirection=iconDirection;
	}
	//设置游标朝向
	public void setCursorDirection(CursorDirection cursorDirection){
		this.cursorDirection=cursorDirection;
	}
	
	//删除项目
	public void clearHead(){
		views.clear();
		texts.clear();
		lines.clear();
	}
	
	
	/*对内*/
	private int tabWidth_scroll=0;
	/**
	 * Kept so that a running cursor animation can be cancelled before the next one starts.
	 */
	private TranslateAnimation scroll_anim=null;
	
	
	private void initThis(Context context){
		this.context=context;
	}
	
	/**
	 * Runs during the first layout, so getWidth() is known. In fixed mode a 1080 px wide strip
	 * with 4 tabs gives tabWidth_scroll = 270; with no tabs it stays 0.
	 */
	private void initFlow(){//初始化头部布局
		setOrientation(LinearLayout.VERTICAL);
		
		switch (_text_mode) {
			case 1://滚动头部
				initHead_Scroll();
				tabWidth_scroll=(int) MobileHelper.dip2px(context, _text_scroll_width);
			break;
			default://固定头部
				initHead_Fixed();
				if(views.size()>0) tabWidth_scroll=getWidth()/views.size();
			break;
		}
		
		if(scroll_cursor!=null){
			scroll_cursor.getLayoutParams().width=tabWidth_scroll; //设置宽度
			// A cursor height of 0 or less hides the cursor container entirely.
			scroll_cursor.setVisibility(_cursor_height<=0?View.GONE:View.VISIBLE);
		}
	}
	
	//获取所有文本视图
	public List<TextView> getListText(){
		List<TextView> lt=new ArrayList<TextView>();
		for (int i = 0; i < views.size(); i++) {
			TextView Text =(TextView) views.get(i).findViewWithTag("Text");
			lt.add(Text);
		}
		return lt;
	}
	//获取所有数字视图
	public List<TextView> getListNum(){
		List<TextView> lt=new ArrayList<TextView>();
		for (int i = 0; i < views.size(); i++) {
			TextView Num =(TextView) views.get(i).findViewWithTag("Num");
			lt.add(Num);
		}
		return lt;
	}
	
	/**
	 * Runs once from onLayout. It attaches every tab to scroll_nav in insertion order and sets
	 * each tab's height to the strip's current height, replacing the height addTab set from
	 * getHeight().
	 */
	private void initLayout(){
		initFlow();
		
		int index=0;
		for (View view : views) {
			
			switch (_text_mode) {
				case 1://滚动头部
					scroll_nav.addView(view);
					// The cast holds because addTab always gives tabs LinearLayout.LayoutParams.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					params.width=(int)MobileHelper.dip2px(context, _text_scroll_width); //设置宽度
					params.height=getHeight(); //设置高度
					view.setLayoutParams(params);
				break;
				default://固定头部 
					scroll_nav.addView(view);
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
					params1.weight=1;//设置等份宽度
					params1.height=getHeight(); //设置高度
					view.setLayoutParams(params1);
				break;
			}
			
			//每个View之间的间隔线
			View line = lines.get(index);
			// Tabs built from a custom layout have a null entry here, so they get no divider.
			if(line!=null){ //自定义布局的表头没有间隔线
				RelativeLayout.LayoutParams params_line = (RelativeLayout.LayoutParams) line.getLayoutParams();
				line.setBackgroundColor(Color.parseColor(_line_color));
				params_line.width=_line_width;
				// The divider is 30 px shorter than the strip. It is vertically centred by the
				// rule set in addTab.
				params_line.height=getHeight()-30;
				line.setLayoutParams(params_line);
				
				// Dividers sit on the left edge of each tab, so the first one would draw at the
				// strip's outer edge; it is hidden even when dividers are shown.
				if(_line_visible!=View.GONE){//显示间隔线
					if(index==0){
						line.setVisibility(View.GONE);
					}
				}else{
					line.setVisibility(View.GONE); //隐藏
				}
			}
			
			TextView Text =(TextView) views.get(index).findViewWithTag("Text"); 
			TextView Num =(TextView) views.get(index).findViewWithTag("Num"); 
			ImageView Icon =(ImageView) views.get(index).findViewWithTag("Icon"); 
			// An icon exists only when addTab got both icon ids greater than 0.
			if(Icon!=null){
				RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) Text.getLayoutParams();
				RelativeLayout.LayoutParams params_icon = (RelativeLayout.LayoutParams) Icon.getLayoutParams();
				if(_text_icon_height!=-1){ //设置图标高度
					params_icon.height=(int)MobileHelper.dip2px(context, _text_icon_height);
					params_icon.width=(int)MobileHelper.dip2px(context, _text_icon_height);
				}
				
				// With an empty title the icon keeps its default position and no margins are
				// added.
				if(!Text.getText().toString().isEmpty()){ //如果文字不为空
					int margin=0;
					switch (iconDirection) {
						case TopByText:
							margin=3;
							// Pushes the text below the icon. For an icon 48 px high, topMargin =
							// 48 + 3 = 51. If _text_icon_height is still -1, the height is the
							// WRAP_CONTENT constant -2, which gives 1.
							params_text.topMargin=params_icon.height+margin; //设置文字顶部边距
							params_text.addRule(RelativeLayout.CENTER_HORIZONTAL); //设置文字水平居中
							params_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
						break;
						case LeftByText:
							margin=15;
							params_text.leftMargin=params_icon.width+margin;  //设置文字左部边距
							params_text.addRule(RelativeLayout.CENTER_VERTICAL); //设置文字竖直居中
							params_icon.addRule(RelativeLayout.CENTER_VERTICAL);
						break;
						case BottomByText:
							margin=3;
							// The icon is moved down by its own height plus 3, and the text stays
							// at the top of the panel.
							params_icon.topMargin=params_icon.height+margin; //设置图标顶部边距
							params_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
							params_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
						break;
						case RightByText:
							margin=15;
							// Measures the title in pixels with the text's paint and places the
							// icon after it. A 60 px title gives leftMargin = 15 + 60 = 75.
							TextPaint textPaint  = Text.getPaint();
							float textPaintWidth = textPaint.measureText(Text.getText().toString());
							params_icon.leftMargin=(int)(margin+textPaintWidth);  //设置图标左部边距
							params_icon.addRule(RelativeLayout.CENTER_VERTICAL);
							params_text.addRule(RelativeLayout.CENTER_VERTICAL);
						break;
					}
				}
				Text.setLayoutParams(params_text);
				Icon.setLayoutParams(params_icon);
			}
			
			if(Num!=null && _text_num_resid!=-1){ //设置数字样式
				Num.setBackgroundResource(_text_num_resid);
			}
			index++;
		}
		
		// Applies the selected and unselected colours and icons now that every tab is attached.
		onChangeState(_text_index); 
	}
	
	//点击事件
	public void onClick(int index){
		_text_index=index;
		new TextListener(index).click();
	}
	
	//切换状态
	public void onChangeState(int index){
		_text_index=index;
		new TextListener(index).changeState();
	}
	
	//初始化滚动头部
	private void initHead_Scroll(){
		if(scroll_view==null){
			scroll_view = new HorizontalScrollView(context); //滚动容器
			scroll_view.setHorizontalScrollBarEnabled(false); //滚动条
			addView(scroll_view); //添加滚动容器
			
			LinearLayout scroll_panel = new LinearLayout(context); //容器面板
			scroll_panel.setOrientation(LinearLayout.VERTICAL); //设置为竖行
			((HorizontalScrollView) scroll_view).addView(scroll_panel); //添加容器面板
			
			scroll_nav = new LinearLayout(context); //导航容器
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL); //设置为横行
		
			// The cursor bar is centred inside a container that initFlow later sets to one tab
			// width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_cursor_width<=0? LayoutParams.MATCH_PARENT:(int) MobileHelper.dip2px(context, _cursor_width),LayoutParams.MATCH_PARENT); //适配头部布局大小
			params.gravity=Gravity.CENTER;
			scroll_cursor_bg = new View(context); //游标背景
			scroll_cursor_bg.setLayoutParams(params);
			scroll_cursor_bg.setBackgroundColor(Color.parseColor(_cursor_color)); //更改背景
			
			scroll_cursor = new LinearLayout(context); //游标容器
			scroll_cursor.setOrientation(LinearLayout.VERTICAL); //设置为竖行
			scroll_cursor.addView(scroll_cursor_bg); //添加游标背景
			
			switch (cursorDirection) {
				case NavTop: //游标在顶部
					scroll_panel.addView(scroll_cursor); //添加游标
					scroll_panel.addView(scroll_nav); //添加导航
				break;
				case NavBottom: //游标在底部
					scroll_panel.addView(scroll_nav); //添加导航
					scroll_panel.addView(scroll_cursor); //添加游标
				break;
			}
			
			scroll_cursor.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) MobileHelper.dip2px(context, _cursor_height))); //游标尺寸
			// The nav wraps its content width, so a row of fixed-width tabs can grow wider than
			// the screen and scroll.
			LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
	        paramsa.weight=1;
	        scroll_nav.setLayoutParams(paramsa); //导航尺寸
	        // FrameLayout params are used because HorizontalScrollView lays out its child as a
	        // FrameLayout.
	        scroll_panel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); //容器面板尺寸
	        scroll_view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * The outer container: a HorizontalScrollView in scroll mode, a LinearLayout otherwise.
	 * onScrolled casts it only in scroll mode.
	 */
	View scroll_view=null;
	private View scroll_cursor_bg =null;
	
	//初始化固定头部
	private void initHead_Fixed(){
		if(scroll_view==null){
			scroll_view = new LinearLayout(context); //滚动容器
			((LinearLayout) scroll_view).setOrientation(LinearLayout.VERTICAL); //设置为竖行
			addView(scroll_view); //添加滚动容器
			
			LinearLayout scroll_panel = new LinearLayout(context); //容器面板
			scroll_panel.setOrientation(LinearLayout.VERTICAL); //设置为竖行
			((LinearLayout) scroll_view).addView(scroll_panel); //添加容器面板
			
			scroll_nav = new LinearLayout(context); //导航容器
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL); //设置为横行
		
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_cursor_width<=0? LayoutParams.MATCH_PARENT:(int) MobileHelper.dip2px(context, _cursor_width),LayoutParams.MATCH_PARENT); //适配头部布局大小
			params.gravity=Gravity.CENTER;
			scroll_cursor_bg = new View(context); //游标背景
			scroll_cursor_bg.setLayoutParams(params);
			scroll_cursor_bg.setBackgroundColor(Color.parseColor(_cursor_color)); //更改背景
			
			scroll_cursor = new LinearLayout(context); //游标容器
			scroll_cursor.setOrientation(LinearLayout.VERTICAL); //设置为竖行
			scroll_cursor.addView(scroll_cursor_bg); //添加游标背景
			
			switch (cursorDirection) {
				case NavTop: //游标在顶部
					scroll_panel.addView(scroll_cursor); //添加游标
					scroll_panel.addView(scroll_nav); //添加导航
				break;
				case NavBottom: //游标在底部
					scroll_panel.addView(scroll_nav); //添加导航
					scroll_panel.addView(scroll_cursor); //添加游标
				break;
			}
			
			scroll_cursor.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) MobileHelper.dip2px(context, _cursor_height))); //游标尺寸
			LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	        paramsa.weight=1;
	        scroll_nav.setLayoutParams(paramsa); //导航尺寸
	        scroll_panel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); //容器面板尺寸
	        scroll_view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
	
	//自定义添加文字表头
	public void addTab(int Head_ResID){
		View view= LayoutInflater.from(context).inflate(Head_ResID, null);
		switch (_text_mode) {
			case 1://滚动头部
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				params.gravity=Gravity.CENTER;
				params.width=(int)MobileHelper.dip2px(context, _text_scroll_width); //设置宽度
				// getHeight() is 0 before the first layout; initLayout overwrites this height
				// anyway.
				params.height=getHeight(); //设置高度
				view.setLayoutParams(params);
				view.setOnClickListener(new TextListener(views.size()));
			break;
			default://固定头部
				 LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 params1.gravity=Gravity.CENTER;
				 params1.height=getHeight(); //设置高度
				 params1.weight=1;//设置等份宽度
				 view.setLayoutParams(params1);
				 view.setOnClickListener(new TextListener(views.size()));
			break;
		}
		views.add(view);
		lines.add(null); //保持间隔线与表头索引一致
		texts.add(new TextClass(Head_ResID));
	}
	
	//添加文字表头
	public void addTab(String title){
		addTab(title, 0, 0);
	}
	
	//添加文字表头
	public void addTab(String title,int DefIcon,int SelIcon){
		RelativeLayout fullView = new RelativeLayout(context);
		switch (_text_mode) {
			case 1://滚动头部
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				params.gravity=Gravity.CENTER;
				params.width=(int)MobileHelper.dip2px(context, _text_scroll_width); //设置宽度
				params.height=getHeight(); //设置高度
				fullView.setLayoutParams(params);
				// views.size() is read before the add below, so the index is this tab's position.
				fullView.setOnClickListener(new TextListener(views.size()));
			break;
			default://固定头部
				 LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 params1.gravity=Gravity.CENTER;
				 params1.weight=1;//设置等份宽度
				 fullView.setLayoutParams(params1);
				 fullView.setOnClickListener(new TextListener(views.size()));
			break;
		}
		
		
		RelativeLayout panel = new RelativeLayout(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		panel.setGravity(Gravity.CENTER);
		panel.setLayoutParams(params2);
		
		//文本
		TextView Text = new TextView(context); 
		RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The children are looked up by tag, not by these ids.
		Text.setId(1003);
		Text.setTag("Text");
		Text.setLayoutParams(params_text);
		Text.setTextColor(Color.parseColor(_text_defcolor)); //设置标题颜色
		Text.setText(title); //设置标题
		panel.addView(Text);
		
		if(D) panel.setBackgroundColor(Color.GREEN);
		
		//含有图标
		if(DefIcon>0 && SelIcon>0){
			RelativeLayout.LayoutParams params_icon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			//图标
			ImageView Icon = new ImageView(context); 
			Icon.setId(1001);
			Icon.setTag("Icon");
			Icon.setLayoutParams(params_icon);
			Icon.setBackgroundResource(DefIcon); //设置默认图标
			panel.addView(Icon);
		}
		
		View line=new View(context); //每个View之间的间隔线
		// 1 px at creation; initLayout replaces this with _line_width and a height based on the
		// strip.
		RelativeLayout.LayoutParams params_line = new RelativeLayout.LayoutParams(1,LayoutParams.MATCH_PARENT);
		params_line.addRule(RelativeLayout.ALIGN_PARENT_LEFT); //居左
		params_line.addRule(RelativeLayout.CENTER_VERTICAL); //居中
		line.setLayoutParams(params_line);
		lines.add(line);
		
		fullView.addView(line);
		fullView.addView(panel);
		fullView.addView(createNumView(panel.getId()));
		
		views.add(fullView);
		texts.add(new TextClass(title,DefIcon,SelIcon));
	}
	
	//创建提示数字
	private View createNumView(int getId){
		TextView num=new TextView(context); //新添加的提示数字
		RelativeLayout.LayoutParams paramsa = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //居右
		paramsa.addRule(RelativeLayout.ALIGN_PARENT_TOP); //居顶
		paramsa.topMargin=(int) MobileHelper.dip2px(context, 5); //设置图标顶部边距
		paramsa.rightMargin=(int) MobileHelper.dip2px(context, 5); //设置图标右部边距
		
		num.setId(1002);
		num.setTag("Num");
		num.setLayoutParams(paramsa);
		num.setTextColor(Color.parseColor("#ffffff"));
		num.setBackgroundColor(Color.parseColor("#0000ff")); //设置图案背景颜色
		num.setText("0"); //设置图案文字
		num.setVisibility(View.GONE); //默认不显示
		num.setGravity(Gravity.CENTER); //文字居中
		return num;
	}
	
	//滑动后移动游标
	public void onScrolled(int tabWidth,int newX,int y,int oldx,int oldy) {
		if(scroll_anim!=null) scroll_anim.cancel();
		float oldxx= (float) oldx *tabWidth_scroll/ (float)tabWidth;
		final float newxx= (float) newX*tabWidth_scroll/ (float) tabWidth;
		scroll_anim = new TranslateAnimation(oldxx,newxx, 0,0);
		// Keeps the cursor at the end position, because a TranslateAnimation does not move the
		// view itself.
		scroll_anim.setFillAfter(true);
		scroll_anim.setDuration(300);
		scroll_anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				switch (_text_mode) {
					case 1://滚动头部
						((HorizontalScrollView) scroll_view).smoothScrollTo((int) newxx - tabWidth_scroll*2, 0); //滑动居中
					break;
				}
			}
		});
		scroll_cursor.startAnimation(scroll_anim);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Skips setup in a layout editor preview.
		if(this.isInEditMode()) return; //在设计界面时 不处理 
		//第一次加载
		if(!isLayout){ //如果对象未进行初始化
			isLayout=true;
			initLayout();
		}
	}
	/**
	 * Set on the first layout outside edit mode.
	 */
	private boolean isLayout=false;
	
	//监听接口
	public interface MyTextFlowListener{
		public void onClick(int position);
	}
	
	/**
	 * Each instance is bound to one tab index, fixed when its tab was added.
	 */
	public class TextListener implements OnClickListener{
		private int index=0;
		public TextListener(int i){
			index=i;
		}
		@Override
		public void onClick(View view) {
			_text_index=index;
			click();
		}
		/**
		 * The listener is called before restyling, so it runs while the tabs still show the
		 * previous selection.
		 */
		public void click(){
			if(_listener!=null){
				_listener.onClick(index);
			}
			
			changeState();
		}
		
		/**
		 * Compares each tab's position with the outer _text_index, not this listener's index. The
		 * local counter shadows the field and walks views and texts in parallel.
		 */
		public void changeState(){
			int index=0;
			for (View view : views) {
				TextClass _class = texts.get(index);
				ImageView Icon =(ImageView) view.findViewWithTag("Icon"); 
				TextView Text =(TextView) view.findViewWithTag("Text"); 
				if(Icon!=null){
					if(index==_text_index){
						Icon.setBackgroundResource(_class.SelIcon);
					}else{
						Icon.setBackgroundResource(_class.DefIcon);
					}
				}
				if(Text!=null){
					// Text size is reapplied on every state change, not only at layout.
					if(_text_size>0) Text.setTextSize(_text_size);
					if(index==_text_index){
						Text.setTextColor(Color.parseColor(_text_selcolor));
					}else{
						Text.setTextColor(Color.parseColor(_text_defcolor));
					}
				}
				index++;
			}
		}
	}
	
	
}
