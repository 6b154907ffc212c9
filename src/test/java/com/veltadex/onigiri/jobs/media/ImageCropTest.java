/*
 * Robolectric tests of image cropping. The first test drives the whole path: a picture in the fake
 * media store is picked in the crop-mode picker, and the picker starts the crop screen. The crop
 * screen's result is fed back to the picker, whose own result must be a 240x103 image taken from
 * the green centre. The second test hands the crop screen unreadable bytes and expects it to
 * finish cancelled.
 */
package com.veltadex.onigiri.jobs.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.ui.activity.ImageCropActivity;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics make drawing, encoding and pixel reads real, and the colour checks depend on
 * this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    /**
     * Closing a content stream moves FileDescriptor's private field; until the pom's argLine opens
     * java.io (--add-opens java.base/java.io=ALL-UNNAMED), open it here through java.lang (opened).
     */
    @BeforeClass
    public static void openJavaIo() throws Exception {
        // Object's module is java.base; this internal method opens the named package there to
        // every unnamed module, which holds the code on the class path.
        Method open = Module.class.getDeclaredMethod("implAddOpensToAllUnnamed", String.class);
        open.setAccessible(true);
        open.invoke(Object.class.getModule(), "java.io");
    }

    @Test
    public void aPickedImageIsCroppedToTheAskedAspect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 500x300, black, with the centred region that the first crop at aspect 2.34 takes (240x103) green
        File photo = new File(app.getCacheDir(), "Camera/p.jpg");
        photo.getParentFile().mkdirs();
        Bitmap source = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLACK);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // Centring gives a left edge of (500-240)/2 = 130 and a top of (300-103)/2 = 98.5,
        // truncated to 98. The right edge of 370 and bottom of 201 make the block exactly 240x103.
        canvas.drawRect(130, 98, 370, 201, green);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Written losslessly as PNG despite the .jpg name, so the colours the crop reads are
            // exact.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Media type 1 is an image; its duration is 0.
        FakeMediaStore.install().add(photo, 1, 0);

        // The banner picker (crop at 2.34) hands the picked image to the crop screen.
        ActivityController<MediaSelectActivity> picker = Robolectric.buildActivity(MediaSelectActivity.class,
                MediaSelectActivity.createCropIntent(app)).setup();
        RecyclerView grid = picker.get().findViewById(R.id.media_list);
        // Position 1 is the only photo, because position 0 holds the camera cell.
        MediaSelectTest.tap(grid, 1, R.id.check_view);
        picker.get().findViewById(R.id.confirm_button).performClick();
        ShadowActivity pickerShadow = shadowOf(picker.get());
        // In crop mode, confirming starts the crop screen instead of returning at once.
        Intent cropIntent = pickerShadow.getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());

        ActivityController<ImageCropActivity> crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup();
        // Gives the crop screen time to load the picture before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        crop.get().findViewById(R.id.confirm_button).performClick();
        Intent cropped = shadowOf(crop.get()).getResultIntent();
        // Delivers the crop result to the picker, as the framework would once the crop screen
        // finishes.
        pickerShadow.receiveResult(cropIntent, shadowOf(crop.get()).getResultCode(), cropped);

        // The picker's result must list the crop's output file, which is read back by its path.
        Uri output = MediaSelectActivity.getSelectedImages(pickerShadow.getResultIntent()).get(0);
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        Bitmap result = BitmapFactory.decodeFile(output.getPath());
        assertEquals(240, result.getWidth());
        assertEquals(103, result.getHeight());
        // Samples one pixel in from each corner; all four must be green, so the crop took only the
        // green block.
        int[] corners = {result.getPixel(1, 1), result.getPixel(238, 1), result.getPixel(1, 101), result.getPixel(238, 101)};
        for (int pixel : corners) {
            // Dividing by 40 allows for compression loss: any red from 0 to 39 gives 0, and any
            // green from 240 to 255 gives 6.
            assertEquals(0, Color.red(pixel) / 40);
            assertEquals(6, Color.green(pixel) / 40);
        }
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheCropWithoutAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConstants.applicationContext = app;
        File broken = new File(app.getCacheDir(), "Camera/broken.jpg");
        broken.getParentFile().mkdirs();
        // Text bytes that no decoder accepts as an image.
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        // Built directly, skipping the picker, with the source, the output file and the 2.34
        // aspect.
        Intent cropIntent = ImageCropActivity.createIntent(app, Uri.fromFile(broken),
                Uri.fromFile(new File(app.getCacheDir(), "crop_out.jpg")), 2.34f);

        ActivityController<ImageCropActivity> crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The screen must close by itself and leave the cancelled result code.
        assertTrue(crop.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop.get()).getResultCode());
    }
}
