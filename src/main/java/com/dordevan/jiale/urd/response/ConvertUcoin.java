/*
 * Holds a user id and the number of ucoins to convert; no accessors or constructor are declared,
 * so both fields start as null.
 */
package com.dordevan.jiale.urd.response;

public class ConvertUcoin {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 兑换u币数量
     */
    private Integer convertCount;
}
