package com.dm.asura.qcxdr.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json相关处理
 */
public class JsonUtil {
	
	/**
	 * One shared Gson instance serves every call.
	 */
	private static Gson gson = new Gson();

	/**
	 * json处理
	 * 
	 * @param response
	 *            要处理的返回json
	 * @param clazz
	 *            json对应类
	 * @return
	 */
	public static <T> T parseJson(String response, Class<T> clazz) {
		// Returns null on any parse error, so a failure looks the same as JSON "null" or empty
		// input.
		T t = null;
		try {
			t = gson.fromJson(response, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * json转换成对象
	 * 
	 * @param response
	 * @param type
	 * @return
	 */
	public static <T> T parseJson(String response, Type type) {

		T t = null;
		try {
			t = gson.fromJson(response, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 对象转json
	 * 
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		// null when serialization throws.
		String jsonStr = null;

		try {
			jsonStr = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
