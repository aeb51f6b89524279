/*
 * Checks that a stored guest id makes the bind lookup return that guest's bindings, and that they
 * reach Lua as onBind|<facebook>|<google>.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import gameserver.GameServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CheckbindTest {
    @Test
    public void guestGetsTheServersBindings() throws Exception {
        // The argument bind.guest-1=f-9,g-9 makes the server report Facebook id f-9 and Google id
        // g-9 for guest-1.
        GameServer server = GameServer.fromArgs("bind.guest-1=f-9,g-9").start();
        try {
            AppActivity game = Phone.game();
            YileUtil.setStringForKey(game, "guestlogin", "guest-1");
            LuaJavaBridge.callPlatformFunc("{\"func\":\"checkbind\"}");
            // The reply arrives asynchronously, so the test waits for exactly one Lua message.
            assertTrue(Phone.waitFor(() -> Phone.lua().size() == 1));
            assertEquals(List.of("onBind|f-9|g-9"), Phone.lua());
        } finally {
            server.stop();
        }
    }
}
