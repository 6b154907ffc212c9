/*
 * Represents one notification as Gson reads it from JSON, with each field bound to the snake_case
 * key in its @SerializedName. Two fields are nested objects, the avatar and the extra_info
 * ExtraCount. The copy constructor runs their own copy constructors so a copied notification gets
 * fresh instances of both, while strings and boxed values are shared because they cannot change.
 * The creation time arrives twice, as created_at and as created_at_date_string, and neither is
 * parsed here.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse {

    public NotificationResponse() {
    }

    /**
     * Copies all fifteen fields from another, which must be non-null; avatar and extraInfo are the
     * only two rebuilt rather than shared.
     */
    public NotificationResponse(NotificationResponse another) {
        this.activity = another.getActivity();
        this.activityId = another.getActivityId();
        this.avatar = new UserAvatar(another.getAvatar());
        this.clicked = another.getClicked();
        this.createdAt = another.getCreatedAt();
        this.createdAtDateString = another.getCreatedAtDateString();
        this.destination = another.getDestination();
        this.destinationId = another.getDestinationId();
        this.extraInfo = new ExtraCount(another.getExtraInfo());
        this.id = another.getId();
        this.message = another.getMessage();
        this.origin = another.getOrigin();
        this.recieverUid = another.getRecieverUid();
        this.title = another.getTitle();
        this.triggerUid = another.getTriggerUid();
    }

    @SerializedName("activity")
    private String activity;

    /**
     * activity_id is an Integer while destination_id is a String, so code that relates the two
     * must convert one of them.
     */
    @SerializedName("activity_id")
    private Integer activityId;

    @SerializedName("avatar")
    private UserAvatar avatar;

    /**
     * A boxed Boolean is null when the JSON leaves clicked out, so test it with
     * Boolean.TRUE.equals rather than by unboxing.
     */
    @SerializedName("clicked")
    private Boolean clicked;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * A second rendering of the creation time that comes from the JSON already as text. Nothing
     * here keeps it in step with createdAt, so a setter on one leaves the other unchanged.
     */
    @SerializedName("created_at_date_string")
    private String createdAtDateString;

    @SerializedName("destination")
    private String destination;

    @SerializedName("destination_id")
    private String destinationId;

    @SerializedName("extra_info")
    private ExtraCount extraInfo;

    @SerializedName("id")
    private Integer id;

    @SerializedName("message")
    private String message;

    @SerializedName("origin")
    private String origin;

    /**
     * Gson matches this key exactly as written, so any edit to the string leaves the field null on
     * read.
     */
    @SerializedName("reciever_uid")
    private String recieverUid;

    @SerializedName("title")
    private String title;

    @SerializedName("trigger_uid")
    private String triggerUid;

    public String getActivity() {
        return activity;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public UserAvatar getAvatar() {
        return avatar;
    }

    public Boolean getClicked() {
        return clicked;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtDateString() {
        return createdAtDateString;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public ExtraCount getExtraInfo() {
        return extraInfo;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getOrigin() {
        return origin;
    }

    public String getRecieverUid() {
        return recieverUid;
    }

    public String getTitle() {
        return title;
    }

    public String getTriggerUid() {
        return triggerUid;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setClicked(Boolean clicked) {
        this.clicked = clicked;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedAtDateString(String createdAtDateString) {
        this.createdAtDateString = createdAtDateString;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    /**
     * Stores the caller's ExtraCount reference directly, unlike the copy constructor, so later
     * edits to that object show through this notification.
     */
    public void setExtraInfo(ExtraCount extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRecieverUid(String recieverUid) {
        this.recieverUid = recieverUid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTriggerUid(String triggerUid) {
        this.triggerUid = triggerUid;
    }

}
