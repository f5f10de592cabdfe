/* Stand-in for the Sina Weibo SDK's BaseMediaObject. */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
