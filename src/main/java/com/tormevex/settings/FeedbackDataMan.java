package com.tormevex.settings;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the user's feedback to the server.
 */
public class FeedbackDataMan extends SuperDataMan {
    private static FeedbackDataMan dataMan;

    /** The posted form: the text and the app it is about. */
    static class Feedback {
        String content;
        String appName;
    }

    public static synchronized FeedbackDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new FeedbackDataMan();
        }
        return dataMan;
    }

    /**
     * The listener gets true when the server kept the text.
     */
    public void sendFeedback(String content, HttpModuleHandleListener listener) {
        Feedback feedback = new Feedback();
        feedback.content = content;
        // appName is the package name of the running app.
        feedback.appName = ETMan.getManager().getContext().getPackageName();
        handle("http://service.example/api/api.s?h=SaveFeedbackHandler", feedback, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // True only when the reply's status field equals "ok"; any other status, or none,
                // gives false.
                Map map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
                return "ok".equals(map.get("status"));
            }
        });
    }
}
