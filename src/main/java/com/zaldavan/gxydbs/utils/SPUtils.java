/*
 * Stores and reads simple values in one private SharedPreferences file named by FILE_NAME. put
 * picks the typed setter from the value's runtime type and writes through SharedPreferencesCompat,
 * which prefers apply() found by reflection and otherwise uses commit(). get picks the typed
 * getter from the default's type, so callers must pass a default of the type that was stored.
 */
package com.zaldavan.gxydbs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences 工具类
 * <p>使用静态方法，不需要实例化，可通过类名直接调用</p>
 */
public class SPUtils {
	
	/**
	 * 保存在手机里面的文件名
	 */
	private static final String FILE_NAME = "share_data";
	
	/**
	 * 保存数据的方法 将数据保存到本地，以便下次进行使用
	 * @param context	上下文
	 * @param key		key
	 * @param object	数据
	 */
	@SuppressLint("CommitPrefEdits")
	public static void put(Context context,String key,Object object){
		
		//1.获取sp
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
		//2.获取编辑器
		SharedPreferences.Editor editor = sp.edit();
		
		
		// The order of checks decides the stored type; e.g. a Double 1.5 matches none of them and
		// is stored as the string "1.5".
		if (object instanceof String) {
			editor.putString(key, (String) object);
		}else if(object instanceof Integer){
			editor.putInt(key, (Integer) object);
		}else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		}else if (object instanceof Float){
			editor.putFloat(key, (Float) object);
		}else if (object instanceof Long){
			editor.putLong(key, (Long) object);
		}else {
			// A null object reaches this branch, and toString() throws NullPointerException.
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
		
	}
	
	
	/**
	 * 得到保存的数据
	 * @param context	上下文
	 * @param key		key
	 * @param defaultObject	默认值
	 * @return			返回保存到本地的数据；默认值为其他类型时返回全部数据，默认值为null时返回null
	 */
	public static Object get(Context context,String key,Object defaultObject){
		
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
		
		// The default's type chooses the getter; e.g. get(ctx, "n", 0) reads an int, and if "n"
		// was stored as a String the preferences getter throws ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String)defaultObject);
		}else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer)defaultObject);
		}else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean)defaultObject);
		}else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float)defaultObject);
		}else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long)defaultObject);
		}else if (defaultObject instanceof Object) {
			return sp.getAll();
		}
		return null;
	}
	
	
	
	/**
	 * 是否存在指定的key
	 * @param context	上下文
	 * @param key		key
	 */
	public static boolean contains(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
		
		return sp.contains(key);
	}
	
	
	
	
	
	
	private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is initialized; null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflection failure falls through to commit(), so the edit is still written,
            // synchronously.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
	
	
}
