/*
 * Sources of a balance record; next to IncomeSpendingSource it has PERCENTAGE instead of
 * PROFIT_SHARING and no SIGNED.
 */
package com.dordevan.jiale.urd.response;

public enum RecordSource {


    /**
     * 阅读
     */
    READING("阅读"),

    /**
     * 提现
     */
    WITHDRAW("提现"),

    /**
     * 失败退回
     */
    BACK("退回"),

    /**
     * 阅读分成
     */
    PERCENTAGE("分成"),

    /**
     * 邀请奖励
     */
    REWARD("收徒奖励"),


    /**
     * 兑换
     */
    EXCHANGE("兑换");

    private String description;

    /**
     * Returns the label set by the constructor, e.g. 提现 for WITHDRAW.
     */
    public String getDescription() {
        return description;
    }

    RecordSource(String description) {
        this.description = description;
    }
}
