/*
 * Encodes the text with ZXing's QRCodeWriter, then copies the bit matrix cell by cell into an
 * ARGB_8888 bitmap of the requested size, with set cells black and the rest white; an encoding
 * failure returns null instead of throwing.
 */
package com.veltadex.onigiri.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the QR code of a text into a black-on-white bitmap.
 */
public class QrCodeGenerator {

    /** Null when the text can't be encoded. */
    public static Bitmap createQrBitmap(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The character set hint makes non-ASCII text, such as Chinese, go into the code as UTF-8
        // bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing counts this margin in modules, so the white border around the code is one module
        // wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The pixels are laid out row by row, so pixel (x, y) sits at index y * width + x. For
        // example, with width 200, pixel (3, 2) is at index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
