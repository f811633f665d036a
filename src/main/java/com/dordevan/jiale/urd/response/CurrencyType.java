/*
 * Names the two currencies a record can involve, ucoin and money.
 */
package com.dordevan.jiale.urd.response;

public enum CurrencyType{
    /**
     * U币
     */
    UCOIN("U币"),

    /**
     * 金钱
     */
    MONEY("金钱");


    /**
     * Set once by the constructor; no accessor here exposes it.
     */
    private String description;

    CurrencyType(String description) {
        this.description = description;
    }
}
