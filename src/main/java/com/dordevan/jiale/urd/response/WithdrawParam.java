/*
 * A withdrawal request carrying an integer amount, target account and withdrawal method.
 */
package com.dordevan.jiale.urd.response;

public class WithdrawParam {
    private Integer money;
    private String withdrawAccount;
    private WithdrawWay withdrawWay;
}
