/*
 * Drives the name and cover-image section of a group form. The image list starts as a copy of
 * GroupManager's URLs. The group's own image or a newly picked one can be placed at its front, and
 * the list is drawn into a grid whose slot 0 is an add button. selectedIndex is the grid slot, one
 * more than the list index, and getSelectedImageUrl maps it back. setGroup belongs before bind,
 * which fills the name and draws the grid. Name edits update a 15-unit counter and push to
 * nameValid.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class GroupImageHolder extends FormHolder {

    private GroupCheckResponse groupInfo;

    private PublishSubject<Boolean> nameValid = PublishSubject.create();

    /**
     * Grid slot of the chosen image, i.e. its list index plus one. getSelectedImageUrl returns
     * null for -1.
     */
    private int selectedIndex = 1;

    private EditText nameInput;
    private TextView nameCount;
    private GridLayout imageContainer;
    private View messageBar;

    private List<String> imageUrls;
    private List<ImageItem> imageItems;

    public GroupImageHolder(@NonNull View root) {
        super(root);
        nameInput = findView(R.id.name);
        nameCount = findView(R.id.name_count);
        imageContainer = findView(R.id.image_container);
        messageBar = findView(R.id.message_bar);
        // A separate copy, so inserting the group's image or a picked image leaves the manager's
        // list as it is. setFirstImage compares sizes against that list.
        imageUrls = new ArrayList<>(GroupManager.getInstance().getImageUrls());
        imageItems = new ArrayList<>();
    }

    @Override
    public void bind() {
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String groupName = s.toString().trim();
                nameCount.setText(TextHelper.formatProgress(TextHelper.getHalfVisualLength(groupName), 15), TextView.BufferType.SPANNABLE);
                // Pushes true while the untrimmed name is empty.
                nameValid.onNext(s.length() == 0);
            }
        });
        boolean infoIsChecking = false;
        if (groupInfo != null) {
            nameInput.setText(groupInfo.getName());
            nameInput.setSelection(groupInfo.getName().length());
            // The review bar shows only when a group is set and its info is flagged as checking.
            infoIsChecking = groupInfo.getInfoIsChecking();
        }
        refreshImages();
        messageBar.setVisibility(infoIsChecking ? View.VISIBLE : View.GONE);
    }

    private void refreshImages() {
        // Slot 0 is the add-image button, the other slots show imageUrls
        int imageCount = imageUrls.size() + 1;
        // Grows or shrinks the item list to one more than the URL count, e.g. 3 URLs give 4 items.
        // New items are added to the grid as they are created.
        while (imageItems.size() > imageCount) {
            imageItems.remove(imageItems.size() - 1);
        }
        while (imageItems.size() < imageCount) {
            imageItems.add(createImageItem());
        }
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem item = imageItems.get(i);
            if (i == 0) {
                item.setSelected(false);
                item.showImage(R.drawable.icon_add_group_image);
                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.defaultBus.post("event_select_image");
                    }
                });
            } else {
                // Every redraw reapplies the selection mark and replaces each slot's click
                // listener, so each listener refers to its current slot.
                item.setSelected(i == selectedIndex);
                item.loadImage(imageUrls.get(i - 1));
                // A per-slot copy of i for the listener to capture.
                int index = i;
                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the old mark before marking the new slot, so only one slot shows
                        // it.
                        if (selectedIndex != -1) {
                            imageItems.get(selectedIndex).setSelected(false);
                        }
                        selectedIndex = index;
                        imageItems.get(selectedIndex).setSelected(true);
                    }
                });
            }
        }
    }

    private ImageItem createImageItem() {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_group_image, imageContainer, false);
        ImageItem imageItem = new ImageItem(itemView);
        imageContainer.addView(imageItem.itemView);
        return imageItem;
    }

    public void setGroup(GroupCheckResponse group) {
        groupInfo = group;
        // If the group's image is not among the URLs, it goes in front and is selected as slot 1.
        // Otherwise its existing position plus one is selected.
        if (!imageUrls.contains(groupInfo.getImageUrl())) {
            imageUrls.add(0, groupInfo.getImageUrl());
            selectedIndex = 1;
        } else {
            selectedIndex = imageUrls.indexOf(groupInfo.getImageUrl()) + 1;
        }
    }

    public void setFirstImage(String image) {
        // An extra image already sits at the front: replace it, otherwise insert one
        if (imageUrls.size() != GroupManager.getInstance().getImageUrls().size()) {
            imageUrls.set(0, image);
        } else {
            imageUrls.add(0, image);
        }
        // The new image becomes the selection, and the grid is redrawn at once.
        selectedIndex = 1;

        refreshImages();
    }

    public String getSelectedImageUrl() {
        return selectedIndex == -1 ? null : imageUrls.get(selectedIndex - 1);
    }

    /**
     * Rejects an empty trimmed name or a name over 15 half-visual units, with a toast for each.
     */
    public boolean validate() {
        String name = getName();
        if (name.length() == 0) {
            Toast.makeText(context, R.string.error_content_null, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            int nameVisualLength = TextHelper.getHalfVisualLength(name);
            if (nameVisualLength > 15) {
                Toast.makeText(context, R.string.create_group_name_text_length, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public String getName() {
        return nameInput.getText().toString().trim();
    }

    private static class ImageItem {
        public View itemView;
        public ViewGroup selectedMark;
        public ImageView imageView;

        public ImageItem(@NonNull View itemView) {
            this.itemView = itemView;
            selectedMark = (ViewGroup) itemView.findViewById(R.id.selected);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void showImage(@DrawableRes int image) {
            Glide.with(itemView.getContext()).load(image).into(imageView);
        }

        public void loadImage(String image) {
            Glide.with(itemView.getContext()).load(image).centerCrop().into(imageView);
        }

        public void setSelected(boolean selected) {
            selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

    }

    public Observable<Boolean> nameValidObservable() {
        return nameValid.asObservable();
    }

}
