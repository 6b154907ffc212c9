/*
 * Robolectric tests of the full-screen image browser against a local stub server. upload stores
 * generated PNGs through the server's token and form-upload endpoints and returns their URLs. The
 * test opens the browser on one of them and checks its decoded size, then swipes to a URL that was
 * never uploaded and expects the failure picture. Last, it taps a loaded image and expects the
 * activity to finish.
 */
package com.veltadex.onigiri.jobs.media;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        // A fresh server for each test; tearDown stops it.
        server = new StubServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void imagesPageFullScreenFromTheTappedOne() throws Exception {
        // Three pages: 300x200, 200x400, and a storage path that no upload created.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(upload("a", 300, 200), upload("b", 200, 400),
                server.url() + "qiniu/files/gone"));
        // Opens at index 1, the 200x400 image.
        ActivityController<ImageBrowserActivity> screen = Robolectric.buildActivity(ImageBrowserActivity.class,
                ImageBrowserActivity.newIntent(RuntimeEnvironment.getApplication(), urls, 1)).setup();
        ViewPager pager = screen.get().findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Waits for the asynchronous decode; a source width of 200 can only be the second upload.
        await(() -> page(pager).getSWidth() == 200);
        assertEquals(400, page(pager).getSHeight());

        // A swipe to the left shows the next image; one that can't be fetched shows the failure picture.
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        // The hidden progress bar marks the load as ended, whether it succeeded or failed.
        await(() -> progress(pager).getVisibility() == View.GONE);
        await(() -> page(pager).getSWidth() > 0);
        // The widths match only if the page shows the failure drawable.
        Bitmap failed = BitmapFactory.decodeResource(screen.get().getResources(), R.drawable.place_holder_image_load_failed);
        assertEquals(failed.getWidth(), page(pager).getSWidth());

        // Tapping the loaded image closes the browser.
        pager.setCurrentItem(1, false);
        // Lets the jump back to the loaded page settle before the click.
        idle();
        page(pager).performClick();
        assertEquals(true, screen.get().isFinishing());
    }

    /** The image view of the page the pager shows. */
    public static SubsamplingScaleImageView page(ViewPager pager) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.imageView);
    }

    private static View progress(ViewPager pager) {
        // The progress bar is looked up through the image view's parent, so both must sit in the
        // same layout container.
        return ((View) page(pager).getParent()).findViewById(R.id.progressBar);
    }

    public static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts at 90% of the width and moves left by a twelfth of that start on each of
        // ten moves. For a width of 480 it starts at 432, moves in steps of 36 and releases at 72
        // after 110 ms.
        float from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * from / 12, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from - 10 * from / 12, y, 0));
        // Lets a second of main-looper time pass, so the pager's settle scroll finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Puts a w x h PNG on the stand-in storage as an upload would; its URL. */
    private String upload(String key, int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        OkHttpClient http = new OkHttpClient();
        // The token endpoint needs a bearer token that the stub server issues for user u1. Its
        // JSON reply carries the upload token, the upload URL and the public domain.
        Request tokenRequest = new Request.Builder().url(server.url() + "mimir/v1/qiniu/token")
                .header("Authorization", "Bearer " + server.issueToken("u1")).build();
        JSONObject token;
        try (Response response = http.newCall(tokenRequest).execute()) {
            token = new JSONObject(response.body().string());
        }
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token.getString("token")).addFormDataPart("key", key)
                .addFormDataPart("file", key, RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        // The response is closed unread; the upload is checked only when the browser loads the
        // URL.
        http.newCall(new Request.Builder().url(token.getString("upload_url")).post(form).build()).execute().close();
        // The public URL is the domain string with the key appended, e.g. domain + "a".
        return token.getString("domain") + key;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
