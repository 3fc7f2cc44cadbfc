/*
 * Binds a model object to a layout by matching each declared field name to a view with the same
 * tag, and reads such a layout back into a new model. The set overloads inflate a template into a
 * LinearLayout or RelativeLayout panel and write each field's value as text into its TextView or
 * EditText. Each view found is recorded by field name and handed to UIListener. get does the
 * reverse, parsing view text into Date, int/Integer, float or String fields. mTemplates and
 * mMapViews are replaced by each binding call, so getView and getTemplates reflect the latest
 * binding.
 */
package Fast.Utils;

import Fast.Helper.DateTimeHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ModelBinding {
	private static final String TAG = "ModelBinding";
	/**
	 * Root view searched by tag; set and get both overwrite it.
	 */
	private View mTemplates;
	private View mPanel;
	private Context mContext;
	/**
	 * Field name to bound view, for fields whose tag was found; recreated at the start of each
	 * three-argument set.
	 */
	private Map<String, View> mMapViews;

	public ModelBinding(Context context) {
		mContext = context;
	}

	public View set(LinearLayout Panel, int TemplatesLayout_ID,
			Object varModel) {
		return set((View) Panel, TemplatesLayout_ID, varModel, true);
	}

	public View set(View Panel, int TemplatesLayout_ID, Object varModel) {
		return set(Panel, TemplatesLayout_ID, varModel, true);
	}

	public View set(LinearLayout Panel, int TemplatesLayout_ID,
			Object varModel, boolean is_readonly) {
		return set((View) Panel, TemplatesLayout_ID, varModel, is_readonly);
	}

	/**
	 * Inflates with a null parent, then attaches only to a LinearLayout or RelativeLayout; for any
	 * other panel the inflated view is returned unattached.
	 */
	public View set(View Panel, int TemplatesLayout_ID, Object varModel,
			boolean is_readonly) {
		mPanel = Panel;
		mTemplates = LayoutInflater.from(mContext).inflate(
				TemplatesLayout_ID, null);
		if (Panel instanceof LinearLayout)
			((LinearLayout) mPanel).addView(mTemplates);
		if (Panel instanceof RelativeLayout)
			((RelativeLayout) mPanel).addView(mTemplates);
		set(mTemplates, varModel, is_readonly);
		return mTemplates;
	}

	public View getTemplates() {
		return mTemplates;
	}

	/**
	 * Same as binding read-only, but any exception is printed instead of reaching the caller.
	 */
	public void set(View templates, Object varModel) {

		try {
			set(templates, varModel, true);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void set(View templates, Object varModel, boolean is_readonly) {

		// The map is reset before the null check, so a null model leaves an empty map and skips
		// the listener callback.
		mMapViews = new HashMap<String, View>();
		mTemplates = templates;
		if (varModel == null)
			return;
		Class<?> cls = varModel.getClass();
		// Only fields declared on the model's own class are bound, not inherited ones; a failing
		// field is printed and the loop goes on to the next.
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			try {
				setValue(varModel, f, is_readonly);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (mUIListener != null)
			mUIListener.CallbackView(mMapViews);
	}

	private ViewEx getViewLbl(String Name) {
		View view;
		if ((view = mTemplates.findViewWithTag(Name)) != null) {
			// EditText is tested before TextView because EditText is a TextView subclass; swapping
			// the order would classify every edit box as Text.
			if (view instanceof EditText)
				return new ViewEx(ViewType.Edit, view);
			else if (view instanceof TextView)
				return new ViewEx(ViewType.Text, view);
			else if (view instanceof ImageView)
				return new ViewEx(ViewType.Image, view);
			else
				return new ViewEx(ViewType.View, view);
		}
		return null;
	}

	private void setValue(Object object, Field f, boolean is_readonly)
			throws Exception {
		f.setAccessible(true);
		String Name = f.getName();
		// A null field value is shown as an empty string.
		String Value = f.get(object) == null ? "" : f.get(object).toString();
		// Class.toString yields names such as "class java.lang.Integer" or "int", hence the
		// endsWith tests; "float" matches only the primitive, since the boxed type ends in
		// "Float".
		String type = f.getType().toString();
		ViewEx view = getViewLbl(Name);

		if (view != null) {
			switch (view.viewType) {
			case Text:
				if (type.endsWith("Date")) {
					String dateText = DateTimeHelper.formatToStr((Date) f.get(object),
							"yyyy-MM-dd HH:mm:ss");
					((TextView) view.view).setText(dateText);
				}
				if (type.endsWith("String"))
					((TextView) view.view).setText(Value);
				if (type.endsWith("Integer") || type.endsWith("int"))
					((TextView) view.view).setText(Value);
				if (type.endsWith("float"))
					((TextView) view.view).setText(Value);
				break;
			case Edit:
				if (type.endsWith("Date")) {
					String dateText = DateTimeHelper.formatToStr((Date) f.get(object),
							"yyyy-MM-dd HH:mm:ss");
					((EditText) view.view).setText(dateText);
				}
				if (type.endsWith("String"))
					((EditText) view.view).setText(Value);
				if (type.endsWith("Integer") || type.endsWith("int"))
					((EditText) view.view).setText(Value);
				if (type.endsWith("float"))
					((EditText) view.view).setText(Value);
				break;
			case Image:
				break;
			case View:
				break;
			default:
				break;
			}
			// The view is recorded even for image views or unmatched field types.
			mMapViews.put(Name, view.view);
		}
	}

	/**
	 * Parses view text back into the field by its type; empty text in an int field makes parseInt
	 * throw, which get's per-field catch prints, leaving the default value.
	 */
	private void getValue(Object object, Field f) throws Exception {
		f.setAccessible(true);
		String Name = f.getName();
		String type = f.getType().toString();
		ViewEx view = getViewLbl(Name);
		if (view != null) {
			String value;
			switch (view.viewType) {
			case Text:
				TextView objText = (TextView) view.view;
				value = objText.getText().toString();
				if (type.endsWith("Date")) {
					Date date = DateTimeHelper.formatToDate(value,
							"yyyy-MM-dd HH:mm:ss");
					f.set(object, date);
				}
				if (type.endsWith("Integer") || type.endsWith("int"))
					f.set(object, Integer.parseInt(value));
				if (type.endsWith("float"))
					f.set(object, Float.parseFloat(value));
				if (type.endsWith("String"))
					f.set(object, value);
				break;
			case Edit:
				EditText objEditText = (EditText) view.view;
				value = objEditText.getText().toString();
				if (type.endsWith("Date")) {
					Date date = DateTimeHelper.formatToDate(value,
							"yyyy-MM-dd HH:mm:ss");
					f.set(object, date);
				}
				if (type.endsWith("Integer") || type.endsWith("int"))
					f.set(object, Integer.parseInt(value));
				if (type.endsWith("float"))
					f.set(object, Float.parseFloat(value));
				if (type.endsWith("String"))
					f.set(object, value);
				break;
			case Image:
				break;
			case View:
				break;
			default:
				break;

			}
			mMapViews.put(Name, view.view);
		}

	}

	/**
	 * Needs a no-argument constructor reachable by newInstance; if construction fails the result
	 * is null.
	 */
	public <T> T get(Class<T> cls, View templates) {
		mTemplates = templates;
		Object obj = null;
		try {
			obj = cls.newInstance();
			Field[] fields = cls.getDeclaredFields();

			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				try {

					getValue(obj, f);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) obj;
	}

	public View getView(String tag) {
		// Returns null unless this exact tag was bound. Otherwise it returns the view bound to it.
		if (mMapViews.containsKey(tag))
			for (Map.Entry<String, View> item : mMapViews.entrySet()) {
				if (item.getKey().toString().equals(tag))
					return item.getValue();
			}
		return null;
	}

	public UIListener mUIListener = null;

	public void setOnUIListener(UIListener UIListener) {
		mUIListener = UIListener;
	}

	/**
	 * Receives the name-to-view map after a non-null model has been bound.
	 */
	public interface UIListener {
		void CallbackView(Map<String, View> MapView);
	}

	/**
	 * Pairs a found view with its classified kind so setValue and getValue can switch on it.
	 */
	private class ViewEx {
		public ViewEx(ViewType viewType, View view) {
			this.viewType = viewType;
			this.view = view;
		}

		public ViewType viewType;
		public View view;
	}

	private enum ViewType {
		Text, Edit, Image, View
	}
}
