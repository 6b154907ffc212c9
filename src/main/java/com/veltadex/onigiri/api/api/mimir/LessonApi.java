package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.LessonBuyRequest;
import com.veltadex.onigiri.api.model.mimir.LessonBuyer;
import com.veltadex.onigiri.api.model.mimir.LessonRequest;
import com.veltadex.onigiri.api.model.mimir.LessonResponse;
import com.veltadex.onigiri.api.model.mimir.LessonShareOrdinalRequest;
import com.veltadex.onigiri.api.model.mimir.Success;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Lesson
 */
public interface LessonApi {

  /**
   * 删除课程
   */
  @DELETE("mimir/v3/lesson/{lesson_id}")
  Observable<Response<Success>> deleteLessonWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 删除课程
   */
  @DELETE("mimir/v3/lesson/{lesson_id}")
  Observable<Success> deleteLesson(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 读取课程
   */
  @GET("mimir/v3/lesson/{lesson_id}")
  Observable<Response<LessonResponse>> getLessonWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 读取课程
   */
  @GET("mimir/v3/lesson/{lesson_id}")
  Observable<LessonResponse> getLesson(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 获取课程购买信息
   */
  @GET("mimir/v3/lesson/{lesson_id}/buyer")
  Observable<Response<LessonBuyer>> getLessonBuyerWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 获取课程购买信息
   */
  @GET("mimir/v3/lesson/{lesson_id}/buyer")
  Observable<LessonBuyer> getLessonBuyer(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 购买课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/buy")
  Observable<Response<LessonBuyer>> postLessonBuyWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Body LessonBuyRequest request
  );

  /**
   * 购买课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/buy")
  Observable<LessonBuyer> postLessonBuy(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Body LessonBuyRequest request
  );

  /**
   * 发布课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/publish")
  Observable<Response<Success>> postLessonPublishWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 发布课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/publish")
  Observable<Success> postLessonPublish(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 提交课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/submit")
  Observable<Response<Success>> postLessonSubmitWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 提交课程
   */
  @POST("mimir/v3/lesson/{lesson_id}/submit")
  Observable<Success> postLessonSubmit(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId
  );

  /**
   * 更新课程内容
   */
  @PUT("mimir/v3/lesson/{lesson_id}")
  Observable<Response<LessonResponse>> putLessonWithResponse(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Body LessonRequest request
  );

  /**
   * 更新课程内容
   */
  @PUT("mimir/v3/lesson/{lesson_id}")
  Observable<LessonResponse> putLesson(
    @Header("Authorization") String authorization,
    @Path("lesson_id") Long lessonId,
    @Body LessonRequest request
  );

  /**
   * 批量调整所有分享的显示顺序
   */
  @PUT("mimir/v3/lesson/share/ordinals")
  Observable<Response<Success>> putLessonShareOrdinalsWithResponse(
    @Header("Authorization") String authorization,
    @Body LessonShareOrdinalRequest request
  );

  /**
   * 批量调整所有分享的显示顺序
   */
  @PUT("mimir/v3/lesson/share/ordinals")
  Observable<Success> putLessonShareOrdinals(
    @Header("Authorization") String authorization,
    @Body LessonShareOrdinalRequest request
  );

}
