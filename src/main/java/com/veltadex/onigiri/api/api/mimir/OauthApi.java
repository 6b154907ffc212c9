/*
 * Retrofit endpoint that posts an OauthToken as the request body for verification. The Void form
 * discards any reply body, so only the Response twin exposes the status.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.OauthToken;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OauthApi {
    /**
     * 根据用户的token获得用户信息
     * @param token 用户信息 (required)
     * @return 无
     */
    @POST("mimir/v1/user/token/verify")
    Observable<Void> postUserTokenVerify(@Body OauthToken token);
    @POST("mimir/v1/user/token/verify")
    Observable<Response<Void>> postUserTokenVerifyWithResponse(@Body OauthToken token);



}
