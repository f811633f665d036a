/*
 * Income or spending marker like IncomeOrSpending, but this one exposes its label.
 */
package com.dordevan.jiale.urd.response;

public enum RecordType {
    /**
     * 收入
     */
    INCOME("收入"),

    /**
     * 支出
     */
    SPENDING("支出");


    private String description;

    /**
     * Returns the constructor's label, 收入 or 支出.
     */
    public String getDescription() {
        return description;
    }

    RecordType(String description) {
        this.description = description;
    }
}
