/*
 * Static glue between the Lua side and the login, payment and analytics libraries. Results go back
 * to Lua as pipe-separated strings through LuaJavaBridge.pushPlatformFunc. A Facebook login
 * callback is registered once, when the class loads, and reports any login that completes through
 * callbackManager, using AppActivity.sActivity. Logout ends the Facebook session and blanks the
 * stored Google and guest ids. Analytics calls turn their arguments into AppsFlyer events, and
 * showExit asks before it ends the process.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

import vn.playpark.sabac.R;

public class PlatformSDK {
    /**
     * Public so an activity can forward its onActivityResult here; the static callback below fires
     * only for results passed through this manager.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();

    static {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // onLogin ignores its activity argument, so the message reaches Lua even if
                // sActivity is still null.
                onLogin(AppActivity.sActivity, loginResult.getAccessToken().getUserId(), "facebook");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Only opens LoginActivity from the given activity; nothing is sent to Lua here.
     */
    public static void loginSDK(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    //登录结果交给Lua
    public static void onLogin(Activity activity, String id, String type) {
        // Message format is onLogin|<id>|<type>; for example user id 42 from Facebook gives
        // "onLogin|42|facebook".
        LuaJavaBridge.pushPlatformFunc("onLogin|" + id + "|" + type);
    }

    public static void getUserId(Activity activity) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Without a saved Facebook token nothing is sent, so Lua gets no reply at all.
        if (token != null) {
            onLogin(activity, token.getUserId(), "facebook");
        }
    }

    //清除所有已保存的登录
    public static void logoutSDK(Activity activity) {
        // The Facebook session is ended through its SDK, while Google and guest logins are
        // forgotten by storing empty strings under their keys.
        LoginManager.getInstance().logOut();
        YileUtil.setStringForKey(activity, "googlelogin", "");
        YileUtil.setStringForKey(activity, "guestlogin", "");
    }

    public static void payForVcoin(Activity activity, String order, int number) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        // The order is URL-encoded so spaces or an & cannot break the query, while number is
        // appended as is; order "a b" with number 5 gives .../pay?order=a%20b&number=5.
        intent.putExtra("url", activity.getString(R.string.userlogin_url) + "/pay?order=" + Uri.encode(order) + "&number=" + number);
        activity.startActivity(intent);
    }

    public static void submitExtendData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("roleId", roleId);
        values.put("roleName", roleName);
        values.put("roleLevel", roleLevel);
        values.put("zoneId", zoneId);
        values.put("zoneName", zoneName);
        AppsFlyerLib.getInstance().trackEvent(activity, "submitExtendData", values);
    }

    /**
     * Only 1 counts; 0 or any other value sends no event.
     */
    public static void firstCharge(Activity activity, int isCharge) {
        if (isCharge == 1) {
            AppsFlyerLib.getInstance().trackEvent(activity, "firstCharge", new HashMap<String, Object>());
        }
    }

    public static void showExit(final Activity activity, boolean showAlert) {
        // The first, positive button is "no" and its listener is empty, so pressing it only closes
        // the dialog.
        YileUtil.showMyAlert(activity, "Alert", "Do you want exit？", "no", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {}}, "exit", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.finish();
                // finish alone would leave the process running; System.exit ends it at once.
                System.exit(0);
            }
        });
    }
}
