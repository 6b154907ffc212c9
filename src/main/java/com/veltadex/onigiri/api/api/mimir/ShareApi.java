package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupShareRepItem;
import com.veltadex.onigiri.api.model.mimir.PayRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyWithParentResponse;
import com.veltadex.onigiri.api.model.mimir.ReportRequest;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareRepItem;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareResponseWithoutUser;
import com.veltadex.onigiri.api.model.mimir.Success;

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
 * Literal routes such as favorite, top and share have the same shape as share/{share_id}/{action}.
 * The generic action methods can therefore build the same URLs as the dedicated ones. Share ids
 * are Integer and group ids are Long.
 */
public interface ShareApi {
  /**
   * 取消收藏文章
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @DELETE("mimir/v1/share/{share_id}/favorite")
  Observable<Success> deleteShareFavorite(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * deleteShareShareIdAction(auth, id, "favorite") sends this same DELETE. It converts the body to
   * ShareResponseWithoutUser instead of Success.
   */
  @DELETE("mimir/v1/share/{share_id}/favorite")
  Observable<Response<Success>> deleteShareFavoriteWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 删除文章
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @DELETE("mimir/v1/share/{share_id}")
  Observable<ShareResponseWithoutUser> deleteShareShareId(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 取消文章操作
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param action
   *          文章操作 (required)
   * @return 无
   */
  @DELETE("mimir/v1/share/{share_id}/{action}")
  Observable<ShareResponseWithoutUser> deleteShareShareIdAction(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Path("action") String action);

  /**
   * action is a path value, so Retrofit URL-encodes it: a "/" becomes %2F and cannot reach a
   * deeper path. A null action throws before sending.
   */
  @DELETE("mimir/v1/share/{share_id}/{action}")
  Observable<Response<ShareResponseWithoutUser>> deleteShareShareIdActionWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Path("action") String action);

  @DELETE("mimir/v1/share/{share_id}")
  Observable<Response<ShareResponseWithoutUser>> deleteShareShareIdWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 取消置顶文章
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @DELETE("mimir/v1/share/{share_id}/top")
  Observable<Success> deleteShareTop(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * This is the same request as deleteShareShareIdAction with action "top"; the two differ only in
   * the response type.
   */
  @DELETE("mimir/v1/share/{share_id}/top")
  Observable<Response<Success>> deleteShareTopWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 获取小组精华
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param uid
   *          特定用户 (optional)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @return 无
   */
  @GET("mimir/v1/group/{group_id}/share_publishes")
  Observable<List<ShareItem>> getGroupSharePublishes(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("uid") String uid, @Query("limit") Integer limit,
      @Query("page") Integer page);

  /**
   * The arguments here come in the order uid, limit, page. getGroupShareReps puts uid last, so
   * calls that pass positional strings must not be swapped between the two. A null argument drops
   * that query.
   */
  @GET("mimir/v1/group/{group_id}/share_publishes")
  Observable<Response<List<ShareItem>>> getGroupSharePublishesWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("uid") String uid, @Query("limit") Integer limit,
      @Query("page") Integer page);

  /**
   * 获取小组心得原创
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @param uid
   *          用户ＩＤ (optional)
   * @return 无
   */
  @GET("mimir/v1/group/{group_id}/share_reps")
  Observable<List<ShareRepItem>> getGroupShareReps(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("uid") String uid);

