/*
 * Lists media folders for a folder picker. Each row shows the thumbnail of the folder's first
 * item, the folder name, its item count and a marker on the selected row. The owner sets the
 * thumbnail loader and the folder list, then marks a folder either by position or by object.
 */
package com.veltadex.onigiri.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private ThumbLoader imageLoader;
    private List<MediaFolder> folders;
    /**
     * Starts at 0, so the first row shows the marker until another position is set.
     */
    private int selectedPosition;

    public FolderViewHolder newFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_folder, parent, false);
        return new FolderViewHolder(view);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;
        private View selectedMarker;

        FolderViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.folder_cover);
            name = (TextView) itemView.findViewById(R.id.folder_name);
            count = (TextView) itemView.findViewById(R.id.folder_image_count);
            selectedMarker = itemView.findViewById(R.id.folder_is_selected);
        }

        public void bind(MediaFolder folder) {
            // Empty folders skip the cover load, and without a loader every row skips it.
            if (imageLoader != null && folder.items.size() > 0) {
                imageLoader.display(folder.items.get(0), cover);
            }
            name.setText(folder.name);
            count.setText(String.valueOf(folder.items.size()));
            // Compares against the holder's current adapter position rather than the position
            // passed to the bind.
            if (selectedPosition == getAdapterPosition()) {
                selectedMarker.setVisibility(View.VISIBLE);
            } else {
                selectedMarker.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Ignores positions out of range, including -1 from a failed lookup in selectFolder.
        if (folders != null && position >= 0 && position < folders.size()) {
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    public void selectFolder(MediaFolder folder) {
        if (folders != null) {
            // indexOf matches through MediaFolder.equals, which MediaFolder does not override, so
            // only the same instance is found.
            setSelectedPosition(folders.indexOf(folder));
        }
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        holder.bind(folders.get(position));
    }

    public void setImageLoader(ThumbLoader loader) {
        imageLoader = loader;
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Shows zero rows until setFolders is called.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newFolderViewHolder(parent, viewType);
    }
}
