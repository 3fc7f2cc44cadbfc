/*
 * Applies one typeface, loaded from an asset path held in AppConfig, to every TextView under a
 * given view. initSystemFont loads the font only while the shared static face is still null, then
 * walks the view tree through bindSystemFont and changeFonts. Because face is static, every later
 * instance reuses the first typeface that loaded and does not read the configuration again.
 */
package Fast.Activity;

import Fast.Config.AppConfig;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 页面字体处理基类
 *
 */
public class BaseFont {
	/**
	 * 当前视图
	 */
	private View CurrView;

	/**
	 * 当前窗口上下文
	 */
	private Context CurrContext;
	
	/**
	 * 当前字体
	 */
	private static Typeface face = null;
	
	// 日志标签
	private final String TAG = "BaseFonts";
	
	/**
	 * 构造函数
	 * @param CurrContext
	 * @param CurrView
	 */
	public BaseFont(Context CurrContext, View CurrView){
		this.CurrView = CurrView;
		this.CurrContext = CurrContext;
	}
	
    /**
     * 循环 修改所有TextView的字型
     */
    private void changeFonts(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // While no typeface is loaded nothing is changed, and nested groups are not visited
            // either.
            if(face != null){
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    //原始样式
                    Typeface tfSrc = tv.getTypeface();
                    // Passing the old style keeps bold or italic text bold or italic under the new
                    // face.
                    if(tfSrc != null){
                    	//保留原有样式，换字体
                    	tv.setTypeface(face, tfSrc.getStyle());
                    }else{
                    	tv.setTypeface(face);
                    }
                } else if (v instanceof ViewGroup) {
                    changeFonts((ViewGroup) v);
                }
            }
        }
    }
    
    /**
     * 设置字体
     */
	public void initSystemFont(){
		 // 如果字体已经加载则直接绑定，不再加载
		 if(bindSystemFont()){
        	 return;
        }

        // 获取当前字体
        String sysFont = AppConfig.get(CurrContext).SystemFont.getFontPath();
        // A null or empty path leaves face null, so the next initSystemFont call reads the
        // configuration again.
        if(sysFont == null){
        	Log.d(TAG, "系统字体为空,BaseFonts无法加载");
        	return;
        }
        if(sysFont.isEmpty()){
        	return;
        }
        
        // 加载字体
		try {
		   // A failed load, such as a missing asset, is swallowed: face stays null and the tree is
		   // left unchanged.
		   face = Typeface.createFromAsset(CurrContext.getAssets(), sysFont);
		}catch (Exception e) {
		   face = null;
		}
        
        // 绑定系统字体
  		bindSystemFont();
	}
	
	/**
	 * 绑定系统字体
	 */
	private boolean bindSystemFont(){
		if(face != null){
			if(CurrView instanceof ViewGroup){
	            changeFonts((ViewGroup)CurrView);
	        }
			return true;
		}
		return false;
	}
}
