/* Stand-in for the Umeng social SDK's SocializeEntity (passed to share listeners). */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
