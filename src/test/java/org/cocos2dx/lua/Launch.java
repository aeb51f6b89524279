/*
 * Runs the app's launcher activity under Robolectric and prints what a user would see. System
 * properties drive the run: server gives GameServer arguments or off, network and wifi can be set
 * to off, and press lists alert button labels or back, pressed in order. Up to 400 times it waits
 * 50 ms and prints any change in screen text, any new toast and any new alert. It presses the next
 * button when one fits, and stops once the activity starts another. At the end it prints where the
 * app went and which requests the server received.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

/** The app's start: see the README. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // The arguments are split on spaces, for example -Dserver="version=2 sku=other".
        String settings = System.getProperty("server", "");
        GameServer server = settings.equals("off") ? null : GameServer.fromArgs(settings.split(" ")).start();
        Phone.network(!"off".equals(System.getProperty("network")), !"off".equals(System.getProperty("wifi")));
        // Splitting an empty property gives [""], and removing that entry leaves no presses.
        Deque<String> presses = new ArrayDeque<>(Arrays.asList(System.getProperty("press", "").split(",")));
        presses.remove("");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up from the manifest, so the run follows whichever activity is
        // marked as launcher.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        System.out.println("launcher: " + name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        String shown = "";
        Object alert = null, toast = null;
        // 400 steps of at least 50 ms each give about 20 seconds before the run gives up.
        for (int step = 0; step < 400; step++) {
            Phone.waitFor(() -> true);
            Thread.sleep(50);
            String screen = screen(activity.getWindow().getDecorView());
            if (!screen.equals(shown)) System.out.println("screen:" + (shown = screen));
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // alert starts null, so a null latest fails the first test and is never dereferenced;
            // each alert is printed once.
            if (latest != alert && latest.isShowing()) {
                alert = latest;
                System.out.println("alert:" + screen(latest.getButton(AlertDialog.BUTTON_POSITIVE).getRootView()));
            }
            // back is pressed even with no dialog up; any other press waits until a showing alert
            // has a button with that label.
            if ("back".equals(presses.peek())) {
                System.out.println("press: " + presses.pop());
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (!presses.isEmpty() && latest != null && latest.isShowing()) {
                // Labels must match exactly; a label that is not on the alert stays queued and
                // holds back every later press.
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    if (latest.getButton(which).getText().toString().equals(presses.peek())) {
                        System.out.println("press: " + presses.pop());
                        latest.getButton(which).performClick();
                    }
                }
            } else if (Phone.started(activity) != null) {
                // Reached only when no press is pending for a shown alert, so a queued press can
                // keep the run going after the app has moved on.
                break;
            }
        }
        // The started intent is taken from the queue here, so it is read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit intent prints its class; an implicit one, such as the client update link,
        // prints its action and data.
        System.out.println("goes to: " + (next == null ? "(stays)" : next.getComponent() != null
                ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()));
        if (server != null) {
            System.out.println("server was asked: " + server.requests);
            server.stop();
        }
    }

    /**
     * Flattens visible views into text in child order: a TextView becomes [text] and a ProgressBar
     * becomes [progress N%]. A hidden view and all its children add nothing.
     */
    private static String screen(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
        if (view instanceof ProgressBar) return " [progress " + ((ProgressBar) view).getProgress() + "%]";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
