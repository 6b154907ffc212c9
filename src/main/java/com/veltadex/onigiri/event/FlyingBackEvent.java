package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.QuestionResponse;

/**
 * A question being posted in a group (flyId, negative while it is new) came back: posted
 * (success, with the server's question) or failed; updateOnly redraws the row only. reset asks
 * the group's screens to reset its unanswered count.
 */
public class FlyingBackEvent {

    public long groupId;
    public int flyId;
    public boolean success;
    public boolean updateOnly;
    public QuestionResponse question;
    public boolean reset;
}
