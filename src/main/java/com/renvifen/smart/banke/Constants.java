/*
 * Holds the app id and secret constants that the existing comments say to replace.
 */
package com.renvifen.smart.banke;

public class Constants {

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// APP_SECRET 替换为你的应用从官方网站申请到的合法APPSECRET
	public static final String APP_Secret = "";

}
