// Stand-in for the Facebook SDK's app invite dialog: shows the invite by starting an intent that carries its URLs.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_INVITE = "com.facebook.stub.APP_INVITE";

    public static boolean canShow() {
        // Always true here; the SDK's answer depends on the device.
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent(ACTION_INVITE)
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl()));
    }
}
