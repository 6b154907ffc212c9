/*
 * Tests PatchManager's check, download and hand-over to Tinker against a StubServer, where
 * PatchRoutes.publish sets the patch bytes and hash the server offers. setUp points the patch root
 * at the server, initialises Preferences and then PatchManager, and cleans any patch Tinker
 * already holds, so every test starts with none received. checkAndApplyPatch finishes later, so
 * each test polls with waitFor, which sleeps in real time and drains the main looper between
 * checks.
 */
package com.veltadex.onigiri.core.hotfix;

import android.app.Application;
import android.os.Looper;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.core.util.Preferences;
import com.veltadex.onigiri.stub.PatchRoutes;
import com.veltadex.onigiri.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty(PatchRoutes.ROOT_PROPERTY, server.url() + "apis/");
        Application app = RuntimeEnvironment.getApplication();
        Preferences.getInstance().init(app);
        PatchManager.getInstance().init(new ApplicationLike(app));
        // Clears a patch received in an earlier test, so getReceivedPatch starts out null.
        TinkerInstaller.cleanPatch(app);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(PatchRoutes.ROOT_PROPERTY);
        server.stop();
    }

    @Test
    public void downloadsAVerifiedPatchAndHandsItToTinker() throws Exception {
        byte[] patch = "patch one".getBytes("UTF-8");
        // The hash is computed by the same hasher over exactly the published bytes, so the
        // download should verify.
        String hash = HashUtils.FileHasher.hashStream(new ByteArrayInputStream(patch), patch.length);
        PatchRoutes.publish(patch, hash);

        PatchManager.getInstance().checkAndApplyPatch();
        waitFor(() -> TinkerInstaller.getReceivedPatch() != null);

        File received = new File(TinkerInstaller.getReceivedPatch());
        // The received file is named after its hash and holds the published bytes unchanged.
        assertEquals(hash, received.getName());
        assertArrayEquals(patch, Files.readAllBytes(received.toPath()));
    }

    @Test
    public void aPatchWhoseHashDiffersIsNotApplied() throws Exception {
        // This hash does not match the bytes, so the download must not be handed on.
        PatchRoutes.publish("patch two".getBytes("UTF-8"), "Fwrong-hash");

        PatchManager.getInstance().checkAndApplyPatch();
        // Waits until the file has been fetched, then gives the check ten more rounds, about half
        // a second, to finish before asserting that nothing reached Tinker.
        waitFor(() -> server.requests().contains("GET /apis/patch/file"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(TinkerInstaller.getReceivedPatch());
    }

    @Test
    public void noPatchOnTheServerCleansTheLocalOne() throws Exception {
        // Makes Tinker hold a patch before the check.
        TinkerInstaller.onReceiveUpgradePatch(RuntimeEnvironment.getApplication(), "/old/patch");
        // With null bytes and hash, the server offers no patch.
        PatchRoutes.publish(null, null);

        PatchManager.getInstance().checkAndApplyPatch();
        waitFor(() -> TinkerInstaller.getReceivedPatch() == null);

        assertTrue(server.requests().contains("GET /apis/patch"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 25ms, about five seconds, then fails with "timed out" if the
        // condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
