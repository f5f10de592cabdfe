package com.jalriza.buymedicine;

/**
 * Keys of the outside SDKs. No real key is kept in the sources: the WeChat app id and secret are
 * left empty, so the WeChat share has no app to reach.
 */
public class SdkKeyConsts {
	// 微信
	public static final String App_Id = "";
	public static final String App_Secret = "";
}
