package com.veltadex.onigiri.api.api.ymir_api;

import com.veltadex.onigiri.api.model.ymir_api.Account;
import com.veltadex.onigiri.api.model.ymir_api.AccountCreate;
import com.veltadex.onigiri.api.model.ymir_api.AccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.Approach;
import com.veltadex.onigiri.api.model.ymir_api.PanelAccountDetail;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.TokenDetail;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeCorrectRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountsApi {

    /**
    * 获取手机验证图片验证码
    * 获取手机验证图片验证码
    * @param phone 电话号码
    * @return Observable<Void>
    */
    @GET("ymir/v1/accounts/phone/{phone}/verify")
    Observable<Void> getAccountsPhoneVerify(@Path("phone")String phone);
    /**
    * 获取手机验证图片验证码
    * 获取手机验证图片验证码
    * @param phone 电话号码
    * @return Observable<Response<Void>>
    */
    @GET("ymir/v1/accounts/phone/{phone}/verify")
    Observable<Response<Void>> getAccountsPhoneVerifyWithResponse(@Path("phone")String phone);

    /**
    * 获取所有用户
    * Get all account
    * @param page 接口返回数据的页数，默认第一页（page=1）
    * @param limit 每页数据数量限制
    * @return Observable<List<AccountDetail>>
    */
    @GET("ymir/v1/panel/accounts")
    Observable<List<AccountDetail>> getPanelAccounts(@Query("page")Integer page, @Query("limit")Integer limit);
    /**
    * 获取所有用户
    * Get all account
    * @param page 接口返回数据的页数，默认第一页（page=1）
    * @param limit 每页数据数量限制
    * @return Observable<Response<List<AccountDetail>>>
    */
    @GET("ymir/v1/panel/accounts")
    Observable<Response<List<AccountDetail>>> getPanelAccountsWithResponse(@Query("page")Integer page, @Query("limit")Integer limit);

    /**
    * 获取指定用户
    * Get specific account
    * @param account_id 用户的 Id
    * @return Observable<PanelAccountDetail>
    */
    @GET("ymir/v1/panel/accounts/{account_id}")
    Observable<PanelAccountDetail> getPanelAccountsAccountId(@Path("account_id")String account_id);
    /**
    * 获取指定用户
    * Get specific account
    * @param account_id 用户的 Id
    * @return Observable<Response<PanelAccountDetail>>
    */
    @GET("ymir/v1/panel/accounts/{account_id}")
    Observable<Response<PanelAccountDetail>> getPanelAccountsAccountIdWithResponse(@Path("account_id")String account_id);

    /**
    * 登录的 client
    * Login client
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param client_body AccountCreate
    * @return Observable<TokenDetail>
    */
    @POST("ymir/v1/accounts/login")
    Observable<TokenDetail> postAccountsLogin(@Header("Authorization")String HTTPB_Basic, @Body AccountCreate client_body);
    /**
    * 登录的 client
    * Login client
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param client_body AccountCreate
    * @return Observable<Response<TokenDetail>>
    */
    @POST("ymir/v1/accounts/login")
    Observable<Response<TokenDetail>> postAccountsLoginWithResponse(@Header("Authorization")String HTTPB_Basic, @Body AccountCreate client_body);

    /**
    * 绑定手机号
    * Phone Bind
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body PhoneRequest
    * @return Observable<Approach>
    */
    @POST("ymir/v1/accounts/phone/bind")
    Observable<Approach> postAccountsPhoneBind(@Header("Authorization")String HTTPB_Basic, @Body PhoneRequest phone_body);
    /**
    * 绑定手机号
    * Phone Bind
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body PhoneRequest
    * @return Observable<Response<Approach>>
    */
    @POST("ymir/v1/accounts/phone/bind")
    Observable<Response<Approach>> postAccountsPhoneBindWithResponse(@Header("Authorization")String HTTPB_Basic, @Body PhoneRequest phone_body);

    /**
    * 手机号登陆
    * Phone Login
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body PhoneRequest
    * @return Observable<TokenDetail>
    */
    @POST("ymir/v1/accounts/phone/login")
    Observable<TokenDetail> postAccountsPhoneLogin(@Header("Authorization")String HTTPB_Basic, @Body PhoneRequest phone_body);
    /**
    * 手机号登陆
    * Phone Login
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body PhoneRequest
    * @return Observable<Response<TokenDetail>>
    */
    @POST("ymir/v1/accounts/phone/login")
    Observable<Response<TokenDetail>> postAccountsPhoneLoginWithResponse(@Header("Authorization")String HTTPB_Basic, @Body PhoneRequest phone_body);

    /**
    * 手机号重置密码
    * Phone Reset Password
    * @param phone_body PhoneRequest
    * @return Observable<Void>
    */
    @POST("ymir/v1/accounts/phone/reset_password")
    Observable<Void> postAccountsPhoneResetPassword(@Body PhoneRequest phone_body);
    /**
    * 手机号重置密码
    * Phone Reset Password
    * @param phone_body PhoneRequest
    * @return Observable<Response<Void>>
    */
    @POST("ymir/v1/accounts/phone/reset_password")
    Observable<Response<Void>> postAccountsPhoneResetPasswordWithResponse(@Body PhoneRequest phone_body);

    /**
    * 向对应手机号发送手机验证码
    * 向对应手机号发送手机验证码
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body VerifyCodeRequest
    * @return Observable<Void>
    */
    @POST("ymir/v1/accounts/phone/verify")
    Observable<Void> postAccountsPhoneVerify(@Header("Authorization")String HTTPB_Basic, @Body VerifyCodeRequest phone_body);
    /**
    * 向对应手机号发送手机验证码
    * 向对应手机号发送手机验证码
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param phone_body VerifyCodeRequest
    * @return Observable<Response<Void>>
    */
    @POST("ymir/v1/accounts/phone/verify")
    Observable<Response<Void>> postAccountsPhoneVerifyWithResponse(@Header("Authorization")String HTTPB_Basic, @Body VerifyCodeRequest phone_body);

    /**
    * 验证图片验证码是否正确
    * 验证图片验证码是否正确
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param image_body VerifyCodeCorrectRequest
    * @return Observable<Void>
    */
    @POST("ymir/v1/accounts/phone/verify/correct")
    Observable<Void> postAccountsPhoneVerifyCorrect(@Header("Authorization")String HTTPB_Basic, @Body VerifyCodeCorrectRequest image_body);
    /**
    * 验证图片验证码是否正确
    * 验证图片验证码是否正确
    * @param HTTPB_Basic 包含 client_id 和 client_secret 的 Basic Authentication 认证信息。
    * @param image_body VerifyCodeCorrectRequest
    * @return Observable<Response<Void>>
    */
    @POST("ymir/v1/accounts/phone/verify/correct")
    Observable<Response<Void>> postAccountsPhoneVerifyCorrectWithResponse(@Header("Authorization")String HTTPB_Basic, @Body VerifyCodeCorrectRequest image_body);

    /**
    * 注册 client
    * Create  client
    * @return Observable<TokenDetail>
    */
    @POST("ymir/v1/client/login")
    Observable<TokenDetail> postClientLogin(@Header("Authorization")String HTTPB_Basic);
    /**
    * 注册 client
    * Create  client
    * @return Observable<Response<TokenDetail>>
    */
    @POST("ymir/v1/client/login")
    Observable<Response<TokenDetail>> postClientLoginWithResponse(@Header("Authorization")String HTTPB_Basic);

    /**
    * Create account
    * Create Account
    * @return Observable<PanelAccountDetail>
    */
    @POST("ymir/v1/panel/accounts")
    Observable<PanelAccountDetail> postPanelAccounts();
    /**
    * Create account
    * Create Account
    * @return Observable<Response<PanelAccountDetail>>
    */
    @POST("ymir/v1/panel/accounts")
    Observable<Response<PanelAccountDetail>> postPanelAccountsWithResponse();

    /**
    * 更新Account
    * update account and update account status
    * @param account_id 用户的 Id
    * @param account_body Account
    * @return Observable<PanelAccountDetail>
    */
    @PUT("ymir/v1/panel/accounts/{account_id}")
    Observable<PanelAccountDetail> putPanelAccounts(@Path("account_id")String account_id, @Body Account account_body);
    /**
    * 更新Account
    * update account and update account status
    * @param account_id 用户的 Id
    * @param account_body Account
    * @return Observable<Response<PanelAccountDetail>>
    */
    @PUT("ymir/v1/panel/accounts/{account_id}")
    Observable<Response<PanelAccountDetail>> putPanelAccountsWithResponse(@Path("account_id")String account_id, @Body Account account_body);

}
