/*
 * Checks that a pay request and openURL each open MyWebViewActivity and load the expected address
 * in its WebView. The pay request's order and number fields must come out as query parameters of
 * the pay URL, in that order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Takes the WebView as the first child of the content view and returns the last URL its shadow
     * recorded as loaded.
     */
    private static String loaded(MyWebViewActivity page) {
        return shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void payAndOpenUrlShowTheirPagesInTheGame() {
        AppActivity game = Phone.game();
        // number is a JSON number here, yet it must appear in the URL as number=50, after
        // order=A7.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"pay\",\"order\":\"A7\",\"number\":50}");
        assertEquals("http://api.gameserver.example/index.php/dist/api/pay?order=A7&number=50",
                loaded(Phone.open(game, MyWebViewActivity.class)));
        LuaJavaBridge.openURL("http://api.gameserver.example/news");
        assertEquals("http://api.gameserver.example/news", loaded(Phone.open(game, MyWebViewActivity.class)));
    }
}
