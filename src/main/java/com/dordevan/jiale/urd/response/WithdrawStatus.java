/*
 * Enumerates the review states of a withdrawal, each with a fixed display label that
 * getDescription returns.
 */
package com.dordevan.jiale.urd.response;

public enum WithdrawStatus {
    AUDIT("审核中"),
    PASSED("已通过"),
    REFUSED("已拒绝");

    private String description;

    public String getDescription() {
        return description;
    }

    WithdrawStatus(String description) {
        this.description = description;
    }
}
