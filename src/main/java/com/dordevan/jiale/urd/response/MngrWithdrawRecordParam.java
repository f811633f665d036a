/*
 * Management withdrawal search criteria: phone, a date range, a withdrawal status and paging that
 * defaults to page 1 with 10 rows.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

public class MngrWithdrawRecordParam {
    /**
     * 手机号
     */
    private String phone;

    /**
     * 开始日期
     */
    private Date startAt;

    /**
     * 结束日期
     */
    private Date endAt;

    /**
     * 起始索引
     */
    private Integer startRow;

    /**
     * 当前页
     */
    private Integer page = 1;

    /**
     * 每页数量
     */
    private Integer row = 10;

    /**
     * 提现状态
     */
    private WithdrawStatus withdrawStatus;


    /**
     * Offset is (page - 1) * row, so page 2 with 10 rows skips 10; page 0 gives a negative offset.
     */
    public Integer getStartRow(){
        return (page - 1) * row;
    }

}
