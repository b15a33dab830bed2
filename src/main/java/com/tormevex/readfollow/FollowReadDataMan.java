package com.tormevex.readfollow;

import android.text.TextUtils;

import com.minobex.bbc.tools.LazyListenDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.ETNetWorkCallBack;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.HttpRequestBean;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follow-read data: the sentences of one show and season are kept locally (a Gson list in the
 * shared prefs) once fetched.
 */
public class FollowReadDataMan extends SuperDataMan {
    private static FollowReadDataMan dataMan;

    public static synchronized FollowReadDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new FollowReadDataMan();
        }
        return dataMan;
    }

    private FollowReadDataMan() {
    }

    /**
     * For example, show "12" and season "3" give "followreads_12_3".
     */
    private static String key(String showId, String seasonId) {
        return "followreads_" + showId + "_" + seasonId;
    }

    /**
     * The stored sentences of a show and season, empty when none were saved.
     */
    public List<FollowRead> loadFollowReads(String showId, String seasonId) {
        String content = getPref(key(showId, seasonId), "");
        // Gson returns null for the "" default, which gives an empty list. The list is always a
        // new ArrayList, so callers may change it.
        FollowRead[] reads = ETMan.getManager().getGson().fromJson(content, FollowRead[].class);
        return reads == null ? new ArrayList<FollowRead>() : new ArrayList<FollowRead>(Arrays.asList(reads));
    }

    public void saveFollowReads(List<FollowRead> reads, String showId, String seasonId) {
        // Replaces the whole stored list of that show and season.
        savePref(key(showId, seasonId), ETMan.getManager().getGson().toJson(reads));
    }

    /** Gets one follow-read, or null when there is none with that id. */
    public interface FollowReadLoader {
        void onSuccess(FollowRead data);
    }

    private static final String DETAIL_URL = "http://listen.example/api/api.s?h=QueryFollowReadDetailHandler&id=";

    /** The answer's {"datas":[...]} as follow-reads, each content deciphered. */
    static final IHttpJsonConvert CONVERT = new IHttpJsonConvert() {
        @Override
        public Object convert(String json) {
            List<FollowRead> reads = new ArrayList<FollowRead>();
            try {
                Map data = ETMan.getManager().getGson().fromJson(json, HashMap.class);
                // Any parse or decipher failure keeps the list reached so far: empty if parsing
                // failed, otherwise deciphered up to the item that failed.
                reads = (List<FollowRead>) ReflectionUtil.fillMapByReflect(FollowRead.class, data);
                for (FollowRead read : reads) {
                    // Empty content is left as it is and never deciphered.
                    if (!TextUtils.isEmpty(read.getContent())) {
                        read.setContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(read.getContent())));
                    }
                }
            } catch (Exception e) {
            }
            // Never null: failures yield the list built so far.
            return reads;
        }
    };

    public void detailFollowRead(String id, final FollowReadLoader loader) {
        handle(DETAIL_URL + id, new HashMap(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<FollowRead> reads = (List<FollowRead>) result;
                // Only the first match is handed on; a null or empty list gives null.
                loader.onSuccess(reads == null || reads.isEmpty() ? null : reads.get(0));
            }

            @Override
            public void onFail(Object tag, String error) {
                // A failure reaches the loader the same way as "not found".
                loader.onSuccess(null);
            }
        }, CONVERT);
    }

    /** Hands the found follow-reads (a list, empty when none has the id) or the error message. */
    public void detailFollowRead(String id, ETNetWorkCallBack callBack) {
        handle(DETAIL_URL + id, new HashMap(), callBack, CONVERT);
    }

    /** Fetches (and stores) the follow-reads of a show and season; null to the loader on failure. */
    public void listFollowReads(String fromId, String source, final FollowReadListLoaded loaded) {
        // A failure gives null rather than an empty list.
        LazyListenDataMan.getDataMan().listFollowReads(fromId, source, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                loaded.onSuccess((List<FollowRead>) result);
            }

            @Override
            public void onFail(Object tag, String error) {
                loaded.onSuccess(null);
            }
        });
    }

    public void setAutoShareVoice(boolean autoShare) {
        // Kept in the prefs. Off until set, since isAutoShareVoice defaults to false.
        savePref("followread_auto_share", autoShare);
    }

    public boolean isAutoShareVoice() {
        return getPref("followread_auto_share", false);
    }
}
