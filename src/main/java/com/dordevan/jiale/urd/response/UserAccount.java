/*
 * An account linked to a user id, with holder, phone, bank source and withdrawal method.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class UserAccount {
    private Long id;
    private Long userId;
    private String account;
    private String bankSource;
    private String holder;
    private String phone;
    private WithdrawWay withDrawWay;
}
