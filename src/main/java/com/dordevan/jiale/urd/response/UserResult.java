/*
 * Serializable user snapshot with Lombok accessors, holding balance, ucoin and ucoin rate values.
 */
package com.dordevan.jiale.urd.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class UserResult implements Serializable {
    /**
     * Every field is boxed or a reference, so each reads null until set.
     */
    private Long id;
    private String phone;
    private String nickname;
    private Integer balance;
    private Integer ucoin;
    private String invitationCode;
    private Boolean virtualUser;
    private Date createAt;
    private Integer ucoinRate;
}
