/*
 * Holds constants shared across the app: seven integer codes, each a different value in the 10001
 * to 10009 range, and string values for user types, talk types and two WeChat app ids.
 */
package com.minobex.bbc;

public class Consts {

	public static final int USER_TYPE_SELLER_CODE = 10001;
	public static final int USER_TYPE_BUYER_CODE = 10002;
	public static final int USER_TYPE_ADDRESS_CODE = 10004;
	public static final int ADD_PRODUCT = 10009;
	public static final int USER_TYPE_LOGIN_CODE = 10008;
	
	public static final String USER_TYPE_SELLER = "seller";
	public static final String USER_TYPE_BUYER = "buy";
	
	public static final int IMAGEVIEWER_IMAGE_PICKER = 10006;
	public static final int IMAGEVIEWER_IMAGE_DETAIL = 10007;
	
	public static final String TALK_TYPE_P2P = "p2p";
	public static final String TALK_TYPE_LIVEROOM = "group";
	
	public static final String APP_ID_WEIXIN_TEST = "YOUR_WEIXIN_TEST_APP_ID";
	public static final String APP_ID_WEIXIN_SIGNED = "YOUR_WEIXIN_SIGNED_APP_ID";
}
