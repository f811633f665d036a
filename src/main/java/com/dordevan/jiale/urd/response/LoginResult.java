/*
 * Login outcome holding a user id and a type string; Serializable so it can be stored or sent as
 * bytes.
 */
package com.dordevan.jiale.urd.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class LoginResult implements Serializable {
    private Long userId;
    private String type;
}
