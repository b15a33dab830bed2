package com.tormevex.listen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.minobex.bbc.R;
import com.minobex.bbc.tools.LazyListenForwardHelper;
import com.tormevex.ebase.data.ListenMenu;

/**
 * Starts the listen screens. Every start except the keyword search slides in with the base open
 * animations.
 */
public class ListenForwardHelper {

    /** The keyword search of the listen content. */
    public static void toListenQuery(Activity activity) {
        LazyListenForwardHelper.toQueryTataMenuByKeywordActivity(activity);
    }

    /** The listen articles the user favoured. */
    public static void toListenFavorListActivity(Activity activity) {
        // Favourites carry no menu id and open at the top (position 0).
        toList(activity, ListenListFileActivity.TYPE_FAVOR, null, "我的收藏", 0);
    }

    /** The listen articles the user downloaded, scrolled to position. */
    public static void toListenDownloadListActivity(Activity activity, int position, String title) {
        // A null or empty title falls back to the default download title.
        toList(activity, ListenListFileActivity.TYPE_DOWNLOAD, null, TextUtils.isEmpty(title) ? "我的下载" : title, position);
    }

    /** The menus of a listen category. */
    public static void toListenCategoryActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, ListenCategoryActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /** The articles of a listen menu. */
    public static void toListenListFileActivity(Activity activity, Long id, String menuName, ListenMenu menu) {
        // Only the id is passed on, as a string; menu is not used. A null id becomes "null".
        toList(activity, ListenListFileActivity.TYPE_MENU, String.valueOf(id), menuName, 0);
    }

    /**
     * These extras are read by ListenListFileActivity: type, menuId, title and position.
     */
    private static void toList(Activity activity, int type, String menuId, String title, int position) {
        Intent intent = new Intent(activity, ListenListFileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("menuId", menuId);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}
