/*
 * Shows a login dialog for Facebook, Google and guest accounts, or skips it when an earlier login
 * can be reused. onCreate checks for a live Facebook token first, then a stored Google id, then a
 * stored guest id. On the first hit it reports the login through PlatformSDK against
 * AppActivity.sActivity and closes. Otherwise it wires the three buttons; the Google button starts
 * a sign-in intent whose answer returns in onActivityResult, which also forwards every other
 * result to the Facebook callback manager. Successful Google and guest logins save their ids so
 * later launches take the shortcut.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import vn.playpark.sabac.R;

public class LoginActivity extends Activity {
    /**
     * Request code that marks the Google sign-in result in onActivityResult; any other request
     * code is treated as a Facebook result.
     */
    private static final int RC_SIGN_IN = 999;
    /**
     * Set in onCreate so the anonymous listeners and onActivityResult can reach and finish this
     * activity.
     */
    private static Activity sActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_login);
        sActivity=this;
        AppsFlyerLib.getInstance().sendDeepLinkData(sActivity);
        int width=getWindowManager().getDefaultDisplay().getWidth(); //得到屏幕的宽度
        WindowManager.LayoutParams params=getWindow().getAttributes();
        Configuration mConfiguration = sActivity.getResources().getConfiguration();
        // In landscape the window is narrowed to half the screen width, e.g. 1920 px becomes 960;
        // in portrait the default width is kept.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width=(int) (width*0.5);  //设置dialog的宽度为当前手机的0.5
        }
        /**** for facebook ******/
        getWindow().setAttributes(params);
        // An existing Facebook token wins over stored Google or guest ids; finish and return skip
        // building the login UI entirely.
        if (AccessToken.getCurrentAccessToken() != null){
            PlatformSDK.getUserId(AppActivity.sActivity);
            finish();
            return;
        }

        String id= YileUtil.getStringForKey(sActivity,"googlelogin","");
        if(!id.equals("")){
            PlatformSDK.onLogin(AppActivity.sActivity,id,"google");
            finish();
            return;
        }

        String guest_id = YileUtil.getStringForKey(sActivity,"guestlogin","");
        if(!guest_id.equals("")){
            PlatformSDK.onLogin(AppActivity.sActivity,guest_id,"guest");
            finish();
            return;
        }

        LoginButton fb_login=findViewById(R.id.fb_login);
        fb_login.setReadPermissions("public_profile");
        fb_login.setTextSize(10);

        /** for google**/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(sActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        final Button signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        Button guest=findViewById(R.id.guest_login);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The UUID is fetched twice, once to log in and once to save under guestlogin, so
                // onCreate can reuse it on the next launch.
                PlatformSDK.onLogin(AppActivity.sActivity,YileUtil.getUUID(LoginActivity.sActivity),"guest");
                YileUtil.setStringForKey(LoginActivity.sActivity,"guestlogin",YileUtil.getUUID(LoginActivity.sActivity));
                sActivity.finish();
            }
        });
    }

    /** for google & facebook activity result**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On a failed or cancelled sign-in nothing is reported and the dialog stays open for
            // another try.
            if(result != null && result.isSuccess()){
                GoogleSignInAccount acct = result.getSignInAccount();
                String mId=acct.getId();
                PlatformSDK.onLogin(AppActivity.sActivity,mId,"google");
                YileUtil.setStringForKey(sActivity,"googlelogin",mId);
                sActivity.finish();
            }
        } else {
            Log.d("Legend","jjjjjjjjj=======");
            // Every non-Google result is handed to the shared Facebook callback manager, after
            // which this activity closes whatever the outcome.
            PlatformSDK.callbackManager.onActivityResult(requestCode, resultCode, data);
            sActivity.finish();
        }
    }
}
