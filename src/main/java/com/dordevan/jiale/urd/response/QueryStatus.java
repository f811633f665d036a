/*
 * Two query states, completed and in progress, each with a label that no accessor exposes.
 */
package com.dordevan.jiale.urd.response;

public enum QueryStatus {

    /**
     * 已完成
     */
    COMPLETE("已完成"),

    /**
     * 进行中
     */
    UNDERWAY("进行中");



    private String description;

    QueryStatus(String description) {
        this.description = description;
    }
}
