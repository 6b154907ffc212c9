package com.veltadex.onigiri.api.api.ymir_api;

import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.Approach;
import com.veltadex.onigiri.api.model.ymir_api.OAuthBind;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * GET and POST share the bind/{approach} path, but their parameter order differs: the GET takes
 * approach first, the POST takes the header first. Check the argument order when switching calls.
 * approach is URL-encoded into the path and must not be null. The Authorization value goes out as
 * given, scheme included.
 */
public interface OauthApi {

    /**
    * 查询绑定信息
    * 查询用户绑定信息
    * @param approach 第三方平台类型
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<Approach>
    */
    @GET("ymir/v1/oauth/bind/{approach}")
    Observable<Approach> getOauthBind(@Path("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);
    /**
    * 查询绑定信息
    * 查询用户绑定信息
    * @param approach 第三方平台类型
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<Response<Approach>>
    */
    @GET("ymir/v1/oauth/bind/{approach}")
    Observable<Response<Approach>> getOauthBindWithResponse(@Path("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);

    /**
    * 执行绑定
    * 执行绑定
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @param approach 第三方平台类型
    * @param auth_body OAuthBind
    * @return Observable<AccountDetail>
    */
    @POST("ymir/v1/oauth/bind/{approach}")
    Observable<AccountDetail> postOauthBind(@Header("Authorization")String HTTPB_OAuth2, @Path("approach")String approach, @Body OAuthBind auth_body);
    /**
    * 执行绑定
    * 执行绑定
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @param approach 第三方平台类型
    * @param auth_body OAuthBind
    * @return Observable<Response<AccountDetail>>
    */
    @POST("ymir/v1/oauth/bind/{approach}")
    Observable<Response<AccountDetail>> postOauthBindWithResponse(@Header("Authorization")String HTTPB_OAuth2, @Path("approach")String approach, @Body OAuthBind auth_body);

}
