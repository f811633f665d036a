/*
 * Lombok data holder pairing a user id with an integer convertCount.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class UCoinExchangeRequest {

    private Long userId;
    private Integer convertCount;

}
