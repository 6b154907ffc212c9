/*
 * Models one element linked to a configuration by its id and name, carrying a data string and an
 * ordinal for its position. Gson maps each field to a JSON key through @SerializedName.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

public class Element {

    /**
     * An Integer, so a missing configuration_id stays null rather than becoming 0.
     */
    @SerializedName("configuration_id")
    private Integer configurationId;

    @SerializedName("configuration_name")
    private String configurationName;

    @SerializedName("data")
    private String data;

    @SerializedName("id")
    private Integer id;

    /**
     * 顺序
     */
    @SerializedName("ordinal")
    private Integer ordinal;

    public Element() {

    }

    /**
     * Copies all five fields from other, which must not be null. Every field is an immutable
     * String or Integer, so sharing the values leaves the two objects independent.
     */
    public Element(Element other) {
        this.configurationId = other.getConfigurationId();
        this.configurationName = other.getConfigurationName();
        this.data = other.getData();
        this.id = other.getId();
        this.ordinal = other.getOrdinal();
    }

    public Integer getConfigurationId() {
        return configurationId;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public String getData() {
        return data;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setConfigurationId(Integer configurationId) {
        this.configurationId = configurationId;
    }

    public void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }
}
