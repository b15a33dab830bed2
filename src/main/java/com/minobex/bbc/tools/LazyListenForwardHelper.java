/*
 * Static navigation helpers that each start one screen from the given Activity, putting any string
 * arguments into the Intent as extras, and then apply the shared open-in/open-out transition.
 * openTarget dispatches on what kind of article it gets. Listen articles open the listener browser
 * by id. Menu articles are first saved through LazyListenDataMan and then open their collection
 * detail screen.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenerBrowserActivity;
import com.minobex.bbc.R;

import java.util.Map;

public class LazyListenForwardHelper {

    public static void toBookListenTopByCategoryActivity(Activity activity, String type, String title) {
        Intent intent = new Intent(activity, BookListenTopByCategoryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        // overridePendingTransition is called right after startActivity so the animation applies
        // to this launch. Every helper here repeats that order.
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toTataCollectionListActivity(Activity activity, String code, String category) {
        Intent intent = new Intent(activity, TataCollectionListActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("category", category);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /**
     * A null article is ignored. An article that is neither a listen article nor a menu does
     * nothing.
     */
    public static void openTarget(TataActicle acticle, Activity activity) {
        if(acticle==null)return;
        if (acticle.isListen()) {
            ListenActicle target = null;
            try{
                // The reflective fill and openById share one try. If the fill throws, the catch
                // opens the same id, so a listen article always opens by its id either way.
                target = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class,(Map)acticle.getTarget());
                ListenerBrowserActivity.openById(acticle.getId(),activity);
            }catch(Exception e){
                ListenerBrowserActivity.openById(acticle.getId(),activity);
            }

        } else if(acticle.isTataMenu()) {

            try {
                // The target must be a String here. Any exception from this cast, the save or the
                // launch is swallowed, so the steps after the failing one just don't run.
                String id = (String) acticle.getTarget();
                // The save comes before the launch, so a failed save also stops the detail screen
                // from opening.
                LazyListenDataMan.getDataMan().saveTingshuMenu(acticle, id);
                NewTataCollectionDetailActivity.toNewTataCollectionDetailActivity(activity,acticle);
            }catch(Exception e){}
        }
    }

    public static void toQueryTataMenuByKeywordActivity(Activity activity) {
        Intent intent = new Intent(activity, QueryTataMenuByKeywordActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toMyTataMenuActivity(Activity activity) {
        Intent intent = new Intent(activity, MyTataMenuActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toTataMenuTypeActivity(Activity activity) {
        Intent intent = new Intent(activity, TataMenuTypeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toTataCourseListActivity(Activity activity, String type, String showType) {
        Intent intent = new Intent(activity, TataCourseListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toQueryTataMenuActivity(Activity activity, String type, String title) {
        Intent intent = new Intent(activity, QueryTataMenuActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("showType", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

}
