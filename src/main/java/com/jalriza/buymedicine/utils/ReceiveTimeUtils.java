/*
 * Builds the delivery-time picker data: day labels on one side and, for each day, (display name,
 * "yyyy-MM-dd HH:mm" value) pairs in half-hour steps. constructTimeListData fills two static
 * collections that the getters hand out directly, so every caller shares one copy and each rebuild
 * overwrites it. Opening and closing times are placed on a given date by getServiceTimeString, and
 * strings and Calendars are converted at minute precision by the two format helpers.
 */
package com.jalriza.buymedicine.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 构建收货时间列表的帮助类
 * 
 * 
 */
public class ReceiveTimeUtils {
	public static final String DELI_NOW = "立即配送";
	public static final String NOT_SERVICE = "暂停营业";
	public static final String DEFAULT_OPEN_TIME = "08:00";
	public static final String DEFAULT_CLOSE_TIME = "20:00";
	public static final String TODAY = "今天";
	public static final String TOMORROW = "明天";
	/**
	 * Day labels in display order. TODAY, when present, comes before TOMORROW.
	 */
	private static ArrayList<String> leftTimes;
	/**
	 * HashMap keeps no order, so leftTimes supplies the order and each label is the key into this
	 * map. Both fields stay null until the first build, which clear needs to have happened.
	 */
	private static HashMap<String, ArrayList<NameValuePair>> rightTimes;
	
	public static HashMap<String, ArrayList<NameValuePair>> getRightData(){
		return rightTimes;
	}
	
	public static ArrayList<String> getLeftData(){
		return leftTimes;
	}
	/**
	 * 构建收货时间列表
	 * 注意：比较时衡量是否在有效营业时间内需要预留一定长度的前置时间和一个时间片后的最后时间
	 * @param openTime 营业开始时间
	 * @param closeTime 营业终止时间
	 * @param baseTime 以哪个时间作为基础时间来构建收货时间列表（可以为空则以当前时间为基础时间）
	 * @param today 是否把今天作为可选项
	 * @param tomorrow 是否把明天作为可选项
	 */
	public static void constructTimeListData(String openTime, String closeTime, String baseTime, boolean today, boolean tomorrow){
		/**基础时间数据处理**/
		if(YkhStringUtils.isEmpty(baseTime)){
			Calendar calendar = Calendar.getInstance();
			// Turning now into a string and back drops the seconds, so all later comparisons work
			// in whole minutes.
			baseTime = calendarToString(calendar);
		}
		
		/**预处理leftTimes和righTimes**/
		if(rightTimes == null){
			// Later builds clear and reuse the same objects, so references obtained from the
			// getters see the new contents.
			leftTimes = new ArrayList<String>();
			rightTimes = new HashMap<String, ArrayList<NameValuePair>>();
		} else {
			leftTimes.clear();
			rightTimes.clear();
		}
		
		Calendar currentTime = stringToCalendar(baseTime);
		/**生成营业开始和结束时间**/
		HashMap<String, Calendar> serviceTime = getServiceTimeString(currentTime, openTime, closeTime);
		// A separate copy, because the slot walk below moves tempTime forward and currentTime is
		// needed again for tomorrow.
		Calendar tempTime = (Calendar) currentTime.clone();//临时变量
		
		// A base time equal to the closing time passes this check; "today" is then left out below if it has no slot.
		if(!currentTime.after(serviceTime.get("lastest"))){//若是当前时间已经过了最晚送达时间则“今天”分类处就不该显示
			/**右边时间分类处理业务（今天分类）**/
			ArrayList<NameValuePair> canDateTime = new ArrayList<NameValuePair>();//可以送达的时间点列表
			if(today){
				/**用营业开始时间+1.5h作为最早配送时刻**/
				Calendar earliestCanDateTime = serviceTime.get("earliest");
				// getServiceTimeString returns new Calendars on each call, so adding 90 minutes
				// here changes nothing else. With the default 08:00 opening, the first slot is
				// 09:30.
				earliestCanDateTime.add(Calendar.MINUTE, 90);
				Calendar latestCanDateTime = serviceTime.get("lastest");
				/**开始配送时间点构建**/
				tempTime.add(Calendar.HOUR_OF_DAY, 1);//取当前时间的后一个小时
				// Base time plus one hour, rounded up to the next half hour. From 14:10 you get
				// 15:10, then 15:30. From 14:45 you get 15:45, then 16:00. From 07:00 you get
				// 08:00, which is before the 09:30 earliest slot, so 09:30 is used as is.
				if(tempTime.before(earliestCanDateTime)){
					tempTime = earliestCanDateTime;//不在可送达时间点之内，则赋值为最早时间
				} else if(tempTime.get(Calendar.MINUTE) > 30){
					tempTime.set(Calendar.MINUTE, 0);
					tempTime.add(Calendar.HOUR_OF_DAY, 1);
				} else if(tempTime.get(Calendar.MINUTE) > 0){
					tempTime.set(Calendar.MINUTE, 30);//若tempTime落在可送达时间之内，则先取整
				}
				NameValuePair nameValuePair = new NameValuePair(DELI_NOW, calendarToString(tempTime));//先装入“立即配送”选项
				// "Deliver now" is offered only if the rounded slot is not past closing.
				if(!tempTime.after(latestCanDateTime)){
					canDateTime.add(nameValuePair);
				}
				
				//从下一个时间片开始
				tempTime.add(Calendar.MINUTE, 30);
				// Closing time itself is still a slot. After 15:30, this adds 16:00, 16:30 and so
				// on up to 20:00.
				while(!tempTime.after(latestCanDateTime)){
					//构造放到canDateTime里
					String timeValue = calendarToString(tempTime);
					String timeName = timeValue.substring(timeValue.indexOf(" ") + 1);
					NameValuePair nameValuePair1 = new NameValuePair(timeName, timeValue);
					canDateTime.add(nameValuePair1);
					//前进半小时
					tempTime.add(Calendar.MINUTE, 30);
				}
			} else {
				//暂停营业
				NameValuePair nameValuePair = new NameValuePair();
				// With today disabled, the day is still listed, as a single "closed" entry with an
				// empty value.
				nameValuePair.setName(NOT_SERVICE);
				nameValuePair.setValue("");
				canDateTime.add(nameValuePair);
			}
			
			//构造leftTimes和rightTimes
			if(!canDateTime.isEmpty()){
				// Today is left out only when it was enabled but no slot fits before closing.
				leftTimes.add(TODAY);
				rightTimes.put(TODAY, canDateTime);
			}
		}
		
		/**明天分类处理业务**/
		ArrayList<NameValuePair> canDateTime = new ArrayList<NameValuePair>();//可以送达的时间点列表 
		if(tomorrow){
			//用明天的营业开始时间+1.5h作为最早配送时刻
			tempTime = (Calendar) currentTime.clone();
			// Calendar.add carries over month and year ends, so the last day of a month moves to
			// the first of the next.
			tempTime.add(Calendar.DAY_OF_MONTH, 1);
			serviceTime = getServiceTimeString(tempTime, openTime, closeTime);
			Calendar earliestCanDateTime = serviceTime.get("earliest");
			earliestCanDateTime.add(Calendar.MINUTE, 90);
			Calendar latestCanDateTime = serviceTime.get("lastest");
			
			//开始配送时间点构造
			tempTime = earliestCanDateTime;//配送时间起点
			// Tomorrow runs from opening plus 90 minutes to closing. With the defaults that is
			// 09:30 through 20:00, which is 22 slots.
			while(!tempTime.after(latestCanDateTime)){
				//构造放到canDateTime里
				String timeValue = calendarToString(tempTime);
				String timeName = timeValue.substring(timeValue.indexOf(" ") + 1);
				NameValuePair nameValuePair = new NameValuePair(timeName, timeValue);
				canDateTime.add(nameValuePair);
				//前进半小时
				tempTime.add(Calendar.MINUTE, 30);
			}
		} else {
			//暂停营业
			NameValuePair nameValuePair = new NameValuePair();
			nameValuePair.setName(NOT_SERVICE);
			nameValuePair.setValue("");
			canDateTime.add(nameValuePair);
		}
		//构造leftTimes和rightTimes
		leftTimes.add(TOMORROW);
		rightTimes.put(TOMORROW, canDateTime);
	}
	
