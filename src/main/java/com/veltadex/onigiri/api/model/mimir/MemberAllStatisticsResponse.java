/*
 * Carries member statistics that Gson reads from JSON: a whole-number fans_growth_count and two
 * Double values, interactive_member_scale and interactive_topic_scale. The copy constructor copies
 * all three boxed values by reference, which is enough because they are immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberAllStatisticsResponse {

    @SerializedName(value = "fans_growth_count")
    private Integer fansGrowthCount;

    /**
     * The scales are Double, so the JSON may hold fractions; the class keeps whatever value
     * arrives and does not check or clamp its range.
     */
    @SerializedName(value = "interactive_member_scale")
    private Double interactiveMemberScale;

    @SerializedName(value = "interactive_topic_scale")
    private Double interactiveTopicScale;

    public MemberAllStatisticsResponse() {}

    public MemberAllStatisticsResponse(final MemberAllStatisticsResponse memberAllStatisticsResponse) {
        this.fansGrowthCount = memberAllStatisticsResponse.getFansGrowthCount();
        this.interactiveMemberScale = memberAllStatisticsResponse.getInteractiveMemberScale();
        this.interactiveTopicScale = memberAllStatisticsResponse.getInteractiveTopicScale();
    }

    public Integer getFansGrowthCount() {
        return this.fansGrowthCount;
    }

    public Double getInteractiveMemberScale() {
        return this.interactiveMemberScale;
    }

    public Double getInteractiveTopicScale() {
        return this.interactiveTopicScale;
    }

    public void setFansGrowthCount(final Integer fansGrowthCount) {
        this.fansGrowthCount = fansGrowthCount;
    }

    public void setInteractiveMemberScale(final Double interactiveMemberScale) {
        this.interactiveMemberScale = interactiveMemberScale;
    }

    public void setInteractiveTopicScale(final Double interactiveTopicScale) {
        this.interactiveTopicScale = interactiveTopicScale;
    }
}
