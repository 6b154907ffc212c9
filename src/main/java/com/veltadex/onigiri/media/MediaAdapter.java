/*
 * Backs the media grid: an optional camera cell at position 0, followed by one cell per item, with
 * a check mark on selected items. Selection is a list of MediaItems compared through
 * MediaItem.equals, so it matches by Uri and can start from items that hold only a Uri. A toggle
 * redraws just the check mark through a partial-bind payload. A full bind loads the thumbnail, the
 * video duration tag and the check state.
 */
package com.veltadex.onigiri.media;

import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaAdapter extends RecyclerView.Adapter {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_MEDIA = 2;

    private int positionOffset;     //item position need to add 1 when showing camera
    private ArrayList<MediaItem> items;
    private boolean showCamera;
    /**
     * Holds the list passed to the constructor, and add and remove change it in place; it is null
     * when none was given and nothing has been selected yet.
     */
    private ArrayList<MediaItem> selectedItems;
    private ThumbLoader imageLoader;

    public MediaAdapter(boolean showCamera, ArrayList<MediaItem> initialSelected) {
        this.showCamera = showCamera;
        this.selectedItems = initialSelected;
        if (showCamera) positionOffset = 1;
    }

    /**
     * Treats duration as milliseconds: 125000 becomes 125 s, which is 2 minutes and 5 seconds,
     * giving "2:05". Zero or a negative value gives empty text.
     */
    public static String formatDuration(MediaItem mediaItem) {
        String text = "";
        if (mediaItem.duration > 0) {
            long duration = mediaItem.duration / 1000;
            long seconds = duration % 60;
            long minutes = duration / 60;
            text = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        }
        return text;
    }

    @Nullable
    public ArrayList<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public void selectItem(int position) {
        MediaItem mediaItem = getItem(position);
        if (mediaItem != null) {
            addSelected(mediaItem);
            // Payload 1 makes the partial bind show the checked icon; deselectItem sends 2 for
            // unchecked.
            notifyItemChanged(position, 1);
        }
    }

    public void addSelected(MediaItem item) {
        // The selection list is created on the first selection when none was passed in.
        if (selectedItems == null) selectedItems = new ArrayList<>();
        selectedItems.add(item);
    }

    public void setImageLoader(ThumbLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems == null ? 0 : selectedItems.size();
    }

    public void deselectItem(int position) {
        MediaItem mediaItem = getItem(position);
        if (mediaItem != null) {
            removeSelected(mediaItem);
            notifyItemChanged(position, 2);
        }
    }

    public void removeSelected(MediaItem item) {
        if (selectedItems != null) {
            // remove drops the first element equal by Uri.
            selectedItems.remove(item);
        }
    }

    public boolean isSelectedAt(int position) {
        MediaItem mediaItem = getItem(position);
        return mediaItem != null && isSelected(mediaItem);
    }

    public boolean isSelected(MediaItem mediaItem) {
        return selectedItems != null && selectedItems.contains(mediaItem);
    }

    @Nullable
    public MediaItem getItem(int position) {
        // Shifts the grid position back past the camera cell; with the camera cell shown, position
        // 0 gives index -1 and so null, and position 5 gives index 4.
        int index = position - positionOffset;
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the camera cell, but with no items list the count is zero, camera cell
        // included.
        return items == null ? 0 : (showCamera ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_CAMERA:
                break;
            case TYPE_MEDIA:
                ((MediaViewHolder) holder).bind(items.get(position - positionOffset));
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            // Partial binds on the camera cell are ignored; only the first payload is read, and
            // any value other than 1 shows unchecked.
            if (position >= positionOffset) {
                ((MediaViewHolder) holder).setChecked(((Integer) payloads.get(0)) == 1);
            }
        } else {
            // With no payload the holder gets a full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CAMERA:
                View cameraHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_holder, parent, false);
                holder = new CameraViewHolder(cameraHolder);
                break;
            default:
                View mediaView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_select, parent, false);
                holder = new MediaViewHolder(mediaView);
                break;
        }
        return holder;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private ImageView checkView;
        private TextView typeTag;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumb_view);
            checkView = (ImageView) itemView.findViewById(R.id.check_view);
            typeTag = (TextView) itemView.findViewById(R.id.type_tag);
        }

        protected void bind(MediaItem mediaItem) {
            imageLoader.display(mediaItem, thumb, getAdapterPosition());
            // Only videos show the tag, filled with the formatDuration text.
            if (mediaItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                typeTag.setVisibility(View.VISIBLE);
                typeTag.setText(formatDuration(mediaItem));
            } else {
                typeTag.setVisibility(View.GONE);
            }
            if (selectedItems == null) {
                setChecked(false);
            } else {
                setChecked(selectedItems.contains(mediaItem));
            }
        }

        public void setChecked(boolean checked) {
            if (checked) {
                checkView.setImageResource(R.drawable.icon_checkbox_checked);
            } else {
                checkView.setImageResource(R.drawable.icon_checkbox_unchecked);
            }
        }
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        public CameraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
