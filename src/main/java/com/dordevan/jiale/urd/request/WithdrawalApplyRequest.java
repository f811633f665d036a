/*
 * Lombok data holder naming an account id and an integer money amount.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class WithdrawalApplyRequest {

    private Long accountId;

    private Integer money;
}
