package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.ShareResponse;

/**
 * An action the user picked on a topic or a reply of the detail screen.
 */
public class ShareAction {

    public enum Action {
        EDIT, DELETE, REWARD, REPLY, BLOCK_USER, DELETE_COMMENT
    }

    public Action action;
    public ShareResponse share;
    public int position;
}
