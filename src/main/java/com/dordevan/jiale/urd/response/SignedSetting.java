/*
 * Lombok-generated accessors over seven numbered integer slots, a current-day value and a flag.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class SignedSetting {
    private Integer first;
    private Integer second;
    private Integer third;
    private Integer fourth;
    private Integer fifth;
    private Integer sixth;
    private Integer seventh;
    private Integer nowDay;
    /**
     * Boxed, so it reads null until set.
     */
    private Boolean signFlag;
}
