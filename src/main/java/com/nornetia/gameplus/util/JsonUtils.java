/*
 * Parses JSON into nested maps, lists and strings and fills model fields from them by name;
 * bindData and bindDataList accept either that tree or raw text, which parse runs through convert
 * first.
 */
package com.nornetia.gameplus.util;

import com.nornetia.gameplus.log.LogDebugger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务器返回 {"code","title","message","data"}: 转成 Map (对象), List (数组) 与 String (其余值),
 * 再按属性名填入模型.
 */
public class JsonUtils {

	public static Map<?, ?> bindDataToModel(String json) {
		try {
			return (Map<?, ?>) convert(new JSONObject(json));
		} catch (JSONException e) {
			LogDebugger.exception("bad json", e);
			return null;
		}
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			final JSONObject jo = (JSONObject) value;
			// toString gives the JSON text back, so callers may hand the value to getValue
			Map<String, Object> map = new HashMap<String, Object>() {
				@Override
				public String toString() {
					return jo.toString();
				}
			};
			for (Iterator<String> keys = jo.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(jo.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			final JSONArray ja = (JSONArray) value;
			List<Object> list = new ArrayList<Object>(ja.length()) {
				@Override
				public String toString() {
					return ja.toString();
				}
			};
			for (int i = 0; i < ja.length(); i++) {
				list.add(convert(ja.get(i)));
			}
			return list;
		}
		// A JSON null stays in the map as a key with value null; numbers and booleans become text,
		// so 5 becomes "5".
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	private static Object parse(Object data) {
		if (data instanceof String) {
			try {
				return convert(new JSONTokener((String) data).nextValue());
			} catch (JSONException e) {
				return null;
			}
		}
		return data;
	}

	/**
	 * 把一个对象的值按属性名填入新的 clazz 实例; data 不是对象时为 null
	 */
	public static <T> T bindData(Object data, Class<T> clazz) {
		// A map from an earlier convert passes through untouched, which is how bindDataList hands
		// each element here.
		data = parse(data);
		if (!(data instanceof Map)) {
			return null;
		}
		try {
			// clazz needs a no-argument constructor that newInstance can reach; otherwise the
			// error is logged and null returned.
			T bean = clazz.newInstance();
			// Walks up to Object so inherited fields are filled too.
			for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Object value = ((Map<?, ?>) data).get(f.getName());
					// Converted values are only String, Map, List or null, so an int field stays 0
					// while a String field takes "5" from {"n":5}; missing keys leave fields at
					// their defaults.
					if (value != null && f.getType().isInstance(value)) {
						f.setAccessible(true);
						f.set(bean, value);
					}
				}
			}
			return bean;
		} catch (Exception e) {
			LogDebugger.exception("bind " + clazz.getName(), e);
			return null;
		}
	}

	/**
	 * 数组中的每个对象填入一个 clazz 实例; data 不是数组时为 null
	 */
	public static <T> ArrayList<T> bindDataList(Object data, Class<T> clazz) {
		data = parse(data);
		if (!(data instanceof List)) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		// Non-object elements make bindData return null and are dropped, so [{"a":"1"},3] yields
		// one bean.
		for (Object item : (List<?>) data) {
			T bean = bindData(item, clazz);
			if (bean != null) {
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * 取 JSON 对象中一个键的值; 没有该键或不是 JSON 时为 null
	 */
	public static String getValue(String json, String key) {
		try {
			JSONObject jo = new JSONObject(json);
			// A missing key and a JSON null both give null; a nested object comes back as text,
			// e.g. key "a" in {"a":{"b":1}} gives {"b":1}.
			return jo.isNull(key) ? null : jo.get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}
}
