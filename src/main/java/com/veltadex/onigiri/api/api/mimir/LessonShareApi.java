package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.LessonReplyResponse;
import com.veltadex.onigiri.api.model.mimir.LessonShareCard;
import com.veltadex.onigiri.api.model.mimir.LessonShareItem;
import com.veltadex.onigiri.api.model.mimir.LessonShareRequest;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * LessonShare
 */
public interface LessonShareApi {

  /**
   * 获取课程分享总览
   */
  @GET("mimir/v3/lesson/{lesson_id}/shares")
  Observable<Response<List<LessonShareItem>>> getLessonSharesWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 获取课程分享总览
   */
  @GET("mimir/v3/lesson/{lesson_id}/shares")
  Observable<List<LessonShareItem>> getLessonShares(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 阅读课程 Share
   */
  @GET("mimir/v3/lesson_share/{share_id}")
  Observable<Response<LessonShareCard>> getLessonShareWithResponse(
    @Header("Authorization") String authorization,
    @Path("share_id") Integer shareId
  );

  /**
   * 阅读课程 Share
   */
  @GET("mimir/v3/lesson_share/{share_id}")
  Observable<LessonShareCard> getLessonShare(
    @Header("Authorization") String authorization,
    @Path("share_id") Integer shareId
  );

  /**
   * 获取课程分享下的回复
   */
  @GET("mimir/v3/lesson/share/{share_id}/replies")
  Observable<Response<List<LessonReplyResponse>>> getLessonShareRepliesWithResponse(
    @Header("Authorization") String authorization,
    @Path("share_id") Integer shareId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 获取课程分享下的回复
   */
  @GET("mimir/v3/lesson/share/{share_id}/replies")
  Observable<List<LessonReplyResponse>> getLessonShareReplies(
    @Header("Authorization") String authorization,
    @Path("share_id") Integer shareId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 提交分享内容
   */
  @POST("mimir/v3/lesson/{lesson_id}/shares")
  Observable<Response<LessonShareCard>> postLessonSharesWithResponse(
    @Header("Authorization") String authorization,
    @Body LessonShareRequest request,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 提交分享内容
   */
  @POST("mimir/v3/lesson/{lesson_id}/shares")
  Observable<LessonShareCard> postLessonShares(
    @Header("Authorization") String authorization,
    @Body LessonShareRequest request,
    @Path("lesson_id") Long lessonId
  );

}
