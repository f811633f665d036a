/*
 * Enumerates withdrawal channels, each paired with a fixed display label that getDescription
 * returns.
 */
package com.dordevan.jiale.urd.response;

public enum WithdrawWay {
    ALIPAY("支付宝"),
    WECHAT("微信"),
    BANK("银行");

    private String description;

    public String getDescription() {
        return description;
    }

    WithdrawWay(String description) {
        this.description = description;
    }
}
