/*
 * One leaderboard entry: nickname, a count, an amount and the rank position, with Lombok
 * accessors.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class RankResult {
    private String nickname;
    private Integer count;
    private Integer amount;
    private Integer rank;
}
