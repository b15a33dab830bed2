package com.tormevex.ebase.basic;

import android.text.TextUtils;

import com.minobex.bbc.BbcDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Book ("tingshu") lists: the menus of one tab, the entries of one menu or collection, and view
 * stats. Fetched lists are cached in the shared prefs for the next start.
 */
public class TataDataMan extends SuperDataMan {
    /**
     * One shared instance; the synchronized getter keeps threads from making two.
     */
    private static TataDataMan dataMan;

    public static synchronized TataDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TataDataMan();
        }
        return dataMan;
    }

    /**
     * The menus of one tab, each with its articles; kept as the tab's daily cache, which
     * BbcDataMan.loadNewDailyCache(type) reads back.
     */
    public void listTingshuIndexByTab(final String type, HttpModuleHandleListener listener) {
        handle("http://listen.example/api/api.s?h=QueryTingShuIndexByTabHandler&type=" + type, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                List menus = new ArrayList();
                try {
                    // On a parse failure an empty list is returned and the daily cache is not
                    // written, so the older cache stays.
                    HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
                    menus = ReflectionUtil.fillMapByReflect(TataActicleMenu.class, map);
                } catch (Exception e) {
                    return menus;
                }
                // A null result is returned as is and not cached.
                if (menus != null) {
                    BbcDataMan.getDataMan().saveNewDailyCache(type, menus);
                }
                return menus;
            }
        });
    }

    /**
     * The entries of a menu as last fetched by listTataActicleById; empty when never fetched.
     */
    public List<TataActicle> loadCacheByMenu(String menuId) {
        // The key must match the one listTataActicleById writes.
        String json = getPref("tatamenu_acticles_" + menuId, "");
        List acticles = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            Map map = new HashMap();
            // Only the "datas" array is stored, so it is wrapped again under "datas" to read the
            // same way as a fetched answer.
            map.put("datas", ETMan.getManager().getGson().fromJson(json, List.class));
            acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return acticles;
    }

    public void listTataActicleById(final String menuId, HttpModuleHandleListener listener) {
        handle("http://listen.example/api/api.s?h=QueryTataActicleByIdHandler&id=" + menuId, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                List acticles = new ArrayList();
                try {
                    HashMap map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
                    acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
                    // The cache is replaced only when the answer has "datas". A parse failure
                    // returns an empty list and leaves the cache untouched.
                    if (map.get("datas") != null) {
                        savePref("tatamenu_acticles_" + menuId, ETMan.getManager().getGson().toJson(map.get("datas")));
                    }
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    /**
     * Counts one view of an item (type e.g. "radio") on the server; the answer is not used.
     */
    public void transferStat(String id, String type) {
        // Both listener methods are empty and the raw answer is passed through unused.
        handle("http://listen.example/api/api.s?h=TransferStatHandler&id=" + id + "&type=" + type, new HashMap<String, Object>(), new HttpModuleHandleListener() {

            @Override
            public void onFail(Object tag, String error) {
            }

            @Override
            public void onComplete(Object tag, Object result) {
            }
        }, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }
}
