/*
 * Data holder for an article category that can nest under another category through parentId and be
 * ordered by rankNo.
 */
package com.dordevan.jiale.urd.response;

import java.util.Date;

import lombok.Data;

@Data
public class ArticleCategory {
    private Long id;


    /**
     * 分类名称
     */
    private String name;


    /**
     * 上级id
     */
    private Long parentId;



    /**
     * 排序号
     */
    private Integer rankNo;


    /**
     * Kept as java.util.Date, so callers format it themselves.
     */
    private Date createAt;
}
