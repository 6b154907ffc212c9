/*
 * Maps one group entry of a user card from JSON via Gson, each field bound to a snake_case key by
 * @SerializedName. It is the element type of the owned-group lists in UserCardResponse and
 * UserOwnedGroupItem, whose copy constructors copy those lists but not their UserCardGroup
 * elements. Every field is boxed or a reference, so absent keys read back as null. The copy
 * constructor rebuilds statistics through GroupStatistics' own constructor and shares the
 * remaining immutable values.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Mutable bean: all state is set either by Gson reflection or through the setters, with no
 * validation of any value.
 */
public class UserCardGroup {
    @SerializedName("can_chat")
    private Boolean canChat;

    @SerializedName("can_half_subscribe")
    private Boolean canHalfSubscribe;

    @SerializedName("can_have_lesson")
    private Boolean canHaveLesson;

    @SerializedName("can_perma_chat")
    private Boolean canPermaChat;

    /**
     * Counts and amounts such as this, curUserFreeReadLeft, freeReadCount, funsCount, limitDays,
     * price and subscribeType are Integer, so a JSON number outside the 32-bit range fails Gson's
     * parse, and a missing key gives null rather than 0.
     */
    @SerializedName("commend_time_left")
    private Integer commendTimeLeft;

    @SerializedName("cur_member_is_prisoner")
    private Boolean curMemberIsPrisoner;

    @SerializedName("cur_user_free_read_left")
    private Integer curUserFreeReadLeft;

    @SerializedName("cur_user_is_up_guest")
    private Boolean curUserIsUpGuest;

    @SerializedName("enable_question")
    private Boolean enableQuestion;

    @SerializedName("enable_reply")
    private Boolean enableReply;

    /**
     * Held as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("end_at")
    private String endAt;

    @SerializedName("free_read_count")
    private Integer freeReadCount;

    @SerializedName("funs_count")
    private Integer funsCount;

    @SerializedName("has_perma_chat_room")
    private Boolean hasPermaChatRoom;

    /**
     * Long, so ids beyond the int range still parse.
     */
    @SerializedName("id")
    private Long id;

    /**
     * image and imageUrl come from separate keys and are stored independently; nothing here
     * derives one from the other.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("is_white")
    private Boolean isWhite;

    @SerializedName("limit_days")
    private Integer limitDays;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private Integer price;

    @SerializedName("price_type")
    private String priceType;

    @SerializedName("qrcode_url")
    private String qrcodeUrl;

    /**
     * The only nested mutable object among the fields; the copy constructor gives each copy its
     * own GroupStatistics, while setStatistics stores whatever reference it is given.
     */
    @SerializedName("statistics")
    private GroupStatistics statistics;

    @SerializedName("subscribe_type")
    private Integer subscribeType;

    @SerializedName("summary")
    private String summary;

    @SerializedName("uid_leader")
    private String uidLeader;

    @SerializedName("welcome")
    private String welcome;

    /**
     * No-argument constructor used by Gson before it assigns fields by reflection; all fields
     * start null.
     */
    public UserCardGroup() {
    }

    /**
     * Copy constructor. Every field but statistics is an immutable String, Integer, Long or
     * Boolean, so assigning the same reference is enough for the copy to stay unaffected by later
     * setter calls on the source.
     */
    public UserCardGroup(UserCardGroup userCardGroup) {
        this.canChat = userCardGroup.getCanChat();
        this.canHalfSubscribe = userCardGroup.getCanHalfSubscribe();
        this.canHaveLesson = userCardGroup.getCanHaveLesson();
        this.canPermaChat = userCardGroup.getCanPermaChat();
        this.commendTimeLeft = userCardGroup.getCommendTimeLeft();
        this.curMemberIsPrisoner = userCardGroup.getCurMemberIsPrisoner();
        this.curUserFreeReadLeft = userCardGroup.getCurUserFreeReadLeft();
        this.curUserIsUpGuest = userCardGroup.getCurUserIsUpGuest();
        this.enableQuestion = userCardGroup.getEnableQuestion();
        this.enableReply = userCardGroup.getEnableReply();
        this.endAt = userCardGroup.getEndAt();
        this.freeReadCount = userCardGroup.getFreeReadCount();
        this.funsCount = userCardGroup.getFunsCount();
        this.hasPermaChatRoom = userCardGroup.getHasPermaChatRoom();
        this.id = userCardGroup.getId();
        this.image = userCardGroup.getImage();
        this.imageUrl = userCardGroup.getImageUrl();
        this.isWhite = userCardGroup.getIsWhite();
        this.limitDays = userCardGroup.getLimitDays();
        this.name = userCardGroup.getName();
        this.price = userCardGroup.getPrice();
        this.priceType = userCardGroup.getPriceType();
        this.qrcodeUrl = userCardGroup.getQrcodeUrl();
        // A fresh GroupStatistics is built from the source's one, so changes to the copy's
        // statistics do not reach the source.
        this.statistics = new GroupStatistics(userCardGroup.getStatistics());
        this.subscribeType = userCardGroup.getSubscribeType();
        this.summary = userCardGroup.getSummary();
        this.uidLeader = userCardGroup.getUidLeader();
        this.welcome = userCardGroup.getWelcome();
    }

