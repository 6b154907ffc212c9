/*
 * Carries a group's totals as Gson maps them from JSON: income, two money amounts, and counts of
 * members, questions, replies, shares and unanswered questions. All eight fields are Integer, so a
 * key missing from the response stays null and must be checked before it is unboxed into
 * arithmetic. The copy constructor copies each value, and since Integer is immutable the copy
 * shares nothing that can change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupStatistics {

    /**
     * income, leader_money and money are read as whole Integer numbers, so a JSON value with a
     * fractional part or above 2147483647 makes Gson's parsing fail.
     */
    @SerializedName(value = "income")
    private Integer income;

    @SerializedName(value = "leader_money")
    private Integer leaderMoney;

    @SerializedName(value = "member_count")
    private Integer memberCount;

    @SerializedName(value = "money")
    private Integer money;

    @SerializedName(value = "question_count")
    private Integer questionCount;

    @SerializedName(value = "reply_count")
    private Integer replyCount;

    @SerializedName(value = "share_count")
    private Integer shareCount;

    /**
     * unanswered_question_count is read as its own key. The class neither derives it from
     * question_count and reply_count nor checks that it stays at or below question_count.
     */
    @SerializedName(value = "unanswered_question_count")
    private Integer unansweredQuestionCount;

    public GroupStatistics() {}

    /**
     * A null argument throws NullPointerException at the first getter.
     */
    public GroupStatistics(final GroupStatistics groupStatistics) {
        this.income = groupStatistics.getIncome();
        this.leaderMoney = groupStatistics.getLeaderMoney();
        this.memberCount = groupStatistics.getMemberCount();
        this.money = groupStatistics.getMoney();
        this.questionCount = groupStatistics.getQuestionCount();
        this.replyCount = groupStatistics.getReplyCount();
        this.shareCount = groupStatistics.getShareCount();
        this.unansweredQuestionCount = groupStatistics.getUnansweredQuestionCount();
    }

    public Integer getIncome() {
        return this.income;
    }

    public Integer getLeaderMoney() {
        return this.leaderMoney;
    }

    public Integer getMemberCount() {
        return this.memberCount;
    }

    public Integer getMoney() {
        return this.money;
    }

    public Integer getQuestionCount() {
        return this.questionCount;
    }

    public Integer getReplyCount() {
        return this.replyCount;
    }

    public Integer getShareCount() {
        return this.shareCount;
    }

    public Integer getUnansweredQuestionCount() {
        return this.unansweredQuestionCount;
    }

    public void setIncome(final Integer income) {
        this.income = income;
    }

    public void setLeaderMoney(final Integer leaderMoney) {
        this.leaderMoney = leaderMoney;
    }

    public void setMemberCount(final Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setMoney(final Integer money) {
        this.money = money;
    }

    public void setQuestionCount(final Integer questionCount) {
        this.questionCount = questionCount;
    }

    public void setReplyCount(final Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setShareCount(final Integer shareCount) {
        this.shareCount = shareCount;
    }

    public void setUnansweredQuestionCount(final Integer unansweredQuestionCount) {
        this.unansweredQuestionCount = unansweredQuestionCount;
    }
}
