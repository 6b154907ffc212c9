/*
 * Marks a study group's answers as read for one user through a single Retrofit POST, offered
 * twice: once emitting the full HTTP Response, once emitting only the parsed Success body.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.Success;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Both methods need a non-null uid and groupId, because Retrofit rejects a null path value before
 * any request is sent.
 */
public interface AnswerApi {

  /**
   * 阅读答疑
   */
  @POST("mimir/v3/user/{uid}/group/{group_id}/read_answers")
  Observable<Response<Success>> postUserGroupReadAnswersWithResponse(
    @Header("Authorization") String authorization,
    @Path("uid") String uid,
    @Path("group_id") Long groupId
  );

  /**
   * 阅读答疑
   */
  @POST("mimir/v3/user/{uid}/group/{group_id}/read_answers")
  Observable<Success> postUserGroupReadAnswers(
    @Header("Authorization") String authorization,
    @Path("uid") String uid,
    @Path("group_id") Long groupId
  );

}
