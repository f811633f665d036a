/*
 * Pairs two leaderboards of RankResult entries, one for invites and one for reading, with
 * Lombok-generated accessors.
 */
package com.dordevan.jiale.urd.response;

import java.util.List;

import lombok.Data;

@Data
public class EarningRankResult {
    private List<RankResult> inviteRank;

    private List<RankResult> readingRank;
}
