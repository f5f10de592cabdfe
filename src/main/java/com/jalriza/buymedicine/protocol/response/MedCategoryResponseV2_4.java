/*
 * Parses a category list response, keeps a status plus the "data" array as category objects, and
 * sorts them by sort_key once every entry has parsed. toJson writes the list in that sorted order,
 * not in the order the server sent. status is created in the constructor and filled in place, so
 * it is never null here.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY_V2_4;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedCategoryResponseV2_4 extends Model
{
	/**
	 * 状态码
	 * */
	public STATUS status;
	/**
	 * 二级分类列表
	 * */
	public ArrayList<MED_CATEGORY_V2_4> categorys;

	/**
	 * 构造函数
	 */
	public MedCategoryResponseV2_4()
	{
		super();
		status = new STATUS();
	}

	/**
	 * 从json构造响应对象
	 * 
	 * @param jsonObj
	 *            json对象
	 * */
	public void fromJson(JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			try
			{
				status.fromJson(jsonObj.optJSONObject("status"));
				JSONArray dt = jsonObj.optJSONArray("data");
				if (dt != null)
				{
					// The old list is kept, or stays null, when "data" is missing, and is replaced
					// when it is present.
					categorys = new ArrayList<MED_CATEGORY_V2_4>();
					int len = dt.length();
					for (int i = 0; i < len; i++)
					{
						MED_CATEGORY_V2_4 category = new MED_CATEGORY_V2_4();
						// A JSONException here skips the sort and leaves categorys partly filled
						// and unsorted.
						category.fromJson(dt.getJSONObject(i));
						categorys.add(category);
					}
					//排序
					 Collections.sort(categorys,new Comparator<MED_CATEGORY_V2_4>() { 
				            //重写compare方法实现自己的排序规则 
				            public int compare(MED_CATEGORY_V2_4 lhs, MED_CATEGORY_V2_4 rhs) {
				            	// Ascending by sort_key: keys 3 and 7 give -4, so 3 comes first.
				            	// Collections.sort is stable, so equal keys keep the server order.
				            	return lhs.sort_key - rhs.sort_key;
				            }
				        });
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回json对象
	 * 
	 * @return json对象
	 * */
	public JSONObject toJson() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put("status", status.toJson());
		if (categorys != null)
		{
			JSONArray ja = new JSONArray();
			for (MED_CATEGORY_V2_4 category : categorys)
			{
				ja.put(category.toJson());
			}
			jo.put("data", ja);
		}
		return jo;
	}
}
