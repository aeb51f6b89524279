/*
 * Drives LuaJavaBridge directly after Phone.game opens the game screen, and checks the effects
 * that can be seen. These are AppsFlyer events read back from the log, alert and toast contents,
 * network state codes, the progress dialog, the voice folder and the alert theme. Most calls are
 * JSON strings with a func key plus its arguments.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import android.app.*;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {
    /**
     * Role fields without zoneName; the tests add zoneName to see when an event is sent.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"7\",\"zoneId\":\"z2\"";

    @Before
    public void openGame() {
        Phone.game();
    }

    private static void call(String func, String more) {
        // For func firstCharge with more ,"isCharge":1 this builds
        // {"func":"firstCharge","isCharge":1}.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"" + func + "\"" + more + "}");
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppsFlyerLib.TAG)) {
            // Logged lines start with "trackEvent " (11 characters), and the rest is the event
            // name and its values.
            if (item.msg.startsWith("trackEvent ")) events.add(item.msg.substring(11));
        }
        return events;
    }

    @Test
    public void reportsCompleteRoleDataAndTheFirstChargeToAppsFlyer() {
        call("submitExtendData", "," + ROLE);
        call("firstCharge", ",\"isCharge\":0");
        // Without zoneName no submitExtendData event is sent, and isCharge 0 sends no firstCharge
        // event.
        assertEquals(List.of(), events());
        call("submitExtendData", "," + ROLE + ",\"zoneName\":\"North\"");
        call("firstCharge", ",\"isCharge\":1");
        assertEquals(2, events().size());
        // The order of the logged values is not fixed, so each key=value pair is checked on its
        // own.
        for (String value : new String[]{"submitExtendData {", "roleId=r1", "roleName=Ann", "roleLevel=7", "zoneId=z2", "zoneName=North"}) {
            assertTrue(value, events().get(0).contains(value));
        }
        assertTrue(events().get(1).startsWith("firstCharge"));
    }

    @Test
    public void showExitAsksToExitWhileToolBarAndUnknownCallsDoNothing() {
        call("showToolBar", "");
        call("hideToolBar", "");
        call("unknown", "");
        // The toolbar calls and an unknown func must show no dialog, send no event and say nothing
        // to Lua.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), events());
        assertEquals(List.of(), Phone.lua());
        call("showExit", "");
        assertEquals("Do you want exit？", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void toastIsShortUnderThreeSecondsElseLong() {
        // The second argument is seconds: 1 is under three and gives a short toast, while 5 gives
        // a long one.
        LuaJavaBridge.showToast("short", 1);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        LuaJavaBridge.showToast("long", 5);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("long", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void netStateIsNoneMobileOrWifi() {
        // The arguments are connected and Wi-Fi; the expected codes are 0 for none, 1 for mobile
        // and 2 for Wi-Fi.
        Phone.network(false, false);
        assertEquals(0, LuaJavaBridge.getNetState());
        Phone.network(true, false);
        assertEquals(1, LuaJavaBridge.getNetState());
        Phone.network(true, true);
        assertEquals(2, LuaJavaBridge.getNetState());
    }

    @Test
    public void activityIndicatorShowsThenHides() {
        LuaJavaBridge.showActivityIndicator("", "");
        Dialog indicator = ShadowDialog.getLatestDialog();
        // An empty title and message still open a showing ProgressDialog.
        assertTrue(indicator instanceof ProgressDialog && indicator.isShowing());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(indicator.isShowing());
    }

    @Test
    public void voicePathIsOnExternalStorageWhenMountedElseInTheFilesFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, voice files go under legend/voice on external storage.
        assertEquals(Environment.getExternalStorageDirectory() + "/legend/voice", LuaJavaBridge.getVoicePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Otherwise legend/voice sits in the app's own files folder.
        assertTrue(LuaJavaBridge.getVoicePath().endsWith("/files/legend/voice"));
    }

    @Test
    public void customDialogTurnsTheAlertsDark() {
        call("showExit", "");
        // Alerts start light; after setCustomDialog the next one is dark.
        assertTrue(isLight(ShadowAlertDialog.getLatestAlertDialog()));
        LuaJavaBridge.setCustomDialog();
        call("showExit", "");
        assertFalse(isLight(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /**
     * isLightTheme resolves to non-zero for light themes, so 0 means dark.
     */
    private static boolean isLight(Dialog dialog) {
        TypedValue value = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
