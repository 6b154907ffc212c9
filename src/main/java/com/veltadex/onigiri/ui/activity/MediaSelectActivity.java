/*
 * Hosts a media picking fragment and hands the picked Uris back to the caller, optionally sending
 * one pick through ImageCropActivity first. The static createIntent helpers pack the options as
 * extras, and onCreate calls showSelectFragment to read them back and add the fragment. The
 * fragment reports through onSelected, which returns the list at once or starts a crop, and
 * onActivityResult then returns the crop output. needCrop and cropAspect are loaded in
 * showSelectFragment and read in onSelected, so that order is required. Results go back on the
 * launching intent under "result_selected" and "from_camera", which getSelectedImages and
 * isFromCamera read.
 */
package com.veltadex.onigiri.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.media.MediaLoader;
import com.veltadex.onigiri.ui.fragment.MediaSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaSelectActivity extends BaseToolbarActivity implements
        MediaSelectFragment.SelectionListener {

    /**
     * Copied from "need_crop" in showSelectFragment; onSelected uses it to choose between cropping
     * and returning directly.
     */
    private boolean needCrop;
    /**
     * Passed to ImageCropActivity; it is 1 when the extra is absent.
     */
    private float cropAspect;

    public static Intent createIntent(Context context) {
        // Default: one image with resultFrom 2, cropped with aspect 1.0.
        return createIntent(context, MediaLoader.TYPE_IMAGE, 1, 2, true, 1.0f, null);
    }

    /**
     * captureType is stored as "target_type" and resultFrom as "capture_type". These keys must
     * match the ones read in showSelectFragment.
     */
    public static Intent createIntent(Context context, int captureType, int maxCount,
                                      int resultFrom, boolean crop, float cropAspect,
                                      ArrayList<Uri> initSelected) {
        Intent intent = new Intent(context, MediaSelectActivity.class);
        intent.putExtra("target_type", captureType);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("capture_type", resultFrom);
        intent.putExtra("need_crop", crop);
        intent.putExtra("crop_aspect", cropAspect);
        // An empty list is not stored, so showSelectFragment reads null for "init_selected" in
        // that case.
        if (initSelected != null && initSelected.size() > 0) {
            intent.putExtra("init_selected", initSelected);
        }
        // cropping works on a single image only
        if (crop) {
            intent.putExtra("max_count", 1);
        } else {
            // Caps a picker without cropping at nine items: maxCount 20 becomes 9, and 3 stays 3.
            // Either branch replaces the "max_count" put above.
            intent.putExtra("max_count", Math.min(maxCount, 9));
        }

        return intent;
    }

    public static Intent createIntent(Context context, int maxCount, ArrayList<Uri> files) {
        // Picks several images without cropping; the -1 aspect is not read, because onSelected
        // checks needCrop first.
        return createIntent(context, MediaLoader.TYPE_IMAGE, maxCount, 2, false, -1.0f, files);
    }

    public static List<Uri> getSelectedImages(Intent intent) {
        // Reads the list stored by finishWithResult. A non-null intent without that extra yields
        // null, not an empty list.
        return intent != null ? intent.<Uri>getParcelableArrayListExtra("result_selected")
                : Collections.<Uri>emptyList();
    }

    public static boolean isFromCamera(Intent intent) {
        return intent != null &&
                intent.getBooleanExtra("from_camera", false);
    }

    public static Intent createCameraIntent(Context context) {
        // A single item of MediaLoader.TYPE_VIDEO with resultFrom 1 and no crop.
        return createIntent(context, MediaLoader.TYPE_VIDEO, 1, 1, false, -1.0f, null);
    }

    public static Intent createCropIntent(Context context) {
        // A single image cropped with aspect 2.34.
        return createIntent(context, MediaLoader.TYPE_IMAGE, 1, 2, true, 2.34f, null);
    }


    private void showSelectFragment() {
        Intent intent = getIntent();
        int targetType = intent.getIntExtra("target_type", -1);
        int resultFrom = intent.getIntExtra("capture_type", 2);
        int maxCount = intent.getIntExtra("max_count", 9);
        needCrop = intent.getBooleanExtra("need_crop", false);
        cropAspect = intent.getFloatExtra("crop_aspect", 1f);
        ArrayList<Uri> initSelected = intent.getParcelableArrayListExtra("init_selected");

        // Adds the fragment only when the container is empty, so a recreated activity that
        // restored its fragment does not get a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container,
                    MediaSelectFragment.newInstance(targetType, resultFrom, maxCount, true, initSelected));
            transaction.commit();
        }
    }

    private File newCropTempFile() {
        // The millisecond timestamp gives each crop its own name in the cache dir, for example
        // crop_tmp_<millis>.jpg.
        String filename = String.format(Locale.getDefault(), "crop_tmp_%s.jpg", String.valueOf(System.currentTimeMillis()));
        return new File(getCacheDir(), filename);
    }

    private void finishWithResult(ArrayList<Uri> selectedImages, boolean fromCamera) {
        // The launching intent is reused as the result, so its original extras go back along with
        // the results.
        Intent data = getIntent();
        if (selectedImages != null) {
            data.putExtra("result_selected", selectedImages);
            data.putExtra("from_camera", fromCamera);
            setResult(Activity.RESULT_OK, data);
        } else {
            // A null list means the selection was cancelled.
            setResult(Activity.RESULT_CANCELED, data);
        }
        finish();
    }

    @Override
    public void onSelected(ArrayList<Uri> images, boolean fromCamera) {
        // A null list is ignored and the activity stays open. An empty list with cropping on skips
        // the crop and is returned as is.
        if (images != null) {
            if (needCrop && images.size() > 0) {
                // Only the first Uri is cropped; the output goes to a new file in the cache dir.
                Uri output = Uri.fromFile(newCropTempFile());
                // request code 4 marks a crop of a camera shot, 3 a crop of a picked image
                if (fromCamera) {
                    startActivityForResult(ImageCropActivity.createIntent(this, images.get(0), output, cropAspect),
                            4);
                } else {
                    startActivityForResult(ImageCropActivity.createIntent(this, images.get(0), output, cropAspect),
                            3);
                }
            } else {
                finishWithResult(images, fromCamera);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop finishes nothing, so the picker stays open.
        if (resultCode == Activity.RESULT_OK) {
            // Only the crop's single output Uri is returned. The request code restores the
            // fromCamera flag, which does not pass through the crop screen.
            if (requestCode == 3) {
                ArrayList<Uri> selected = new ArrayList<>();
                selected.add((Uri) data.getParcelableExtra("output_image"));
                finishWithResult(selected, false);
            } else if (requestCode == 4) {
                ArrayList<Uri> selected = new ArrayList<>();
                selected.add((Uri) data.getParcelableExtra("output_image"));
                finishWithResult(selected, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_select);
        showSelectFragment();
    }
}
