/*
 * Records a clip with the device's camera app and returns it as the result. startRecording runs
 * only on a fresh create: it picks the file, keeps its file Uri in output and launches the capture
 * intent. output is saved and restored, so onActivityResult can still find the file after the
 * activity is recreated.
 */
package com.veltadex.onigiri.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.Observable;

/**
 * Records a video clip: the camera app records into the "media" folder, named by the current time, and the clip's
 * file Uri comes back as the result (read it with parseResult). Cancelled when nothing was recorded.
 */
public class RecordActivity extends BaseToolbarActivity {

    private static final int REQUEST_CODE_RECORD = 1;

    private Uri output;

    /**
     * Recording needs the camera and the microphone; emits whether both are granted.
     */
    public static Observable<Boolean> requestPermission(Activity activity) {
        return new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static Uri parseResult(Intent data) {
        return data == null ? null : data.getData();
    }

    private void startRecording() {
        // getExternalFilesDir is null when shared storage is unavailable, so the internal files
        // dir is used instead.
        File dir = getExternalFilesDir("media");
        if (dir == null) {
            dir = new File(getFilesDir(), "media");
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.fantuan.onigiri.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles video capture, the activity ends at once as cancelled.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_RECORD);
        } else {
            showToast("未找到相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is already waiting for the camera's result, so recording isn't
        // started a second time.
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable("output");
        } else {
            startRecording();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECORD) {
            // An empty file counts as nothing recorded, even when the camera reported RESULT_OK.
            if (resultCode == RESULT_OK && output != null && new File(output.getPath()).length() > 0) {
                setResult(RESULT_OK, new Intent().setData(output));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
