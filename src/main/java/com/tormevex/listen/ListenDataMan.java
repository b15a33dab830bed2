package com.tormevex.listen;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listen server's menus and articles, and the user's stores of listen articles: favourites
 * and downloads (whole articles kept in the preferences, the latest first).
 */
public class ListenDataMan extends SuperDataMan {

    private static final String URL = "http://listen.example/api/api.s";
    private static final String KEY_FAVOR = "listen_favor";
    private static final String KEY_DOWNLOAD = "listen_download";
    /**
     * Created lazily by getListenDataMan; every caller shares this one instance.
     */
    private static ListenDataMan dataMan;

    public static synchronized ListenDataMan getListenDataMan() {
        if (dataMan == null) {
            dataMan = new ListenDataMan();
        }
        return dataMan;
    }

    /** The menus of a category: List<ListenMenu>. */
    public void listMenu(String category, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category", category);
        handle(URL + "?h=QueryListenMenuHandler", params, listener, new ListConvert(ListenMenu.class));
    }

    /** The articles of a menu: List<ListenActicle>. */
    public void listListenByMenu(String menuId, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", menuId);
        handle(URL + "?h=QueryListenActicleByMenuHandler", params, listener, new ListConvert(ListenActicle.class));
    }

    /** One article: a ListenActicle, or null when the server has none of that id. */
    public void getListenActicle(long id, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        handle(URL + "?h=QueryListenActicleByIdHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // The reply is parsed as a list. Only its first article is returned and any others
                // are ignored; an empty list gives null.
                List<?> list = (List<?>) new ListConvert(ListenActicle.class).convert(json);
                return list.isEmpty() ? null : list.get(0);
            }
        });
    }

    /**
     * Turns a reply into a list of type through ReflectionUtil.fillMapByReflect. A null result
     * becomes an empty list, so list listeners never get null.
     */
    static class ListConvert implements IHttpJsonConvert {
        private final Class<?> type;

        ListConvert(Class<?> type) {
            this.type = type;
        }

        @Override
        public Object convert(String json) {
            Map<?, ?> map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
            List<?> list = ReflectionUtil.fillMapByReflect(type, map);
            return list != null ? list : new ArrayList<Object>();
        }
    }

    public boolean isFavor(ListenActicle acticle) {
        return indexOf(KEY_FAVOR, acticle) >= 0;
    }

    public void addFavor(ListenActicle acticle) {
        add(KEY_FAVOR, acticle);
    }

    public void removeFavor(ListenActicle acticle) {
        remove(KEY_FAVOR, acticle);
    }

    public List<ListenActicle> listFavors() {
        return load(KEY_FAVOR);
    }

    public boolean containDownloadListen(ListenActicle acticle) {
        return indexOf(KEY_DOWNLOAD, acticle) >= 0;
    }

    public void saveDownloadListen(ListenActicle acticle) {
        add(KEY_DOWNLOAD, acticle);
    }

    public void removeDownloadListen(ListenActicle acticle) {
        remove(KEY_DOWNLOAD, acticle);
    }

    public List<ListenActicle> listDownloadListens() {
        return load(KEY_DOWNLOAD);
    }

    /**
     * An article already stored under the same id is moved to the front instead of being stored
     * twice. Each list therefore holds at most one entry per id, latest first. Load, change and
     * save run under this instance's lock so two adds can't drop each other's change.
     */
    private synchronized void add(String key, ListenActicle acticle) {
        List<ListenActicle> list = load(key);
        int i = indexOf(list, acticle);
        if (i >= 0) {
            list.remove(i);
        }
        list.add(0, acticle);
        save(key, list);
    }

    /**
     * Saves only when something was removed; an unknown article leaves the preference as it was.
     */
    private synchronized void remove(String key, ListenActicle acticle) {
        List<ListenActicle> list = load(key);
        int i = indexOf(list, acticle);
        if (i >= 0) {
            list.remove(i);
            save(key, list);
        }
    }

    /**
     * An unset or empty preference, or JSON that parses to null, gives a new empty list. Callers
     * can always add to the result.
     */
    private synchronized List<ListenActicle> load(String key) {
        String json = getPref(key, "");
        List<ListenActicle> list = TextUtils.isEmpty(json) ? null : ETMan.getManager().getGson()
                .<List<ListenActicle>>fromJson(json, new TypeToken<List<ListenActicle>>() {}.getType());
        return list != null ? list : new ArrayList<ListenActicle>();
    }

    /**
     * The whole list is written again on every save.
     */
    private static void save(String key, List<ListenActicle> list) {
        savePref(key, ETMan.getManager().getGson().toJson(list));
    }

    private int indexOf(String key, ListenActicle acticle) {
        return indexOf(load(key), acticle);
    }

    /**
     * Linear scan that compares the string form of the ids. Returns the first matching index, or
     * -1.
     */
    private static int indexOf(List<ListenActicle> list, ListenActicle acticle) {
        String id = String.valueOf(acticle.getId());
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(String.valueOf(list.get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }
}
