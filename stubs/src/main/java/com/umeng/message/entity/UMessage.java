/*
 * Stands in for Umeng push's UMessage (com.umeng.message.entity), a push service that can't be had
 * here: one pushed message, read from its JSON ("display_type" "custom" or "notification").
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public final String display_type;
    public final String custom;
    public final String title;
    public final String text;
    public final String ticker;
    public final int builder_id;

    public UMessage(JSONObject json) {
        display_type = json.optString("display_type", "notification");
        custom = json.optString("custom");
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
        builder_id = json.optInt("builder_id");
    }
}
