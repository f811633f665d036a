/*
 * Invite summary: number of invitees, ucoin and money totals, and the rule text shown with them.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class InviteCountResult {
    private Integer inviteCount;

    private Integer ucoinCount;

    private Integer moneyCount;

    private String rule;
}
