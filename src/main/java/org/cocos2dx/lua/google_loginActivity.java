/*
 * Runs a Google sign-in that requests the email scope to bind that account. onCreate builds a
 * client and launches the sign-in screen. A successful result stores the account id under
 * "googlelogin" and then calls LuaJavaBridge.checkbind. The activity finishes after any result.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

//绑定google账号
public class google_loginActivity extends Activity {
    /**
     * Marks the sign-in result; a result with any other code is ignored, but the activity still
     * finishes.
     */
    private static final int RC_SIGN_IN = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or failed result stores nothing and tells Lua nothing.
            if (result != null && result.isSuccess()) {
                // The id is stored before checkbind, so the bind report already carries it:
                // BindTest expects onBind|null|g-2 right after this.
                YileUtil.setStringForKey(this, "googlelogin", result.getSignInAccount().getId());
                LuaJavaBridge.checkbind();
            }
        }
        finish();
    }
}
