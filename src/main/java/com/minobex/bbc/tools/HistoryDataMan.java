/*
 * Keeps small search histories in preferences through the inherited savePref and getPref, each
 * stored as a JSON array string under its own key and converted with the shared Gson instance. Hot
 * keywords are saved and read back in the order given. The two query histories are stored oldest
 * first, hold at most ten distinct entries, and are handed out newest first. A missing key reads
 * as an empty list.
 */
package com.minobex.bbc.tools;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataMan extends SuperDataMan {

    private HistoryDataMan() {
        super();
    }

    private static HistoryDataMan historyDataMan;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static HistoryDataMan getHistoryDataMan() {
        if (historyDataMan == null) {
            historyDataMan = new HistoryDataMan();
        }
        return historyDataMan;
    }

    public void saveHistoryHotkeywords(List<String> hotkeywords) {
        String json = ETMan.getManager().getGson().toJson(hotkeywords);
        savePref("config_history_hotkeywords", json);
    }

    public List<String> getHistoryHotkeywords() {
        String pref = getPref("config_history_hotkeywords", "[]");
        return ETMan.getManager().getGson().fromJson(pref, List.class);
    }

    /**
     * Copies the stored list backwards, so stored [a, b, c] is returned as [c, b, a] with the
     * newest first.
     */
    public List<String> getHistoryQueryKeywords() {
        String pref = getPref("config_querykeywords", "[]");
        List<String> list = ETMan.getManager().getGson().fromJson(pref, List.class);
        List<String> retn = new ArrayList();
        for (int i = list.size() - 1; i >= 0; i--) {
            retn.add(list.get(i));
        }
        return retn;
    }
    
    public List<String> getHistoryBookQueryKeywords() {
        String pref = getPref("config_querybookkeywords", "[]");
        List<String> list = ETMan.getManager().getGson().fromJson(pref, List.class);
        List<String> retn = new ArrayList();
        for (int i = list.size() - 1; i >= 0; i--) {
            retn.add(list.get(i));
        }
        return retn;
    }

    /**
     * Applies the same move-to-end and ten-entry rule as addHistoryQueryKeyword, but on the book
     * query key.
     */
    public void addHistoryBookQueryKeyword(String keyword) {
    	String pref = getPref("config_querybookkeywords", "[]");
    	List<String> list = ETMan.getManager().getGson().fromJson(pref, List.class);
    	list.remove(keyword);
    	list.add(keyword);
    	if (list.size() > 10) {
    		list.remove(0);
    	}
    	savePref("config_querybookkeywords", ETMan.getManager().getGson().toJson(list));
    }

    public void clearHistoryBookQueryKeyword() {
    	savePref("config_querybookkeywords", "[]");
    }
    
    /**
     * Removing an earlier equal entry before appending moves a repeat to the newest end instead of
     * duplicating it: [a, b, c] plus b gives [a, c, b]. When the list reaches eleven entries, the
     * oldest one at index 0 is dropped.
     */
    public void addHistoryQueryKeyword(String keyword) {
        String pref = getPref("config_querykeywords", "[]");
        List<String> list = ETMan.getManager().getGson().fromJson(pref, List.class);
        list.remove(keyword);
        list.add(keyword);

        if (list.size() > 10) {
            list.remove(0);
        }
        savePref("config_querykeywords", ETMan.getManager().getGson().toJson(list));
    }

    public void clearHistoryQueryKeyword() {
        savePref("config_querykeywords", "[]");
    }
}
