/*
 * Carries five text fields as a JSON payload. Gson maps each field to the snake_case key named in
 * its @SerializedName, so the Java field names can change without altering the wire format, while
 * the annotation values cannot.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupCheckRequest {
    @SerializedName("image")
    private String image;
    @SerializedName("leader_summary")
    private String leaderSummary;
    @SerializedName("name")
    private String name;
    @SerializedName("summary")
    private String summary;
    @SerializedName("welcome")
    private String welcome;

    public GroupCheckRequest() {
    }

    /**
     * Copies all five fields from other, and since Strings are immutable the two objects can share
     * them. other must be non-null, or the first getter call throws NullPointerException.
     */
    public GroupCheckRequest(GroupCheckRequest other) {
        image = other.getImage();
        leaderSummary = other.getLeaderSummary();
        name = other.getName();
        summary = other.getSummary();
        welcome = other.getWelcome();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLeaderSummary() {
        return leaderSummary;
    }

    public void setLeaderSummary(String leaderSummary) {
        this.leaderSummary = leaderSummary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
