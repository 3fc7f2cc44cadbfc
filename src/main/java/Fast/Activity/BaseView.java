/*
 * Wraps a root view and its context with shortcuts for finding and updating the views beneath it.
 * Every lookup goes through one of four get overloads, by id or by tag, searching either under the
 * stored root or under a view passed in. The text, image, background and visibility methods build
 * on those lookups and do nothing when the target is missing or of the wrong kind. getText answers
 * an empty string and getImage answers null in those cases.
 */
package Fast.Activity;

import Fast.jQuery.jQ;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面基类
 *
 */
public class BaseView {
    /**
     * 当前视图
     */
    public View currView;

    /**
     * 当前窗口上下文
     */
    private final Context currContext;

    /**
     * The view becomes the default search root. In the activity bases it is the window's decor
     * view; in the fragment base it is the inflated layout.
     */
    public BaseView(Context context, View view) {
        currView = view;
        currContext = context;
    }

    // region View原始方法

    /**
     * 为View取得jQuery
     *
     * @param view
     * @return
     */
    public jQ jQuery(View view) {
        // Creates a new jQ for the given view on every call; nothing is cached.
        return new jQ(view);
    }

    /**
     * 查找视图
     *
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends View> T get(int id) {
        // The cast is unchecked: asking for the wrong subtype compiles but throws
        // ClassCastException where the result is assigned. A missing id returns null. synchronized
        // serialises lookups on this BaseView only.
        View view = currView.findViewById(id);
        return (T) view;
    }

    /**
     * 在指定视图中查找视图
     *
     * @param view
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends View> T get(View view, int id) {
        // Searches under the given view instead of the stored root; findViewById also matches that
        // view itself if it carries the id.
        View retView = view.findViewById(id);
        return (T) retView;
    }

    /**
     * 按标签查找视图
     *
     * @param tag
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends View> T get(String tag) {
        // Tags are compared with equals, so a String tag matches a view whose tag is an equal
        // String. The first match found is returned, or null if there is none.
        View view = currView.findViewWithTag(tag);
        return (T) view;
    }

    /**
     * 按标签在指定视图中查找视图
     *
     * @param view
     * @param tag
     * @return
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends View> T get(View view, String tag) {
        View retView = view.findViewWithTag(tag);
        return (T) retView;
    }

    /**
     * 设置视图文本
     *
     * @param view
     * @param text
     */
    public void setText(View view, String text) {
        // Missing views and non-TextViews are ignored, so a wrong id or tag fails without notice.
        // Subclasses such as Button and EditText are TextViews and are updated.
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    /**
     * 按ID设置视图文本
     *
     * @param id
     * @param text
     */
    public void setText(int id, String text) {
        View view = get(id);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    /**
     * The tag variants use the String overload of get, so the lookup goes through findViewWithTag
     * under the stored root.
     */
    public void setText(String tag, String text) {
        View view = get(tag);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }


    /**
     * Returns an empty string both for a missing or non-text view and for an empty TextView, so
     * the caller cannot tell these cases apart.
     */
    public String getText(int id) {
        String text = "";
        View view = get(id);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
        }
        return text;
    }

    public String getText(String tag) {
        String text = "";
        View view = get(tag);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
        }
        return text;
    }

    /**
     * The currView parameter shadows the field, so this overload and the others taking a view
     * search under the view passed in, not the stored root.
     */
    public void setText(View currView, int id, String text) {
        View view = get(currView, id);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    public void setText(View currView, String tag, String text) {
        View view = get(currView, tag);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    public String getText(View currView, int id) {
        String text = "";
        View view = get(currView, id);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
        }
        return text;
    }

    public String getText(View currView, String tag) {
        String text = "";
        View view = get(currView, tag);
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
        }
        return text;
    }

    /**
     * Only ImageViews, including subclasses such as ImageButton, are changed; a view of any other
     * type is skipped.
     */
    public void setImageResource(int id, int resid) {
        View view = get(id);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageResource(resid);
        }
    }

    /**
     * A null drawable is passed through to clear the image, since only the view is checked for
     * null, not the drawable.
     */
    public void setImageDrawable(int id, Drawable drawable) {
        View view = get(id);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageDrawable(drawable);
        }
    }

    public void setImageResource(String tag, int resid) {
        View view = get(tag);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageResource(resid);
        }
    }

    public void setImageDrawable(String tag, Drawable drawable) {
        View view = get(tag);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageDrawable(drawable);
        }
    }

    public void setImageResource(View currView, int id, int resid) {
        View view = get(currView, id);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageResource(resid);
        }
    }

    public void setImageDrawable(View currView, int id, Drawable drawable) {
        View view = get(currView, id);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageDrawable(drawable);
        }
    }

    public void setImageResource(View currView, String tag, int resid) {
        View view = get(currView, tag);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageResource(resid);
        }
    }

    public void setImageDrawable(View currView, String tag, Drawable drawable) {
        View view = get(currView, tag);
        if (view != null && view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageDrawable(drawable);
        }
    }

    /**
     * The nested conditional yields the view only when it is an ImageView and null otherwise, so
     * the final cast cannot fail.
     */
    public ImageView getImage(int id) {
        View view = get(id);
        view = view == null ? null : view instanceof ImageView ? (ImageView) view
                : null;
        return (ImageView) view;
    }

    public ImageView getImage(String tag) {
        View view = get(tag);
        view = view == null ? null : view instanceof ImageView ? (ImageView) view
                : null;
        return (ImageView) view;
    }

    public ImageView getImage(View currView, int id) {
        View view = get(currView, id);
        view = view == null ? null : view instanceof ImageView ? (ImageView) view
                : null;
        return (ImageView) view;
    }

    public ImageView getImage(View currView, String tag) {
        View view = get(currView, tag);
        view = view == null ? null : view instanceof ImageView ? (ImageView) view
                : null;
        return (ImageView) view;
    }

    /**
     * Background setters check only that the view exists, because any View type accepts a
     * background resource.
     */
    public void setBackgroundResource(View currView, String tag, int resid) {
        View view = get(currView, tag);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    public void setBackgroundResource(View currView, int id, int resid) {
        View view = get(currView, id);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    /**
     * show sets VISIBLE and hide sets GONE, which removes the view from layout rather than leaving
     * an empty gap as INVISIBLE would.
     */
    public void show(View currView, String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void show(View currView, int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide(View currView, String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void hide(View currView, int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Overloads without a view argument still call the two-argument get, passing the stored root
     * explicitly, which finds the same view as get(tag).
     */
    public void show(String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void show(int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide(String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * An unknown id makes hide a no-op, so hiding an already absent view is harmless.
     */
    public void hide(int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
    // endregion
}
