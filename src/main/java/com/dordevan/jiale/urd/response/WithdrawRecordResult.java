/*
 * Response holder for one withdrawal record; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class WithdrawRecordResult {
    private Long id;

    private Long userId;

    /**
     * Integer rather than int, so money is null until set.
     */
    private Integer money;

    private WithdrawWay withdrawWay;

    private WithdrawStatus withdrawStatus;

    private String withdrawAccount;

    private String reason;

    private String phone;

    private String nickname;

    private String createAt;

    private String bank;

    private String holder;

}
