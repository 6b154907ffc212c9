package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.IOSOrderRequest;
import com.veltadex.onigiri.api.model.mimir.OrderRequest;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.api.model.mimir.Success;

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
 * Each WithResponse method repeats its plain twin's HTTP method, path and parameters, and the two
 * must stay identical. Order ids are Integer path values, while uid is a String.
 */
public interface OrderApi {
  /**
   * 获取订单信息
   * 
   * @param auth
   *          认证信息 (required)
   * @param orderId
   *          订单ＩＤ (required)
   * @return 无
   */
  @GET("mimir/v1/order/{order_id}")
  Observable<OrderResponse> getOrder(@Header("Authorization") String auth, @Path("order_id") Integer orderId);

  @GET("mimir/v1/order/{order_id}")
  Observable<Response<OrderResponse>> getOrderWithResponse(@Header("Authorization") String auth,
      @Path("order_id") Integer orderId);

  /**
   * 获取用户的订单支出
   * 
   * @param auth
   *          认证信息 (required)
   * @param uid
   *          用户ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @param flow
   *          支出类型 (optional)
   * @param reason
   *          消费原因，逗号分隔 (optional)
   * @return 无
   */
  @GET("mimir/v1/user/{uid}/orders")
  Observable<List<OrderResponse>> getUserOrders(@Header("Authorization") String auth, @Path("uid") String uid,
      @Query("limit") Integer limit, @Query("page") Integer page, @Query("flow") String flow,
      @Query("reason") List<String> reason);

  /**
   * Retrofit expands the reason list into one pair per element, so ["a","b"] becomes
   * reason=a&reason=b. A null list adds nothing, and neither does a null limit, page or flow.
   */
  @GET("mimir/v1/user/{uid}/orders")
  Observable<Response<List<OrderResponse>>> getUserOrdersWithResponse(@Header("Authorization") String auth,
      @Path("uid") String uid, @Query("limit") Integer limit, @Query("page") Integer page, @Query("flow") String flow,
      @Query("reason") List<String> reason);

  /**
   * 获取用户的订单收入
   * 
   * @param auth
   *          认证信息 (required)
   * @param uid
   *          用户ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @return 无
   */
  @GET("mimir/v1/user/{uid}/orders/income")
  Observable<List<OrderResponse>> getUserOrdersIncome(@Header("Authorization") String auth, @Path("uid") String uid,
      @Query("limit") Integer limit, @Query("page") Integer page);

  @GET("mimir/v1/user/{uid}/orders/income")
  Observable<Response<List<OrderResponse>>> getUserOrdersIncomeWithResponse(@Header("Authorization") String auth,
      @Path("uid") String uid, @Query("limit") Integer limit, @Query("page") Integer page);

  /**
   * 扣除用户资金 （iOS 验证）
   * 
   * @param auth
   *          认证信息 (required)
   * @param uid
   *          用户ＩＤ (required)
   * @param order
   *          订单信息 (required)
   * @return 无
   */
  @POST("mimir/v1/user/{uid}/orders")
  Observable<Success> postUserOrders(@Header("Authorization") String auth, @Path("uid") String uid,
      @Body OrderRequest order);

  @POST("mimir/v1/user/{uid}/orders")
  Observable<Response<Success>> postUserOrdersWithResponse(@Header("Authorization") String auth, @Path("uid") String uid,
      @Body OrderRequest order);

  /**
   * 变更退款
   * 
   * @param auth
   *          认证信息 (required)
   * @param orderId
   *          订单ＩＤ (required)
   * @param order
   *          订单信息 (optional)
   * @return 无
   */
  @PUT("mimir/v1/order/{order_id}")
  Observable<OrderResponse> putOrder(@Header("Authorization") String auth, @Path("order_id") Integer orderId,
      @Body IOSOrderRequest order);

  /**
   * This is a PUT on the same order/{order_id} path that getOrder reads. Its body is an
   * IOSOrderRequest rather than the OrderRequest used by postUserOrders.
   */
  @PUT("mimir/v1/order/{order_id}")
  Observable<Response<OrderResponse>> putOrderWithResponse(@Header("Authorization") String auth,
      @Path("order_id") Integer orderId, @Body IOSOrderRequest order);

}
