// Stand-in for the Facebook SDK's access token: made current only by a login result that carries a user id.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken = null;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The SDK's toString prints a token summary, not the user id.
        return userId;
    }
}
