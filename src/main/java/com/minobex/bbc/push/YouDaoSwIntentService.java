/*
 * Handles an incoming push message: the intent's "body" extra is parsed into a UMessage, its
 * fields are logged, a click is recorded through UTrack, and then the "topic" in the custom JSON
 * payload decides whether NotificationService is started or stopped. Any exception, such as a body
 * that is not JSON or a custom payload without a "topic" key, is caught and only logged.
 */
package com.minobex.bbc.push;

import android.content.Context;
import android.content.Intent;

import android.util.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class YouDaoSwIntentService extends UmengBaseIntentService {

	private static final String TAG = YouDaoSwIntentService.class.getName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		
	    try {
	    	String message = intent.getStringExtra("body");
	    	UMessage msg = new UMessage(new JSONObject(message));
	        Log.e(TAG, "message=" + message);      //消息体
	        Log.e(TAG, "custom=" + msg.custom);    //自定义消息的内容
	        Log.e(TAG, "title=" + msg.title);      //通知标题
	        Log.e(TAG, "text=" + msg.text);        //通知内容
	        
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            
            // 针对自定义消息来自定义业务行为
            String topic = new JSONObject(msg.custom).getString("topic");
            
            Log.d(TAG, "topic=" + topic);
            // Starting is skipped when the service already reports running, and stopping is
            // skipped when it does not. Repeated messages with the same topic therefore issue no
            // extra start or stop calls.
            if( topic != null && topic.equals("appName:startService") ){
            	if( !Helper.isServiceRunning(context, NotificationService.class.getName()) ){
                	Intent i = new Intent();
                	i.setClass(context, NotificationService.class);
                	context.startService(i);
                }
            }else if( topic != null && topic.equals("appName:stopService") ){
            	if( Helper.isServiceRunning(context, NotificationService.class.getName()) ){
                	Intent i = new Intent();
                	i.setClass(context, NotificationService.class);
                	context.stopService(i);
                }
            }
	    } catch (Exception e) {
	        Log.e(TAG, e.getMessage());
	    }
	}
	
}
