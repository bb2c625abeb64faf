package com.baidu.mgame.onesdk;

public class Config {

	/**
	 * init() reads appId, appKey, isTest and orientation.
	 */
	public static int appId = 0;
	public static String appKey = "YOUR_APP_KEY";

	public static  int ratio = 1;
	public static  String notifyUrl = "null";
	/**
	 * true selects landscape in init(), false selects portrait.
	 */
	public static  boolean orientation = false;
	public static boolean isTest = false;
	public static  String customParam = "action=jpush";
	public static  String sdkChannel = "baidu";
	public static  String sdkVersion = "v3.7.4";
	/**
	 * The OneSDK server (login verification, order numbers); points at this machine until set.
	 */
	public static  String serverUrl = "http://localhost:8080";
	
}
