package com.tormevex.ebase.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The radios the user has heard, kept in the app's preferences: each radio under radio_<id>, the
 * last one opened, the history (ids in the order first heard, walked by prev/next), and the
 * favourite ids.
 */
public class RadioDataMan extends SuperDataMan {

    /**
     * Prefix of each stored radio, e.g. id 42 is kept under radio_42. Ids are numbers, so these
     * keys never clash with the other radio_ keys.
     */
    private static final String KEY_RADIO = "radio_";
    private static final String KEY_LAST = "radio_last";
    private static final String KEY_HISTORY = "radio_history";
    private static final String KEY_FAVOR = "radio_favor";
    private static final String KEY_INIT_LIB = "radio_lib_init";

    private static RadioDataMan dataMan;

    public static synchronized RadioDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new RadioDataMan();
        }
        return dataMan;
    }

    private static Gson gson() {
        return ETMan.getManager().getGson();
    }

    /**
     * A missing or empty value gives null without parsing.
     */
    private static Radio fromJson(String json) {
        return TextUtils.isEmpty(json) ? null : gson().fromJson(json, Radio.class);
    }

    /** A radio stored by saveRadio, or null when it was never heard. */
    public Radio getRadio(long id) {
        return fromJson(getPref(KEY_RADIO + id, ""));
    }

    public void saveLastRadio(Radio radio) {
        savePref(KEY_LAST, gson().toJson(radio));
    }

    public Radio getLastRadioActicle() {
        return fromJson(getPref(KEY_LAST, ""));
    }

    /** True once a radio stream has been set up by the player (RadioMgr). */
    public boolean isInitRadioLib() {
        return getPref(KEY_INIT_LIB, false);
    }

    public void setInitRadioLib() {
        savePref(KEY_INIT_LIB, true);
    }

    /** Stores the radio and adds it to the end of the history the first time it is heard. */
    public synchronized void saveRadio(Radio radio) {
        // Kept as a string because the history and favourites are comma-joined id strings.
        String id = String.valueOf(radio.getId());
        savePref(KEY_RADIO + id, gson().toJson(radio));
        List<String> history = ids(KEY_HISTORY);
        // A radio heard again keeps its first place; only its stored copy is updated.
        if (!history.contains(id)) {
            history.add(id);
            savePref(KEY_HISTORY, TextUtils.join(",", history));
        }
    }

    /** The radios heard, the latest first. */
    public List<Radio> listHistory() {
        List<Radio> radios = new ArrayList<Radio>();
        for (String id : ids(KEY_HISTORY)) {
            Radio radio = fromJson(getPref(KEY_RADIO + id, ""));
            if (radio != null) {
                radios.add(radio);
            }
        }
        // The history is stored oldest first, so reversing it puts the latest first. Ids whose
        // stored radio is missing are skipped.
        Collections.reverse(radios);
        return radios;
    }

    /** The radio heard before the given one, or null. */
    public Radio listHistoryPrev(String id) {
        List<String> history = ids(KEY_HISTORY);
        int i = history.indexOf(id);
        // The oldest entry (index 0) and an unknown id (-1) both give null.
        return i > 0 ? fromJson(getPref(KEY_RADIO + history.get(i - 1), "")) : null;
    }

    /** The radio heard after the given one, or null. */
    public Radio listHistoryNext(String id) {
        List<String> history = ids(KEY_HISTORY);
        int i = history.indexOf(id);
        // The newest entry and an unknown id both give null.
        return i >= 0 && i < history.size() - 1 ? fromJson(getPref(KEY_RADIO + history.get(i + 1), "")) : null;
    }

    public boolean isFavor(String id) {
        return ids(KEY_FAVOR).contains(id);
    }

    /**
     * Read, change and write of the list; synchronized so two adds at once cannot lose one.
     */
    public synchronized void addFavorRadio(String id) {
        List<String> favors = ids(KEY_FAVOR);
        if (!favors.contains(id)) {
            favors.add(id);
            savePref(KEY_FAVOR, TextUtils.join(",", favors));
        }
    }

    public synchronized void removeFavor(String id) {
        List<String> favors = ids(KEY_FAVOR);
        // Removing an id that is not in the list still writes the same value back.
        favors.remove(id);
        savePref(KEY_FAVOR, TextUtils.join(",", favors));
    }

    /**
     * Values are comma-joined ids, e.g. "3,17,42". An empty value gives a new empty list. The copy
     * can grow and shrink, which the list from Arrays.asList alone cannot, so callers may add and
     * remove.
     */
    private static List<String> ids(String key) {
        String value = getPref(key, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(value.split(",")));
    }
}
