/*
 * Runs three launches against a local game server. The first downloads only the changed Lua file
 * and the library zip, unpacks the zip into upd, saves assets version 2 and enters the game. The
 * second, already up to date, makes a single request. The third is served a zip whose entry points
 * outside the folder; it must fail with "unzip failed", write nothing outside upd, leave no zip
 * behind and never start the game.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import gameserver.GameServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vn.playpark.sabac.R;

@RunWith(RobolectricTestRunner.class)
public class AssetUpdateTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadsOnlyChangedFilesUnpacksTheLibraryAndEntersTheGame() throws Exception {
        File assets = folder.newFolder();
        // same.lua matches the local copy, so the update must skip it; changed.lua differs.
        Files.writeString(new File(assets, "same.lua").toPath(), "kept");
        Files.writeString(new File(assets, "changed.lua").toPath(), "new");
        zip(assets, "main.lua");
        Application app = RuntimeEnvironment.getApplication();
        File upd = new File(app.getFilesDir(), "upd");
        upd.mkdirs();
        Files.writeString(new File(upd, "same.lua").toPath(), "kept");
        Files.writeString(new File(upd, "changed.lua").toPath(), "old");
        // The stored versions make the device client 1.0.0 with assets version 1, one behind the
        // server's version 2.
        YileUtil.setStringForKey(app, "android-version-name", "1.0.0");
        YileUtil.setStringForKey(app, "android-assets-version", "1");
        // Wi-Fi is on, so no download prompt should appear.
        Phone.network(true, true);
        GameServer server = GameServer.fromArgs("assets=" + assets, "version=2").start();
        try {
            UpdateActivity first = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertTrue(Phone.waitFor(() -> Phone.started(first) != null));
            assertEquals(AppActivity.class.getName(), Phone.started(first));
            // Request 0 is the version check; the rest, in any order, must be exactly the changed
            // file and the zip.
            assertEquals(new HashSet<>(Arrays.asList("/files/changed.lua", "/files/libcocos2dlua.zip")),
                    new HashSet<>(server.requests.subList(1, server.requests.size())));
            assertEquals("new", Files.readString(new File(upd, "changed.lua").toPath()));
            // main.lua exists only inside the zip, so finding it shows the zip was unpacked into
            // upd.
            assertEquals("print(2)", Files.readString(new File(upd, "main.lua").toPath()));
            assertEquals("2", YileUtil.getStringForKey(app, "android-assets-version", ""));

            // Cleared so that only the second launch's requests are counted.
            server.requests.clear();
            shadowOf(first).clearNextStartedActivities();
            UpdateActivity again = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            assertTrue(Phone.waitFor(() -> Phone.started(again) != null));
            // Only the version check: with assets version 2 already stored, nothing is downloaded.
            assertEquals(1, server.requests.size());

            // An entry named ../evil.lua would land in the files folder if unzipping followed its
            // path.
            zip(assets, "../evil.lua");
            // Raising the server's version forces this zip to be downloaded again.
            server.assetsVersion = "3";
            shadowOf(again).clearNextStartedActivities();
            UpdateActivity bad = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            TextView tip = bad.findViewById(R.id.update_tip);
            assertTrue(Phone.waitFor(() -> tip.getText().toString().equals("unzip failed")));
            // upd/../evil.lua resolves to files/evil.lua, which must not exist.
            assertFalse(new File(app.getFilesDir(), "evil.lua").exists());
            assertFalse(new File(upd, "libcocos2dlua.zip").exists());
            // A failed unzip must keep the user on the update screen.
            assertNull(Phone.started(bad));
        } finally {
            server.stop();
        }
    }

    /**
     * Writes libcocos2dlua.zip into the served folder with one entry containing print(2); calling
     * it again replaces the zip.
     */
    private static void zip(File assets, String entry) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(assets, "libcocos2dlua.zip")))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("print(2)".getBytes());
        }
    }
}
