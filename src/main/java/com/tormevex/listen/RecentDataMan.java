package com.tormevex.listen;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;

/** Remembers the last listen article and the last radio played, and which of them came last. */
public class RecentDataMan extends SuperDataMan {

    private static final String KEY_RECENT = "recent_play";
    private static RecentDataMan dataMan;

    /**
     * Stored as one JSON value. Saving an article keeps the stored radio, and saving a radio keeps
     * the stored article.
     */
    public static class Recent {
        public ListenActicle listenActicle;
        public Radio radio;
        public boolean listenFirst;

        /** True when the listen article was played after the radio. */
        public boolean isListenFirst() {
            return listenFirst;
        }

        public String getImgUrl() {
            // listenFirst is set only together with its own field, so this reads whichever item
            // was saved last.
            return listenFirst ? listenActicle.getImgUrl() : radio.getImgUrl();
        }
    }

    public static synchronized RecentDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new RecentDataMan();
        }
        return dataMan;
    }

    /** The last played, or null when nothing has been played. */
    public Recent getLastActicle() {
        String json = getPref(KEY_RECENT, "");
        // An unset or empty preference gives null.
        return TextUtils.isEmpty(json) ? null : ETMan.getManager().getGson().fromJson(json, Recent.class);
    }

    /**
     * Read, modify and write under the lock, so the stored radio survives while the article is
     * replaced.
     */
    public synchronized void saveListen(ListenActicle acticle) {
        Recent recent = last();
        recent.listenActicle = acticle;
        recent.listenFirst = true;
        save(recent);
    }

    public synchronized void saveRadio(Radio radio) {
        Recent recent = last();
        recent.radio = radio;
        recent.listenFirst = false;
        save(recent);
    }

    private Recent last() {
        Recent recent = getLastActicle();
        return recent != null ? recent : new Recent();
    }

    private static void save(Recent recent) {
        savePref(KEY_RECENT, ETMan.getManager().getGson().toJson(recent));
    }
}
