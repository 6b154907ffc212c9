/*
 * Renders a share card from a QR code, an avatar bitmap and text fields. It checks that the QR
 * code is 512 pixels wide and that the card takes the width set by the card-width dimension;
 * native graphics mode makes the drawing and text measuring real.
 */
package com.veltadex.onigiri.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.fantuan.onigiri.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageBuilderTest {

    @Test
    public void theCardIsDrawnAtTheCardWidthWithTheQrCodeOfTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap qrCode = ShareImageBuilder.createQrCode("http://app.example/share/7");
        assertEquals(512, qrCode.getWidth());

        StringBuilder topic = new StringBuilder();
        // Forty copies of a seven-character phrase give a 280-character topic, long enough to wrap
        // over many lines.
        for (int i = 0; i < 40; i++) {
            topic.append("很长的话题内容");
        }
        Bitmap card = ShareImageBuilder.renderSharingCard(app,
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), qrCode,
                "作者", "说得好", "饭团", topic.toString(), "站点");

        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.share_comment_card_width),
                card.getWidth());
        assertTrue(card.getHeight() > 0);
    }
}
