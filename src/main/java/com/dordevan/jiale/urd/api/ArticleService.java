/*
 * Declares the Retrofit endpoints for articles: one article, the category list, the articles of a
 * category, and a reward post for a user. Each call returns an RxJava Observable once
 * RetrofitManager builds a proxy for this interface.
 */
package com.dordevan.jiale.urd.api;

import com.dordevan.jiale.urd.response.Article;
import com.dordevan.jiale.urd.response.ArticleCategory;
import com.dordevan.jiale.urd.response.Tips;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ArticleService {
  String articleGet = "/urd-apis/article/{id}";

  /**
   * 根据文章ID得到文章
   */
  @GET(articleGet)
  Observable<Article> articleGet(@Path("id") Long id);

  String articleCategoryGet = "/urd-apis/article/category";

  /**
   * 得到文章分类
   */
  @GET(articleCategoryGet)
  Observable<List<ArticleCategory>> articleCategoryGet();


  String articleByCategoryGet = "/urd-apis/article/category/{categoryId}";

  /**
   * 根据文章分类ID得到文章列表
   */
  @GET(articleByCategoryGet)
  Observable<List<Article>> articleByCategoryGet(@Path("categoryId") Long categoryId);


  String rewardPost = "/urd-apis/article/{id}/reward/user/{userId}";

  /**
   * 添加文章奖励
   */
  @POST(rewardPost)
  Observable<Tips> rewardPost(@Path("id") Long id,@Path("userId") Long userId);

}
