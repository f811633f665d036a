package com.dordevan.jiale.urd.response;

import java.util.Date;

/**
 * 货币收入支出记录，实体类
 */
public class IncomeSpendingRecord {
    /**
     * 用户主键id
     */
    private Long userId;

    /**
     * 来源
     */
    private IncomeSpendingSource source;

    /**
     * 金额
     */
    private Integer amount;

    /**
     * 记录类型
     */
    private IncomeOrSpending recordType;

    /**
     * 所涉及的货币类型
     */
    private CurrencyType currencyType;

    /**
     * 创建时间
     */
    private Date createAt;

}
