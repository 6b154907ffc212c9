/*
 * Holds the daily withdrawal limit and the amount still available today, as boxed Integers that
 * Gson reads from daily_withdrawal and daily_withdrawal_left.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 用户提现数据
 */
public class UserWithdrawalData {

    public UserWithdrawalData() {
        super();
    }

    /**
     * Copies both amounts by reference, which gives an independent copy because Integer is
     * immutable. Either amount may be null, and nothing here keeps the remaining amount at or
     * below the daily total.
     */
    public UserWithdrawalData(UserWithdrawalData user) {
        this.dailyWithdrawal = user.getDailyWithdrawal();
        this.dailyWithdrawalLeft = user.getDailyWithdrawalLeft();
    }

    /*
     * 一天内可提现金额总数
     */
    @SerializedName(value = "daily_withdrawal")
    private Integer dailyWithdrawal;

    /*
     * 今天剩余可提现金额总数
     */
    @SerializedName(value = "daily_withdrawal_left")
    private Integer dailyWithdrawalLeft;

    public Integer getDailyWithdrawal() {
        return this.dailyWithdrawal;
    }

    public Integer getDailyWithdrawalLeft() {
        return this.dailyWithdrawalLeft;
    }

    public void setDailyWithdrawal(Integer dailyWithdrawal) {
        this.dailyWithdrawal = dailyWithdrawal;
    }

    public void setDailyWithdrawalLeft(Integer dailyWithdrawalLeft) {
        this.dailyWithdrawalLeft = dailyWithdrawalLeft;
    }
}
