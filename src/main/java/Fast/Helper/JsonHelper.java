/*
 * Maps JSON text onto objects through reflection over public fields, and back again. Reading runs
 * fill and then convert for each field. It recurses into nested objects, and into List fields
 * through addAll, taking the element type from the field's generic type argument. Writing runs
 * toJson the same way: strings, numbers and booleans pass through, lists become arrays, and any
 * other object becomes a JSONObject of its public non-static fields. Classes that are read need a
 * no-argument constructor, which is made accessible even when private.
 */
package Fast.Helper;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON与实体类（public字段）互转。键名即字段名；缺少的键保留默认值；
 * String字段接收对象或数组的JSON文本；出错时只记日志，不抛异常。
 */
public class JsonHelper {
	private static final String TAG = "JsonHelper";

	/**
	 * 新建cls的实例并填充
	 */
	public static <T> T JSON(Class<T> cls, String json) {
		// Returns null only when cls cannot be instantiated. Unparsable JSON still returns a
		// default-valued instance.
		T model = newInstance(cls);
		if (model != null)
			JSON(model, json);
		return model;
	}

	/**
	 * 用JSON对象填充model
	 */
	public static void JSON(Object model, String json) {
		try {
			// The top level must be a JSON object. An array or invalid text is logged and leaves
			// model unchanged.
			fill(model, new JSONObject(json));
		} catch (Exception e) {
			Log.w(TAG, "JSON: " + e);
		}
	}

	/**
	 * 把JSON数组的元素追加到list；null、""、"null"、"[]"不追加
	 */
	public static <T> void JSON(List<T> list, Class<T> cls, String json) {
		if (json == null || json.trim().isEmpty() || "null".equals(json.trim()))
			return;
		try {
			// Existing list items are kept. Elements that are JSON null or fail to convert are
			// skipped, not added as null.
			addAll(list, cls, new JSONArray(json));
		} catch (Exception e) {
			Log.w(TAG, cls.getSimpleName() + ": " + e);
		}
	}

	public static String ToJSON(Object model) {
		Object json = toJson(model);
		return json == null ? "" : json.toString();
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			// Only a declared no-argument constructor is used, so classes without one, including
			// non-static inner classes, yield null.
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			Log.w(TAG, cls.getName() + ": " + e);
			return null;
		}
	}

	private static void fill(Object model, JSONObject json) {
		// getFields includes inherited public fields. Static and final fields are skipped.
		for (Field f : model.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
				continue;
			Object v = json.opt(f.getName());
			if (v == null || v == JSONObject.NULL)
				continue;
			try {
				// The current field value is passed so that a nested object whose class cannot be
				// instantiated is filled in place. A null conversion leaves the field unchanged,
				// so a type mismatch keeps the default.
				Object value = convert(v, f.getType(), f.getGenericType(), f.get(model));
				if (value != null)
					f.set(model, value);
			} catch (Exception e) {
				Log.w(TAG, f.getName() + ": " + e);
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addAll(List list, Class<?> cls, JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			Object v = array.opt(i);
			if (v == null || v == JSONObject.NULL)
				continue;
			// The element type is a raw class, so a list of lists cannot be built: the
			// ParameterizedType check in convert fails for a plain Class.
			Object item = convert(v, cls, cls, null);
			if (item != null)
				list.add(item);
		}
	}

	// 把JSON值转为type类型，不能转时返回null
	private static Object convert(Object v, Class<?> type, Type genericType, Object old) {
		// Any JSON value becomes text here. Numbers and booleans go through toString, and objects
		// and arrays become their compact JSON.
		if (type == String.class)
			return v.toString();
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Boolean)
				return v;
			String s = v.toString().trim();
			// "true" and "false" are accepted in any letter case. Anything else, including 1 or 0,
			// cannot be converted.
			return "true".equalsIgnoreCase(s) ? Boolean.TRUE : "false".equalsIgnoreCase(s) ? Boolean.FALSE : null;
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			Number n;
			try {
				// Numeric strings are parsed as double and then narrowed, so "12.9" into an int
				// field gives 12, and out-of-range values follow Java's narrowing rules. A char
				// field matches no branch below and is left unchanged.
				n = v instanceof Number ? (Number) v : Double.valueOf(v.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
			if (type == int.class || type == Integer.class)
				return n.intValue();
			if (type == long.class || type == Long.class)
				return n.longValue();
			if (type == double.class || type == Double.class)
				return n.doubleValue();
			if (type == float.class || type == Float.class)
				return n.floatValue();
			if (type == short.class || type == Short.class)
				return n.shortValue();
			if (type == byte.class || type == Byte.class)
				return n.byteValue();
			return null;
		}
		if (List.class.isAssignableFrom(type)) {
			JSONArray array = v instanceof JSONArray ? (JSONArray) v : null;
			// A List field also accepts a string holding a JSON array. A blank string gives null.
			if (array == null && v instanceof String && !((String) v).trim().isEmpty()) {
				try {
					array = new JSONArray((String) v);
				} catch (Exception e) {
					return null;
				}
			}
			if (array == null || !(genericType instanceof ParameterizedType))
				return null;
			// Only a concrete element class works, so List<?> and List<List<X>> yield null.
			Type item = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			if (!(item instanceof Class))
				return null;
			List<Object> list = new ArrayList<Object>();
			addAll(list, (Class<?>) item, array);
			return list;
		}
		// When a fresh instance can be made, it replaces the old object entirely, so nested fields
		// missing from the JSON revert to defaults. Only when construction fails is the old object
		// filled instead.
		if (v instanceof JSONObject && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
			Object model = newInstance(type);
			if (model == null)
				model = old;
			if (model != null)
				fill(model, (JSONObject) v);
			return model;
		}
		return null;
	}

	/**
	 * null becomes JSONObject.NULL, so list positions and field keys are kept. Values of other
	 * types, for example a Date, become a JSONObject of their public non-static fields, which may
	 * be empty.
	 */
	private static Object toJson(Object model) {
		if (model == null)
			return JSONObject.NULL;
		if (model instanceof String || model instanceof Number || model instanceof Boolean)
			return model;
		if (model instanceof List) {
			JSONArray array = new JSONArray();
			for (Object o : (List<?>) model)
				array.put(toJson(o));
			return array;
		}
		JSONObject json = new JSONObject();
		for (Field f : model.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				json.put(f.getName(), toJson(f.get(model)));
			} catch (Exception e) {
				Log.w(TAG, f.getName() + ": " + e);
			}
		}
		return json;
	}
}
