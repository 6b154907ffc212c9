package com.veltadex.onigiri.api.api.ymir_api;

import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.None;
import com.veltadex.onigiri.api.model.ymir_api.PanelAccountApproach;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * DELETE passes approach as a query parameter, while POST carries it inside the
 * PanelAccountApproach body. A null approach on DELETE is dropped from the URL, so the request
 * goes out naming only the account. Parameter order differs: DELETE takes the header last, POST
 * takes it second.
 */
public interface PanelAuthenticationsApi {

    /**
    * 解绑 API
    * 解绑用户的认证
    * @param account_id 用户 ID
    * @param approach 认证方式
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<None>
    */
    @DELETE("ymir/v1/panel/authentications/{account_id}")
    Observable<None> deletePanelAuthentications(@Path("account_id")String account_id, @Query("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);
    /**
    * 解绑 API
    * 解绑用户的认证
    * @param account_id 用户 ID
    * @param approach 认证方式
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @return Observable<Response<None>>
    */
    @DELETE("ymir/v1/panel/authentications/{account_id}")
    Observable<Response<None>> deletePanelAuthenticationsWithResponse(@Path("account_id")String account_id, @Query("approach")String approach, @Header("Authorization")String HTTPB_OAuth2);

    /**
    * 绑定 API
    * 判断用户的 认证信息
    * @param account_id 用户 ID
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @param auth_body PanelAccountApproach
    * @return Observable<AccountDetail>
    */
    @POST("ymir/v1/panel/authentications/{account_id}")
    Observable<AccountDetail> postPanelAuthentications(@Path("account_id")String account_id, @Header("Authorization")String HTTPB_OAuth2, @Body PanelAccountApproach auth_body);
    /**
    * 绑定 API
    * 判断用户的 认证信息
    * @param account_id 用户 ID
    * @param HTTPB_OAuth2 包含 access_token 的 OAuth 2.0 认证信息
    * @param auth_body PanelAccountApproach
    * @return Observable<Response<AccountDetail>>
    */
    @POST("ymir/v1/panel/authentications/{account_id}")
    Observable<Response<AccountDetail>> postPanelAuthenticationsWithResponse(@Path("account_id")String account_id, @Header("Authorization")String HTTPB_OAuth2, @Body PanelAccountApproach auth_body);

}
