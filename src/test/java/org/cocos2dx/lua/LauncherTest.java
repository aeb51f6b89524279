/*
 * Tests the launch decisions of UpdateActivity against a local GameServer. It covers offering a
 * new client and opening its link, and toasting the server's message or a missing-server notice
 * before entering the game. It also covers showing the versions with a one-button network error
 * when offline, and asking before exit on back. Any server a test starts is stopped after that
 * test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import vn.playpark.sabac.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private GameServer server;

    @After
    public void stopServer() {
        // Tests that never start a server leave this null.
        if (server != null) server.stop();
    }

    private UpdateActivity launch() {
        return Robolectric.buildActivity(UpdateActivity.class).setup().get();
    }

    @Test
    public void offersTheNewClientAndOpensItsUrl() throws Exception {
        // The update argument makes the server announce a new client build, so the launcher should
        // offer it.
        server = GameServer.fromArgs("update=http://api.gameserver.example/game.apk").start();
        Phone.network(true, true);
        UpdateActivity update = launch();
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt must appear before any link is opened.
        assertEquals("do you want to Update?", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true);
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens the link as a view intent instead of downloading the build
        // itself.
        assertEquals("http://api.gameserver.example/game.apk", view.getDataString());
    }

    @Test
    public void toastsTheServersMessageThenEntersTheGame() throws Exception {
        // A different sku means the server does not serve this app; its message is shown as a
        // toast and the game still starts.
        server = GameServer.fromArgs("sku=other").start();
        Phone.network(true, true);
        UpdateActivity update = launch();
        assertTrue(Phone.waitFor(() -> Phone.started(update) != null));
        assertEquals(AppActivity.class.getName(), Phone.started(update));
        assertEquals("sku game.android is not served", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entersTheGameWhenTheServerIsDown() throws Exception {
        // No server is started, so the update check gets no answer and the game opens anyway.
        Phone.network(true, true);
        UpdateActivity update = launch();
        assertTrue(Phone.waitFor(() -> Phone.started(update) != null));
        assertEquals(AppActivity.class.getName(), Phone.started(update));
        assertEquals("no update info", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheVersionsAndANetworkErrorWithoutNetwork() {
        // A stored assets version of 3 must show up as Assets:3.
        YileUtil.setStringForKey(RuntimeEnvironment.getApplication(), "android-assets-version", "3");
        Phone.network(false, false);
        UpdateActivity update = launch();
        assertEquals("Version:1.0.0", ((TextView) update.findViewById(R.id.game_version)).getText().toString());
        assertEquals("Assets:3", ((TextView) update.findViewById(R.id.resource_version)).getText().toString());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("network error", shadowOf(alert).getMessage());
        assertEquals("exit", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The network error alert offers only the exit button.
        assertFalse(alert.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertNull(Phone.started(update));
    }

    @Test
    public void backKeyAsksToExit() throws Exception {
        Phone.network(false, false);
        UpdateActivity update = launch();
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want exit？", shadowOf(alert).getMessage());
        // In the exit alert the positive button is "no", so pressing it only closes the dialog and
        // the activity keeps running.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Phone.waitFor(() -> !alert.isShowing()));
        assertFalse(update.isFinishing());
    }
}
