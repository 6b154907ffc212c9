package com.veltadex.onigiri.api.api.mimir;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Both methods call the same endpoint; the second wraps the list in a Retrofit Response so callers
 * can also read status and headers. A null limit or page is left out of the query, while a null
 * groupId makes Retrofit reject the call.
 */
public interface TimeApi {

    /**
     * 获取群聊天发言日期
     *
     * @param authorization access token
     * @param groupId       group id
     * @param limit         每页返回记录数
     * @param next          下一页页码
     * @return 发言日期列表
     */
    @GET("mimir/v3/group/{group_id}/times")
    Observable<List<String>>
    getGroupTimes (
        @Header("Authorization") final String authorization,
        @Path("group_id") final Long groupId,
        @Query("limit") final Integer limit,
        @Query("page") final Integer next
    );

    /**
     * 获取群聊天发言日期
     *
     * @param authorization access token
     * @param groupId       group id
     * @param limit         每页返回记录数
     * @param page          下一页页码
     * @return 发言日期列表(带 headers)
     */
    @GET("mimir/v3/group/{group_id}/times")
    Observable<Response<List<String>>>
    getGroupTimesWithResponse (
        @Header("Authorization") final String authorization,
        @Path("group_id") final Long groupId,
        @Query("limit") final Integer limit,
        @Query("page") final Integer page
    );

}
