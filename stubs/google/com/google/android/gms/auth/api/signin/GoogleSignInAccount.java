// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    /**
     * This constructor is public here; the SDK creates accounts itself.
     */
    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
