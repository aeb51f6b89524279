/*
 * Checks the guest path and which saved login later requests reuse. The guest button sends the
 * device's UUID to Lua and finishes the screen. The next login request finishes a new screen at
 * once with the same guest line. Once a Google id is stored under googlelogin, that id is what Lua
 * receives, even though the guest login is still remembered.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import vn.playpark.sabac.R;

@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {
    @Test
    public void guestLogsInWithTheDeviceIdAndIsRememberedForTheNextLogin() {
        AppActivity game = Phone.game();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        LoginActivity login = Phone.open(game, LoginActivity.class);
        login.findViewById(R.id.guest_login).performClick();
        // The expected line is built from getUUID on the same activity, so the test holds for
        // whatever id that call returns.
        String guest = "onLogin|" + YileUtil.getUUID(game) + "|guest";
        assertEquals(List.of(guest), Phone.lua());
        assertTrue(login.isFinishing());

        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        assertTrue(Phone.open(game, LoginActivity.class).isFinishing());
        assertEquals(List.of(guest, guest), Phone.lua());

        // With both a remembered guest and a stored Google id, the third line must be the Google
        // one, so the Google id takes precedence.
        YileUtil.setStringForKey(game, "googlelogin", "g-1");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        assertTrue(Phone.open(game, LoginActivity.class).isFinishing());
        assertEquals(List.of(guest, guest, "onLogin|g-1|google"), Phone.lua());
    }
}
