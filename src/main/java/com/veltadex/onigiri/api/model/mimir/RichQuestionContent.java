/*
 * Gson maps four JSON keys onto one attachment: the "image", "video" and "voice" strings and an
 * Integer "duration", which the class comment ties to the voice clip. Nothing here checks that
 * only one of the three media fields is set, so a reader tests each one for null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * One attachment of a question: an image, a video or a voice clip with its duration.
 */
public class RichQuestionContent {

    @SerializedName("image")
    private String image;

    @SerializedName("video")
    private String video;

    @SerializedName("voice")
    private String voice;

    /**
     * An Integer, so an attachment whose JSON has no duration reads as null, not 0.
     */
    @SerializedName("duration")
    private Integer duration;

    public RichQuestionContent() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
