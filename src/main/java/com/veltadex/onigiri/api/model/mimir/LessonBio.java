/*
 * Describes one lesson entry, read by Gson from the keys in each @SerializedName, with a review
 * state, an image, a name, a summary and an update time, each null when its key is absent. It
 * carries two identifiers of different widths, id as an Integer and lesson_id as a Long. The class
 * only stores these values and applies no checks.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonBio {
    /**
     * check_state is a raw String, and nothing here limits it to a known set of states.
     */
    @SerializedName("check_state")
    private String checkState;
    /**
     * id and lesson_id are separate keys: a JSON value above 2147483647 fails to parse into id but
     * fits into lesson_id.
     */
    @SerializedName("id")
    private Integer id;
    /**
     * image is kept as a plain String, and no URL or path check is done here.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("lesson_id")
    private Long lessonId;
    @SerializedName("name")
    private String name;
    @SerializedName("summary")
    private String summary;
    @SerializedName("updated_at")
    private String updatedAt;

    public LessonBio() {
    }

    /**
     * All seven fields hold immutable types, so this reference copy is fully independent of the
     * source, which must be non-null.
     */
    public LessonBio(LessonBio that) {
        this.checkState = that.getCheckState();
        this.id = that.getId();
        this.image = that.getImage();
        this.lessonId = that.getLessonId();
        this.name = that.getName();
        this.summary = that.getSummary();
        this.updatedAt = that.getUpdatedAt();
    }

    public String getCheckState() {
        return this.checkState;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public Long getLessonId() {
        return this.lessonId;
    }

    public String getName() {
        return this.name;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
