/*
 * Stand-in for the maker's API server, home-screen part: the newest version of an app (app update), the
 * app packages it links to, the user agreement page (data/home_user_agreement.html), and the feedback the app
 * sends, kept in memory.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHandlers {

    /** Feedback received, oldest first: appName, content. */
    public static final List<Map<String, String>> FEEDBACKS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void register(final StubServer s) {
        s.on("QueryAppUpdateHandler", req -> {
            for (Map<String, Object> app : s.list("home_appupdate.json")) {
                if (app.get("appName").equals(req.get("appName"))) {
                    return app;
                }
            }
            return new HashMap<String, Object>();
        });
        s.on("SaveFeedbackHandler", req -> {
            Map<String, Object> answer = new HashMap<String, Object>();
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                answer.put("status", "error");
                answer.put("msg", "empty content");
                return answer;
            }
            Map<String, String> feedback = new HashMap<String, String>();
            feedback.put("appName", req.get("appName", ""));
            feedback.put("content", content);
            FEEDBACKS.add(feedback);
            answer.put("status", "ok");
            answer.put("id", FEEDBACKS.size());
            return answer;
        });
        // An app package named in an update: placeholder bytes naming the file, as the images are placeholders.
        s.onPath(".apk", req -> ("placeholder package " + req.path).getBytes(StandardCharsets.UTF_8));
        s.onPath("/user-agreement.html", req -> s.text("home_user_agreement.html"));
    }
}
