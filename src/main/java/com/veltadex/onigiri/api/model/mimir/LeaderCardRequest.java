/*
 * Holds the body a client sends to set a profile card: the introduction and external links plus an
 * include_owned_groups flag, each written by Gson under its annotated key.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LeaderCardRequest {
    @SerializedName("external_links")
    private List<RichUserContent> externalLinks;
    @SerializedName("include_owned_groups")
    private Boolean includeOwnedGroups;
    @SerializedName("introduction")
    private String introduction;

    public LeaderCardRequest() {
    }

    /**
     * The same precondition as in LeaderCardItem applies: a null external links list makes new
     * ArrayList throw NullPointerException. The list itself is separate, but its elements are
     * shared with the source.
     */
    public LeaderCardRequest(LeaderCardRequest that) {
        this.externalLinks = new ArrayList<>(that.getExternalLinks());
        this.includeOwnedGroups = that.getIncludeOwnedGroups();
        this.introduction = that.getIntroduction();
    }

    public List<RichUserContent> getExternalLinks() {
        return this.externalLinks;
    }

    public Boolean getIncludeOwnedGroups() {
        return this.includeOwnedGroups;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    /**
     * Stores the caller's list as is, so changes the caller makes to it before serialization are
     * included in what is sent.
     */
    public void setExternalLinks(List<RichUserContent> externalLinks) {
        this.externalLinks = externalLinks;
    }

    public void setIncludeOwnedGroups(Boolean includeOwnedGroups) {
        this.includeOwnedGroups = includeOwnedGroups;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