	/**
	 * 根据基准点时间确定营业时间的Calendar值
	 * @param calendar
	 * @param openTime 营业时间字符串
	 * @param closeTime 结束时间
	 * @return
	 */
	public static HashMap<String, Calendar> getServiceTimeString(Calendar calendar, String openTime, String closeTime){
		HashMap<String, Calendar> serviceTime = new HashMap<String, Calendar>();
		String baseString = calendarToString(calendar);
		// The date part is kept with its trailing space, so appending "HH:mm" gives a full
		// "yyyy-MM-dd HH:mm" string. The map keys are "earliest" and "lastest".
		String date = baseString.substring(0, baseString.indexOf(" ") + 1);//获取日期部分
		serviceTime.put("earliest", stringToCalendar(date + (YkhStringUtils.isEmpty(openTime) ? DEFAULT_OPEN_TIME : openTime)));
		serviceTime.put("lastest", stringToCalendar(date + (YkhStringUtils.isEmpty(closeTime) ? DEFAULT_CLOSE_TIME : closeTime)));
		return serviceTime;
	}
	
	/**
	 * 将"yyyy-MM-dd HH:mm"格式的字符串转化为Calendar对象
	 * @param str
	 * @return 转化失败则返回当前时间
	 */
	public static Calendar stringToCalendar(String str){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, for example because the open or close time is not in "HH:mm" form,
			// the Calendar keeps the current time.
			calendar.setTime(format.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
	/**
	 * 将Calendar对象转化为"yyyy-MM-dd HH:mm"格式的字符串
	 * @param calendar
	 * @return
	 */
	public static String calendarToString(Calendar calendar){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(calendar.getTime());
	}
	
	public static void clear(){
		leftTimes.clear();
		rightTimes.clear();
	}
}
