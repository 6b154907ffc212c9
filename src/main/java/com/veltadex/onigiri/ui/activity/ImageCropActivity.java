/*
 * Lets the user crop an image given by an input uri and writes the crop as a JPEG to an output
 * uri, returning RESULT_OK with that uri or RESULT_CANCELED. onCreate reads the extras and decodes
 * a downsampled preview, keeping its power-of-two sampleSize in a field. It fails early when no
 * bitmap could be decoded. setupCropView shows the preview with a centered CropOverlay once the
 * view has been laid out, and the confirm button runs cropAndSave. Cropping decodes only the
 * chosen region from the full source through BitmapRegionDecoder, asking the overlay for its rect
 * scaled by the stored sampleSize; saveBitmap then writes it and finishes.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.ui.view.CropImageView;
import com.veltadex.onigiri.ui.view.CropOverlay;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends BaseToolbarActivity {

    /**
     * Source image; a scheme-less value is rewritten to a file uri in loadSourceBitmap when such a
     * file exists.
     */
    private Uri           inputUri;
    /**
     * Destination for the JPEG; when null the activity finishes without setting any result.
     */
    private Uri           outputUri;
    /**
     * Width divided by height of the crop rectangle; 1.0 when the extra is missing.
     */
    private float         cropAspect;
    /**
     * Power-of-two factor the preview was decoded at, set in loadSourceBitmap and reused by
     * cropBitmap to map the crop rect back to the source.
     */
    private int           sampleSize;
    /**
     * Downsampled preview; stays null after a failed decode, which onCreate treats as failure.
     */
    private Bitmap        sourceBitmap;

    private CropImageView cropView;


    /**
     * 计算缩略图大小
     */
    private int computeSampleSize(Uri inputUri) throws IOException {
        InputStream inputStream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so outWidth and outHeight are filled without allocating
            // pixels; the stream is consumed, which is why loadSourceBitmap opens a second one.
            options.inJustDecodeBounds = true;
            inputStream = getContentResolver().openInputStream(inputUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            int sampleSize = 1;
            int outputMaximum = getMaxBitmapSize();

            // Doubles until both sides fit within getMaxBitmapSize(); e.g. a 5000x3000 image with
            // a 2048 limit tries 2 (2500 still too wide), then stops at 4 (1250x750). Powers of
            // two match how BitmapFactory applies inSampleSize.
            while (options.outHeight / sampleSize > outputMaximum || options.outWidth / sampleSize > outputMaximum) {
                sampleSize = sampleSize << 1;
            }

            return sampleSize;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The extra keys here must match those read in readIntent, and "output_image" is also the key
     * saveBitmap returns the result under.
     */
    public static Intent createIntent(Context context, Uri inputUri, Uri outputUri, float aspectRatio) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("input_image", inputUri);
        intent.putExtra("output_image", outputUri);
        intent.putExtra("crop_aspect", aspectRatio);
        return intent;
    }

    private void saveBitmap(final Bitmap bitmap) {

        // Without an output uri nothing is written and no result is set before finish.
        if (outputUri != null) {
            OutputStream outputStream = null;
            try {
                Logger.logInfo(ImageCropActivity.this, "what out uri=" + outputUri);
                outputStream = getContentResolver().openOutputStream(outputUri);
                Logger.logInfo(ImageCropActivity.this, "image crop output =" + outputStream);
                if (outputStream != null) {
                    // Always written as JPEG at quality 90, whatever the input format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }

            } catch (IOException exception) {
                exception.printStackTrace();
                // On an open failure the result is RESULT_CANCELED, and the finally block still
                // closes the stream before the return.
                setFailedResult(exception);
                finish();
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        // Flushed and closed before setResult below, so the data is fully written
                        // before RESULT_OK is set.
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
            setResult(RESULT_OK, new Intent().putExtra("output_image", outputUri));
        }
        finish();
    }

    /**
     * The throwable is not passed on; callers only see RESULT_CANCELED with no data.
     */
    private void setFailedResult(Throwable throwable) {
        setResult(RESULT_CANCELED);
    }

    private void readIntent() {
        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra("input_image");
        outputUri = intent.getParcelableExtra("output_image");
        cropAspect = intent.getFloatExtra("crop_aspect", 1.0f);
    }

    private void loadSourceBitmap() {
        InputStream inputStream = null;
        if (inputUri != null) {
            try {
                if (TextUtils.isEmpty(inputUri.getScheme())) {
                    File file = new File(inputUri.toString());
                    if (file.exists()) {
                        inputUri = Uri.fromFile(file);
                    }
                }
                Logger.logInfo(this, "ImageOP uri=" + inputUri);
                sampleSize = computeSampleSize(inputUri);
                // A fresh stream is needed because computeSampleSize consumed and closed its own.
                inputStream = getContentResolver().openInputStream(inputUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError out) {
                out.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the confirm click; a null crop cancels instead of saving.
     */
    private void cropAndSave() {
        Bitmap bitmap = cropBitmap();
        if (bitmap == null) {
            setFailedResult(null);
            finish();
            return;
        }
        saveBitmap(bitmap);
    }

    private int getMaxBitmapSize() {
        // Falls back to 2048 when the texture size query returns 0, capped at 4096 otherwise.
        int maximumTextureSize = queryMaxTextureSize();
        if (maximumTextureSize == 0) {
            maximumTextureSize = 2048;
        } else {
            maximumTextureSize = Math.min(maximumTextureSize, 4096);
        }

        return maximumTextureSize;
    }

    private int queryMaxTextureSize() {
        // The array starts at zero, so if no value is written the result is 0, which
        // getMaxBitmapSize replaces with 2048.
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private Bitmap cropBitmap() {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = getContentResolver().openInputStream(inputUri);

            // Decodes from the original stream, not from sourceBitmap, so the output keeps the
            // source's resolution rather than the preview's.
            BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            regionDecoder.getWidth();
            regionDecoder.getHeight();

            // output size
            Rect rect = cropView.getCropBorder().getScaledRect(sampleSize);
            int outputWidth = rect.width();
            int outputHeight = rect.height();

            // The rect comes from getScaledRect(sampleSize) because the overlay was laid on the
            // preview, decoded at 1/sampleSize of the source, while decodeRegion works in source
            // pixels. The decoder is recycled after this one region, since each crop opens a new
            // stream and decoder.
            bitmap = regionDecoder.decodeRegion(rect, new BitmapFactory.Options());
            regionDecoder.recycle();

            if (bitmap != null) {
                if (rect.width() > outputWidth || rect.height() > outputHeight) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outputWidth / (rect.width()), (float) outputHeight / (rect.height()));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Overlay setup is posted so that it runs after layout; computeImageMatrix reads
     * getMeasuredWidth and getMeasuredHeight, which are 0 before the view is measured.
     */
    protected void setupCropView() {
        cropView = (CropImageView) findView(R.id.crop_imageview);

        cropView.post(new Runnable() {
            @Override
            public void run() {
                cropView.setImageBitmap(sourceBitmap);
                CropOverlay overlay = new CropOverlay(cropView, 1, cropAspect);
                int imageWidth = sourceBitmap.getWidth();
                int imageHeight = sourceBitmap.getHeight();
                Logger.logInfo(ImageCropActivity.this, "crop image width=" + imageWidth + " height=" + imageHeight);

                Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);

                // Width is 4/5 of the largest width that fits both the image and the aspect: a
                // 1000x800 image with aspect 16/9 gives min(800, 1422.2) * 4/5 = 640 wide and 360
                // high, while aspect 1 gives 640x640.
                float cropWidth = Math.min(Math.min(imageWidth, imageHeight), imageHeight * cropAspect) * 4 / 5;
                float croHeight = 1.0f * cropWidth / cropAspect;

                Logger.logInfo(ImageCropActivity.this, "crop crop width=" + cropWidth + " height=" + croHeight);
                // Centered in bitmap coordinates: a 640x360 crop in a 1000x800 image gets left 180
                // and top 220.
                float cropLeft = (imageWidth - cropWidth) / 2;
                float cropTop = (imageHeight - croHeight) / 2;

                RectF cropRect = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + croHeight);
                Logger.logInfo(ImageCropActivity.this, "crop cropRect=" + cropRect);
                // Image and crop rects are both in preview-bitmap pixels; the matrix maps them
                // onto the view.
                overlay.setup(computeImageMatrix(), imageRect, cropRect);
                cropView.setCropBorder(overlay);
            }
        });
        findView(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });
    }

    /**
     * Fit-center mapping of the preview into the measured view that never enlarges by more than
     * 3x.
     */
    public Matrix computeImageMatrix() {

        Matrix matrix = new Matrix();

        final float viewWidth = cropView.getMeasuredWidth();
        final float viewHeight = cropView.getMeasuredHeight();
        final float imageWidth = sourceBitmap.getWidth();
        final float imageHeight = sourceBitmap.getHeight();

        matrix.reset();

        // E.g. a 1080x1500 view and a 500x400 bitmap compare min(2.16, 3) with min(3.75, 3) and
        // pick 2.16; the bitmap becomes 1080x864 and is shifted down by (1500 - 864) / 2 = 318.
        float scale = Math.min(
                Math.min(viewWidth / imageWidth, 3.0f),
                Math.min(viewHeight / imageHeight, 3.0f)
        );

        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - (imageWidth * scale)) / 2F, (viewHeight - (imageHeight * scale)) / 2F);

        return matrix;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // readIntent must run first because loadSourceBitmap reads inputUri.
        readIntent();
        loadSourceBitmap();
        // Returning here skips setupCropView, whose posted runnable reads the width and height of
        // sourceBitmap.
        if (sourceBitmap == null) {
            setFailedResult(null);
            finish();
            return;
        }
        setupCropView();
        findView(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
