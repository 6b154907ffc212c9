package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * One notification entry, holding who triggered it, where it points, and two nested objects. This
 * is a plain holder with no checks.
 */
public class NotificationResponse {

    public NotificationResponse() {
    }

    /**
     * Copy constructor; another must not be null. avatar and extraInfo get new objects, and
     * everything else is a string or boxed value shared with the source.
     */
    public NotificationResponse(NotificationResponse another) {
        this.activity = another.getActivity();
        this.activityId = another.getActivityId();
        // A new UserAvatar is built from the source's avatar, so the copy does not hold the
        // source's avatar reference.
        this.avatar = new UserAvatar(another.getAvatar());
        this.clicked = another.getClicked();
        this.createdAt = another.getCreatedAt();
        this.createdAtDateString = another.getCreatedAtDateString();
        this.destination = another.getDestination();
        this.destinationId = another.getDestinationId();
        // Likewise, a new ExtraCount is built from the source's extraInfo rather than sharing it.
        this.extraInfo = new ExtraCount(another.getExtraInfo());
        this.id = another.getId();
        this.message = another.getMessage();
        this.origin = another.getOrigin();
        this.recieverUid = another.getRecieverUid();
        this.title = another.getTitle();
        this.triggerUid = another.getTriggerUid();
    }

    @c_2(a = "activity")
    private String activity;

    /**
     * activityId is an Integer while destinationId is a String, even though both hold an id. Don't
     * assume they share a type when passing them on.
     */
    @c_2(a = "activity_id")
    private Integer activityId;

    @c_2(a = "avatar")
    private UserAvatar avatar;

    @c_2(a = "clicked")
    private Boolean clicked;

    /**
     * createdAt and createdAtDateString are separate fields. Nothing here derives one from the
     * other, so setting one leaves the other unchanged.
     */
    @c_2(a = "created_at")
    private String createdAt;

    @c_2(a = "created_at_date_string")
    private String createdAtDateString;

    @c_2(a = "destination")
    private String destination;

    @c_2(a = "destination_id")
    private String destinationId;

    @c_2(a = "extra_info")
    private ExtraCount extraInfo;

    @c_2(a = "id")
    private Integer id;

    @c_2(a = "message")
    private String message;

    @c_2(a = "origin")
    private String origin;

    @c_2(a = "reciever_uid")
    private String recieverUid;

    @c_2(a = "title")
    private String title;

    @c_2(a = "trigger_uid")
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

    /**
     * May return null when not set. Null is not the same as false, and unboxing it throws
     * NullPointerException.
     */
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

    /**
     * Returns the stored ExtraCount itself; changes made through it show in this response.
     */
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
