/*
 * One row of an invitee list: nickname, amount presented and a creation time already formatted as
 * a String.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class InviteRecordResult {
    private String nickname;
    private Integer presentAmount;
    private String createAt;
}
