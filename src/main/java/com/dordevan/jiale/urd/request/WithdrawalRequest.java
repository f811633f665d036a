/*
 * Lombok data holder pairing a user id with a queryStatus string.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class WithdrawalRequest {

    private Long userId;

    private String queryStatus;

}
