/*
 * Media picker built on BaseMediaFragment that shows the items of the chosen folder, tracks
 * selections against maxSelectCount, and can capture a new photo or recording. Results go to the
 * host's SelectionListener as a list of Uris. They come from the confirm button or a refused
 * permission with needEdit false, or from a finished capture, where the new Uri is appended after
 * the selected items and needEdit is true. The photo path creates a file under the public Pictures
 * directory, exposes it through FileProvider, and keeps the file path across recreation so
 * onActivityResult can still find it.
 */
package com.veltadex.onigiri.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.media.BaseMediaFragment;
import com.veltadex.onigiri.media.FolderDialogFragment;
import com.veltadex.onigiri.media.MediaFolder;
import com.veltadex.onigiri.media.MediaItem;
import com.veltadex.onigiri.media.MediaLoader;
import com.veltadex.onigiri.media.SelectInterceptor;
import com.veltadex.onigiri.ui.activity.ImageBrowserActivity;
import com.veltadex.onigiri.ui.activity.RecordActivity;
import com.veltadex.onigiri.ui.activity.VideoPlayActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

public class MediaSelectFragment extends BaseMediaFragment {

    private TextView folderButton;
    private TextView countText;
    /**
     * Set in onAttach only when the host implements SelectionListener; while it is null, results
     * are dropped.
     */
    private SelectionListener listener;

    private MediaFolder currentFolder;
    private Uri cameraUri;
    /**
     * File the camera writes to. It is saved in onSaveInstanceState and restored in onCreate,
     * because the fragment may be recreated while the camera app is in front.
     */
    private File cameraFile;

