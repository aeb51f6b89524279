/*
 * Shared Android helpers for the bridge and the activities. They cover string settings kept in one
 * private SharedPreferences file, a device id created once and then stored, a single progress
 * dialog, immersive mode, a connectivity check, two-button alerts, removal from a JSONArray and
 * MD5 hashing. The progress dialog and the alert-theme flag are static state shared by every
 * caller. The dialog field is read and written only inside runOnUiThread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class YileUtil {
    /**
     * Every get and set in this class uses this one private file.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    /**
     * Once set it stays true for the life of the process, and every later alert uses the dark
     * theme.
     */
    private static boolean customDialog = false;
    /**
     * Non-null exactly while a progress dialog is up; it is touched only on the UI thread, so show
     * and hide run in the order they were posted.
     */
    private static ProgressDialog indicator = null;

    public static String getStringForKey(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setStringForKey(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns the stored "device-uuid" if there is one, else ANDROID_ID, else a random UUID.
     * Whichever is chosen is stored, so later calls return the same value.
     */
    public static String getUUID(Context context) {
        String uuid = getStringForKey(context, "device-uuid", "");
        if (uuid.equals("")) {
            uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID falls back to a random UUID, so the result is never
            // empty.
            if (uuid == null || uuid.equals("")) {
                uuid = UUID.randomUUID().toString();
            }
            setStringForKey(context, "device-uuid", uuid);
        }
        return uuid;
    }

    public static String getSystemName() {
        return "Android";
    }

    public static void setCustomDialog() {
        customDialog = true;
    }

    public static void showActivityIndicator(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while one dialog is up is ignored, so its message is dropped until
                // hide runs.
                if (indicator == null) {
                    // Indeterminate and not cancelable, so the user cannot dismiss it; only
                    // hideActivityIndicator removes it.
                    indicator = ProgressDialog.show(activity, "", message, true, false);
                }
            }
        });
    }

    public static void hideActivityIndicator(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding when no dialog is shown does nothing; clearing the field lets the next
                // show create a fresh dialog.
                if (indicator != null) {
                    indicator.dismiss();
                    indicator = null;
                }
            }
        });
    }

    public static void hideSystemUi(Activity activity) {
        // The layout flags let content draw under the bars; IMMERSIVE_STICKY lets a swipe reveal
        // the bars for a moment before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean checkNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMyAlert(Activity activity, String title, String message,
                                   String button1, View.OnClickListener listener1,
                                   String button2, View.OnClickListener listener2) {
        // The light theme is the default until setCustomDialog runs. The alert cannot be
        // cancelled, so back and taps outside do nothing and one of the buttons must be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, customDialog
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button1, buttonListener(listener1));
        // A null button2 gives a one-button alert, and listener2 is then never used.
        if (button2 != null) {
            builder.setNegativeButton(button2, buttonListener(listener2));
        }
        builder.show();
    }

    /**
     * Adapts the View-style listeners that callers pass into dialog callbacks and hands them the
     * button that was pressed; the dialog closes on its own after any button.
     */
    private static DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wrapped listener must be non-null, or the press throws.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    /**
     * Builds a new array without the element at index and leaves the input unchanged; [a,b,c] with
     * index 1 gives [a,c], and an index out of range gives a full copy.
     */
    public static JSONArray jsonArrayRemove(JSONArray array, int index) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }

    /**
     * Any failure, such as a missing file, gives null instead of an exception.
     */
    public static String getFileMD5(File file) {
        try {
            return getMD5(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    //MD5（小写十六进制），读取失败返回null
    public static String getMD5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading in 8 KB chunks hashes large files without loading them whole.
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            // This method closes the stream it was given, so callers must not reuse it afterwards.
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero and prints negative bytes as two unsigned digits, so
                // the result is always 32 characters; byte 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
