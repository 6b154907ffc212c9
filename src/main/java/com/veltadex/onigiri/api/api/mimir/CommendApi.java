/*
 * Retrofit interface for the commend endpoints, each offered twice: one form emits only the parsed
 * body, the *WithResponse form emits the retrofit Response with status and headers. Every path
 * sits under "mimir/v1", so PROJECT_MIMIR's default headers and URL rewrite apply to these calls.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.CommendGroupItem;
import com.veltadex.onigiri.api.model.mimir.CommendUpdateResponse;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface CommendApi {
    @GET("mimir/v1/commend/groups")
    Observable<List<CommendGroupItem>> getCommendGroups(
            @Header("Authorization") String accessToken
    );

    @GET("mimir/v1/commend/groups")
    Observable<Response<List<CommendGroupItem>>> getCommendGroupsWithResponse(
            @Header("Authorization") String accessToken
    );

    /**
     * share_id and group_id are optional query values; a null argument is simply omitted from the
     * URL.
     */
    @GET("mimir/v1/commend/updates")
    Observable<CommendUpdateResponse> getCommendUpdates(
            @Header("Authorization") String accessToken,
            @Query("share_id") Integer shareId,
            @Query("group_id") Integer groupId
    );

    @GET("mimir/v1/commend/updates")
    Observable<Response<CommendUpdateResponse>> getCommendUpdatesWithResponse(
            @Header("Authorization") String accessToken,
            @Query("share_id") Integer shareId,
            @Query("group_id") Integer groupId
    );

    /**
     * limit and page go out as query parameters for paging; passing null for either leaves it out.
     */
    @GET("mimir/v1/commend/shares")
    Observable<List<GroupShareItem>> getCommendShares(
            @Header("Authorization") String accessToken,
            @Query("limit") Integer limit,
            @Query("page") Integer page
    );

    /**
     * Emits the Response wrapper, so callers can read headers or a non-2xx status instead of
     * receiving an error.
     */
    @GET("mimir/v1/commend/shares")
    Observable<Response<List<GroupShareItem>>> getCommendSharesWithResponse(
            @Header("Authorization") String accessToken,
            @Query("limit") Integer limit,
            @Query("page") Integer page
    );
}
