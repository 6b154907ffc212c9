package com.veltadex.onigiri.manager;

import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.model.TagViewState;
import com.veltadex.tagview.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The tags a topic can carry and which of them are selected: one state a group tag, then the
 * "add" entry (a state with no tag response). Selections are kept by tag id when the tags are set
 * again; a tag just created can be selected once the list holds it.
 */
public class TagListBuilder {

    public interface SelectionListener {
        void onSelected(TagViewState tag);
    }

    static final String ADD_TEXT = "+ 添加标签";

    /** Position in tagStates to the selected tag, in the order they were selected. */
    public Map<Integer, TagResponse> selectedTags = new LinkedHashMap<>();
    public List<TagViewState> tagStates = new ArrayList<>();

    private SelectionListener listener;
    private TagResponse pendingTag;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public List<TagViewState> setTags(ArrayList<TagResponse> tags) {
        List<Integer> selectedIds = new ArrayList<>();
        for (TagResponse tag : selectedTags.values()) {
            selectedIds.add(tag.getId());
        }
        selectedTags = new LinkedHashMap<>();
        tagStates = new ArrayList<>();
        for (TagResponse response : tags) {
            TagViewState state = new TagViewState();
            Tag tag = new Tag(response.getName());
            tag.id = response.getId();
            state.setTagView(tag);
            state.setTagResponse(response);
            tagStates.add(state);
        }
        for (Integer id : selectedIds) {
            for (int i = 0; i < tagStates.size(); i++) {
                if (Objects.equals(tagStates.get(i).getTagResponse().getId(), id)) {
                    select(i);
                }
            }
        }
        TagViewState add = new TagViewState();
        add.setTagView(new Tag(ADD_TEXT));
        tagStates.add(add);
        return tagStates;
    }

    /** Selects or deselects the tag at the position; the "add" entry is only reported. */
    public void toggleTag(int position, Tag tag) {
        TagViewState state = tagStates.get(position);
        if (state.getTagResponse() != null) {
            if (selectedTags.remove(position) != null) {
                tag.selected = false;
            } else {
                selectedTags.put(position, state.getTagResponse());
                tag.selected = true;
            }
        }
        if (listener != null) {
            listener.onSelected(state);
        }
    }

    public void setPendingTag(TagResponse tag) {
        pendingTag = tag;
    }

    /** Selects the pending tag if the current tags hold it; it stays pending otherwise. */
    public void applyPendingSelection() {
        if (pendingTag == null) {
            return;
        }
        for (int i = 0; i < tagStates.size(); i++) {
            TagResponse response = tagStates.get(i).getTagResponse();
            if (response != null && response.getId().equals(pendingTag.getId())) {
                if (!selectedTags.containsKey(i)) {
                    select(i);
                }
                pendingTag = null;
                return;
            }
        }
    }

    private void select(int position) {
        TagViewState state = tagStates.get(position);
        state.getTagView().selected = true;
        selectedTags.put(position, state.getTagResponse());
    }
}
