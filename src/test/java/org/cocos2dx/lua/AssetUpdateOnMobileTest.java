/*
 * Checks that on mobile data without Wi-Fi the asset update asks before downloading and shows the
 * download size. It then checks that a download not matching what was listed is thrown away and
 * fetched again. The run ends with the file saved at full size and the next screen started. The
 * served file is changed on disk between steps to force each case.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import gameserver.GameServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetUpdateOnMobileTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void asksBeforeDownloadingWithoutWifi() throws Exception {
        File assets = folder.newFolder();
        Files.write(new File(assets, "big.bin").toPath(), new byte[3000]);
        // Connected but not on Wi-Fi, which is the case that needs a prompt.
        Phone.network(true, false);
        GameServer server = GameServer.fromArgs("assets=" + assets, "version=2").start();
        try {
            UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // 3000 bytes are shown as 3000/1024, about 2.93KB.
            assertEquals("down load:2.93KB for update？", shadowOf(alert).getMessage());
            // Only the version check has been made; nothing downloads before the user agrees.
            assertEquals(1, server.requests.size());
            // Shrinking the served file to one byte makes the coming download disagree with what
            // the update listed.
            Files.write(new File(assets, "big.bin").toPath(), new byte[]{1});
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // More than two requests means a download ran after the check.
            assertTrue(Phone.waitFor(() -> server.requests.size() > 2));
            // The mismatched download must not be kept in upd.
            assertFalse(new File(update.getFilesDir(), "upd/big.bin").exists());
            // Restoring the full file lets a later attempt succeed.
            Files.write(new File(assets, "big.bin").toPath(), new byte[3000]);
            assertTrue(Phone.waitFor(() -> Phone.started(update) != null));
            // The first request after the version check is for the file itself.
            assertEquals("/files/big.bin", server.requests.get(1));
            assertEquals(3000, new File(update.getFilesDir(), "upd/big.bin").length());
        } finally {
            server.stop();
        }
    }
}
