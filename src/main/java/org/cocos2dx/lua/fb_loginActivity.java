/*
 * Runs one Facebook login with the public_profile permission to bind that account. On success it
 * calls LuaJavaBridge.checkbind, which reports the bindings to Lua. The activity finishes after
 * the first activity result, whatever the outcome.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

//绑定facebook账号
public class fb_loginActivity extends Activity {
    /**
     * Belongs to this activity; the callback below fires only because onActivityResult forwards
     * results here.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LuaJavaBridge.checkbind();
            }

            @Override
            public void onCancel() {
            }
        });
        // The login starts straight from onCreate, so this activity shows no UI of its own.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Finishes on cancel or error too, returning to the screen that opened it.
        finish();
    }
}
