/*
 * Drives a grid picker for device media. onViewCreated reads the fragment arguments and builds a
 * three-column grid around a MediaAdapter. It then starts the MediaStore loader at once, or asks
 * for storage read permission and starts the loader from the permission result. When the loader
 * reports, the grid shows the first folder, which holds every loaded item. Taps on a cell's check
 * box toggle selection up to maxSelectCount, and an optional SelectInterceptor can veto a tap;
 * taps on the thumbnail and on the camera cell go to hooks that subclasses override.
 */
package com.veltadex.onigiri.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaFragment extends Fragment implements MediaLoader.LoadListener {
    protected int mediaType = MediaLoader.TYPE_IMAGE;
    protected int maxSelectCount;
    protected int captureType;
    protected boolean needHeader;
    protected ArrayList<MediaItem> initialSelected;
    protected List<MediaFolder> folders;
    protected RecyclerView recyclerView;
    protected MediaAdapter adapter;
    protected MediaLoader mediaLoader;
    protected ThumbLoader imageLoader;
    protected SelectInterceptor selectInterceptor;

    private static final int REQ_PERMISSION_STORAGE = 1;

    /**
     * Returns null before the view exists or after it is gone; the cast is unchecked, so a wrong
     * view type only fails where the caller assigns the result.
     */
    public <T extends View> T findView(@IdRes int id) {
        return getView() != null ? (T) getView().findViewById(id) : null;
    }

    private void loadMedia() {
        mediaLoader = new MediaLoader(getActivity(), mediaType);
        mediaLoader.addListener(this);
        LoaderManager loaderManager = getLoaderManager();
        // initLoader hands mediaLoader the query callbacks; its finished cursor comes back through
        // onLoadFinished and reaches this fragment as onLoaded.
        loaderManager.initLoader(REQ_PERMISSION_STORAGE, null, mediaLoader);
    }

    /**
     * Defaults apply per missing key: up to 9 selections, images only, capture type 2 and no
     * header cell. With no arguments at all the fields keep their initial values, so
     * maxSelectCount stays 0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            maxSelectCount = arguments.getInt("max_select_count", 9);
            mediaType = arguments.getInt("media_type", MediaLoader.TYPE_IMAGE);
            captureType = arguments.getInt("capture_type", 2);
            needHeader = arguments.getBoolean("need_header", false);
            ArrayList<Uri> initialSelection = arguments.getParcelableArrayList("init_selected");
            if (initialSelection != null) {
                // Incoming Uris are wrapped as MediaItems so that the adapter's contains and
                // remove checks, which go through MediaItem.equals, match loaded items that carry
                // the same Uri.
                initialSelected = new ArrayList<>();
                for (Uri uri : initialSelection) {
                    initialSelected.add(new MediaItem(uri));
                }
            }
        }
    }

    /**
     * Called after every check-box tap the interceptor lets through, even when nothing changed;
     * for example, with maxSelectCount 9 and 9 selected, tapping an unchecked cell reports (9, 9).
     */
    protected void onSelectionChanged(int previousCount, int currentCount) {
    }

    protected abstract void onPermissionDenied();

    protected void onMediaClick(MediaItem mediaItem) {
    }

    protected void onCameraClick() {
    }

    protected abstract RecyclerView createRecyclerView();

    /**
     * Must run after readArguments, because the adapter takes needHeader as its camera-cell flag
     * and initialSelected as its starting selection. It must also run before any load result,
     * because onLoaded writes into adapter.
     */
    protected void setupRecyclerView() {
        recyclerView = createRecyclerView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpacingDecoration(getActivity()));
        adapter = new MediaAdapter(needHeader, initialSelected);
        imageLoader = new ThumbLoader(getActivity(), 3);
        adapter.setImageLoader(imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(imageLoader.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchClickListener<RecyclerView.ViewHolder>(getActivity()) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position, float x, float y) {
                switch (holder.getItemViewType()) {
                    case MediaAdapter.TYPE_MEDIA:
                        switch (itemView.getId()) {
                            case R.id.check_view:
                                // The count is taken before the toggle so that onSelectionChanged
                                // can compare before and after.
                                int previousCount = adapter.getSelectedCount();
                                MediaItem clickedItem = adapter.getItem(position);
                                // When the interceptor returns true the tap ends here, with no
                                // toggle and no onSelectionChanged call.
                                if (selectInterceptor != null && clickedItem != null && selectInterceptor.intercept(clickedItem)) {
                                    return;
                                }
                                // Deselecting is always allowed; a new item is selected only while
                                // the count is below the cap.
                                if (adapter.isSelectedAt(position)) {
                                    adapter.deselectItem(position);
                                } else if (adapter.getSelectedCount() < maxSelectCount) {
                                    adapter.selectItem(position);
                                }
                                onSelectionChanged(previousCount, adapter.getSelectedCount());
                                break;
                            case R.id.thumb_view:
                                // getItem returns null for a position outside the items, and that
                                // null is passed on to the hook.
                                onMediaClick(adapter.getItem(position));
                                break;
                        }
                        break;
                    case MediaAdapter.TYPE_CAMERA:
                        onCameraClick();
                        break;
                }
            }
        });
    }

    @Override
    public void onLoaded(List<MediaItem> items, List<MediaFolder> folders) {
        this.folders = folders;
        // Index 0 is the folder that gathers every loaded item; the loader only reports when its
        // cursor has rows, so the list always has that folder here.
        adapter.setItems(folders.get(0).items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            // Drops the cached thumbnails when the fragment is destroyed.
            imageLoader.clearCache();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_STORAGE:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMedia();
                } else {
                    onPermissionDenied();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        setupRecyclerView();
        // Any state other than denied counts as granted and loading starts now; otherwise the grid
        // stays empty until onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            loadMedia();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERMISSION_STORAGE);
        }
    }

    public void setSelectInterceptor(SelectInterceptor interceptor) {
        selectInterceptor = interceptor;
    }

    /**
     * Gives every cell the same inset on all four sides, so neighbouring cells end up twice that
     * distance apart.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts 3dp to pixels and truncates the result; at density 1.5 this gives 4 px per
            // side and 8 px between cells.
            spacing = (int) (3 * density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
