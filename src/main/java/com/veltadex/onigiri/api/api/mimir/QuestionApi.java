package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.Success;

import rx.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Group ids are Long and question ids are Integer throughout this interface. Every plain method
 * has a WithResponse twin on the same HTTP method and path, and its parameters must match.
 */
public interface QuestionApi {
  /**
   * 应答问题
   * 
   * @param auth
   *          认证信息 (required)
   * @param questionId
   *          问题ＩＤ (required)
   * @return 无
   */
  @DELETE("mimir/v1/question/{question_id}/up")
  Observable<QuestionResponse> deleteQuestionUp(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  /**
   * This uses the same path as postQuestionUp; only the HTTP method differs, DELETE here and POST
   * there.
   */
  @DELETE("mimir/v1/question/{question_id}/up")
  Observable<Response<QuestionResponse>> deleteQuestionUpWithResponse(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  /**
   * 获取提问下学习心得
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @return 无
   */
  @GET("mimir/v1/group/{group_id}/answers")
  Observable<List<ShareItem>> getGroupAnswers(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page);

  /**
   * A null limit or page is left out of the query, which leaves paging to the server's defaults.
   */
  @GET("mimir/v1/group/{group_id}/answers")
  Observable<Response<List<ShareItem>>> getGroupAnswersWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit, @Query("page") Integer page);

  /**
   * 获取小组提问
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @param questionId
   *          特定翻页 (optional)
   * @param moveType
   *          特定翻页 (optional)
   * @return 无
   */
  @GET("mimir/v1/group/{group_id}/questions")
  Observable<List<QuestionResponse>> getGroupQuestions(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("question_id") Integer questionId,
      @Query("move_type") String moveType);

  /**
   * question_id and move_type are separate optional queries. A null for either drops only that
   * one, so either can be sent without the other.
   */
  @GET("mimir/v1/group/{group_id}/questions")
  Observable<Response<List<QuestionResponse>>> getGroupQuestionsWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("question_id") Integer questionId,
      @Query("move_type") String moveType);

  /**
   * 获取问题
   *
   * @param auth
   *          认证信息 (required)
   * @param questionId
   *          问题ＩＤ (required)
   * @return 无
   */
  @GET("mimir/v1/question/{question_id}")
  Observable<QuestionResponse> getQuestion(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  @GET("mimir/v1/question/{question_id}")
  Observable<Response<QuestionResponse>> getQuestionWithResponse(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  /**
   * 给小组提问
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param question
   *          问题 (required)
   * @return 无
   */
  @POST("mimir/v1/group/{group_id}/questions")
  Observable<QuestionResponse> postGroupQuestions(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Body QuestionRequest question);

  /**
   * This is a POST on the same group/{group_id}/questions path that getGroupQuestions reads, with
   * a QuestionRequest body.
   */
  @POST("mimir/v1/group/{group_id}/questions")
  Observable<Response<QuestionResponse>> postGroupQuestionsWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Body QuestionRequest question);

  /**
   * 应答问题
   * 
   * @param auth
   *          认证信息 (required)
   * @param questionId
   *          问题ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/question/{question_id}/up")
  Observable<QuestionResponse> postQuestionUp(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  @POST("mimir/v1/question/{question_id}/up")
  Observable<Response<QuestionResponse>> postQuestionUpWithResponse(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId);

  /**
   * 设置特定小组提问为已读
   *
   * @param auth
   *          认证信息 (required)
   * @param uid
   *          用户ID (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/user/{uid}/group/{group_id}/read_questions")
  Observable<Success> postUserGroupReadQuestions(@Header("Authorization") String auth, @Path("uid") String uid,
    @Path("group_id") Long groupId);

  /**
   * Both uid and group_id are path segments, so neither may be null. The call sends no body.
   */
  @POST("mimir/v1/user/{uid}/group/{group_id}/read_questions")
  Observable<Response<Success>> postUserGroupReadQuestionsWithResponse(@Header("Authorization") String auth, @Path("uid") String uid,
    @Path("group_id") Long groupId);

  /**
   * 删除提问
   * 
   * @param auth
   *          认证信息 (required)
   * @param questionId
   *          问题ＩＤ (required)
   * @param reason
   *          需要删除的原因 (optional)
   * @return 无
   */
  @DELETE("mimir/v1/question/{question_id}")
  Observable<Success> deleteQuestion(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId, @Query("reason") String reason);

  /**
   * reason travels as a query parameter, not a body. Retrofit URL-encodes its text, and a null
   * reason leaves it out.
   */
  @DELETE("mimir/v1/question/{question_id}")
  Observable<Response<Success>> deleteQuestionWithResponse(@Header("Authorization") String auth,
      @Path("question_id") Integer questionId, @Query("reason") String reason);

}
