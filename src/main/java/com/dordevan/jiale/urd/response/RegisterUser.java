/*
 * Identity of a registered user: id, nickname, phone and invitation code, without accessors.
 */
package com.dordevan.jiale.urd.response;

public class RegisterUser {
    private Long id;

    private String nickname;

    private String phone;

    private String invitationCode;
}
