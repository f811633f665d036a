/*
 * Plain data holder for one article with its content, source, link and earning figures; Lombok
 * @Data generates getters, setters, equals, hashCode and toString.
 */
package com.dordevan.jiale.urd.response;

import lombok.Data;

@Data
public class Article {

    private Long id;

    /**
     * 标题
     */
    private String title;

    /**
     * 文章内容
     */
    private String content;


    /**
     * 图片
     */
    private String imageUrl;

    /**
     * 来源
     */
    private String source;

    /**
     * 连接
     */
    private String link;

    /**
     * 阅读量
     */
    private Integer readingNum;

    /**
     * 文章创作产币金额
     */
    private Integer earningAmount;


    /**
     * Creation time is a String, not the Date used by ArticleCategory, so whoever sets it decides
     * the format.
     */
    private String createAt;

}
