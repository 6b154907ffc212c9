/*
 * Declares Retrofit endpoints for mimir user resources, each keyed by a String uid. They read and
 * update a user and its avatar, read withdrawal data, page through the user list, recharge through
 * the pay path, and read or add the blacklist check. The check path is shared by two verbs: GET
 * returns the status as a UserResponse, while POST sends a UserCheckRequest and returns Success.
 * Each call is an RxJava 1 Observable and has a WithResponse twin that emits the retrofit2
 * Response instead of only the body.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.AvatarString;
import com.veltadex.onigiri.api.model.mimir.RechargeRequest;
import com.veltadex.onigiri.api.model.mimir.RechargeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserCheckRequest;
import com.veltadex.onigiri.api.model.mimir.UserRequest;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.api.model.mimir.UserWithdrawalData;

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

/**
 * The post methods take the body before the uid, while the put methods take the uid first, so
 * callers have to follow each signature rather than assume one order. Retrofit leaves out null
 * query values, so a null update flag on getUser, or a null limit or page on getUsers, simply
 * drops that parameter. A null uid makes the call fail, because path values must not be null.
 * Every method here sends the Authorization header exactly as passed, and the relative paths
 * resolve against the base URL set on the Retrofit instance.
 */
public interface UserApi {


    /**
     * 根据 uid 获取指定用户
     *
     *  
     *
     *
     * @param uid uid (required)
     * @param update  (optional)
     */
    @GET("mimir/v1/user/{uid}")
    Observable<UserResponse> getUser(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Query("update")  Boolean update);


    /**
     * 检查用户是否是黑名单
     *
     *  
     *
     *
     * @param uid uid (required)
     */
    @GET("mimir/v1/user/{uid}/check")
    Observable<UserResponse> getUserCheck(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 检查用户是否是黑名单
     *
     *  
     *
     *
     * @param uid uid (required)
     */
    @GET("mimir/v1/user/{uid}/check")
    Observable<Response<UserResponse>> getUserCheckWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 根据 uid 获取指定用户
     *
     *  
     *
     *
     * @param uid uid (required)
     * @param update  (optional)
     */
    @GET("mimir/v1/user/{uid}")
    Observable<Response<UserResponse>> getUserWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Query("update")  Boolean update);


    /**
     * 根据 uid 获取指定用户佣金
     *
     *  
     *
     *
     * @param uid uid (required)
     */
    @GET("mimir/v1/user/{uid}/withdrawal")
    Observable<UserWithdrawalData> getUserWithdrawal(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 根据 uid 获取指定用户佣金
     *
     *  
     *
     *
     * @param uid uid (required)
     */
    @GET("mimir/v1/user/{uid}/withdrawal")
    Observable<Response<UserWithdrawalData>> getUserWithdrawalWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 获取用户列表
     *
     *  
     *
     *
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("mimir/v1/users")
    Observable<List<UserResponse>> getUsers(@Header("Authorization") String Authorization, @Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取用户列表
     *
     *  
     *
     *
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("mimir/v1/users")
    Observable<Response<List<UserResponse>>> getUsersWithResponse(@Header("Authorization") String Authorization, @Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 添加黑名单用户
     *  
     *
     *
     */
    @POST("mimir/v1/user/{uid}/check")
    Observable<Success> postUserCheck(@Header("Authorization") String Authorization, @Body UserCheckRequest body, @Path("uid")  String uid);


    /**
     * 添加黑名单用户
     *  
     *
     *
     */
    @POST("mimir/v1/user/{uid}/check")
    Observable<Response<Success>> postUserCheckWithResponse(@Header("Authorization") String Authorization, @Body UserCheckRequest body, @Path("uid")  String uid);


    /**
     * 用户充值
     *
     *  
     *
     *
     */
    @POST("mimir/v1/user/{uid}/pay")
    Observable<RechargeResponse> postUserPay(@Header("Authorization") String Authorization, @Body RechargeRequest body, @Path("uid")  String uid);


    /**
     * 用户充值
     *
     *  
     *
     *
     */
    @POST("mimir/v1/user/{uid}/pay")
    Observable<Response<RechargeResponse>> postUserPayWithResponse(@Header("Authorization") String Authorization, @Body RechargeRequest body, @Path("uid")  String uid);


    /**
     * 更新用户信息
     *  
     *
     *
     */
    @PUT("mimir/v1/user/{uid}")
    Observable<UserResponse> putUser(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Body UserRequest body);


    /**
     * 根据 uid 更新用户头像
     *  
     *
     *
     */
    @PUT("mimir/v1/user/{uid}/avatar")
    Observable<UserResponse> putUserAvatar(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Body AvatarString body);


    /**
     * 根据 uid 更新用户头像
     *  
     *
     *
     */
    @PUT("mimir/v1/user/{uid}/avatar")
    Observable<Response<UserResponse>> putUserAvatarWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Body AvatarString body);


    /**
     * 更新用户信息
     *  
     *
     *
     */
    @PUT("mimir/v1/user/{uid}")
    Observable<Response<UserResponse>> putUserWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid ,@Body UserRequest body);
}
