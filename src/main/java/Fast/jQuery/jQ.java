/*
 * Wraps an Android View to offer chained, selector-style operations over its descendant views.
 * Each find call replaces the wrapper's match list with a recursive depth-first search of the
 * wrapped view's subtree, either by text or by exact class, and wraps each match with this
 * instance as its parent. Setters such as text, textColor, background, hide and show act on the
 * wrapped view when there is one. The wrapper returned by childs holds no view, so the same
 * setters fan out over the match list instead.
 */
package Fast.jQuery;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class jQ {
	/**
	 * Matches from the latest find call; each find replaces this list rather than adding to it.
	 */
	private ArrayList<jQ> currChilds = null;
    private View currView = null;
    private jQ currParent = null;
    
    public jQ(View currView){
    	this.currView = currView;
    	this.currChilds = new ArrayList<jQ>();
    	// A root wrapper is its own parent, so parent() on it returns itself.
    	this.currParent = this;
    }
    private jQ(View currView, jQ currParent){
    	this.currView = currView;
    	this.currChilds = new ArrayList<jQ>();
    	this.currParent = currParent;
    }
    
    public jQ parent(){ return currParent; }
    
    /**
     * The returned wrapper has a null view and shares this match list by reference, which makes
     * the view-or-children setters act on every match. A later find here assigns a new list, so
     * the returned wrapper keeps the older matches.
     */
    public jQ childs(){ 
    	jQ jq = new jQ(null);
    	jq.currChilds = this.currChilds;
    	return jq;
    }

    public View view(){ return currView; }

    /**
     * 查找
     * */
    public jQ find(String tmpStr){
    	//拆分
    	currChilds = new ArrayList<jQ>();
    	// Each comma-separated part is searched into the same list, so "ok,cancel" collects views
    	// matching either part. A view matching two parts is added twice, and blank parts are
    	// skipped. Parts are searched untrimmed, so a space after a comma stays in the query.
    	String[] nodes = tmpStr.split(",");
    	for(String node:nodes){
    		if (!node.trim().isEmpty()){
    			find(this,currView,node);
    		}
    	}    	
    	return this;
    }
    
    /**
     * 查找
     * */
    private void find(jQ parent,View view,String tmpStr){

		if (view instanceof ViewGroup){
			ViewGroup viewGroup = (ViewGroup) view;
			if (viewGroup!=null){
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					View tmpView = viewGroup.getChildAt(i);

					if (tmpView instanceof TextView){
						String text = ((TextView)tmpView).getText().toString();
						// The match is a substring test against the lowercased text of the view.
						if (text.toLowerCase().indexOf(tmpStr)!=-1){
							parent.currChilds.add(new jQ(tmpView,parent));
						}
					}
					// Recursion runs for every child, matched or not, and returns at once for
					// views that are not groups, so matches are collected in depth-first order.
					find(parent,tmpView,tmpStr);
				}
			}
		}
    }

    /**
     * 查找
     * */
    public jQ find(Type tmpType){
    	//同一类型查找
    	currChilds = new ArrayList<jQ>();
    	find(this,currView,tmpType);    	
    	return this;
    }
    
    /**
     * 查找
     * */
    private void find(jQ parent,View view,Type tmpType){
		if (view instanceof ViewGroup){
			ViewGroup viewGroup = (ViewGroup) view;

			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View tmpView = viewGroup.getChildAt(i);
				Class<?> tmpClass =tmpView.getClass();
				// This compares exact classes, so a subclass of the requested type does not match.
				if (tmpClass==tmpType){
					parent.currChilds.add(new jQ(tmpView,parent));
				}
				find(parent,tmpView,tmpType);
			}
		}
    }
    
    /**
     * eq
     * */
    public jQ eq(int index){
    	// Returns null when nothing matched; otherwise index must lie inside the match list, or
    	// get throws.
    	return currChilds.size()>0 ? currChilds.get(index) : null;
    }
    
    /**
     * each
     * */
    public void each(jQeach jQcallback){
		for(int i = 0; i < currChilds.size(); i++)
		{
			jQcallback.each(i, currChilds.get(i));
		}
    }
    
    /**
     * hide
     * */
    public void hide(){
    	// With a wrapped view, only that view is hidden; only a childs() wrapper, whose view is
    	// null, reaches the matches.
    	if (currView!=null){
    		currView.setVisibility(View.GONE);
    	}else{
			for (jQ childs : currChilds) {
				childs.currView.setVisibility(View.GONE);
			}
    	}
    }

    /**
     * show
     * */
    public void show(){
    	if (currView!=null){
    		currView.setVisibility(View.VISIBLE);
    	}else{
			for (jQ childs : currChilds) {
				childs.currView.setVisibility(View.VISIBLE);
			}
    	}
    }
    
    /**
     * text
     * */
    public jQ text(String txt){
    	if (currView!=null){
    		text(currView,txt);
    	}else{
			for (jQ childs : currChilds) {
				text(childs.currView,txt);
			}
    	}
        return this;
    }

    /**
     * text
     * */
    private void text(View view,String txt){
		if (view instanceof TextView){
			((TextView)view).setText(txt);
		}
    }

    /**
     * text
     * */
    public String text() {
		// Returns an empty string, not null, when there is no view or the view is not a TextView.
		return currView == null || !(currView instanceof TextView) ? "" : ((TextView)currView).getText().toString();
    }
    
    /**
     * textColor
     * */
    public jQ textColor(String color){
    	// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
    	// strings it does not know.
    	int iColor = Color.parseColor(color);
    	return textColor(iColor);
    }
    
    /**
     * textColor
     * */
    public jQ textColor(int color){
    	if (currView!=null){
    		textColor(currView,color);
    	}else{
			for (jQ childs : currChilds) {
				textColor(childs.currView,color);
			}
    	}
        return this;
    }

    /**
     * textColor
     * */
    private void textColor(View view,int color){
		if (view instanceof TextView){
			((TextView)view).setTextColor(color);;
		}
    }


    /**
     * background
     * */
    public jQ background(String color){
    	int iColor = Color.parseColor(color);
    	return background(iColor);
    }

    /**
     * background
     * */
    public jQ background(int color){
    	if (currView!=null){
    		currView.setBackgroundColor(color);
    	}else{
			for (jQ childs : currChilds) {
				childs.currView.setBackgroundColor(color);
			}
    	}
        return this;
    }

    /**
     * image
     * */
    public jQ image(int resid){
    	// Unlike the other setters, this one has no branch for the matches, so on a childs()
    	// wrapper it does nothing.
    	if (currView!=null){
    		currView.setBackgroundResource(resid);
    	}
        return this;
    }
    
    /**
     * click
     * */
    public void click(){
    	// Replays the callback stored by click(jQclick) without a real tap; nothing happens before
    	// a callback is set or when there is no view.
    	if (currView!=null && jqClick!=null){
    		jqClick.click(this);
    	}
    }
    
    private jQclick jqClick = null;
    /**
     * click
     * */
    public void click(jQclick jqCallback){
    	// The callback is stored even without a view, so click() can still replay it, but a
    	// listener is attached only to a wrapped view.
    	jqClick = jqCallback;
        if (currView!=null){
            final jQclick jQclick = jqCallback;
            final jQ self = this;
            currView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jQclick.click(self);
				}
			});
        }
    }
}
