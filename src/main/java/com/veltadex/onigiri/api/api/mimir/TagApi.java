/*
 * Declares Retrofit endpoints for tags in the mimir service, each returning an RxJava 1 Observable
 * that makes the HTTP call when subscribed. Tags are created and listed under a group path keyed
 * by a Long group id, but edited and deleted under a tag path keyed by an Integer tag id. A caller
 * therefore needs the id from a TagResponse before updating or deleting a tag. Each operation
 * comes as a pair: the plain form emits only the parsed body, and the WithResponse form emits the
 * retrofit2 Response with its status code and headers.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagRequest;
import com.veltadex.onigiri.api.model.mimir.TagResponse;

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
 * The Authorization value is sent as given on every call here. Retrofit drops a null limit or page
 * query, but a null tag or group id fails because path values must not be null. Under the RxJava
 * adapter, a non-2xx status makes the plain variants signal an error, while the WithResponse
 * variants still emit the Response.
 */
public interface TagApi {


    /**
     * 删除标签
     *  
     *
     *
     */
    @DELETE("mimir/v1/tag/{tag_id}")
    Observable<Success> deleteTag(@Header("Authorization") String Authorization, @Path("tag_id")  Integer tagId);


    /**
     * 删除标签
     *  
     *
     *
     */
    @DELETE("mimir/v1/tag/{tag_id}")
    Observable<Response<Success>> deleteTagWithResponse(@Header("Authorization") String Authorization, @Path("tag_id")  Integer tagId);


    /**
     * 查询群组内标签
     *
     *  
     *
     *
     * @param groupId 群组id (required)
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("mimir/v1/group/{group_id}/tags")
    Observable<List<TagResponse>> getGroupTags(@Header("Authorization") String Authorization, @Path("group_id")  Long groupId ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 查询群组内标签
     *
     *  
     *
     *
     * @param groupId 群组id (required)
     * @param limit  (optional)
     * @param page  (optional)
     */
    @GET("mimir/v1/group/{group_id}/tags")
    Observable<Response<List<TagResponse>>> getGroupTagsWithResponse(@Header("Authorization") String Authorization, @Path("group_id")  Long groupId ,@Query("limit")  Integer limit ,@Query("page")  Integer page);


    /**
     * 创建群组内标签
     *  
     *
     *
     */
    @POST("mimir/v1/group/{group_id}/tags")
    Observable<TagResponse> postGroupTags(@Header("Authorization") String Authorization, @Path("group_id")  Long groupId ,@Body TagRequest body);


    /**
     * 创建群组内标签
     *  
     *
     *
     */
    @POST("mimir/v1/group/{group_id}/tags")
    Observable<Response<TagResponse>> postGroupTagsWithResponse(@Header("Authorization") String Authorization, @Path("group_id")  Long groupId ,@Body TagRequest body);


    /**
     * 编辑标签
     *  
     *
     *
     */
    @PUT("mimir/v1/tag/{tag_id}")
    Observable<TagResponse> putTag(@Header("Authorization") String Authorization, @Path("tag_id")  Integer tagId ,@Body TagRequest body);


    /**
     * 编辑标签
     *  
     *
     *
     */
    @PUT("mimir/v1/tag/{tag_id}")
    Observable<Response<TagResponse>> putTagWithResponse(@Header("Authorization") String Authorization, @Path("tag_id")  Integer tagId ,@Body TagRequest body);
}
