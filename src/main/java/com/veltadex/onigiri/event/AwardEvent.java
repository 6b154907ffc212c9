/*
 * A plain holder that pairs the awarded topic's shareId with the server's AwardResponse; the
 * fields stay 0 and null until the sender sets them.
 */
package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.AwardResponse;

/**
 * A topic was awarded.
 */
public class AwardEvent {

    private int shareId;
    private AwardResponse award;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public AwardResponse getAward() {
        return award;
    }

    public void setAward(AwardResponse award) {
        this.award = award;
    }
}
