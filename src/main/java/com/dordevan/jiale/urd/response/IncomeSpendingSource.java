/*
 * Enumerates where an income or spending entry comes from, the type of
 * IncomeSpendingRecord.source.
 */
package com.dordevan.jiale.urd.response;

public enum IncomeSpendingSource {
    /**
     * 阅读
     */
    READING("阅读"),

    /**
     * 奖励
     */
    REWARD("邀请奖励"),

    /**
     * 分成
     */
    PROFIT_SHARING("阅读分成"),

    /**
     * 提现
     */
    WITHDRAW("提现"),

    /**
     * 失败退回
     */
    BACK("提现失败退回"),


    /**
     * 兑换
     */
    EXCHANGE("兑换"),

    /**
     * 签到
     */
    SIGNED("签到");



    /**
     * Labels can be wider than the constant name, e.g. REWARD reads as invite reward and BACK as
     * refund after a failed withdrawal; no getter exposes them here.
     */
    private String description;

    IncomeSpendingSource(String description) {
        this.description = description;
    }
}
