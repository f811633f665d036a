/*
 * One withdrawal entry: owner, amount, account, method, status, reason text and creation time.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

public class WithdrawRecord {
    private Long id;
    private Long userId;
    private Integer money;
    private String withdrawAccount;
    private WithdrawWay withdrawWay;
    private WithdrawStatus withdrawStatus;
    private String reason;
    private Date createAt;
}
