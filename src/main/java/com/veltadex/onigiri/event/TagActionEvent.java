package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.TagResponse;

/**
 * What the user asked to do with a tag: "ADD_ACTION", "EDIT_ACTION" or "DELETE_ACTION".
 */
public class TagActionEvent {

    public String action;
    public TagResponse tag;

    public TagActionEvent() {
    }

    public TagActionEvent(String action, TagResponse tag) {
        this.action = action;
        this.tag = tag;
    }
}
