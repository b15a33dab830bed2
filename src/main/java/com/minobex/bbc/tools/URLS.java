/*
 * Holds the server host and project directory and joins them into the API request prefix.
 */
package com.minobex.bbc.tools;

public class URLS {
	//服务器的域名
	public final static String HOST = "http://api.example/";
	//项目目录
	public final static String projectName = "appapi";
	

	
	public static final String TATAERAAPI_URL=HOST + projectName +"/api.s?";
	
}
