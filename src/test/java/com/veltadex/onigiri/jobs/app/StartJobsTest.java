/*
 * Checks what the app does as it starts, against the stub server. An offered update is shown in a
 * dialog on the main screen, downloaded under a notification and handed to an installer. A forced
 * update cannot be put off. A patch is fetched, checked against its hash and applied once. Pages
 * and events reach the analytics agent. The patch test points the patch routes at the stub server
 * through a system property and clears it in finally, so the setting ends with that test.
 */
package com.veltadex.onigiri.jobs.app;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.veltadex.onigiri.core.util.HashUtils;
import com.veltadex.onigiri.stub.PatchRoutes;
import com.veltadex.onigiri.stub.UpdateRoutes;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.SplashActivity;
import com.veltadex.onigiri.update.UpdateDialogFragment;
import com.veltadex.onigiri.update.UpdateDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import analytics.agent.AnalyticsAgent;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Jobs s;

    @Before
    public void setUp() throws Exception {
        s = new Jobs("13930000001");
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    /** A newer version is offered at start; accepted, it downloads under a notification and installs. */
    @Test
    public void anOfferedUpdateDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 30000-byte package filled with sevens is served, so the saved file can be compared
        // byte for byte.
        byte[] apk = new byte[30000];
        Arrays.fill(apk, (byte) 7);
        // The first two numbers are the new version code and the least version. With 13000 as the
        // least, the update here is optional, while the next test's 13100 forces it.
        UpdateRoutes.publish(13100, 13000, "1.3.1", "修复问题", apk);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake installer activity is registered for content uris of the package mime type, so
        // the install intent has somewhere to resolve.
        ComponentName installer = new ComponentName("android.installer", "android.installer.Install");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addDataType("application/vnd.android.package-archive");
        apks.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apks);

        MainActivity main = Jobs.launch(MainActivity.class, null);
        // The dialog fragment is found with its class's simple name as tag, and both it and its
        // dialog must exist before a button is pressed.
        await(() -> dialog(main) != null && dialog(main).getDialog() != null);
        AlertDialog offer = (AlertDialog) dialog(main).getDialog();
        assertTrue(dialog(main).isCancelable());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's answer, and no more: the download reports on the main looper
        shadowOf(Looper.getMainLooper()).runOneTask();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's progress is posted as notification 2. Its title is read right after that
        // single main-looper task.
        Notification progress = shadowOf(notifications).getNotification(2);
        assertEquals("准备更新饭团", shadowOf(progress).getContentTitle().toString());

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // By the time the installer is started, the progress notification has been cancelled.
        assertNull(shadowOf(notifications).getNotification(2));
        assertTrue(Arrays.equals(apk, Files.readAllBytes(UpdateDownloader.getApkFile().toPath())));
        // After handing the file to the installer, the app kills its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** A version below the server's least version is forced: no "later", no cancelling. */
    @Test
    public void anUpdateBelowTheLeastVersionIsForced() throws Exception {
        UpdateRoutes.publish(13200, 13100, "1.3.2", "必须更新", new byte[10]);
        MainActivity main = Jobs.launch(MainActivity.class, null);
        await(() -> dialog(main) != null && dialog(main).getDialog() != null);
        assertFalse(dialog(main).isCancelable());
        // The negative button exists but is not shown.
        assertFalse(((AlertDialog) dialog(main).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    /** The patch service's patch is fetched at start and applied; the next start does not fetch it again. */
    @Test
    public void aPatchIsVerifiedAppliedAndNotFetchedAgain() throws Exception {
        // For this test only, the patch routes are served under "apis/" on the stub server's url.
        System.setProperty(PatchRoutes.ROOT_PROPERTY, s.session.server.url() + "apis/");
        try {
            byte[] patch = "patch-1".getBytes("UTF-8");
            // The patch is published with a hash made by the app's own hasher over its bytes, so
            // the check on download matches.
            PatchRoutes.publish(patch, HashUtils.FileHasher.hashStream(new ByteArrayInputStream(patch), patch.length));
            Jobs.launch(MainActivity.class, null);
            // getReceivedPatch names the file handed to the patch installer, and stays null until
            // a patch arrives.
            await(() -> TinkerInstaller.getReceivedPatch() != null);
            assertTrue(Arrays.equals(patch, Files.readAllBytes(new File(TinkerInstaller.getReceivedPatch()).toPath())));

            Jobs.launch(MainActivity.class, null);
            // The second start asks the patch route again, making two queries, yet the file itself
            // is fetched only once.
            await(() -> count("GET /apis/patch") == 2);
            assertEquals(1, count("GET /apis/patch/file"));
        } finally {
            System.clearProperty(PatchRoutes.ROOT_PROPERTY);
        }
    }

    /** The session, the pages shown and the events tracked reach the analytics stand-in. */
    @Test
    public void pagesAndEventsReachTheAnalyticsAgent() throws Exception {
        // The agent's lists keep entries from earlier tests, so only the entries added after these
        // counts are examined.
        int pages = AnalyticsAgent.getPages().size();
        int events = AnalyticsAgent.getEvents().size();
        SplashActivity splash = Jobs.launch(SplashActivity.class, null);
        Jobs.next(splash, MainActivity.class);
        Jobs.launch(BillingActivity.class,
                BillingActivity.createIntent(RuntimeEnvironment.getApplication(), 2));
        // Idling lets pending page and event reports run before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("YOUR_APP_KEY", AnalyticsAgent.getConfig().appKey);
        List<String> shown = AnalyticsAgent.getPages().subList(pages, AnalyticsAgent.getPages().size());
        // containsAll ignores order and extra pages, and on failure the message shows the pages
        // seen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("欢迎页", "主页", "账单", "消费记录")));
        assertTrue(AnalyticsAgent.getEvents().subList(events, AnalyticsAgent.getEvents().size())
                .contains("bill_purchase_check"));
    }

    private int count(String request) {
        return Collections.frequency(s.session.server.requests(), request);
    }

    private static UpdateDialogFragment dialog(MainActivity main) {
        return (UpdateDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(UpdateDialogFragment.class.getSimpleName());
    }
}
