/*
 * Checks that the Facebook invite opens the SDK's invite dialog with the store link and preview
 * image. It also checks that sharing a bitmap opens the share dialog carrying exactly that one
 * photo.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    @Test
    public void invitesWithBothUrlsAndSharesThePhoto() {
        AppActivity game = Phone.game();
        LuaJavaBridge.fb_invite();
        Intent invite = shadowOf(game).getNextStartedActivity();
        // Both dialogs show up as activities started from the game screen and are read back in
        // order.
        assertEquals(AppInviteDialog.ACTION_INVITE, invite.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=vn.playpark.sabac", invite.getStringExtra("applink_url"));
        assertEquals("http://m.gamesite.example/invite/FBInvite.jpg", invite.getStringExtra("preview_image_url"));

        // A tiny 4×4 bitmap is enough, because only its identity is compared.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        LuaJavaBridge.fb_sharing(photo);
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
        assertEquals(List.of(photo), share.getParcelableArrayListExtra("photos"));
    }
}
