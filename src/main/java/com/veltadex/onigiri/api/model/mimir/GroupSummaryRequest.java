/*
 * Bundles three pieces of group text, summary, leader_summary and welcome, which Gson writes as a
 * JSON body. With Gson's default settings a null field is left out of the output rather than
 * written as null, so an unset text is not sent at all. The copy constructor shares the immutable
 * strings.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupSummaryRequest {

    @SerializedName(value = "leader_summary")
    private String leaderSummary;

    @SerializedName(value = "summary")
    private String summary;

    @SerializedName(value = "welcome")
    private String welcome;

    public GroupSummaryRequest() {}

    public GroupSummaryRequest(final GroupSummaryRequest groupSummaryRequest) {
        this.leaderSummary = groupSummaryRequest.getLeaderSummary();
        this.summary = groupSummaryRequest.getSummary();
        this.welcome = groupSummaryRequest.getWelcome();
    }

    public String getLeaderSummary() {
        return this.leaderSummary;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getWelcome() {
        return this.welcome;
    }

    public void setLeaderSummary(final String leaderSummary) {
        this.leaderSummary = leaderSummary;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public void setWelcome(final String welcome) {
        this.welcome = welcome;
    }
}
