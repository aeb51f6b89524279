/*
 * Checks that Google sign-in reaches Lua only when the returned intent holds an account id. A
 * cancelled result must leave the login screen open and send nothing. A RESULT_OK result carrying
 * EXTRA_ID must send onLogin with that id, save the id under googlelogin and finish the screen.
 * Both results go to the same LoginActivity, so the screen must still accept a result after a
 * cancel.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import vn.playpark.sabac.R;

@RunWith(RobolectricTestRunner.class)
public class LoginGoogleTest {
    @Test
    public void googleLogsInWithTheReturnedAccountOnly() {
        AppActivity game = Phone.game();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        LoginActivity login = Phone.open(game, LoginActivity.class);
        // The sign-in intent carries only ACTION_SIGN_IN and no component, so it is matched by its
        // action.
        login.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Auth.SignInApi.ACTION_SIGN_IN, signIn.getAction());

        // With a null intent, Auth's getSignInResultFromIntent gives no result object at all
        // rather than a failed one, and nothing may reach Lua.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), Phone.lua());
        assertFalse(login.isFinishing());

        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(Auth.SignInApi.EXTRA_ID, "g-1"));
        assertEquals(List.of("onLogin|g-1|google"), Phone.lua());
        // The id is read back with an empty default, so an id that was never saved would show up
        // as an empty string instead of g-1.
        assertEquals("g-1", YileUtil.getStringForKey(game, "googlelogin", ""));
        assertTrue(login.isFinishing());
    }
}
