/*
 * Static wrappers over one private preferences file, opened when the class loads, so the
 * application instance must exist before any method here runs. Writers replace or remove a key,
 * and readers fall back to a fixed default when the key is absent.
 */
package com.garteno.hdcLecturer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteno.hdcLecturer.HdcCustomerApplication;

public class SharedPreferenceUtil {

	private static SharedPreferences instance = HdcCustomerApplication.applicationInstance.getSharedPreferences("hdcCustomer",Context.MODE_PRIVATE);

	public static void putString(String key, String value) {
		instance.edit().putString(key,value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		instance.edit().putBoolean(key,value).apply();
	}
	public static void putInt(String key, int value) {
		instance.edit().putInt(key,value).apply();
	}

	public static boolean getBoolean(String key) {
		return instance.getBoolean(key,false);
	}
	public static int getInt(String key) {
		// Returns -1 when the key is absent, so a stored -1 can't be told apart from a missing
		// value.
		return instance.getInt(key,-1);
	}

	public static String getString(String key) {
		return instance.getString(key, "");
	}
	
	public static void delete(String key) {
		instance.edit().remove(key).apply();
	}
	
	
	/**
	 * 获取String值
	 * @param key 键
	 * @param defValue 默认值
	 * @return	返回值
	 */
	public static String getString(String key, String...defValue) {
		if (defValue.length>0) {
			return instance.getString(key, defValue[0]);
		}else {
			return instance.getString(key, "");
		}
	}

	public static boolean saveString(String name, String value) {
		// Unlike the put methods, which queue the write with apply, commit writes before returning
		// and reports whether it succeeded.
		return instance.edit().putString(name, value).commit();
	}

	public static String getStringByKey(String name) {
		return instance.getString(name, "");
	}

}
