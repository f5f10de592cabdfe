/* Stand-in for the Umeng analytics SDK's MobclickAgent: page views are not reported anywhere. */
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
