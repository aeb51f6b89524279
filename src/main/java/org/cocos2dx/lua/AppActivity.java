/*
 * Game activity: when created it stores itself in sActivity for static helpers to reach, then
 * switches its window to immersive full screen.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

//游戏界面
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until the first onCreate; the Facebook login callback in PlatformSDK reads it to report
     * a login.
     */
    public static AppActivity sActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        YileUtil.hideSystemUi(sActivity);
    }
}
