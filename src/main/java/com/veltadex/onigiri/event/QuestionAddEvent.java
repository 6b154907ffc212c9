package com.veltadex.onigiri.event;

import com.veltadex.onigiri.ui.group.ShareDetail;

import java.util.List;

/**
 * A question is being posted in the group: flyingItems are the group's questions still being
 * posted (negative ids), oldest first, the new one last.
 */
public class QuestionAddEvent {

    public long groupId;
    public List<ShareDetail> flyingItems;
}
