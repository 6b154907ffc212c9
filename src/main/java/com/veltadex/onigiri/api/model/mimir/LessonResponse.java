/*
 * Holds one lesson record as Gson binds it from and writes it to JSON, with each field tied to a
 * snake_case key by @SerializedName and exposed through plain getters and setters. Every field is
 * a wrapper or reference type, so a key absent from the JSON leaves its field null rather than
 * zero or false. The bios, the leader and the statistics are separate model objects. The copy
 * constructor builds new instances of those four and copies the remaining scalar values by
 * reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonResponse {

    /**
     * Two bio snapshots are carried, this one under "bio" and a second under "latest_bio"; the
     * copy constructor duplicates each on its own.
     */
    @SerializedName("bio")
    private LessonBio bio;

    @SerializedName("bio_id")
    private Integer bioId;

    @SerializedName("can_publish")
    private Boolean canPublish;

    @SerializedName("check_state")
    private String checkState;

    /**
     * Timestamps stay as raw strings here; nothing in this class parses them, so any format check
     * is up to callers.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("current_user_has_bought")
    private Boolean currentUserHasBought;

    @SerializedName("group_id")
    private Long groupId;

    /**
     * Long, the same width that the share classes in this package use for their lessonId, while
     * those classes declare their own id as Integer.
     */
    @SerializedName("id")
    private Long id;

    @SerializedName("is_published")
    private Boolean isPublished;

    @SerializedName("is_submitted")
    private Boolean isSubmitted;

    @SerializedName("latest_bio")
    private LessonBio latestBio;

    @SerializedName("leader")
    private SimpleUser leader;

    /**
     * Prices are whole-number Integer values with no validation or unit conversion here, so null
     * or negative values pass through as received.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("price_member")
    private Integer priceMember;

    @SerializedName("published_at")
    private String publishedAt;

    @SerializedName("statistics")
    private LessonStatistics statistics;

    @SerializedName("uid_leader")
    private String uidLeader;

    /**
     * No-argument constructor that Gson can use to create the instance before filling fields from
     * JSON; every field starts null.
     */
    public LessonResponse() {

    }

    /**
     * Copies another response: bio, latestBio, leader and statistics go through their own copy
     * constructors, while Strings and boxed numbers and booleans are shared references, which
     * cannot leak changes because those types are immutable. Passing null for another throws
     * NullPointerException at the first getter call.
     */
    public LessonResponse(LessonResponse another) {
        bio = new LessonBio(another.getBio());
        bioId = another.getBioId();
        canPublish = another.getCanPublish();
        checkState = another.getCheckState();
        createdAt = another.getCreatedAt();
        currentUserHasBought = another.getCurrentUserHasBought();
        groupId = another.getGroupId();
        id = another.getId();
        isPublished = another.getIsPublished();
        isSubmitted = another.getIsSubmitted();
        latestBio = new LessonBio(another.getLatestBio());
        leader = new SimpleUser(another.getLeader());
        price = another.getPrice();
        priceMember = another.getPriceMember();
        publishedAt = another.getPublishedAt();
        statistics = new LessonStatistics(another.getStatistics());
        uidLeader = another.getUidLeader();
    }

    public LessonBio getBio() {
        return bio;
    }

    public Integer getBioId() {
        return bioId;
    }

    public Boolean getCanPublish() {
        return canPublish;
    }

    public String getCheckState() {
        return checkState;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getCurrentUserHasBought() {
        return currentUserHasBought;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public Boolean getIsSubmitted() {
        return isSubmitted;
    }

    public LessonBio getLatestBio() {
        return latestBio;
    }

    public SimpleUser getLeader() {
        return leader;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPriceMember() {
        return priceMember;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public LessonStatistics getStatistics() {
        return statistics;
    }

    public String getUidLeader() {
        return uidLeader;
    }

    public void setBio(LessonBio bio) {
        this.bio = bio;
    }

    public void setBioId(Integer bioId) {
        this.bioId = bioId;
    }

    public void setCanPublish(Boolean canPublish) {
        this.canPublish = canPublish;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrentUserHasBought(Boolean currentUserHasBought) {
        this.currentUserHasBought = currentUserHasBought;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public void setIsSubmitted(Boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public void setLatestBio(LessonBio latestBio) {
        this.latestBio = latestBio;
    }

    public void setLeader(SimpleUser leader) {
        this.leader = leader;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceMember(Integer priceMember) {
        this.priceMember = priceMember;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setStatistics(LessonStatistics statistics) {
        this.statistics = statistics;
    }

    public void setUidLeader(String uidLeader) {
        this.uidLeader = uidLeader;
    }
}
