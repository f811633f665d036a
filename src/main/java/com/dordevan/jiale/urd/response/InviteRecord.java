/*
 * One reward payout tied to an invitation, linking the inviting user to a student with an amount
 * and a success flag.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

public class InviteRecord {
    /**
     * The payout day below is an Integer, kept apart from the createAt Date.
     */
    private Long id;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 学生id
     */
    private Long studentId;


    /**
     * 发放金额
     */
    private Integer givingAmount;


    /**
     * 发放状态,成功为true，失败为false
     */
    private Boolean givingStatus;


    /**
     * 发放日期
     */
    private Integer givingDay;


    /**
     * 创建时间
     */
    private Date createAt;
}
