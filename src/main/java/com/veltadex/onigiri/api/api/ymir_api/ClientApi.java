package com.veltadex.onigiri.api.api.ymir_api;

import com.veltadex.onigiri.api.model.ymir_api.Scopes;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The Authorization value is sent exactly as passed, so the caller supplies the full Basic
 * credential string. A null value drops the header entirely.
 */
public interface ClientApi {

    /**
    * 申请 client scopes
    * 申请 client scopes
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @return Observable<Scopes>
    */
    @POST("ymir/v1/backend/client/scopes")
    Observable<Scopes> postBackendClientScopes(@Header("Authorization")String HTTPB_Basic);
    /**
    * 申请 client scopes
    * 申请 client scopes
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @return Observable<Response<Scopes>>
    */
    @POST("ymir/v1/backend/client/scopes")
    Observable<Response<Scopes>> postBackendClientScopesWithResponse(@Header("Authorization")String HTTPB_Basic);

}
