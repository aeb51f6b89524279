/*
 * Test helpers that act as the phone through Robolectric shadows. They set the network state, pump
 * the main looper until a condition holds, build AppActivity, follow a started intent to build the
 * next activity, and read back what the Lua bridge logged. open removes the intent it follows
 * while started only peeks, so open calls must come in launch order.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The phone, through Robolectric's shadows. */
final class Phone {
    /**
     * No active network means disconnected; when connected, the type is WIFI or MOBILE, and the
     * WifiManager state follows wifi in both cases.
     */
    static void network(boolean connected, boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        shadowOf(app.getSystemService(WifiManager.class)).setWifiState(
                wifi ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make the twenty seconds; the condition is checked after each idle,
        // so one that already holds returns true without sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static String started(Activity activity) {
        android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        // Null when nothing was started or when the intent names no component, as with action-only
        // intents.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static AppActivity game() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What reached Lua, in order. */
    static List<String> lua() {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The bridge logs "id value", so everything after the first space is kept; "7
            // onLogin|g-1|google" gives "onLogin|g-1|google".
            values.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return values;
    }
}
