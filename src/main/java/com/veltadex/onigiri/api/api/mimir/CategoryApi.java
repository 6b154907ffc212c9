/*
 * Retrofit interface whose methods each return an RxJava Observable for one GET on the category
 * endpoints. The paths have no leading slash, so they resolve under the base URL's path and
 * contain "/mimir/v1", which makes PROJECT_MIMIR's default headers and rewrite apply.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.CategoryResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CategoryApi {
    @GET("mimir/v1/categories")
    Observable<List<CategoryResponse>> getCategories(
            @Header("Authorization") String accessToken
    );

    /**
     * Same request, but it emits the whole retrofit Response, giving status code and headers
     * instead of failing on a non-2xx reply.
     */
    @GET("mimir/v1/categories")
    Observable<Response<List<CategoryResponse>>> getCategoriesWithResponse(
            @Header("Authorization") String accessToken
    );

    /**
     * Null limit or page is left out of the query string; categoryId fills the path segment and
     * must not be null.
     */
    @GET("mimir/v1/category/{category_id}/groups")
    Observable<List<GroupResponse>> getCategoryGroups(
            @Header("Authorization") String accessToken,
            @Path("category_id") Integer categoryId,
            @Query("limit") Integer limit,
            @Query("page") Integer pageNo
    );

    @GET("mimir/v1/category/{category_id}/groups")
    Observable<Response<List<GroupResponse>>> getCategoryGroupsWithResponse(
            @Header("Authorization") String accessToken,
            @Path("category_id") Integer categoryId,
            @Query("limit") Integer limit,
            @Query("page") Integer pageNo
    );
}
