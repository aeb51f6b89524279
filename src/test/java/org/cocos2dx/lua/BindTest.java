/*
 * Binds Google and then Facebook through the bridge and checks what reaches Lua. Each successful
 * bind sends onBind|<facebook id>|<google id>, so the first message has null for Facebook and the
 * second carries both ids. Each login activity must finish after its result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BindTest {
    @Test
    public void bindsGoogleThenFacebookAndTellsLuaTheBindings() {
        AppActivity game = Phone.game();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"bindgoogle\"}");
        google_loginActivity google = Phone.open(game, google_loginActivity.class);
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        // A cancelled result comes first; it must store nothing, and the success that follows
        // still counts.
        shadowOf(google).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(google).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(Auth.SignInApi.EXTRA_ID, "g-2"));
        assertEquals("g-2", YileUtil.getStringForKey(game, "googlelogin", ""));
        assertTrue(google.isFinishing());

        LuaJavaBridge.callPlatformFunc("{\"func\":\"bindfacebook\"}");
        fb_loginActivity facebook = Phone.open(game, fb_loginActivity.class);
        Intent login = shadowOf(facebook).getNextStartedActivityForResult().intent;
        shadowOf(facebook).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "f-2"));
        // The first message comes from the Google bind, before any Facebook id exists, hence null.
        assertEquals(List.of("onBind|null|g-2", "onBind|f-2|g-2"), Phone.lua());
        assertTrue(facebook.isFinishing());
    }
}
