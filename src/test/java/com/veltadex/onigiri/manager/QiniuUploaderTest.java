/*
 * Checks QiniuUploader against the session server. A successful upload is served back exactly
 * under its returned key, and its progress ends at 1.0. An upload after logout fails with 403, and
 * progress for that path stays at -1.0.
 */
package com.veltadex.onigiri.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.adapter.rxjava.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QiniuUploaderTest {

    private StubSession session;

    @Before
    public void setUp() throws Exception {
        session = StubSession.start("13900000001");
    }

    @After
    public void tearDown() throws Exception {
        session.stop();
    }

    @Test
    public void uploadedFileIsServedUnderItsKey() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        // UTF-8 text with non-ASCII characters shows that the stored body is exact, not merely the
        // same length.
        Files.write(file.toPath(), "语音内容 0123".getBytes(StandardCharsets.UTF_8));

        String key = QiniuUploader.getInstance().upload(file.getPath(), QiniuUploader.MediaType.VOICE)
                .toBlocking().single().getKey();

        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(session.server.url() + "qiniu/files/" + key).build()).execute().body().string();
        assertEquals("语音内容 0123", body);
        // Progress is tracked per local path and 1.0 means finished; the delta of 0 requires the
        // exact value.
        assertEquals(1.0, QiniuUploader.getInstance().getProgress(file.getPath()), 0);
    }

    @Test
    public void loggedOutUploadFailsAndLeavesNoProgress() throws Exception {
        File file = File.createTempFile("image", ".jpg");
        // Logging out after StubSession logged in makes this upload unauthenticated.
        com.veltadex.onigiri.account.AccountManager.getInstance().logout();
        try {
            QiniuUploader.getInstance().upload(file.getPath(), QiniuUploader.MediaType.IMAGE).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(403, e.code());
        }
        // After the failure the path reads -1.0 rather than any partial value.
        assertEquals(-1.0, QiniuUploader.getInstance().getProgress(file.getPath()), 0);
    }
}
