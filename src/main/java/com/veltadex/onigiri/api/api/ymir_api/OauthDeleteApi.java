package com.veltadex.onigiri.api.api.ymir_api;

import com.veltadex.onigiri.api.model.ymir_api.None;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * DELETE on the same bind/{approach} path that OauthApi reads and writes. approach must not be
 * null, because Retrofit rejects null path values before sending.
 */
public interface OauthDeleteApi {

    /**
    * 解除绑定
    * 解除绑定
    * @param approach 第三方授权类型
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<None>
    */
    @DELETE("ymir/v1/oauth/bind/{approach}")
    Observable<None> deleteOauthBind(@Path("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);
    /**
    * 解除绑定
    * 解除绑定
    * @param approach 第三方授权类型
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<Response<None>>
    */
    @DELETE("ymir/v1/oauth/bind/{approach}")
    Observable<Response<None>> deleteOauthBindWithResponse(@Path("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);

}
