/*
 * Lombok data holder bundling a user id, a separate id, and bank source, holder, account and phone
 * strings; the constructor takes them in declared order.
 */
package com.dordevan.jiale.urd.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class UserAccountRequest {
    private Long userId;
    private Long id;

    private String bankSource;

    private String holder;

    private String account;

    private String phone;

}
