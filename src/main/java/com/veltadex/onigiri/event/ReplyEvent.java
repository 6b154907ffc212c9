package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ShareCard;

/**
 * A reply was posted to a topic; a negative position asks the lists to reload the tags instead.
 */
public class ReplyEvent {

    public int shareId;
    public int position;
    public ReplyResponse reply;
    public ShareCard shareCard;
}