    /**
     * Stores the options in the argument bundle. sendRightNow goes in under need_header, and
     * init_selected is left out when selected is null.
     */
    public static MediaSelectFragment newInstance(
            int mediaType,
            int captureType,
            int maxSelection,
            boolean sendRightNow,
            ArrayList<Uri> selected) {
        MediaSelectFragment fragment = new MediaSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("media_type", mediaType);
        bundle.putInt("max_select_count", maxSelection);
        bundle.putInt("capture_type", captureType);
        bundle.putBoolean("need_header", sendRightNow);
        if (selected != null) {
            bundle.putParcelableArrayList("init_selected", selected);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds the result from the current selection in adapter order and appends capture last when
     * it is given. For example, two selected items plus a new photo give three Uris, with the
     * photo at index 2.
     */
    private void returnWithUri(Uri capture, boolean needEdit) {
        ArrayList<Uri> final_result = new ArrayList<>();
        ArrayList<MediaItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            for (MediaItem item : selectedItems) {
                final_result.add(item.uri);
            }
        }
        if (capture != null) {
            final_result.add(capture);
        }
        notifyListener(final_result, needEdit);
    }

    /**
     * Converts the given items to Uris with no capture and needEdit false; a null list yields an
     * empty result.
     */
    private void returnSelected(ArrayList<MediaItem> result) {
        ArrayList<Uri> final_result = new ArrayList<>();
        if (result != null) {
            for (MediaItem item : result) {
                final_result.add(item.uri);
            }
        }
        notifyListener(final_result, false);
    }

    private void notifyListener(ArrayList<Uri> result, boolean needEdit) {
        if (listener != null) {
            listener.onSelected(result, needEdit);
        }
    }

    /**
     * With items selected, the label shows the count over the limit, so 3 selected out of 9 gives
     * "3/9"; with none selected, it shows the plain confirm text.
     */
    private void updateConfirmText(int selectionCount) {
        if (selectionCount > 0) {
            countText.setText(getString(R.string.image_select_confirm_count,
                    selectionCount + "/" + maxSelectCount));
        } else {
            countText.setText(getString(R.string.image_select_confirm));
        }
    }

    /**
     * Returns the app folder inside the public Pictures directory, creating it if needed, or null
     * when it is absent and cannot be created.
     */
    private File getPicturesDir() {
        String appName = "Onigiri";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES), appName);
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return file;
    }

    private File newCameraFile() {
        // Names the photo after the current time in milliseconds with a .jpg suffix, and returns
        // null when the folder is unavailable.
        String mediaName = String.format(Locale.getDefault(), "%s.jpg", String.valueOf(System
                .currentTimeMillis()));
        File media = null;
        File dir = getPicturesDir();
        if (dir != null) {
            media = new File(dir, mediaName);
        }
        return media;
    }

    /**
     * Builds the title from the media type bits. The base text is two characters long, so a length
     * above 2 means a type word is already present and a joiner goes in before the next one. With
     * image plus video set, the result is the base, the image word, the joiner and then the video
     * word.
     */
    private String getTitleText() {
        String result = "选择";
        if ((mediaType & MediaLoader.TYPE_IMAGE) != 0) {
            result += "图片";
        }
        if ((mediaType & MediaLoader.TYPE_VIDEO) != 0) {
            if (result.length() > 2) {
                result += "和";
            }
            result += "视频";
        }
        if ((mediaType & MediaLoader.TYPE_AUDIO) != 0) {
            if (result.length() > 2) {
                result += "和";
            }
            result += "音频";
        }
        return result;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return findView(R.id.media_list);
    }

    @Override
    protected void onSelectionChanged(int action, int count) {
        updateConfirmText(count);
    }

    protected void launchCamera(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // From API 21 the grant flags on the intent reach the camera app. Below that, write access
        // to uri is granted explicitly to each package that can handle the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getContext().grantUriPermission(
                        packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        try {
            // Request code 1 marks a photo capture in onActivityResult; a device with no camera
            // app gets a toast instead of a crash.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "未找到相机应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onMediaClick(MediaItem item) {
        if (item == null) {
            return;
        }
        // Videos open in the player, and images open in the browser as a single path at index 0;
        // other media types are ignored.
        switch (item.mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                VideoPlayActivity.start(getActivity(), item.uri);
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                ArrayList<String> images = new ArrayList<>();
                images.add(item.uri.getPath());
                startActivity(ImageBrowserActivity.newIntent(getActivity(), images, 0));
                break;
        }
    }

    @Override
    protected void onPermissionDenied() {
        // Returns the current selection, with no capture, when a permission is refused.
        returnWithUri(null, false);
    }

    @Override
    protected void onCameraClick() {
        // captureType 1 records with camera and microphone through RecordActivity (request 2) and
        // is not limited by maxSelectCount. Any other value takes a photo, but only while the
        // selection is below the limit.
        if (captureType == 1) {
            new RxPermissions(getActivity())
                    .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Action1() {
                        public void onRecordPermission(Boolean allowed) {
                            if (allowed) {
                                Intent intent = new Intent(getActivity(), RecordActivity.class);
                                startActivityForResult(intent, 2);
                            } else {
                                // When a recording permission is refused, the current selection is
                                // returned straight away.
                                returnSelected(adapter.getSelectedItems());
                            }
                        }

                        @Override
                        public void call(Object o) {
                            onRecordPermission((Boolean) o);
                        }
                    });
        } else if (adapter.getSelectedCount() < maxSelectCount) {
            new RxPermissions(getActivity())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new ApiErrorSubscriber() {

                        public void onCameraPermission(Boolean allowed) {
                            if (allowed) {
                                // A new file is made for each shot; if the Pictures folder is
                                // unavailable, the capture is dropped without a message.
                                cameraFile = newCameraFile();
                                if (cameraFile == null) {
                                    return;
                                }
                                // FileProvider turns the file into a content Uri the camera app
                                // can write to; the authority string must match the provider
                                // declared in the app manifest.
                                cameraUri = FileProvider.getUriForFile(
                                        MediaSelectFragment.this.getContext(),
                                        "com.fantuan.onigiri.fileprovider",
                                        cameraFile);
                                launchCamera(cameraUri);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onCameraPermission((Boolean) o);
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "已选满" + maxSelectCount + "张，请先删除一张再拍照",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK return nothing to the listener.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The media scanner is asked to index the new photo, and the file Uri (not the
                // FileProvider Uri) is returned with needEdit true. cameraFile must still be set
                // at this point, which is why it is restored from saved state.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(cameraFile);
                scanIntent.setData(contentUri);
                getContext().sendBroadcast(scanIntent);
                returnWithUri(contentUri, true);
            }
            if (requestCode == 2) {
                // The recording's Uri comes from RecordActivity.parseResult and is appended after
                // the current selection.
                returnWithUri(RecordActivity.parseResult(data), true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_file");
            if (path != null) {
                cameraFile = new File(path);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            listener = (SelectionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) findView(R.id.toolbar_title)).setText(getTitleText());
        findView(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded only when the activity exists and is not already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        folderButton = findView(R.id.folder_select_btn);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderDialogFragment.newInstance()
                        .setFolders(folders)
                        .setSelectedFolder(currentFolder)
                        .setImageLoader(imageLoader)
                        .setListener(new FolderDialogFragment.OnFolderSelectListener() {
                            @Override
                            public void onFolderSelected(MediaFolder selected) {
                                // Choosing a folder replaces the adapter items and updates the
                                // button label and currentFolder, which is passed back as the
                                // preselected folder the next time the dialog opens.
                                adapter.setItems(selected.items);
                                folderButton.setText(selected.name);
                                currentFolder = selected;
                            }
                        })
                        .showDialog(getActivity());
            }
        });

        countText = findView(R.id.confirm_button);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> selectedItems = adapter.getSelectedItems();
                returnSelected(selectedItems);
            }
        });

        // Sets the label for any preselected items before the user changes anything.
        updateConfirmText(adapter.getSelectedCount());

        setSelectInterceptor(new SelectInterceptor() {
            @Override
            public boolean intercept(MediaItem mediaItem) {
                // Videos longer than 1000*60*5 = 300000 ms (five minutes) get a toast and a true
                // return; every other item returns false.
                if (mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && mediaItem.duration > 1000 * 60
                        * 5) {
                    Toast.makeText(getActivity(), "视频时长需要小于5分钟", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Implemented by the host activity to receive the chosen Uris and the needEdit flag, which is
     * true only after a capture.
     */
    public interface SelectionListener {

        void onSelected(ArrayList<Uri> result, boolean needEdit);

    }


}
