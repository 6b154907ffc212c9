/*
 * Searches shares by keyword one page at a time, through a Retrofit GET offered both as a full
 * Response and as the bare list of SearchShareResponse.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.SearchShareResponse;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * limit, page and keyword go into the query string and are omitted when null. A keyword containing
 * spaces, such as "a b", is URL-encoded before sending.
 */
public interface SearchApi {

  /**
   * 按关键词搜索分享
   */
  @GET("mimir/v3/search/shares")
  Observable<Response<List<SearchShareResponse>>> getSearchSharesWithResponse(
    @Header("Authorization") String authorization,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("keyword") String keyword
  );

  /**
   * 按关键词搜索分享
   */
  @GET("mimir/v3/search/shares")
  Observable<List<SearchShareResponse>> getSearchShares(
    @Header("Authorization") String authorization,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("keyword") String keyword
  );

}
