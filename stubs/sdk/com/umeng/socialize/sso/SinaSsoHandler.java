/* Stand-in for the Umeng social SDK's SinaSsoHandler (request code 5668). */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5668);
	}
}
