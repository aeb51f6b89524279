// Stand-in for the Facebook SDK's share dialog: shows the share by starting an intent that carries its photos.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getBitmap());
        }
        activity.startActivity(new Intent(ACTION_SHARE).putParcelableArrayListExtra("photos", photos));
    }
}
