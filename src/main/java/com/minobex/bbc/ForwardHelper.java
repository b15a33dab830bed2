/*
 * Static helpers for moving between screens. Each to method starts one activity and applies the
 * app's open animations. openTarget picks a browser screen from a target type string, and
 * toExternBrowser hands a URL to whatever app handles ACTION_VIEW.
 */
package com.minobex.bbc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;
import com.tormevex.listen.ListenerBrowserActivity;
import com.minobex.bbc.tools.VoaRadioBrowserActivity;
import com.minobex.bbc.tools.VoaListenCategoryActivity;

public class ForwardHelper {
	
	/**
	 * Does not close the activity; it only sets a zero enter animation and the close-out exit
	 * animation, so it belongs right after the activity's own finish() call.
	 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
	}
	
	/**
	 * Matches the type case-insensitively. "listen" or "audio" opens the listen browser. "radio"
	 * looks the id up in RadioDataMan, opens it only if found and swallows lookup errors. Any
	 * other type does nothing.
	 */
	public static void openTarget(String targetId, String targetType, Context context) {
		if ("listen".equalsIgnoreCase(targetType) || "audio".equalsIgnoreCase(targetType)) {
			ListenerBrowserActivity.openMsgById(Long.parseLong(targetId), context);
		} else if ("radio".equalsIgnoreCase(targetType)) {
			try {
				Radio radio = RadioDataMan.getDataMan().getRadio(Long.parseLong(targetId));
				if(radio != null) {	
					VoaRadioBrowserActivity.open(radio, context);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static void toVoaListenCategoryActivity(Activity activity){
		Intent intent = new Intent(activity,VoaListenCategoryActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}
	
	public static void toMain(Activity activity){
		Intent intent = new Intent(activity,Tabhome.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}

	public static void toSettingActivity(Activity activity){
		Intent intent = new Intent(activity,SettingActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}
	
	public static void toSettingList(Activity activity){
		Intent intent = new Intent(activity,SettingListActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
	}
	
	public static void toExternBrowser(Activity activity, String url){
        Intent intent = new Intent();      
        intent.setAction(Intent.ACTION_VIEW);    
        Uri contentUrl = Uri.parse(url);   
        intent.setData(contentUrl);  
        activity.startActivity(intent);
	}
	
}
