/*
 * Retrofit interface that lists one user's favorites, with the usual body-only and *WithResponse
 * variants. Paging is by limit plus two values sent as created_at and favorite_id query
 * parameters.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.FavoriteItem;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FavoritesApi {
    /**
     * userId is inserted as a URL-encoded path segment; a null created_at or favorite_id drops
     * that parameter from the query.
     */
    @GET("mimir/v1/user/{uid}/favorites")
    Observable<List<FavoriteItem>> getUserFavorites(
            @Header("Authorization") String accessToken,
            @Path("uid") String userId,
            @Query("limit") Integer limit,
            @Query("created_at") String lastItemUpdatedAt,
            @Query("favorite_id") Integer lastItemId
    );

    @GET("mimir/v1/user/{uid}/favorites")
    Observable<Response<List<FavoriteItem>>> getUserFavoritesWithResponse(
            @Header("Authorization") String accessToken,
            @Path("uid") String userId,
            @Query("limit") Integer limit,
            @Query("created_at") String lastItemUpdatedAt,
            @Query("favorite_id") Integer lastItemId
    );

}
