/*
 * Holds a code, integer data and a message, with Lombok-generated accessors.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class Tips {
    private String code;
    private Integer data;
    private String message;
}
