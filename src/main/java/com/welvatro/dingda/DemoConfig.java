/*
 * Holds app-wide constants: the server root address, which the "dingda.sys_root" system property
 * can override, plus feature switches, image size and quality limits, and payment settings.
 */
package com.welvatro.dingda;

public class DemoConfig {
	// 系统级根目录
	public static final String SYS_ROOT = System.getProperty("dingda.sys_root", "http://203.0.113.10:8008/group2/hm_dingda/");
	
	public static final boolean UMENG_ENABLE = false;// 是否启用Umeng统计
	public static final boolean DEBUG = true;// 是否调试模式

	public static final int IMAGE_WIDTH = 640;// 图片最大宽度

	// 图片最大高度
	public static final int IMAGE_HEIGHT = 3000;

	// 图片压缩比（0-100）
	public static final int IMAGE_QUALITY = 100;
	
	
	//微信开放平台分配的APPID
	public static final String APPID_WEIXIN = "YOUR_WEIXIN_APPID";
	public static final String UNIONPAY_TESTMODE = "00";
}
