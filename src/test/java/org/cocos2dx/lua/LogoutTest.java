/*
 * Checks that a logout request ends all three saved logins. A guest id, a Google id and a current
 * Facebook token are set up first. The login request that follows must then leave the new
 * LoginActivity open and send nothing to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import com.facebook.AccessToken;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutEndsEverySavedLogin() {
        AppActivity game = Phone.game();
        YileUtil.setStringForKey(game, "guestlogin", "guest-1");
        YileUtil.setStringForKey(game, "googlelogin", "g-1");
        // The token is made current directly, without a login flow, so only the logout request can
        // clear it before the login check.
        AccessToken.setCurrentAccessToken(new AccessToken("f-1"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"logout\"}");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        // Staying open means no saved login was found, and the empty log confirms nothing was
        // sent.
        assertFalse(Phone.open(game, LoginActivity.class).isFinishing());
        assertEquals(List.of(), Phone.lua());
    }
}
