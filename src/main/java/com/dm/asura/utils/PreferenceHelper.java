/*
 * Wraps one private SharedPreferences file named by PREF_NAME for string values. getInstance
 * lazily creates one shared instance and keeps the context of whichever caller comes first. Writes
 * go through a single reused Editor and are applied asynchronously.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class PreferenceHelper {

	/**
	 * 全局配置文件名
	 */
	public static final String PREF_NAME = "qingchebang-android";

	/**
	 * Key name for stored push data; nothing in this class reads it.
	 */
	public static final String KEY_PUSH_DATA = "BPushDataKey";

	/**
	 * 新闻详情页引导显示
	 */
	public static final String KEY_NEWS_DETAIL_SHOW = "NEWSDETAILSHOW";

	/**
	 * 应用升级显示
	 */
	public static final String KEY_APP_UPDATE_SHOW = "APP_UPDATE_SHOW";

	/**
	 * 上下文
	 */
	private Context mContext;
	private static PreferenceHelper instance;
	/**
	 * 全局配置
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PreferenceHelper(Context context) {
		this.mContext = context;
		this.prefs = mContext.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		this.editor = prefs.edit();
		// 键值改变监听
		prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {

			}
		});
	}

	public static PreferenceHelper getInstance(Context context) {
		// Once the instance exists, later calls ignore their context argument.
		if (instance == null) {
			synchronized (PreferenceHelper.class) {
				if (instance == null) {
					instance = new PreferenceHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Put string preference.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putString(String key, String value) {
		editor.putString(key, value);
		// apply updates the in-memory map at once, so getString sees the value immediately; the
		// disk write happens in the background.
		editor.apply();
	}

	/**
	 * Gets the string.
	 * 
	 * @param key
	 *            the key
	 * @return the string
	 */
	public String getString(String key) {
		// Returns null when the key was never set or has been removed.
		return prefs.getString(key, null);
	}

	/**
	 * Remove.
	 * 
	 * @param key
	 *            the key
	 */
	public void remove(String key) {
		editor.remove(key);
		editor.apply();
	}

}