  /**
   * uid is the last argument here, after limit and page.
   */
  @GET("mimir/v1/group/{group_id}/share_reps")
  Observable<Response<List<ShareRepItem>>> getGroupShareRepsWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("uid") String uid);

  /**
   * 获取小组心得
   * 
   * @param auth
   *          认证信息 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @param tag
   *          文章类型 (optional)
   * @return 无
   */
  @GET("mimir/v1/group/{group_id}/shares")
  Observable<List<ShareItem>> getGroupShares(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("tag") String tag);

  @GET("mimir/v1/group/{group_id}/shares")
  Observable<Response<List<ShareItem>>> getGroupSharesWithResponse(@Header("Authorization") String auth,
      @Path("group_id") Long groupId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("tag") String tag);

  /**
   * 获取评论
   * 
   * @param auth
   *          认证信息 (required)
   * @param replyId
   *          评论ＩＤ (required)
   * @return 无
   */
  @GET("mimir/v1/reply/{reply_id}")
  Observable<ReplyWithParentResponse> getReply(@Header("Authorization") String auth,
      @Path("reply_id") Integer replyId);

  /**
   * The result type is ReplyWithParentResponse, not the ReplyResponse items returned by
   * getShareReplies.
   */
  @GET("mimir/v1/reply/{reply_id}")
  Observable<Response<ReplyWithParentResponse>> getReplyWithResponse(@Header("Authorization") String auth,
      @Path("reply_id") Integer replyId);

  /**
   * 获取学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param uidShare
   *          特定用户 (optional)
   * @return 无
   */
  @GET("mimir/v1/share/{share_id}")
  Observable<ShareCard> getShare(@Header("Authorization") String auth, @Path("share_id") Integer shareId,
      @Query("uid_share") String uidShare);

  /**
   * When uid_share is null, Retrofit omits it and the request is just share/{share_id}.
   */
  @GET("mimir/v1/share/{share_id}")
  Observable<Response<ShareCard>> getShareWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Query("uid_share") String uidShare);

  /**
   * 获取文章的小组
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @GET("mimir/v1/share/{share_id}/group")
  Observable<GroupResponse> getShareGroup(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  @GET("mimir/v1/share/{share_id}/group")
  Observable<Response<GroupResponse>> getShareGroupWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 获取心得原文
   * 
   * @param auth
   *          认证信息 (required)
   * @param repId
   *          心得ＩＤ (required)
   * @param uidShare
   *          特定用户 (optional)
   * @return 无
   */
  @GET("mimir/v1/share_rep/{rep_id}")
  Observable<GroupShareRepItem> getShareRep(@Header("Authorization") String auth,
      @Path("rep_id") Integer repId, @Query("uid_share") String uidShare);

  /**
   * This uses the share_rep/{rep_id} route, not share/{share_id}, even though both ids are
   * Integer.
   */
  @GET("mimir/v1/share_rep/{rep_id}")
  Observable<Response<GroupShareRepItem>> getShareRepWithResponse(@Header("Authorization") String auth,
      @Path("rep_id") Integer repId, @Query("uid_share") String uidShare);

  /**
   * 获取学习分享评论
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param limit
   *          分页信息 (optional)
   * @param page
   *          分页信息 (optional)
   * @param isRecommended
   *          只获取推荐评论 (optional)
   * @param replyId
   *          分页信息 (optional)
   * @param moveType
   *          分页信息 (optional)
   * @return 无
   */
  @GET("mimir/v1/share/{share_id}/replies")
  Observable<List<ReplyResponse>> getShareReplies(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("is_recommended") Boolean isRecommended,
      @Query("reply_id") Integer replyId, @Query("move_type") String moveType);

  /**
   * Two paging pairs are available, limit/page and reply_id/move_type. Each null is dropped, so
   * either pair can be sent alone. is_recommended set to false is sent as is_recommended=false;
   * only null omits it.
   */
  @GET("mimir/v1/share/{share_id}/replies")
  Observable<Response<List<ReplyResponse>>> getShareRepliesWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Query("limit") Integer limit,
      @Query("page") Integer page, @Query("is_recommended") Boolean isRecommended,
      @Query("reply_id") Integer replyId, @Query("move_type") String moveType);

  /**
   * 分享文章
   * 
   * @param auth
   *          认证信息 (required)
   * @param share
   *          文章 (required)
   * @param groupId
   *          小组ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/group/{group_id}/shares")
  Observable<ShareCard> postGroupShares(@Header("Authorization") String auth, @Body ShareRequest share,
      @Path("group_id") Long groupId);

  /**
   * Here the body comes before the group id in the argument list. Retrofit binds by annotation,
   * but callers pass the share first.
   */
  @POST("mimir/v1/group/{group_id}/shares")
  Observable<Response<ShareCard>> postGroupSharesWithResponse(@Header("Authorization") String auth,
      @Body ShareRequest share, @Path("group_id") Long groupId);

  /**
   * 用户作用于学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param action
   *          用户行为 (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/{action}")
  Observable<ShareResponse> postShare(@Header("Authorization") String auth, @Path("share_id") Integer shareId,
      @Path("action") String action);

  /**
   * postShare(auth, id, "share") sends the same POST as postShareShare. With "favorite" or "top"
   * it reaches those routes but parses a ShareResponse instead of Success.
   */
  @POST("mimir/v1/share/{share_id}/{action}")
  Observable<Response<ShareResponse>> postShareWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Path("action") String action);

  /**
   * 用户额外付款给学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/buy")
  Observable<ShareResponse> postShareBuy(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Query("uid_share") String uidShare,
      @Query("order_id") Integer orderId);

  /**
   * uid_share and order_id are optional queries. With both null, this is the same request as
   * postShare with action "buy".
   */
  @POST("mimir/v1/share/{share_id}/buy")
  Observable<Response<ShareResponse>> postShareBuyWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Query("uid_share") String uidShare,
      @Query("order_id") Integer orderId);
  /**
   * 公开推荐学习分享
   *
   * @param auth
   *         认证信息 (required)
   * @param shareId
   *         文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/commend")
  Observable<Success> postShareCommend(@Header("Authorization") String auth, @Path("share_id") Integer shareId);
  @POST("mimir/v1/share/{share_id}/commend")
  Observable<Response<Success>> postShareCommendWithResponse(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * 收藏学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/favorite")
  Observable<Success> postShareFavorite(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * POST here and DELETE in deleteShareFavorite both convert the body to Success.
   */
  @POST("mimir/v1/share/{share_id}/favorite")
  Observable<Response<Success>> postShareFavoriteWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 设置特定分享为已读
   *
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/leader_read")
  Observable<Success> postShareLeaderRead(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * This is the same request as postShare with action "leader_read", converted to Success instead
   * of ShareResponse.
   */
  @POST("mimir/v1/share/{share_id}/leader_read")
  Observable<Response<Success>> postShareLeaderReadWithResponse(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * 精华学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/publish")
  Observable<Success> postSharePublish(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  @POST("mimir/v1/share/{share_id}/publish")
  Observable<Response<Success>> postSharePublishWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 学习分享下评论
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param reply
   *          回复 (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/replies")
  Observable<ReplyResponse> postShareReplies(@Header("Authorization") String auth, @Body ReplyRequest reply,
      @Path("share_id") Integer shareId);

  /**
   * Unlike postShare with action "replies", this call sends a ReplyRequest body.
   */
  @POST("mimir/v1/share/{share_id}/replies")
  Observable<Response<ReplyResponse>> postShareRepliesWithResponse(@Header("Authorization") String auth,
      @Body ReplyRequest reply, @Path("share_id") Integer shareId);

  /**
   * 举报学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param item
   *          需要举报的文件信息 (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/reports")
  Observable<Success> postShareReports(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Body ReportRequest item);

  @POST("mimir/v1/share/{share_id}/reports")
  Observable<Response<Success>> postShareReportsWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Body ReportRequest item);

  /**
   * 大学习打赏
   * 
   * @param auth
   *          认证信息 (required)
   * @param giving
   *          打赏金额 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/shang")
  Observable<AwardResponse> postShareShang(@Header("Authorization") String auth, @Body PayRequest giving,
      @Path("share_id") Integer shareId);

  /**
   * The PayRequest body carries the amount. The result is an AwardResponse, not the ShareResponse
   * that postShareBuy returns.
   */
  @POST("mimir/v1/share/{share_id}/shang")
  Observable<Response<AwardResponse>> postShareShangWithResponse(@Header("Authorization") String auth,
      @Body PayRequest giving, @Path("share_id") Integer shareId);

  /**
   * 推荐学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/share")
  Observable<ShareResponse> postShareShare(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * This is the same request and result type as postShare with action "share".
   */
  @POST("mimir/v1/share/{share_id}/share")
  Observable<Response<ShareResponse>> postShareShareWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 置顶文章
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @return 无
   */
  @POST("mimir/v1/share/{share_id}/top")
  Observable<Success> postShareTop(@Header("Authorization") String auth, @Path("share_id") Integer shareId);

  /**
   * POST here and DELETE in deleteShareTop act on the same path, and both convert to Success.
   */
  @POST("mimir/v1/share/{share_id}/top")
  Observable<Response<Success>> postShareTopWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId);

  /**
   * 更新学习分享
   * 
   * @param auth
   *          认证信息 (required)
   * @param shareId
   *          文章ＩＤ (required)
   * @param share
   *          新的文章 (optional)
   * @return 无
   */
  @PUT("mimir/v1/share/{share_id}")
  Observable<ShareResponse> putShare(@Header("Authorization") String auth, @Path("share_id") Integer shareId,
      @Body ShareRequest share);

  /**
   * This is a PUT on share/{share_id}, the path that getShare and deleteShareShareId also use. It
   * sends the same ShareRequest type as postGroupShares.
   */
  @PUT("mimir/v1/share/{share_id}")
  Observable<Response<ShareResponse>> putShareWithResponse(@Header("Authorization") String auth,
      @Path("share_id") Integer shareId, @Body ShareRequest share);

}
