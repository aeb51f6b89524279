// Stand-in for Google sign-in's Auth entry point: the sign-in intent (ACTION_SIGN_IN), and a result read from what
// the returned intent carries (null without one). Nothing signs in by itself: only a returned EXTRA_ID makes an account.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    /**
     * A string here; the Play services constant is an Api object.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.stub.SIGN_IN";
        public static final String EXTRA_ID = "id";

        public Intent getSignInIntent(GoogleApiClient client) {
            // The client is ignored.
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) return null;
            String id = data.getStringExtra(EXTRA_ID);
            return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(id));
        }
    }
}
