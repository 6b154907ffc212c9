package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.OrganizationResponse;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Organization
 */
public interface OrganizationApi {

  /**
   * 获取单一组织信息
   */
  @GET("mimir/v3/organization/{organization_id}")
  Observable<Response<OrganizationResponse>> getOrganizationWithResponse(
    @Header("Authorization") String authorization,
    @Path("organization_id") Long organizationId
  );

  /**
   * 获取单一组织信息
   */
  @GET("mimir/v3/organization/{organization_id}")
  Observable<OrganizationResponse> getOrganization(
    @Header("Authorization") String authorization,
    @Path("organization_id") Long organizationId
  );

  /**
   * 获取组织列表
   */
  @GET("mimir/v3/organizations")
  Observable<Response<List<OrganizationResponse>>> getOrganizationsWithResponse(
    @Header("Authorization") String authorization,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 获取组织列表
   */
  @GET("mimir/v3/organizations")
  Observable<List<OrganizationResponse>> getOrganizations(
    @Header("Authorization") String authorization,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

}
