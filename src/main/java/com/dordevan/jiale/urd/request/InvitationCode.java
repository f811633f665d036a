/*
 * Lombok data holder pairing a user id with an invitation code string.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class InvitationCode {

    private Long userId;
    private String invitationCode;

}
