/*
 * Fetches Weixin configuration parameters from the mimir service as a WxConfig through an RxJava 1
 * Observable, with no Authorization header.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.WxConfig;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A null url leaves out the query parameter; the WithResponse form also exposes the status and
 * headers.
 */
public interface WeixinApi {


    /**
     * 微信参数
     *  
     *
     *
     * @param url  (optional)
     */
    @GET("mimir/v1/weixin/config")
    Observable<WxConfig> getWeixinConfig(@Query("url")  String url);


    /**
     * 微信参数
     *  
     *
     *
     * @param url  (optional)
     */
    @GET("mimir/v1/weixin/config")
    Observable<Response<WxConfig>> getWeixinConfigWithResponse(@Query("url")  String url);
}
