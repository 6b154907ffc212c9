/*
 * Declares Retrofit endpoints for the rind configuration service. Admin calls take an
 * Authorization header and address configurations, elements and console users by numeric id or
 * uid, while the public calls need no header and look up a configuration by name. Elements are
 * added in a batch as a List<Element> under a configuration path, but edited and deleted one at a
 * time under an element path by element id. Creating or updating a configuration sends a
 * Configuration body and gets the resulting Configuration back. The other writes return rind's own
 * Success, a separate type from mimir's Success, and each call has a WithResponse twin returning
 * the retrofit2 Response.
 */
package com.veltadex.onigiri.api.api.rind;

import com.veltadex.onigiri.api.model.rind.AdminUser;
import com.veltadex.onigiri.api.model.rind.Configuration;
import com.veltadex.onigiri.api.model.rind.Element;
import com.veltadex.onigiri.api.model.rind.Success;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Lists page with limit and page, and getAdminConfigurations can also filter by name; any of these
 * left null is omitted from the query string. A null id, uid or name in a path fails before any
 * request is sent, since Retrofit rejects null path values. The same configuration can be read by
 * id through the admin path or by name through the public path, and both return the Configuration
 * type. Under the RxJava adapter, plain variants signal non-2xx statuses as errors, while
 * WithResponse variants emit the Response so its code can be checked. Nothing runs until an
 * Observable is subscribed, and each subscription issues its own request.
 */
public interface RindApi {


    /**
     * 删除配置项
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/configuration/{configuration_id}")
    Observable<Success> deleteAdminConfiguration(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId);


    /**
     * 删除配置项
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/configuration/{configuration_id}")
    Observable<Response<Success>> deleteAdminConfigurationWithResponse(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId);


    /**
     * 删除配置项元素
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/element/{element_id}")
    Observable<Success> deleteAdminElement(@Header("Authorization") String Authorization, @Path("element_id")  Integer elementId);


    /**
     * 删除配置项元素
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/element/{element_id}")
    Observable<Response<Success>> deleteAdminElementWithResponse(@Header("Authorization") String Authorization, @Path("element_id")  Integer elementId);


    /**
     * 删除控制台用户
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/user/{uid}")
    Observable<Success> deleteAdminUser(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 删除控制台用户
     *
     *  
     *
     *
     */
    @DELETE("rind/v1/admin/user/{uid}")
    Observable<Response<Success>> deleteAdminUserWithResponse(@Header("Authorization") String Authorization, @Path("uid")  String uid);


    /**
     * 获取配置项
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configuration/{configuration_id}")
    Observable<Configuration> getAdminConfiguration(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId);


    /**
     * 获取配置中的元素列表
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configuration/{configuration_id}/elements")
    Observable<List<Element>> getAdminConfigurationElements(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置中的元素列表
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configuration/{configuration_id}/elements")
    Observable<Response<List<Element>>> getAdminConfigurationElementsWithResponse(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置项
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configuration/{configuration_id}")
    Observable<Response<Configuration>> getAdminConfigurationWithResponse(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId);


    /**
     * 获取配置列表
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configurations")
    Observable<List<Configuration>> getAdminConfigurations(@Header("Authorization") String Authorization, @Query("name")  String name ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置列表
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/configurations")
    Observable<Response<List<Configuration>>> getAdminConfigurationsWithResponse(@Header("Authorization") String Authorization, @Query("name")  String name ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取控制台用户
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/users")
    Observable<List<AdminUser>> getAdminUsers(@Header("Authorization") String Authorization, @Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取控制台用户
     *
     *  
     *
     *
     */
    @GET("rind/v1/admin/users")
    Observable<Response<List<AdminUser>>> getAdminUsersWithResponse(@Header("Authorization") String Authorization, @Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置项
     *
     *  
     *
     *
     * @param name 配置项的名称 (required)
     */
    @GET("rind/v1/configuration/{name}")
    Observable<Configuration> getConfiguration(@Path("name")  String name);


    /**
     * 获取配置中的元素列表
     *
     *  
     *
     *
     * @param name 配置项的名称 (required)
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("rind/v1/configuration/{name}/elements")
    Observable<List<Element>> getConfigurationElements(@Path("name")  String name ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置中的元素列表
     *
     *  
     *
     *
     * @param name 配置项的名称 (required)
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("rind/v1/configuration/{name}/elements")
    Observable<Response<List<Element>>> getConfigurationElementsWithResponse(@Path("name")  String name ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置项
     *
     *  
     *
     *
     * @param name 配置项的名称 (required)
     */
    @GET("rind/v1/configuration/{name}")
    Observable<Response<Configuration>> getConfigurationWithResponse(@Path("name")  String name);


    /**
     * 获取配置列表
     *
     *  
     *
     *
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("rind/v1/configurations")
    Observable<List<Configuration>> getConfigurations(@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 获取配置列表
     *
     *  
     *
     *
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("rind/v1/configurations")
    Observable<Response<List<Configuration>>> getConfigurationsWithResponse(@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 添加多个配置项元素
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/configuration/{configuration_id}/elements")
    Observable<Success> postAdminConfigurationElements(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Body List<Element> body);


    /**
     * 添加多个配置项元素
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/configuration/{configuration_id}/elements")
    Observable<Response<Success>> postAdminConfigurationElementsWithResponse(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Body List<Element> body);


    /**
     * 创建配置项
     * 返回创建成功的对象
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/configurations")
    Observable<Configuration> postAdminConfigurations(@Header("Authorization") String Authorization, @Body Configuration body);


    /**
     * 创建配置项
     * 返回创建成功的对象
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/configurations")
    Observable<Response<Configuration>> postAdminConfigurationsWithResponse(@Header("Authorization") String Authorization, @Body Configuration body);


    /**
     * 添加控制台用户
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/users")
    Observable<Success> postAdminUsers(@Header("Authorization") String Authorization, @Body AdminUser body);


    /**
     * 添加控制台用户
     *
     *  
     *
     *
     */
    @POST("rind/v1/admin/users")
    Observable<Response<Success>> postAdminUsersWithResponse(@Header("Authorization") String Authorization, @Body AdminUser body);


    /**
     * 修改配置项
     *
     *  
     *
     *
     */
    @PUT("rind/v1/admin/configuration/{configuration_id}")
    Observable<Configuration> putAdminConfiguration(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Body Configuration body);


    /**
     * 修改配置项
     *
     *  
     *
     *
     */
    @PUT("rind/v1/admin/configuration/{configuration_id}")
    Observable<Response<Configuration>> putAdminConfigurationWithResponse(@Header("Authorization") String Authorization, @Path("configuration_id")  Integer configurationId ,@Body Configuration body);


    /**
     * 修改配置项元素
     *
     *  
     *
     *
     */
    @PUT("rind/v1/admin/element/{element_id}")
    Observable<Success> putAdminElement(@Header("Authorization") String Authorization, @Path("element_id")  Integer elementId ,@Body Element body);


    /**
     * 修改配置项元素
     *
     *  
     *
     *
     */
    @PUT("rind/v1/admin/element/{element_id}")
    Observable<Response<Success>> putAdminElementWithResponse(@Header("Authorization") String Authorization, @Path("element_id")  Integer elementId ,@Body Element body);
}
