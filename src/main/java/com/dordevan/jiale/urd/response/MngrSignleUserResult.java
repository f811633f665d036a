/*
 * Gathers one user's account, invitation and earning figures for a management detail view; amounts
 * are Integer and no accessors are declared.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

public class MngrSignleUserResult {

    private String nickname;

    private Integer balance;

    private Integer ucoin;

    private String phone;

    private String invitationCode;

    private Integer inviteUserTotal;

    private Integer rewardAmount;

    private Boolean availableStatus;

    private Integer totalEarning;

    private Integer withdrawAmount;

    private Date createAt;
}
