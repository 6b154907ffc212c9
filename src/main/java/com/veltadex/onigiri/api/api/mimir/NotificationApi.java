/*
 * Declares the Retrofit endpoints for a user's notifications: listing them, marking one clicked,
 * counting unread ones and marking all read. Retrofit generates the implementation, and each call
 * returns an RxJava Observable that sends the request when subscribed. Every endpoint appears
 * twice with the same path and parameters. One method emits only the decoded body, and its twin
 * wraps that body in retrofit2.Response so callers can also read the status code and headers. The
 * methods share no state, and callers pass the Authorization value and user id on each call.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.NotificationResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UnreadNotificationCount;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationApi {

    @GET("mimir/v1/user/{uid}/notifications")
    Observable<List<NotificationResponse>> getUserNotifications(@Header("Authorization") String auth,
                                                           @Path("uid") String uid,
                                                           @Query("limit") Integer limit,
                                                           @Query("created_at") String createdAt,
                                                           @Query("notification_id") Integer notificationId,
                                                           @Query("unread") Boolean unread);
    @GET("mimir/v1/user/{uid}/notifications")
    Observable<Response<List<NotificationResponse>>> getUserNotificationsWithResponse(@Header("Authorization") String auth,
                                                                                 @Path("uid") String uid,
                                                                                 @Query("limit") Integer limit,
                                                                                 @Query("created_at") String createdAt,
                                                                                 @Query("notification_id") Integer notificationId,
                                                                                 @Query("unread") Boolean unread);
    
    /**
     * @param notificationId 通知ＩＤ (required)
     * @return 无
     */
    @POST("mimir/v1/notification/{notification_id}/clicked")
    Observable<NotificationResponse> postNotificationClicked(@Path("notification_id") String notificationId);
    /**
     * Sends the same request as postNotificationClicked. Unlike the user-scoped calls here,
     * neither form takes an Authorization header argument.
     */
    @POST("mimir/v1/notification/{notification_id}/clicked")
    Observable<Response<NotificationResponse>> postNotificationClickedWithResponse(@Path("notification_id") String notificationId);
    
    /**
     * 获取用户未读通知计数
     * @param auth 认证信息 (required)
     * @param uid 用户ＩＤ (required)
     * @return 无
     */
    @GET("mimir/v1/user/{uid}/notifications/unread_count")
    Observable<UnreadNotificationCount> getUserNotificationsUnreadCount(@Header("Authorization") String auth, @Path("uid") String uid);
    /**
     * Response wrapper that exposes the HTTP status alongside the decoded UnreadNotificationCount.
     */
    @GET("mimir/v1/user/{uid}/notifications/unread_count")
    Observable<Response<UnreadNotificationCount>> getUserNotificationsUnreadCountWithResponse(@Header("Authorization") String auth, @Path("uid") String uid);
    
    /**
     * 设置所有未读通知为已读
     * @param auth 认证信息 (required)
     * @param uid 用户ＩＤ (required)
     * @return 无
     */
    @POST("mimir/v1/user/{uid}/read_notifications")
    Observable<Success> postUserReadNotifications(@Header("Authorization") String auth, @Path("uid") String uid);
    /**
     * Use this form when the HTTP status matters, since the plain form surfaces only the Success
     * body.
     */
    @POST("mimir/v1/user/{uid}/read_notifications")
    Observable<Response<Success>> postUserReadNotificationsWithResponse(@Header("Authorization") String auth, @Path("uid") String uid);
    
    
}
