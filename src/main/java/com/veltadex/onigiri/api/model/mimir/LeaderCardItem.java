/*
 * Carries a profile card as returned by the server: an introduction text, an is_checking flag and
 * a list of RichUserContent links, all mapped by Gson from the annotated keys and left null when
 * absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LeaderCardItem {
    @SerializedName("external_links")
    private List<RichUserContent> externalLinks;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("is_checking")
    private Boolean isChecking;

    public LeaderCardItem() {
    }

    /**
     * Precondition: getExternalLinks() must be non-null, or the ArrayList constructor throws
     * NullPointerException. The copy gets a separate list, but the RichUserContent elements in it
     * are shared with the source.
     */
    public LeaderCardItem(LeaderCardItem that) {
        this.externalLinks = new ArrayList<>(that.getExternalLinks());
        this.introduction = that.getIntroduction();
        this.isChecking = that.getIsChecking();
    }

    /**
     * Returns the stored list itself, so changing it changes this object.
     */
    public List<RichUserContent> getExternalLinks() {
        return this.externalLinks;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public Boolean getIsChecking() {
        return this.isChecking;
    }

    public void setExternalLinks(List<RichUserContent> externalLinks) {
        this.externalLinks = externalLinks;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsChecking(Boolean isChecking) {
        this.isChecking = isChecking;
    }
}
