// Stands in for Umeng push's UMessage (com.umeng.message.entity), a remote service's SDK: a pushed
// message, read from the JSON it comes as ({"body": {"after_open", "url", "custom"}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    /** What a tap opens: "go_app", "go_url" or "go_custom". */
    public String after_open;
    public String url;
    public String custom;
    /** True when the notification was tapped, false when it was swiped away. */
    public boolean clickOrDismiss;

    public UMessage(JSONObject json) throws JSONException {
        // Reads only these three body fields; the SDK's also reads title, text and activity.
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open", "go_app");
        url = body.optString("url");
        custom = body.optString("custom");
    }
}
