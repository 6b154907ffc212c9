package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.PfopNotifyRequest;
import com.veltadex.onigiri.api.model.mimir.PfopNotifyResponse;
import com.veltadex.onigiri.api.model.mimir.QiniuTokenResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The three notify methods take no Authorization parameter, so this interface sends them without a
 * token. They post the same PfopNotifyRequest and read the same PfopNotifyResponse, differing only
 * in path.
 */
public interface ImageApi {
    
/**
 * 七牛空间的 token
     * 
     * 请求七牛空间的 token，独立的接口
     * 
     * @param media  (Optional)
 * @return Observable<QiniuTokenResponse>
     */
    @GET("mimir/v1/qiniu/token")
    Observable<QiniuTokenResponse> getQiniuToken(
        @Header("Authorization") String authorization, @Query("media") String media
    );


        
    /**
 * getQiniuToken
* 七牛空间的 token
     * 
     * 请求七牛空间的 token，独立的接口
     * 
     * @param media (Optional)
 * @return Observable<Response<QiniuTokenResponse>>
     */
    @GET("mimir/v1/qiniu/token")
    Observable<Response<QiniuTokenResponse>> getQiniuTokenWithResponse(
        @Header("Authorization") String authorization, @Query("media") String media
    );
        
/**
 * 七牛转码结束通知
     * 
     * 七牛在播放转码结束后给出的回调
     * 
     * @param pfopNotifyRequest 
 * @return Observable<PfopNotifyResponse>
     */
    @POST("mimir/v1/qiniu/notify")
    Observable<PfopNotifyResponse> postQiniuNotify(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
    /**
 * postQiniuNotify
* 七牛转码结束通知
     * 
     * 七牛在播放转码结束后给出的回调
     * 
     * @param pfopNotifyRequest
 * @return Observable<Response<PfopNotifyResponse>>
     */
    @POST("mimir/v1/qiniu/notify")
    Observable<Response<PfopNotifyResponse>> postQiniuNotifyWithResponse(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
/**
 * 七牛转码结束通知 avthumb
     * 
     * 七牛在播放转码结束后给出的回调, 这个方法和 notify 是一个方法，url 不一样
     * 
     * @param pfopNotifyRequest 
 * @return Observable<PfopNotifyResponse>
     */
    @POST("mimir/v1/qiniu/video/avthumb/notify")
    Observable<PfopNotifyResponse> postQiniuVideoAvthumbNotify(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
    /**
 * postQiniuVideoAvthumbNotify
* 七牛转码结束通知 avthumb
     * 
     * 七牛在播放转码结束后给出的回调, 这个方法和 notify 是一个方法，url 不一样
     * 
     * @param pfopNotifyRequest
 * @return Observable<Response<PfopNotifyResponse>>
     */
    @POST("mimir/v1/qiniu/video/avthumb/notify")
    Observable<Response<PfopNotifyResponse>> postQiniuVideoAvthumbNotifyWithResponse(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
/**
 * 七牛回调 - 视频转码格式
     * 
     * 七牛视频转码在结束的回调
     * 
     * @param pfopNotifyRequest 
 * @return Observable<PfopNotifyResponse>
     */
    @POST("mimir/v1/qiniu/video/snapshot/notify")
    Observable<PfopNotifyResponse> postQiniuVideoSnapshotNotify(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
    /**
 * postQiniuVideoSnapshotNotify
* 七牛回调 - 视频转码格式
     * 
     * 七牛视频转码在结束的回调
     * 
     * @param pfopNotifyRequest
 * @return Observable<Response<PfopNotifyResponse>>
     */
    @POST("mimir/v1/qiniu/video/snapshot/notify")
    Observable<Response<PfopNotifyResponse>> postQiniuVideoSnapshotNotifyWithResponse(
        @Body PfopNotifyRequest pfopNotifyRequest
    );
        
}
