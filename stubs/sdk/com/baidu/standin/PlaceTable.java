/* Stand-in data for the Baidu location, map search and geocoder stand-ins: the small place table they all answer
 * from (BD-09 coordinates), and the setting -Dstandin.location=<key> that picks where the device is. */
package com.baidu.standin;

import java.util.Arrays;
import java.util.List;

public final class PlaceTable {
	public static final String LOCATION_PROPERTY = "standin.location";
	public static final String DEFAULT_LOCATION = "guomao";

	public static final class Place {
		public final String key, name, tag, province, city, district, street, address, phone;
		public final double latitude, longitude;

		Place(String key, String name, String tag, String province, String city, String district, String street,
				String address, String phone, double latitude, double longitude) {
			this.key = key;
			this.name = name;
			this.tag = tag;
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.address = address;
			this.phone = phone;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public static final List<Place> PLACES = Arrays.asList(
			new Place("guomao", "国贸大厦", "商务大厦", "北京市", "北京市", "朝阳区", "建国门外大街", "北京市朝阳区建国门外大街1号", "", 39.9150, 116.4665),
			new Place("wangfujing", "王府井步行街", "购物", "北京市", "北京市", "东城区", "王府井大街", "北京市东城区王府井大街255号", "", 39.9152, 116.4175),
			new Place("zhongguancun", "中关村广场", "商务大厦", "北京市", "北京市", "海淀区", "中关村大街", "北京市海淀区中关村大街15号", "", 39.9895, 116.3235),
			new Place("bj_kangtai", "康泰大药房(国贸店)", "药店", "北京市", "北京市", "朝阳区", "建国门外大街", "北京市朝阳区建国门外大街甲6号", "010-65050001", 39.9142, 116.4632),
			new Place("bj_jianwai", "同济堂药房(建外SOHO店)", "药店", "北京市", "北京市", "朝阳区", "东三环中路", "北京市朝阳区东三环中路39号", "010-58690008", 39.9066, 116.4605),
			new Place("bj_renhe", "仁和药店(三里屯店)", "药店", "北京市", "北京市", "朝阳区", "工体北路", "北京市朝阳区工体北路8号", "010-64170002", 39.9368, 116.4618),
			new Place("bj_jimin", "济民大药房(王府井店)", "药店", "北京市", "北京市", "东城区", "王府井大街", "北京市东城区王府井大街138号", "010-65120004", 39.9128, 116.4168),
			new Place("bj_baicao", "百草堂药店(中关村店)", "药店", "北京市", "北京市", "海淀区", "中关村大街", "北京市海淀区中关村大街27号", "010-62560003", 39.9832, 116.3226),
			new Place("lujiazui", "陆家嘴金融中心", "商务大厦", "上海市", "上海市", "浦东新区", "陆家嘴环路", "上海市浦东新区陆家嘴环路1000号", "", 31.2417, 121.5078),
			new Place("nanjinglu", "南京东路步行街", "购物", "上海市", "上海市", "黄浦区", "南京东路", "上海市黄浦区南京东路300号", "", 31.2409, 121.4888),
			new Place("sh_huakang", "华康大药房(陆家嘴店)", "药店", "上海市", "上海市", "浦东新区", "陆家嘴环路", "上海市浦东新区陆家嘴环路958号", "021-58880005", 31.2398, 121.5061),
			new Place("sh_renxin", "仁心药房(南京东路店)", "药店", "上海市", "上海市", "黄浦区", "南京东路", "上海市黄浦区南京东路456号", "021-63220006", 31.2398, 121.4858),
			new Place("tianhe", "天河城", "购物", "广东省", "广州市", "天河区", "天河路", "广东省广州市天河区天河路208号", "", 23.1378, 113.3293),
			new Place("gz_baohe", "宝和堂大药房(天河店)", "药店", "广东省", "广州市", "天河区", "天河路", "广东省广州市天河区天河路228号", "020-38880007", 23.1386, 113.3275));

	private PlaceTable() {
	}

	/** The place the device is at: the setting's key, or null when the key names no place (the fix then fails). */
	public static Place devicePlace() {
		return byKey(System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION));
	}

	public static Place byKey(String key) {
		for (Place p : PLACES) {
			if (p.key.equals(key)) {
				return p;
			}
		}
		return null;
	}

	/** "北京" and "北京市" name the same city. */
	public static boolean sameCity(String a, String b) {
		return a != null && b != null && stripCity(a).equals(stripCity(b));
	}

	private static String stripCity(String c) {
		c = c.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	public static boolean matches(Place p, String keyword) {
		return p.name.contains(keyword) || p.address.contains(keyword) || p.tag.contains(keyword);
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double dLat = r2 - r1, dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
	}

	public static Place nearest(double lat, double lng) {
		Place best = null;
		double bestD = Double.MAX_VALUE;
		for (Place p : PLACES) {
			double d = distance(lat, lng, p.latitude, p.longitude);
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		return best;
	}
}