    /**
     * Like every getter here, returns the field unchanged, with no default substituted for null.
     */
    public Boolean getCanChat() {
        return this.canChat;
    }

    public Boolean getCanHalfSubscribe() {
        return this.canHalfSubscribe;
    }

    public Boolean getCanHaveLesson() {
        return this.canHaveLesson;
    }

    public Boolean getCanPermaChat() {
        return this.canPermaChat;
    }

    public Integer getCommendTimeLeft() {
        return this.commendTimeLeft;
    }

    /**
     * Returns null when the key was absent; check before unboxing to boolean.
     */
    public Boolean getCurMemberIsPrisoner() {
        return this.curMemberIsPrisoner;
    }

    public Integer getCurUserFreeReadLeft() {
        return this.curUserFreeReadLeft;
    }

    public Boolean getCurUserIsUpGuest() {
        return this.curUserIsUpGuest;
    }

    public Boolean getEnableQuestion() {
        return this.enableQuestion;
    }

    public Boolean getEnableReply() {
        return this.enableReply;
    }

    public String getEndAt() {
        return this.endAt;
    }

    public Integer getFreeReadCount() {
        return this.freeReadCount;
    }

    public Integer getFunsCount() {
        return this.funsCount;
    }

    public Boolean getHasPermaChatRoom() {
        return this.hasPermaChatRoom;
    }

    public Long getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Boolean getIsWhite() {
        return this.isWhite;
    }

    public Integer getLimitDays() {
        return this.limitDays;
    }

    public String getName() {
        return this.name;
    }

    public Integer getPrice() {
        return this.price;
    }

    public String getPriceType() {
        return this.priceType;
    }

    public String getQrcodeUrl() {
        return this.qrcodeUrl;
    }

    /**
     * Returns the held object itself, so mutating it changes this group's statistics.
     */
    public GroupStatistics getStatistics() {
        return this.statistics;
    }

    public Integer getSubscribeType() {
        return this.subscribeType;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getUidLeader() {
        return this.uidLeader;
    }

    public String getWelcome() {
        return this.welcome;
    }

    public void setCanChat(Boolean canChat) {
        this.canChat = canChat;
    }

    public void setCanHalfSubscribe(Boolean canHalfSubscribe) {
        this.canHalfSubscribe = canHalfSubscribe;
    }

    public void setCanHaveLesson(Boolean canHaveLesson) {
        this.canHaveLesson = canHaveLesson;
    }

    public void setCanPermaChat(Boolean canPermaChat) {
        this.canPermaChat = canPermaChat;
    }

    /**
     * Setters accept any value, null or negative included; no range is enforced.
     */
    public void setCommendTimeLeft(Integer commendTimeLeft) {
        this.commendTimeLeft = commendTimeLeft;
    }

    public void setCurMemberIsPrisoner(Boolean curMemberIsPrisoner) {
        this.curMemberIsPrisoner = curMemberIsPrisoner;
    }

    public void setCurUserFreeReadLeft(Integer curUserFreeReadLeft) {
        this.curUserFreeReadLeft = curUserFreeReadLeft;
    }

    public void setCurUserIsUpGuest(Boolean curUserIsUpGuest) {
        this.curUserIsUpGuest = curUserIsUpGuest;
    }

    public void setEnableQuestion(Boolean enableQuestion) {
        this.enableQuestion = enableQuestion;
    }

    public void setEnableReply(Boolean enableReply) {
        this.enableReply = enableReply;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setFreeReadCount(Integer freeReadCount) {
        this.freeReadCount = freeReadCount;
    }

    public void setFunsCount(Integer funsCount) {
        this.funsCount = funsCount;
    }

    public void setHasPermaChatRoom(Boolean hasPermaChatRoom) {
        this.hasPermaChatRoom = hasPermaChatRoom;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsWhite(Boolean isWhite) {
        this.isWhite = isWhite;
    }

    public void setLimitDays(Integer limitDays) {
        this.limitDays = limitDays;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    /**
     * Stores the caller's object without copying, so the caller and this group then share it.
     */
    public void setStatistics(GroupStatistics statistics) {
        this.statistics = statistics;
    }

    public void setSubscribeType(Integer subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUidLeader(String uidLeader) {
        this.uidLeader = uidLeader;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
