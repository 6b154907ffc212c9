/*
 * Models a configuration that Gson maps to and from JSON: an id and name, an activation flag,
 * start and end times kept as raw strings, and a list of PatternField entries for the input
 * pattern. Boxed types let any key missing from the JSON stay null instead of taking a primitive
 * default.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    /**
     * 是否已激活
     */
    @SerializedName("activated")
    private Boolean activated;

    /**
     * 结束时间
     */
    @SerializedName("end_at")
    private String endAt;

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * 输入模式
     */
    @SerializedName("pattern")
    private List<PatternField> pattern;

    /**
     * 开始时间
     */
    @SerializedName("start_from")
    private String startFrom;

    public Configuration() {

    }

    /**
     * The copy gets a new ArrayList for pattern, but its PatternField entries are the same objects
     * as in other. other.getPattern() must be non-null, or the ArrayList constructor throws
     * NullPointerException.
     */
    public Configuration(Configuration other) {
        this.activated = other.getActivated();
        this.endAt = other.getEndAt();
        this.id = other.getId();
        this.name = other.getName();
        this.pattern = new ArrayList<>(other.getPattern());
        this.startFrom = other.getStartFrom();
    }

    public Boolean getActivated() {
        return activated;
    }

    public String getEndAt() {
        return endAt;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<PatternField> getPattern() {
        return pattern;
    }

    public String getStartFrom() {
        return startFrom;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list as is, without copying it.
     */
    public void setPattern(List<PatternField> pattern) {
        this.pattern = pattern;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }
}
