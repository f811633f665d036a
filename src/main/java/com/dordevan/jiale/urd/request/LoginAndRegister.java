/*
 * Lombok data holder carrying a phone number and its verification code.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class LoginAndRegister {

    private String phone;

    private String verificationCode;

}
