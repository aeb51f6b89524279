/*
 * Checks the value the bridge returns for each config key; an unknown key gives an empty string.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import android.util.DisplayMetrics;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void givesEachKeysValue() {
        // With no network the update screen only opens and downloads nothing, so assets_code is
        // expected to stay 0.
        Phone.network(false, false);
        Robolectric.buildActivity(UpdateActivity.class).setup();
        AppActivity game = Phone.game();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // system_code is the stored device id, and device_size is width|height in pixels, for
        // example 480|800.
        String[][] expected = {{"system_code", YileUtil.getUUID(game)}, {"system_name", "Android"},
                {"platform_name", "Game"}, {"platform_tag", "android"}, {"platform_id", "1"}, {"app_sku", "game.android"},
                {"update_url", "http://api.gameserver.example/index.php/dist/api"}, {"version_name", "1.0.0"},
                {"version_code", "1"}, {"assets_code", "0"}, {"device_size", screen.widthPixels + "|" + screen.heightPixels},
                {"unknown", ""}};
        for (String[] pair : expected) {
            assertEquals(pair[0], pair[1], LuaJavaBridge.getConfigString(pair[0]));
        }
    }
}
