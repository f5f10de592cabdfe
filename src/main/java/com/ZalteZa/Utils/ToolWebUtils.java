/*
 * Builds full image URLs by prepending a fixed server prefix to a relative path. getImg also
 * checks the network: on Wi-Fi it returns the URL, on other connections it returns null when the
 * "isHideImg" setting is true, with no available network it returns null, and an empty path gets a
 * placeholder image URL. getImgHeader only prepends the prefix.
 */
package com.ZalteZa.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalriza.buymedicine.utils.YkhStringUtils;

public class ToolWebUtils {
	
	public static String getImg(String url,Context context){
		String picPath = null;
		if(YkhStringUtils.isNotEmpty(url)){
			SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			
			NetworkInfo activeNetInfo = manager.getActiveNetworkInfo(); 
			// With no active network, picPath stays null, so callers get null rather than a URL.
			if(manager!=null && activeNetInfo!=null){
				if(activeNetInfo.isAvailable()){
					//TypeName为WIFI,MOBILE
					if(activeNetInfo.getTypeName().equals("WIFI")){
						picPath = "http://api.pharmacy.example/ykh"+url;
					}else{
						// 非WIFI时按设置决定是否加载图片
						boolean isNoImg = true;
						if(setting!=null && setting.getBoolean("isHideImg", false)){
							isNoImg = true;
						}else{
							isNoImg = false;
						}
						if(!isNoImg){
							picPath = "http://api.pharmacy.example/ykh"+url;
						}
					}
				}
				
			}
		}else{
			// An empty path gets the placeholder URL even when offline, because this branch skips
			// the network check.
			picPath = "http://api.pharmacy.example/ykh/www/images/no_picture.gif";
		}
		return picPath;
		
	}

	public static String getImgHeader(String url) {
		String picPath = null;
		if(YkhStringUtils.isNotEmpty(url)){
			picPath = "http://api.pharmacy.example/ykh"+url;
		}
		return picPath;
	}
	
	

}
