/*
 * Turns home-page JSON into sorted HomeGroup lists, each holding HomeItem rows, for the home
 * screen. parseHomeData uses fastjson and passes this parser as its extra-key hook: getExtraType
 * tells fastjson how to convert keys the bean classes don't map, and processExtra then applies the
 * converted values. The "pics" hook parses nested items with the same hook, so item keys are
 * handled at both levels. The static builders make groups straight from org.json arrays or
 * MEDICINE lists, and set each item's action name and a JSON param string by hand.
 */
package com.jalriza.buymedicine.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.parser.deserializer.ExtraTypeProvider;
import com.external.androidquery.callback.AjaxStatus;
import com.external.androidquery.callback.Transformer;
import com.jalriza.buymedicine.component.row.HGroupStyle;
import com.jalriza.buymedicine.protocol.table.HomeGroup;
import com.jalriza.buymedicine.protocol.table.HomeItem;
import com.jalriza.buymedicine.protocol.table.MEDICINE;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定制化的Home JSON parser
 * 
 * 
 */
public class HomeParser implements ExtraProcessor, ExtraTypeProvider,
		Transformer {

	/**
	 * 
	 * @param jsonHome
	 *            text/json
	 * @return
	 */
	public List<HomeGroup> parseHomeData(String jsonHome) throws JSONException {
		List<HomeGroup> groups = new ArrayList<HomeGroup>();
		// Each array element is read back as its JSON text and parsed separately, so every group
		// goes through the extra-key hooks.
		JSONArray jsonArray = JSON.parseArray(jsonHome);
		final int size = jsonArray.size();

		for (int i = 0; i < size; i++) {
			HomeGroup group = parseGroup(jsonArray.getString(i));
			groups.add(group);
		}
		// Groups are put in HomeGroup's natural order after each has sorted its own items in
		// parseGroup.
		Collections.sort(groups);
		return groups;
	}

	HomeGroup parseGroup(String jsonGroup) {
		HomeGroup group = JSON.parseObject(jsonGroup, HomeGroup.class, this);
		group.sort();
		return group;
	}

	HomeItem parseItem(String jsonItem) {
		return JSON.parseObject(jsonItem, HomeItem.class, this);
	}

	@Override
	public void processExtra(Object object, String key, Object value) {
		// fastjson converts the value to the type returned by getExtraType for this key before
		// calling this method. The casts assume sort_key, action_param, action and pic arrive on
		// items, and groupstyle and pics on groups. Any other unmapped key on an item, including
		// "medicine", is kept in its otherParam map. Such keys on a group are dropped.
		if ("sort_key".equals(key)) {
			((HomeItem) object).setSortKey((Integer) value);
		} else if("action_param".equals(key)){
			((HomeItem) object).setParam((String) value);
		} else if("action".equals(key)) {
			//TODO actiontag number定义
			switch((Integer) value){
			// Action code 0 opens a medicine detail. Every other code becomes "web".
			case 0:
				((HomeItem) object).setAction_("med_detail");
				break;
			default:
				((HomeItem) object).setAction_("web");
				break;
			}
		}else if ("pic".equals(key)) {
			((HomeItem) object).setImgUrl((String) value);
		} else if ("groupstyle".equals(key)) {
			//TODO HGroupStyle定义
			switch ((Integer)value) {
			// Only style codes 4 and 6 are mapped. Any other code leaves the group's style as it
			// was.
			case 4:
				((HomeGroup) object).setGroupStyle_(HGroupStyle.act0);
				break;
			case 6:
				((HomeGroup) object).setGroupStyle_(HGroupStyle.act1);
				break;
			}
		} else if ("pics".equals(key)) {
			// The value arrives as a List because getExtraType returns List.class. Each element is
			// re-serialized and parsed as a HomeItem with this same hook.
			List<HomeItem> items = new ArrayList<HomeItem>();
			@SuppressWarnings("unchecked")
			List<JSONObject> list = (List<JSONObject>) value;
			for (JSONObject jo : list) {
				items.add(parseItem(jo.toJSONString()));
			}
			((HomeGroup) object).setItems(items);
		} else if (object instanceof HomeItem) {
			((HomeItem) object).getOtherParam().put(key, value);
		}
	}

	@Override
	public Type getExtraType(Object object, String key) {
		// A null return leaves the key's conversion to fastjson's default handling.
		if ("medicine".equals(key)) {
			return MEDICINE.class;
		} else if ("sort_key".equals(key)) {
			return int.class;
		} else if("action_param".equals(key)){
			return String.class;
		} else if("action".equals(key)) {
			return int.class;
		}else if ("pic".equals(key)) {
			return String.class;
		} else if ("groupstyle".equals(key)) {
			return int.class;
		} else if ("pics".equals(key)) {
			return List.class;
		} else {
			return null;
		}
	}

	@Override
	public <T> T transform(String url, Class<T> type, String encoding,
			byte[] data, AjaxStatus status) {
		return null;
	}

	/**
	 * 根据JSON构造经典分类HomeGroup
	 * @param medCateJArray
	 * @return
	 * @throws JSONException
	 */
	public static HomeGroup parseMedCategory(org.json.JSONArray medCateJArray) throws org.json.JSONException{
		HomeGroup group = new HomeGroup(HGroupStyle.ball);
		List<HomeItem> itemList = new ArrayList<HomeItem>();
		int len = medCateJArray.length();
		for(int i = 0; i < len; i++){
			HomeItem item = new HomeItem();
			org.json.JSONObject jobj = medCateJArray.getJSONObject(i);
			item.setIds(YkhStringUtils.checkNullForString(jobj, "ids"));
			item.setImgUrl(YkhStringUtils.checkNullForString(jobj, "content"));
			item.setTitle(YkhStringUtils.checkNullForString(jobj, "title"));
			item.setSortKey(YkhStringUtils.checkNullForInteger(jobj, "sort_key"));
			item.setAction_("med_list");
			item.setItemType("common");
			org.json.JSONObject jo = new org.json.JSONObject();
			jo.put("med_cate_ids", item.getIds());
			item.setParam(jo.toString());
			itemList.add(item);
		}
		
		group.setItems(itemList);
		group.sort();
		// After sorting, the last item becomes a "more" entry. For sorted A, B, C, item C keeps
		// its own image and sort key but takes A's ids and title, and gets param {"med_cate_ids":
		// A's ids, "more_category": true}. With one item, that item is both first and last. An
		// empty array makes list.get throw IndexOutOfBoundsException.
		List<HomeItem> list = new ArrayList<HomeItem>(group.getItems());
		HomeItem more = list.get(list.size() - 1);
		HomeItem first = list.get(0);
		more.setIds(first.getIds());
		more.setTitle(first.getTitle());
		org.json.JSONObject jj = new org.json.JSONObject(first.getParam());
		jj.put("more_category", true);
		more.setParam(jj.toString());
		list.set(list.size() - 1, more);
		group.setItems(list);
		return group;
	}
	
	/**
	 * 根据JSON构造banner HomeGroup
	 * @param bannerJArray
	 * @return
	 * @throws org.json.JSONException
	 */
	public static HomeGroup parseBanner(org.json.JSONArray bannerJArray) throws org.json.JSONException{
		HomeGroup group = new HomeGroup(HGroupStyle.banner);
		List<HomeItem> itemList = new ArrayList<HomeItem>();
		int len = bannerJArray.length();
		for(int i = 0; i < len; i++){
			HomeItem item = new HomeItem();
			org.json.JSONObject jobj = bannerJArray.getJSONObject(i);
			item.setIds(YkhStringUtils.checkNullForString(jobj, "ids"));
			item.setImgUrl(YkhStringUtils.checkNullForString(jobj, "content"));
			item.setTitle(YkhStringUtils.checkNullForString(jobj, "title"));
			item.setSortKey(YkhStringUtils.checkNullForInteger(jobj, "sort_key"));
			item.setAction_("web");
			item.setItemType("common");
			org.json.JSONObject jo = new org.json.JSONObject();
			// Banner items open a web page, and the page URL is carried in the param JSON under
			// "url".
			jo.put("url", YkhStringUtils.checkNullForString(jobj, "url"));
			item.setParam(jo.toString());
			itemList.add(item);
		}
		
		group.setItems(itemList);
		group.sort();
		return group;
	}
	
	/**
	 * 根据jsonArray构造活动HomeGroup列表
	 * @param actJArray
	 * @return
	 * @throws org.json.JSONException
	 */
	public static List<HomeGroup> parseAct(org.json.JSONArray actJArray) throws org.json.JSONException{
		HomeParser parser = new HomeParser();
		// The org.json array is turned back into text so the fastjson path in parseHomeData, with
		// its hooks and sorting, does the parsing.
		List<HomeGroup> groupList = parser.parseHomeData(actJArray.toString());
		return groupList;
	}
	/**
	 * 根据MEDICINE列表构建HomeGroup推荐列表样式
	 * @param data
	 * @return
	 */
	public static List<HomeGroup> parseRecommendMed(List<MEDICINE> data){
		List<HomeGroup> groupList = new ArrayList<HomeGroup>();
		if(data == null || data.isEmpty()) return groupList;
		
		int len = data.size();
		/***双列***/
		int doubleCount = (int) Math.ceil(len / 2.0);
		for(int i = 0; i < doubleCount; i++){
			HomeGroup group = new HomeGroup(HGroupStyle.recommend);
			// subList is a view of data, and medToHItem copies from it at once into new HomeItems.
			List<MEDICINE> meds = data.subList(i*2, Math.min(i*2+2, len));
			group.setItems(medToHItem(meds));
			groupList.add(group);
		}
		return groupList;
	}
	
	/**
	 * medList转化流式view的内容
	 * @param meds
	 * @return
	 */
	public static List<HomeItem> medToHItem(List<MEDICINE> meds){
		List<HomeItem> itemList = new ArrayList<HomeItem>();
		for(MEDICINE med : meds){
			HomeItem item = new HomeItem();
			item.setAction_("med_detail");
			item.setIds(med.store_medi_ids);
			org.json.JSONObject jobj = new org.json.JSONObject();
			try {
				jobj.put("med_ids", med.store_medi_ids);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			item.setParam(jobj.toString());
			// The whole MEDICINE object rides along in otherParam under "medicine", matching the
			// key that getExtraType maps to MEDICINE.class.
			item.getOtherParam().put("medicine", med);
			itemList.add(item);
		}
		return itemList;
	}
	
	/**
	 * 生成divider
	 * @param title
	 * @return
	 */
	public static List<HomeGroup> genGorgeousDivider(String title){
		List<HomeGroup> groupList = new ArrayList<HomeGroup>();
		// Returned as a one-element list so callers can append it like the other group lists.
		HomeGroup group = new HomeGroup(HGroupStyle.gorgeous_divider);
		group.setTitle(title);
		groupList.add(group);
		return groupList;
	}
    
}
