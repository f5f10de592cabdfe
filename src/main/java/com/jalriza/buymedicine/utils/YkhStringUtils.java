/*
 * Static helpers for validating and converting strings, formatting prices and distances, and
 * building picture addresses. Most validators compile a regular expression on each call and match
 * the whole input. Some treat null or empty input as valid, some reject it, and some require
 * non-null input. Conversions rely on isEmpty and isNotEmpty, so null and "" map to a default of
 * 0, null or an empty string. computeDistance works out the distance in meters and
 * computeDistanceKM turns it into a rounded kilometre label, in the same way formatRMBPrice builds
 * on formatPrice.
 */
package com.jalriza.buymedicine.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YkhStringUtils {
    
    /**
     * Prints the password check for a 13-character sample with no spaces or Chinese characters, so
     * it prints true.
     */
    public static void main(String args[]) {
    	System.out.println(isPassword("sdsds2323@$#$"));
    }
   

	/**
	 * 按照中国大陆的编码规则 校验手机号码是否合法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPhone(String str) {
		// Null or empty input counts as valid, so an absent number passes this check.
		if (isEmpty(str)) {
			return true;
		}
		// Only requires a leading 1 and then exactly ten more digits: "13800000000" passes, but a
		// 10-digit number fails.
		Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
		return pattern.matcher(str).matches();
	}
	
	/** 
     * 验证手机号码 
     * @param mobileNum 
     * @return 验证通过返回true 
     */ 
    public static boolean isMobile(String mobileNum) { 
       boolean flag = false; 
       try{ 
                 // Stricter than isPhone because the second and third digits must fall in the
                 // listed ranges: "14512345678" and "17012345678" pass, while numbers starting
                 // "160" or "190" fail.
                 String regex = "^1([3][0-9]{1}|[4][57]{1}|[5][0-35-9]{1}|[7][06-8]{1}|[8][0-9]{1})[0-9]{8}$"; 
                 Pattern p = Pattern.compile(regex); 
                 Matcher m = p.matcher(mobileNum); 
                 flag = m.matches(); 
            }catch(Exception e){ 
                 // A null argument makes the matcher throw and lands here, so null gives false.
                 flag = false; 
            } 
       return flag; 
     } 
	/**
	 * 验证密码是否合法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPassword(String str) {
		// As in isPhone, null or empty passes.
		if (isEmpty(str)) {
			return true;
		}
		// 密码不含空格、中文 长度为6-16位
		Pattern pattern = Pattern.compile("^\\s*[^\\s\u4e00-\u9fa5]{6,16}\\s*$");
		// Leading and trailing whitespace is allowed and not counted. The 6 to 16 characters
		// between must each be neither whitespace nor in the common CJK range, so "abc 123" fails
		// and " abc123 " passes.
		return pattern.matcher(str).matches();
	}
    /**
	 * 判断字符串是否是数值类型
	 * @param str
	 * @return
	 */
    public static boolean isNumeric(String str){
        // Empty and null count as numeric.
        if (isEmpty(str)) {
			return true;
		}
        // Digits only, with no sign, decimal point or grouping, so "-1" and "12.5" return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();   
     }
    
	/**
	 * 判断字符串是否为空.
	 */
	public static boolean isEmpty(String val) {
		return val == null || "".equals(val);
	}

	/**
	 * 判断字符串是否不为空.
	 */
	public static boolean isNotEmpty(String val) {
		return val != null && !"".equals(val);
	}

	/**
	 * 判断字符串是否不为空.
	 */
	public static boolean isNotBlank(String val) {
		// toString maps null to "" before trimming, so null and whitespace-only strings both give
		// false.
		return isNotEmpty(toString(val).trim());
	}

	/**
	 * 格式化为BigDecimal，如:2,333.89 ---> 2333.89;
	 */
	public static BigDecimal toBigDecimal(Object obj) {
		// Null and values whose text is empty become zero.
		if (obj == null || isEmpty(obj.toString())) {
			return new BigDecimal(0);
		}
		if (obj instanceof Double)
			return BigDecimal.valueOf((Double) obj);
		else if (obj instanceof BigDecimal)
			return (BigDecimal) obj;
		else if (obj instanceof String) {
			// Commas are stripped and the text goes through double parsing, so "2,333.89" becomes
			// 2333.89. Unparsable text throws NumberFormatException.
			return BigDecimal.valueOf(Double.parseDouble(obj.toString().replace(",", "")));
		} else if (obj instanceof Integer) {
			return BigDecimal.valueOf(Double.parseDouble(obj + ""));
		}
		// Any other type, such as Long or Float, falls through to zero.
		return new BigDecimal(0);
	}

	/** 字符串转整型(Integer) */
	public static int toInt(String val) {
		// Empty or null gives 0, and any other non-integer text throws NumberFormatException.
		return isNotEmpty(val) ? Integer.parseInt(val) : 0;
	}

	/** 字符串转双精度(double) */
	public static double fromString2double(String val) {
		return isNotEmpty(val) ? Double.valueOf(val) : 0;
	}

	/** 字符串转Double */
	public static Double toDouble(String val) {
		return isNotEmpty(val) ? Double.valueOf(val) : null;
	}

	/** 对象(Object)转字符串 */
	public static String toString(Object val) {
		// Null becomes an empty string, and every other value uses its own string form.
		if (val == null) {
			return "";
		} else if ((val instanceof Integer) || (val instanceof Double)) {
			return val + "";
		}
		return val + "";
	}

	/** 对象(Double)转字符串 */
	public static String double2Str(Object val) {
		if (val == null) {
			return "";
		} else if ((val instanceof Integer) || (val instanceof Double)) {
			return val + "";
		}
		return val + "";
	}

	/*
	 * lat1, lng1 两点的经纬度 lat2, lng2 两点的经纬度
	 */
	public static String computeDistanceKM(double lat1, double lon1, double lat2, double lon2) {
		double distanceNum = computeDistance(lat1, lon1, lat2, lon2);
		// new BigDecimal keeps the exact binary value of the double, and dividing that by 1000
		// always terminates, so divide needs no rounding mode.
		BigDecimal bg = new BigDecimal(distanceNum);
		BigDecimal bgDistance = bg.divide(new BigDecimal(1000));
		// Rounds half up to two decimals and appends the unit: 1234.567 m becomes 1.234567, then
		// "1.23公里".
		return bgDistance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里";
	}

	/*
	 * lat1, lng1 两点的经纬度 lat2, lng2 两点的经纬度
	 * 按WGS84椭球迭代计算两点间距离（米）
	 */
	public static double computeDistance(double lat1, double lon1, double lat2, double lon2) {
		// Caps the loop, so if lambda has not settled within 20 rounds, the last estimates are
		// used.
		int MAXITERS = 20;
		double a = 6378137.0; // 长半轴
		double b = 6356752.3142; // 短半轴
		// f is the flattening and aSqMinusBSqOverBSq the second eccentricity squared, both fixed
		// by the two semi-axes.
		double f = (a - b) / a;
		double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);
		double L = lon2 * 0.017453292519943295 - lon1 * 0.017453292519943295;
		double A = 0.0;
		// U1 and U2 are the reduced latitudes, derived from the flattening.
		double U1 = Math.atan((1.0 - f) * Math.tan(lat1 * 0.017453292519943295));
		double U2 = Math.atan((1.0 - f) * Math.tan(lat2 * 0.017453292519943295));
		double cosU1 = Math.cos(U1);
		double cosU2 = Math.cos(U2);
		double sinU1 = Math.sin(U1);
		double sinU2 = Math.sin(U2);
		double cosU1cosU2 = cosU1 * cosU2;
		double sinU1sinU2 = sinU1 * sinU2;
		double sigma = 0.0;
		double deltaSigma = 0.0;
		// lambda starts as the longitude difference and is refined each round until it stops
		// changing.
		double lambda = L;
		for (int iter = 0; iter < MAXITERS; iter++) {
			double lambdaOrig = lambda;
			double cosLambda = Math.cos(lambda);
			double sinLambda = Math.sin(lambda);
			double t1 = cosU2 * sinLambda;
			double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
			double sinSqSigma = t1 * t1 + t2 * t2;
			double sinSigma = Math.sqrt(sinSqSigma);
			double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha;
			// Coincident points give sinSigma 0. Forcing sinAlpha to 0 avoids dividing by zero,
			// and sigma stays 0, so the distance is 0.
			if (sinSigma == 0.0) {
				sinAlpha = 0.0;
			} else {
				sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
			}
			double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
			double cos2SM;
			// cosSqAlpha is 0 when both points lie on the equator, so the term that would divide
			// by it is set to 0.
			if (cosSqAlpha == 0.0) {
				cos2SM = 0.0;
			} else {
				cos2SM = cosSigma - 2.0 * sinU1sinU2 / cosSqAlpha;
			}
			double uSquared = cosSqAlpha * aSqMinusBSqOverBSq;
			// A and B are series in uSquared: A scales the final result and B drives the
			// deltaSigma correction.
			A = 1.0 + uSquared / 16384.0 * (4096.0 + (-768.0 + (320.0 - 175.0 * uSquared) * uSquared) * uSquared);
			double B = uSquared / 1024.0 * (256.0 + (-128.0 + (74.0 - 47.0 * uSquared) * uSquared) * uSquared);
			double C = f / 16.0 * cosSqAlpha * (4.0 + (4.0 - 3.0 * cosSqAlpha) * f);
			double cos2SMSq = cos2SM * cos2SM;
			deltaSigma = B * sinSigma * (B / 4.0 * ((-1.0 + 2.0 * cos2SMSq) * cosSigma
					- B / 6.0 * cos2SM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SMSq)) + cos2SM);
			lambda = L + (1.0 - C) * f * sinAlpha
					* (C * sinSigma * (C * cosSigma * (-1.0 + 2.0 * cos2SM * cos2SM) + cos2SM) + sigma);
			// Convergence is judged by the relative change in lambda falling below 1e-12.
			double delta = (lambda - lambdaOrig) / lambda;
			// 收敛后结束迭代
			if (Math.abs(delta) < 1e-12) {
				break;
			}
		}
		// The distance in meters is the semi-minor axis times A times the corrected angular
		// distance.
		return b * A * (sigma - deltaSigma);
	}

	/**
	 * 格式化显示为人民币价格
	 */
	public static String formatRMBPrice(String input) {
		// Invalid input yields only the symbol and a space, because formatPrice then returns an
		// empty string.
		return "￥ ".concat(formatPrice(input));
	}

	/**
	 * 按货币格式格式化显示价格，并去掉首位的货币符号
	 */
	public static String formatPrice(String input) {
		String result = "";
		try {
			double value = Double.valueOf(input);
			// Only read for the default locale's currency fraction digits, since its own output
			// would carry the symbol.
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			// Format as a plain number with the currency's fraction digits, so no symbol is produced.
			NumberFormat plain = NumberFormat.getNumberInstance();
			plain.setMinimumFractionDigits(nf.getMinimumFractionDigits());
			plain.setMaximumFractionDigits(nf.getMaximumFractionDigits());
			// With a two-digit currency and comma grouping, "1234.5" becomes "1,234.50".
			result = plain.format(value);
		} catch (Exception ee) {
			// Null or non-numeric input ends here with an empty string.
			result = "";
		}
		return result;
	}

	/**
	 * 两位小数，四舍五入,如233.943-->233.94
	 */
	public static double decimalRoundHalfUp(double price) {
		// Rounds the exact binary value of the double half up to two places.
		return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 校验是否包含特殊字符 */
	public static boolean checkName(String input) {
		// Allows only ASCII letters, digits and the common CJK range. Empty input fails because of
		// the +, and null input throws.
		String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(input);
		return match.matches();
	}

	/**
	 * 校验账户
	 */
	public static boolean checkAccountName(String input) {
		// Length is checked first, so the regex only has to check the characters: 2 to 16 ASCII
		// letters or digits.
		if (isEmpty(input) || input.length() < 2 || input.length() > 16) {
			return false;
		}
		String regex = "^[a-zA-Z0-9]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(input);
		return match.matches();
	}

	/** 校验是否纯英文字母 */
	public static boolean checkStringIsAllLetter(String input) {
		// Null input throws from the matcher, and empty input returns false.
		String regex = "^[a-zA-Z]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(input);
		return match.matches();
	}

	/**
	 * 获取图片完整路径
	 * 
	 * @param shortUrl
	 *            相对路径
	 * @return
	 */
	public static String getPicAbsoluteUrl(String shortUrl) {
		StringBuffer picUrl = new StringBuffer();
		// The relative path is appended with no separator added, so it must bring its own leading
		// slash. Null appends "null".
		picUrl.append("http://api.medicine-shop.example/ykh").append(shortUrl);
		return picUrl.toString();
	}

	/**
	 * 取 JSON 中的字符串，没有该键或值为 null 时返回 ""
	 */
	public static String checkNullForString(org.json.JSONObject jo, String key) {
		// isNull is true both for a missing key and for an explicit JSON null, so both give "".
		// Other values come back as their string form.
		return jo.isNull(key) ? "" : jo.optString(key);
	}
}
