/*
 * Declares one Retrofit GET endpoint in two forms: one emits only the empty body, the other the
 * full Response, so callers can read status and headers.
 */
package com.veltadex.onigiri.api.api.mimir;

import retrofit2.Response;
import retrofit2.http.GET;
import rx.Observable;

/**
 * Neither method sends an Authorization header, unlike most calls in this package.
 */
public interface MimirApi {
    
/**
 * 查询支付可能需要一定的时间
     * 
     * 微信支付回调可能会发生延迟响应
     * 
 * @return Observable<Void>
     */
    @GET("mimir/v1/weixin/pay/wait")
    Observable<Void> getWeixinPayWait();


        
    /**
 * getWeixinPayWait
* 查询支付可能需要一定的时间
     * 
     * 微信支付回调可能会发生延迟响应
     * 
 * @return Observable<Response<Void>>
     */
    @GET("mimir/v1/weixin/pay/wait")
    Observable<Response<Void>> getWeixinPayWaitWithResponse();
        
}
