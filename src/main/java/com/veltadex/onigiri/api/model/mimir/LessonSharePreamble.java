/*
 * Holds preamble text with its rich links, an owning share id and an object id and type pair,
 * bound by Gson to snake_case JSON keys. LessonShareCard embeds it, and LessonSharePreambleItem
 * wraps it alone.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonSharePreamble {

    @SerializedName("lesson_share_id")
    private Integer lessonShareId;

    @SerializedName("links")
    private List<RichShareContent> links;

    /**
     * objId is a String while lessonShareId is an Integer; this class reads neither and gives
     * objType values no meaning.
     */
    @SerializedName("obj_id")
    private String objId;

    @SerializedName("obj_type")
    private String objType;

    @SerializedName("text")
    private String text;

    public LessonSharePreamble() {

    }

    /**
     * links becomes a new list that shares its elements with the source, so another and its links
     * must be non-null; the other fields are immutable values copied by reference.
     */
    public LessonSharePreamble(LessonSharePreamble another) {
        lessonShareId = another.getLessonShareId();
        links = new ArrayList<>(another.getLinks());
        objId = another.getObjId();
        objType = another.getObjType();
        text = another.getText();
    }

    public Integer getLessonShareId() {
        return lessonShareId;
    }

    public List<RichShareContent> getLinks() {
        return links;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjType() {
        return objType;
    }

    public String getText() {
        return text;
    }

    public void setLessonShareId(Integer lessonShareId) {
        this.lessonShareId = lessonShareId;
    }

    public void setLinks(List<RichShareContent> links) {
        this.links = links;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public void setText(String text) {
        this.text = text;
    }
}
