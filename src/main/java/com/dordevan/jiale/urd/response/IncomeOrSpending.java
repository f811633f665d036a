/*
 * Marks a record as income or spending, each constant carrying a label; RecordType declares the
 * same two constants.
 */
package com.dordevan.jiale.urd.response;

public enum IncomeOrSpending {
    /**
     * 收入
     */
    INCOME("收入"),

    /**
     * 支出
     */
    SPENDING("支出");


    private String description;


    IncomeOrSpending(String description) {
        this.description = description;
    }
}
