/*
 * Pairs a field name with its pattern string, as Gson reads them from the "name" and "pattern"
 * keys of a configuration.
 */
package com.veltadex.onigiri.api.model.rind;

import com.google.gson.annotations.SerializedName;

/**
 * One field pattern of a configuration.
 */
public class PatternField {

    @SerializedName("name")
    private String name;

    /**
     * Kept as plain text; nothing here compiles or checks the pattern.
     */
    @SerializedName("pattern")
    private String pattern;

    public PatternField() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
