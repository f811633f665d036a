/*
 * One row of the management user list with identity, contact, balances, availability, invitation
 * code and creation time; no accessors are declared.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

public class MngrUserResult {

    /**
     * Primary key of the user this row describes.
     */
    private Long id;
    /**
     * 用户名称
     */
    private String nickname;

    /**
     * 用户手机号
     */
    private String phone;


    /**
     * 用户余额
     */
    private Integer balance;


    /**
     * u币数量
     */
    private Integer ucoin;


    /**
     * 可用状态
     */
    private Boolean availableStatus;


    /**
     * 邀请码
     */
    private String invitationCode;

    /**
     * 创建时间
     */
    private Date createAt;


}
