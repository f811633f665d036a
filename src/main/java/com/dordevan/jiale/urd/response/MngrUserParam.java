/*
 * Management user search criteria: phone, a date range, and paging that defaults to page 1 with 10
 * rows.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

/**
 *  管理系统，用户查询条件
 */
public class MngrUserParam {

    /**
     * 手机号
     */
    private String phone;

    /**
     * 开始时间
     */
    private Date startAt;

    /**
     * 结束时间
     */
    private Date endAt;

    /**
     * 起始索引
     */
    private Integer startRow;

    /**
     * 每页数量
     */
    private Integer row = 10;

    /**
     * 当前页
     */
    private Integer page = 1;

    /**
     * Derives the zero-based offset from page and row instead of reading startRow: page 3 with 10
     * rows gives 20; a null page or row throws on unboxing.
     */
    private Integer getStartRow(){
        return (page - 1) * row;
    }
}
