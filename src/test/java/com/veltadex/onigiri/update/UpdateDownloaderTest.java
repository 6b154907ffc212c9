/*
 * Publishes a 20000-byte release on the stub server, fetches the update info and downloads the
 * package. It checks the version fields, that progress arrives in more than one step up to the
 * full size, and that the saved file holds exactly the published bytes.
 */
package com.veltadex.onigiri.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.stub.UpdateRoutes;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloaderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void downloadsTheNewReleaseWithProgress() throws Exception {
        byte[] apk = new byte[20000];
        // Each byte is its index cut to eight bits, giving varied content to compare against the
        // saved file.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        UpdateRoutes.publish(13100, 13000, "1.3.1", "修复问题", apk);
        // Granting storage write access up front lets downloadWithPermission go ahead without
        // asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateInfo info = UpdateDownloader.fetchUpdateInfo().toBlocking().single();
        // toList collects every progress value and blocks until the download completes, so the
        // file is fully written before it is read back.
        List<UpdateDownloader.DownloadProgress> progress = UpdateDownloader.downloadWithPermission(activity,
                UpdateDownloader.getApkUrl(), UpdateDownloader.getApkFile().getAbsolutePath()).toList().toBlocking().single();

        assertEquals(13100, info.getVersion());
        assertEquals("1.3.1", info.getVersionName());
        assertTrue(progress.size() > 1);
        UpdateDownloader.DownloadProgress last = progress.get(progress.size() - 1);
        assertEquals(20000, last.downloadedBytes);
        assertEquals(20000, last.totalBytes);
        // A first value below the full size shows that progress is emitted during the download,
        // not only at its end.
        assertTrue(progress.get(0).downloadedBytes < 20000);
        assertArrayEquals(apk, Files.readAllBytes(UpdateDownloader.getApkFile().toPath()));
    }
}
