// Stand-in for the Pushwoosh in-app messaging facade (com.pushwoosh.inapp.PushwooshInApp): it keeps
// the user id it is given.
package com.pushwoosh.inapp;

public class PushwooshInApp {
    private static final PushwooshInApp INSTANCE = new PushwooshInApp();

    private String userId;

    public static PushwooshInApp getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
