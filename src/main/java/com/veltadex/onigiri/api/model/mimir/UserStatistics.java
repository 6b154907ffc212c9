/*
 * Groups a user's counters and amounts: coins, guest, lead and member counts, the income, money
 * and payout totals with their remaining and monthly parts, a reply count and two login-day
 * counts. Every value is a boxed Integer, so a key missing from the JSON leaves null rather than
 * zero. UserExtraData and UserResponse use the copy constructor to give each of their copies its
 * own statistics object. Nothing here computes one value from another; each is stored as received.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户的统计数据
 */
public class UserStatistics {

    public UserStatistics() {
        super();
    }

    /**
     * Copies all 16 counters. Integer is immutable, so sharing references gives an independent
     * copy, and a null counter in the source stays null in the copy. The argument itself must be
     * non-null.
     */
    public UserStatistics(UserStatistics user) {
        this.coin = user.getCoin();
        this.guestCount = user.getGuestCount();
        this.income = user.getIncome();
        this.incomeLeft = user.getIncomeLeft();
        this.incomeMonth = user.getIncomeMonth();
        this.leadCount = user.getLeadCount();
        this.left = user.getLeft();
        this.loginDays = user.getLoginDays();
        this.memberCount = user.getMemberCount();
        this.money = user.getMoney();
        this.moneyLeft = user.getMoneyLeft();
        this.moneyMonth = user.getMoneyMonth();
        this.payout = user.getPayout();
        this.payoutMonth = user.getPayoutMonth();
        this.replyCount = user.getReplyCount();
        this.seriateLoginDays = user.getSeriateLoginDays();
    }

    /*
     * 金币数量
     */
    @SerializedName(value = "coin")
    private Integer coin;

    /*
     * 游客数量
     */
    @SerializedName(value = "guest_count")
    private Integer guestCount;

    /*
     * 收入数额
     */
    @SerializedName(value = "income")
    private Integer income;

    /*
     * 剩余收入数额
     */
    @SerializedName(value = "income_left")
    private Integer incomeLeft;

    /*
     * 本月收入数额
     */
    @SerializedName(value = "income_month")
    private Integer incomeMonth;

    /*
     * 丘民数量
     */
    @SerializedName(value = "lead_count")
    private Integer leadCount;

    /*
     * 剩余积分
     */
    @SerializedName(value = "left")
    private Integer left;

    /*
     * 登录天数
     */
    @SerializedName(value = "login_days")
    private Integer loginDays;

    /*
     * 囚徒数量
     */
    @SerializedName(value = "member_count")
    private Integer memberCount;

    /*
     * 总积分
     */
    @SerializedName(value = "money")
    private Integer money;

    /*
     * 剩余数额
     */
    @SerializedName(value = "money_left")
    private Integer moneyLeft;

    /*
     * 本月数额
     */
    @SerializedName(value = "money_month")
    private Integer moneyMonth;

    /*
     * 支出数额
     */
    @SerializedName(value = "payout")
    private Integer payout;

    /*
     * 本月支出数额
     */
    @SerializedName(value = "payout_month")
    private Integer payoutMonth;

    /*
     * 回复数量
     */
    @SerializedName(value = "reply_count")
    private Integer replyCount;

    /*
     * 连续登录天数
     */
    @SerializedName(value = "seriate_login_days")
    private Integer seriateLoginDays;

    /**
     * Returns null when the JSON had no coin key, and assigning that to an int throws
     * NullPointerException, so test for null first.
     */
    public Integer getCoin() {
        return this.coin;
    }

    public Integer getGuestCount() {
        return this.guestCount;
    }

    /**
     * Integer holds values up to 2147483647. Gson fails to read a larger JSON number into this
     * field rather than wrapping it around.
     */
    public Integer getIncome() {
        return this.income;
    }

    public Integer getIncomeLeft() {
        return this.incomeLeft;
    }

    public Integer getIncomeMonth() {
        return this.incomeMonth;
    }

    public Integer getLeadCount() {
        return this.leadCount;
    }

    public Integer getLeft() {
        return this.left;
    }

    public Integer getLoginDays() {
        return this.loginDays;
    }

    public Integer getMemberCount() {
        return this.memberCount;
    }

    /**
     * Adding two counters unboxes both, so it throws NullPointerException if either is null. An
     * int sum can also overflow and turn negative; 2147483647 + 1 gives -2147483648.
     */
    public Integer getMoney() {
        return this.money;
    }

    public Integer getMoneyLeft() {
        return this.moneyLeft;
    }

    public Integer getMoneyMonth() {
        return this.moneyMonth;
    }

    public Integer getPayout() {
        return this.payout;
    }

    public Integer getPayoutMonth() {
        return this.payoutMonth;
    }

    public Integer getReplyCount() {
        return this.replyCount;
    }

    public Integer getSeriateLoginDays() {
        return this.seriateLoginDays;
    }

    /**
     * Accepts any Integer, including null and negative values; nothing in this class checks the
     * range.
     */
    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setGuestCount(Integer guestCount) {
        this.guestCount = guestCount;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public void setIncomeLeft(Integer incomeLeft) {
        this.incomeLeft = incomeLeft;
    }

    public void setIncomeMonth(Integer incomeMonth) {
        this.incomeMonth = incomeMonth;
    }

    public void setLeadCount(Integer leadCount) {
        this.leadCount = leadCount;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    /**
     * loginDays and seriateLoginDays are set independently, and nothing here keeps one in any
     * relation to the other.
     */
    public void setLoginDays(Integer loginDays) {
        this.loginDays = loginDays;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public void setMoneyLeft(Integer moneyLeft) {
        this.moneyLeft = moneyLeft;
    }

    public void setMoneyMonth(Integer moneyMonth) {
        this.moneyMonth = moneyMonth;
    }

    public void setPayout(Integer payout) {
        this.payout = payout;
    }

    public void setPayoutMonth(Integer payoutMonth) {
        this.payoutMonth = payoutMonth;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setSeriateLoginDays(Integer seriateLoginDays) {
        this.seriateLoginDays = seriateLoginDays;
    }
}
