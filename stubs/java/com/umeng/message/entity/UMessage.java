/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served. A push message read from its JSON:
 * {"msg_id", "display_type", "body": {"title", "text", "custom"}} (fields also taken from the top level).
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", null);
        title = body.optString("title", null);
        text = body.optString("text", null);
        custom = body.optString("custom", null);
    }
}
