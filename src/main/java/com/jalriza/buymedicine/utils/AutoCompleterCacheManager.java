/*
 * Keeps a short, per-key history of strings typed into auto-complete fields, stored as a JSON
 * array string in the app's default SharedPreferences. One shared instance, created on first
 * getInstance call, holds the preferences handle. addCache reads the current list through
 * getCacheData, moves or appends the new entry and writes the array back. saveCache replaces a
 * key's list outright. clear drops only the receiver and telephone keys.
 */
package com.jalriza.buymedicine.utils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 提供AutoCompleterView缓存管理
 * 
 * 
 */
public class AutoCompleterCacheManager {
	public static final String KEY_AC_RECEIVER = "key_ac_receiver";
	public static final String KEY_AC_TEL = "key_ac_tel";
	
	private static volatile AutoCompleterCacheManager sInstance;
	private static final byte[] mLock = new byte[0];
	private int mThreshold = 3;
	private SharedPreferences shared;
	
	private AutoCompleterCacheManager(){
		shared = SharedPrefUtils.getDefaultSharedPreferences();
	}
	
	/**获取AutoCompleterCacheManager实例**/
	public static AutoCompleterCacheManager getInstance(){
		// Double-checked locking: the volatile field lets later callers skip the lock, and the
		// second null check inside the lock stops two threads from each building an instance.
		if (sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    sInstance = new AutoCompleterCacheManager();
                }
            }
        }
        return sInstance;
	}
	
	public List<String> getCacheData(String key){
		// A missing key yields the default empty string, which JSONArray cannot parse, so the
		// catch leaves the returned list empty rather than null.
		String data = shared.getString(key, "");
		List<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			int len = jsonArray.length();
			for(int i = 0; i < len; i++){
				list.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 将cache写入缓存文件
	 * 
	 * @param key
	 */
	public void saveCache(String key,List<String> objs) {
		if (objs != null) {
			JSONArray jsonArray = new JSONArray(objs);
			shared.edit().putString(key,jsonArray.toString()).apply();
		}
	}
	
	/**添加缓存数据**/
	public void addCache(String key, String data){
		if (data != null){
			List<String> list = getCacheData(key);
			LinkedList<String> linkedList = new LinkedList<String>();
			if(list != null){
				// remove(Object) drops the first equal entry, so re-adding an existing value moves
				// it to the end instead of duplicating it.
				if(list.contains(data)){
					list.remove(data);
				}
				linkedList = new LinkedList<String>(list);
			}
			int len = linkedList.size();
			// With the threshold of 3, [a, b, c] plus d becomes [b, c, d]; the oldest entry falls
			// off the front and the newest sits last.
			if(len >= mThreshold){
				linkedList.addLast(data);
				linkedList.removeFirst();
			} else {
				linkedList.add(data);
			}
			JSONArray jsonArray = new JSONArray(linkedList);
			shared.edit().putString(key, jsonArray.toString()).apply();
		}
	}
	
	/**清除缓存**/
	public void clear(){
		shared.edit().remove(KEY_AC_RECEIVER).apply();
		shared.edit().remove(KEY_AC_TEL).apply();
	}

}
