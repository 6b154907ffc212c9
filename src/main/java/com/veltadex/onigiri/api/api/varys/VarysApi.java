package com.veltadex.onigiri.api.api.varys;

import com.veltadex.onigiri.api.model.varys.Article;
import com.veltadex.onigiri.api.model.varys.WebPage;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Both methods post the same WebPage to one endpoint; the WithResponse form also exposes HTTP
 * status and headers through Retrofit's Response.
 */
public interface VarysApi {

    /**
    * 请求解析一个 URL
    * 请求解析一个 URL，用以生成一篇文章的数据结构
    * @param resource_body WebPage
    * @return Observable<Article>
    */
    @POST("varys/article")
    Observable<Article> postArticle(@Body WebPage resource_body);
    /**
    * 请求解析一个 URL
    * 请求解析一个 URL，用以生成一篇文章的数据结构
    * @param resource_body WebPage
    * @return Observable<Response<Article>>
    */
    @POST("varys/article")
    Observable<Response<Article>> postArticleWithResponse(@Body WebPage resource_body);

}
