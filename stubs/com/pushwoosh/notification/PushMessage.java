// Stand-in for the Pushwoosh SDK's received push (com.pushwoosh.notification.PushMessage): the
// push's data bundle ("header", "title", custom data under "u", badge under "pw_badges" ...).
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
    private final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    // The whole payload, one JSON key per data key.
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            try {
                json.put(key, JSONObject.wrap(data.get(key)));
            } catch (JSONException e) {
                // a key that cannot be held in JSON is left out
            }
        }
        return json;
    }

    // The custom data sent with the push (a JSON string), or null.
    public String getCustomData() {
        return data.getString("u");
    }

    // The badge number of the push; "+n" asks to add n to the current badge.
    public int getBadges() {
        String badges = data.getString("pw_badges");
        if (badges == null || badges.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(badges.startsWith("+") ? badges.substring(1) : badges);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isBadgesAdditive() {
        String badges = data.getString("pw_badges");
        return badges != null && badges.startsWith("+");
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
