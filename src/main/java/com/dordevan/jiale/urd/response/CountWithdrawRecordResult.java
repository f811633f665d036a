/*
 * Withdrawal summary for a user: a balance plus counts of completed and in-progress items; fields
 * have no accessors and default to null.
 */
package com.dordevan.jiale.urd.response;

public class CountWithdrawRecordResult {
    /**
     * 余额
     */
    private Integer balance;

    /**
     * 完成项数量
     */
    private Integer completeNum;

    /**
     * 进行中项数量
     */
    private Integer underwayNum;
}
