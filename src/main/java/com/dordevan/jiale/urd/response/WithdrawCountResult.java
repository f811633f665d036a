/*
 * A balance plus two counts that default to zero as primitives.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class WithdrawCountResult {
    private Integer balance;
    private int completeNum;
    private int underwayNum;
}
