/*
 * Declares the Retrofit endpoint that asks the patch server for the current patch with a GET on
 * "patch", passing name, version and channel as query parameters.
 */
package com.veltadex.onigiri.core.hotfix;

import com.veltadex.onigiri.core.hotfix.model.PatchResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PatchApi {
    @GET("patch")
    Observable<PatchResponse> checkPatch(@Query("name") final String name,
                                  @Query("version") final String patchVersion,
                                  @Query("channel") final String channel);
}
