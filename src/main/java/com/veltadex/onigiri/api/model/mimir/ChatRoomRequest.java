/*
 * Holds the fields a client sends to create or set up a chat room, written by Gson under the
 * snake_case keys named in each @SerializedName. Every field is a String or a boxed Integer or
 * Boolean, so a field that is never set stays null. Unless the Gson instance is configured with
 * serializeNulls, Gson leaves null fields out of the JSON it writes, so a caller can send only the
 * fields it sets. The copy constructor produces an independent object with all ten fields copied
 * one to one.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomRequest {
    @SerializedName("description")
    private String description;
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("is_auto_publish")
    private Boolean isAutoPublish;
    @SerializedName("is_public")
    private Boolean isPublic;
    /**
     * Prices are plain Integers: no unit, range or sign is checked in this class, and a negative
     * or zero value is stored as given.
     */
    @SerializedName("member_price")
    private Integer memberPrice;
    @SerializedName("public_price")
    private Integer publicPrice;
    @SerializedName("speaker_intro")
    private String speakerIntro;
    @SerializedName("stalls_count")
    private Integer stallsCount;
    /**
     * start_at is kept as a raw String, so its date format is whatever the caller supplies;
     * nothing here parses or validates it.
     */
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("title")
    private String title;

    public ChatRoomRequest() {
    }

    /**
     * The argument must be non-null, since its getters are called directly. All fields hold
     * immutable String, Integer or Boolean values, so copying references gives a copy whose later
     * changes never affect the source.
     */
    public ChatRoomRequest(ChatRoomRequest that) {
        this.description = that.getDescription();
        this.duration = that.getDuration();
        this.isAutoPublish = that.getIsAutoPublish();
        this.isPublic = that.getIsPublic();
        this.memberPrice = that.getMemberPrice();
        this.publicPrice = that.getPublicPrice();
        this.speakerIntro = that.getSpeakerIntro();
        this.stallsCount = that.getStallsCount();
        this.startAt = that.getStartAt();
        this.title = that.getTitle();
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getDuration() {
        return this.duration;
    }

    /**
     * Like every Boolean getter here, this returns null when the field was never set, so unboxing
     * the result into a boolean without a check throws NullPointerException.
     */
    public Boolean getIsAutoPublish() {
        return this.isAutoPublish;
    }

    public Boolean getIsPublic() {
        return this.isPublic;
    }

    public Integer getMemberPrice() {
        return this.memberPrice;
    }

    public Integer getPublicPrice() {
        return this.publicPrice;
    }

    public String getSpeakerIntro() {
        return this.speakerIntro;
    }

    public Integer getStallsCount() {
        return this.stallsCount;
    }

    public String getStartAt() {
        return this.startAt;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setIsAutoPublish(Boolean isAutoPublish) {
        this.isAutoPublish = isAutoPublish;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setMemberPrice(Integer memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPublicPrice(Integer publicPrice) {
        this.publicPrice = publicPrice;
    }

    public void setSpeakerIntro(String speakerIntro) {
        this.speakerIntro = speakerIntro;
    }

    public void setStallsCount(Integer stallsCount) {
        this.stallsCount = stallsCount;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
