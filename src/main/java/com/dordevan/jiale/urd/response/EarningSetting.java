/*
 * Groups the numeric earning and withdrawal limits with the invite rule text; every amount is an
 * Integer, so an unset value is null rather than zero.
 */
package com.dordevan.jiale.urd.response;

public class EarningSetting {
    /**
     * 每次发布文章发币基数
     */
    private Integer issueNum;


    /**
     * 收入百分比
     */
    private Integer percentage;

    /**
     * 每日最高领取资金
     */
    private Integer earningDayMax;

    /**
     * u率
     */
    private Integer ucoinRate;

    /**
     * 单次提现最大金额
     */
    private Integer singleWithdrawMax;


    /**
     * Free-form rule text, the only non-numeric setting.
     */
    private String inviteRule;

    /**
     * 奖励金额
     */
    private Integer rewardMoney;


}
