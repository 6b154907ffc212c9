/*
 * Asks, through one Retrofit GET, whether the current time falls within curfew, returned either as
 * the full Response or as the parsed CurfewResponse alone.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.CurfewResponse;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * A null authorization argument is dropped from the request rather than sent as an empty header.
 */
public interface CurfewApi {

  /**
   * 获取当前是否在宵禁时间内
   */
  @GET("mimir/v3/under_curfew")
  Observable<Response<CurfewResponse>> getUnderCurfewWithResponse(
          @Header("Authorization") String authorization
  );

  /**
   * 获取当前是否在宵禁时间内
   */
  @GET("mimir/v3/under_curfew")
  Observable<CurfewResponse> getUnderCurfew(
          @Header("Authorization") String authorization
  );

}
