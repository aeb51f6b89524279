/*
 * Drives a Facebook login from start to finish through Robolectric. Lua's login request opens
 * LoginActivity, and the Facebook button starts an ACTION_LOGIN activity for a result. That result
 * must reach Lua as one onLogin line carrying the user id. A second login request must then finish
 * a new LoginActivity at once and send the same line again, with no new Facebook activity started.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import vn.playpark.sabac.R;

@RunWith(RobolectricTestRunner.class)
public class LoginFacebookTest {
    @Test
    public void facebookLogsInWithTheUserIdAndTheTokenLogsInNextTime() {
        AppActivity game = Phone.game();
        // The bridge takes a JSON object whose func field names the request; login has to start
        // LoginActivity, which Phone.open asserts before building it.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        LoginActivity login = Phone.open(game, LoginActivity.class);
        login.findViewById(R.id.fb_login).performClick();
        // The click goes through LoginButton to LoginManager, so the next activity started for a
        // result is the ACTION_LOGIN intent; getNextStartedActivityForResult also takes it off the
        // queue.
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, facebook.getAction());
        // RESULT_OK with EXTRA_USER_ID is the one result LoginManager turns into a current token
        // and an onSuccess. Phone.lua strips the function id, so the expected line is exactly the
        // string Lua was given.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "f-1"));
        assertEquals(List.of("onLogin|f-1|facebook"), Phone.lua());

        // The log keeps every line in order, so the second assertion expects the first line plus
        // an identical second one.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        assertTrue(Phone.open(game, LoginActivity.class).isFinishing());
        assertEquals(List.of("onLogin|f-1|facebook", "onLogin|f-1|facebook"), Phone.lua());
    }
}
