/*
 * Shows a dialog that lists media folders and reports the one tapped. Callers chain the setters
 * after newInstance and before the dialog builds its views, because initViews reads the loader,
 * folders and selected folder only once. A tap passes the folder at that row to the listener and
 * dismisses the dialog.
 */
package com.veltadex.onigiri.media;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.dialog.BaseDialogFragment;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;

import java.util.List;

public class FolderDialogFragment extends BaseDialogFragment {
    private ThumbLoader imageLoader;
    private List<MediaFolder> folders;
    private OnFolderSelectListener listener;
    private MediaFolder selectedFolder;

    public static FolderDialogFragment newInstance() {
        return new FolderDialogFragment();
    }

    public FolderDialogFragment setSelectedFolder(MediaFolder folder) {
        selectedFolder = folder;
        return this;
    }

    public FolderDialogFragment setListener(OnFolderSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public FolderDialogFragment setImageLoader(ThumbLoader loader) {
        imageLoader = loader;
        return this;
    }

    public FolderDialogFragment setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_image_folder;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.folder_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FolderAdapter adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setImageLoader(imageLoader);
        if (folders != null) adapter.setFolders(folders);
        // Marks the folder chosen earlier; a folder not in the list leaves the default marker on
        // the first row.
        if (selectedFolder != null) adapter.selectFolder(selectedFolder);
        recyclerView.addOnItemTouchListener(new ItemTouchClickListener(getContext()) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position, float x, float y) {
                // Row positions map straight to list indexes, because the folder adapter adds no
                // extra rows.
                MediaFolder folder = folders.get(position);
                if (listener != null) listener.onFolderSelected(folder);
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(MediaFolder folder);
    }
}
