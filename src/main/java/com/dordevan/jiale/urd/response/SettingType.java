/*
 * Two setting kinds, each paired with a fixed description text.
 */
package com.dordevan.jiale.urd.response;

public enum SettingType {
    EARNING("收益"),SIGN_IN("签到");
    SettingType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Assigned once, by the enum constructor.
     */
    private String description;
}
