/*
 * Holds app-wide string constants: server endpoints, the web page addresses opened for each
 * feature, the avatar file base, and the names and paths used for preferences and downloaded
 * files.
 */
package com.valvivia.zhijia.utils;

import android.os.Environment;

/**
 * 常量类，一些整个应用程序共享的常量
 *
 */
public class Constants {

	/**
	 * Base host that the feature page URLs below are built on, so changing it moves all of them;
	 * the constants written out in full must be changed separately.
	 */
	public static final String UrlBase = "http://api-server.example";
	public static final String ServerUrl = "http://api-server.example/WebServer/webserver.ashx";
	public static final String UPLoad = "http://api-server.example/WebServer/webserver.ashx/UplodFile";

	//功能页面URL设置
	public static final String CJUrl = UrlBase + "/WebServer/WebPage/CJHD/index.aspx?uid=";
	/**
	 * Addresses ending in uid= expect the caller to append the user id, while the others are used
	 * as they stand.
	 */
	public static final String TSUrl = UrlBase + "/WebServer/WebPage/TSJY/UserInput.aspx?uid=";
	public static final String NDFWTDUrl = UrlBase + "/WebServer/WebPage/FWTD/second.html";
	public static final String JTYWUrl = UrlBase + "/WebServer/WebPage/YWSL/UserInput.aspx?uid=";
	public static final String GZBGUrl = UrlBase + "/WebServer/WebPage/GZBG/bwltimelist.aspx?uid=";
	public static final String BWLUrl = UrlBase + "/WebServer/WebPage/BWL/bwltimelist.aspx?uid=";
	public static final String XPTJLBUrl = UrlBase + "/WebServer/WebPage/XPTJ/xplist.aspx";
	public static final String ALGXUrl = UrlBase +"/WebServer/WebPage/ALGXHtml5/list.aspx";
	public static final String GRYWUrl = "http://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";

	/**用户头像*/
	public final static String UserHeadBase = "http://file-storage.example/lshHimgfile/";

	//APP名称
	public static final String APPNAME = "dakehuzhijia";

	/**平台包名*/
	public static final String PACKETNAME = "com.valvivia.zhijia";

	//更新APK名称
	public static final String UPDATE_SAVENAME = APPNAME + ".apk";

	/**文件保存路径*/
	public static final String FILEDOWNLOAD = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PACKETNAME;
}
