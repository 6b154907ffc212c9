package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.FreeReadRequest;
import com.veltadex.onigiri.api.model.mimir.GroupChargeResponse;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupRequest;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponseCanEmpty;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.GroupSummaryRequest;
import com.veltadex.onigiri.api.model.mimir.MemberAllStatisticsResponse;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberStatisticsResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.PrisonerRequest;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.RankTimeRange;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;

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
import rx.Observable;

/**
 * Every call returns a cold rx Observable. Nothing is sent until something subscribes, and each
 * new subscription sends the request again.
 */
public interface GroupApi {
    
/**
 * 删除一类消息（对应 GroupApplication.Status）
     * 
     * 需要权限：群成员
     * 
     * @param application_id 
 * @return Observable<ApplicationResponse>
     */
    @DELETE("mimir/v1/application/{application_id}")
    Observable<ApplicationResponse> deleteApplication(
        @Header("Authorization") String authorization, @Path("application_id") Integer application_id
    );


        
    /**
 * deleteApplication
* 删除一类消息（对应 GroupApplication.Status）
     * 
     * 需要权限：群成员
     * 
     * @param application_id
 * @return Observable<Response<ApplicationResponse>>
     */
    @DELETE("mimir/v1/application/{application_id}")
    Observable<Response<ApplicationResponse>> deleteApplicationWithResponse(
        @Header("Authorization") String authorization, @Path("application_id") Integer application_id
    );
        
/**
 * 删除（解散群一同用）
     * 
     * 需要权限：群成员
     * 
     * @param group_id 
 * @return Observable<Success>
     */
    @DELETE("mimir/v1/group/{group_id}/member")
    Observable<Success> deleteGroupMember(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );


        
    /**
 * deleteGroupMember
* 删除（解散群一同用）
     * 
     * 需要权限：群成员
     * 
     * @param group_id
 * @return Observable<Response<Success>>
     */
    @DELETE("mimir/v1/group/{group_id}/member")
    Observable<Response<Success>> deleteGroupMemberWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 得到一类消息（对应 GroupApplication.Status）
     * 
     * 需要权限：群成员
     * 
     * @param application_id 
 * @return Observable<ApplicationResponse>
     */
    @GET("mimir/v1/application/{application_id}")
    Observable<ApplicationResponse> getApplication(
        @Header("Authorization") String authorization, @Path("application_id") Integer application_id
    );


        
    /**
 * getApplication
* 得到一类消息（对应 GroupApplication.Status）
     * 
     * 需要权限：群成员
     * 
     * @param application_id
 * @return Observable<Response<ApplicationResponse>>
     */
    @GET("mimir/v1/application/{application_id}")
    Observable<Response<ApplicationResponse>> getApplicationWithResponse(
        @Header("Authorization") String authorization, @Path("application_id") Integer application_id
    );
        
/**
 * 群别人向我发起的申请、管理员的申请
     * 
     * 通过拿到 status， 大概就知道是哪种申请了
     * 
     * @param limit  (Optional)
     * @param page  (Optional)
     * @param uid  (Optional)
     * @param status  (Optional)
 * @return Observable<List<ApplicationResponse>>
     */
    @GET("mimir/v1/applications")
    Observable<List<ApplicationResponse>> getApplications(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page, @Query("uid") String uid,
        @Query("status") String status
    );


        
    /**
 * getApplications
* 群别人向我发起的申请、管理员的申请
     * 
     * 通过拿到 status， 大概就知道是哪种申请了
     * 
     * @param limit (Optional)
     * @param page (Optional)
     * @param uid (Optional)
     * @param status (Optional)
 * @return Observable<Response<List<ApplicationResponse>>>
     */
    @GET("mimir/v1/applications")
    Observable<Response<List<ApplicationResponse>>> getApplicationsWithResponse(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page, @Query("uid") String uid,
        @Query("status") String status
    );
        
/**
 * 根据 ID 获得单个圈子信息
     * 
     * 
     * 
     * @param group_id 前端的圈子ID
 * @return Observable<GroupResponse>
     */
    @GET("mimir/v1/group/{group_id}")
    Observable<GroupResponse> getGroup(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 获得订阅价格
     * 
     * 传入price, 返找零，如果返回负数，需要二次购买, 121 表示群不用付费
     * 
     * @param group_id 前端的圈子ID
     * @param price 价格分
 * @return Observable<GroupChargeResponse>
     */
    @GET("mimir/v1/group/{group_id}/charge")
    Observable<GroupChargeResponse> getGroupCharge(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("price") Integer price
    );


        
    /**
 * getGroupCharge
* 获得订阅价格
     * 
     * 传入price, 返找零，如果返回负数，需要二次购买, 121 表示群不用付费
     * 
     * @param group_id 前端的圈子ID
     * @param price 价格分
 * @return Observable<Response<GroupChargeResponse>>
     */
    @GET("mimir/v1/group/{group_id}/charge")
    Observable<Response<GroupChargeResponse>> getGroupChargeWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("price") Integer price
    );
        
/**
 * 得到订阅状态
     * 
     * 需要权限：群成员
     * 
     * @param group_id 前端的圈子ID
 * @return Observable<GroupCheckResponse>
     */
    @GET("mimir/v1/group/{group_id}/check")
    Observable<GroupCheckResponse> getGroupCheck(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );


        
    /**
 * getGroupCheck
* 得到订阅状态
     * 
     * 需要权限：群成员
     * 
     * @param group_id 前端的圈子ID
 * @return Observable<Response<GroupCheckResponse>>
     */
    @GET("mimir/v1/group/{group_id}/check")
    Observable<Response<GroupCheckResponse>> getGroupCheckWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 管理者得到成员的统计信息
    * 
    * 需要权限：管理员
    * 
    * @param group_id 圈子 ID
* @return Observable<MemberAllStatisticsResponse>
    */
   @GET("mimir/v1/group/{group_id}/member/statistics")
   Observable<MemberAllStatisticsResponse> getGroupGroupIdMemberStatistics(
       @Header("Authorization") String authorization, @Path("group_id") Long group_id
   );


       
   /**
 * getGroupGroupIdMemberStatistics
* 管理者得到成员的统计信息
    * 
    * 需要权限：管理员
    * 
    * @param group_id 圈子 ID
* @return Observable<Response<MemberAllStatisticsResponse>>
    */
   @GET("mimir/v1/group/{group_id}/member/statistics")
   Observable<Response<MemberAllStatisticsResponse>> getGroupGroupIdMemberStatisticsWithResponse(
       @Header("Authorization") String authorization, @Path("group_id") Long group_id
   );
        
/**
 * 成员根据自己的统计信息
    * 
    * 需要权限：根据自己的 uid，所以必须登陆
    * 
    * @param group_id 圈子 ID
    * @param uid 
* @return Observable<MemberStatisticsResponse>
    */
   @GET("mimir/v1/group/{group_id}/member/{uid}/statistics")
   Observable<MemberStatisticsResponse> getGroupGroupIdMemberUidStatistics(
       @Header("Authorization") String authorization, @Path("group_id") Long group_id,
   @Path("uid") String uid
   );


       
   /**
 * getGroupGroupIdMemberUidStatistics
* 成员根据自己的统计信息
    * 
    * 需要权限：根据自己的 uid，所以必须登陆
    * 
    * @param group_id 圈子 ID
    * @param uid
* @return Observable<Response<MemberStatisticsResponse>>
    */
   @GET("mimir/v1/group/{group_id}/member/{uid}/statistics")
   Observable<Response<MemberStatisticsResponse>> getGroupGroupIdMemberUidStatisticsWithResponse(
       @Header("Authorization") String authorization, @Path("group_id") Long group_id,
   @Path("uid") String uid
   );
        
/**
 * 群成员（不加用户信息的版本）
     * 
     * 需要权限：群成员
     * 
     * @param group_id 
 * @return Observable<MemberWithReplyCountResponse>
     */
    @GET("mimir/v1/group/{group_id}/member")
    Observable<MemberWithReplyCountResponse> getGroupMember(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 获得成员赞过的列表列表
     * 
     * 需要权限：根据自己的 uid，所以必须登陆
     * 
     * @param group_id 圈子 ID
     * @param uid 
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<ShareCard>>
     */
    @GET("mimir/v1/group/{group_id}/member/{uid}/like_topic_list")
    Observable<List<ShareCard>> getGroupMemberLikeTopicList(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("uid") String uid, @Query("limit") Integer limit,
        @Query("page") Integer page
    );


        
    /**
 * getGroupMemberLikeTopicList
* 获得成员赞过的列表列表
     * 
     * 需要权限：根据自己的 uid，所以必须登陆
     * 
     * @param group_id 圈子 ID
     * @param uid
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<ShareCard>>>
     */
    @GET("mimir/v1/group/{group_id}/member/{uid}/like_topic_list")
    Observable<Response<List<ShareCard>>> getGroupMemberLikeTopicListWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("uid") String uid, @Query("limit") Integer limit,
        @Query("page") Integer page
    );
        
/**
 * 获得统计数据包含的分享圈主题
     * 
     * 需要权限：根据自己的 uid，所以必须登陆, 用户分页, 如果没有 uid 和 content 字符串
     * 
     * @param group_id 圈子ID
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<ShareCard>>
     */
    @GET("mimir/v1/group/{group_id}/member/statistics/topic_list")
    Observable<List<ShareCard>> getGroupMemberStatisticsTopicList(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("limit") Integer limit, @Query("page") Integer page
    );


        
    /**
 * getGroupMemberStatisticsTopicList
* 获得统计数据包含的分享圈主题
     * 
     * 需要权限：根据自己的 uid，所以必须登陆, 用户分页, 如果没有 uid 和 content 字符串
     * 
     * @param group_id 圈子ID
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<ShareCard>>>
     */
    @GET("mimir/v1/group/{group_id}/member/statistics/topic_list")
    Observable<Response<List<ShareCard>>> getGroupMemberStatisticsTopicListWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("limit") Integer limit, @Query("page") Integer page
    );
        
/**
 * getGroupMember
* 群成员（不加用户信息的版本）
     * 
     * 需要权限：群成员
     * 
     * @param group_id
 * @return Observable<Response<MemberWithReplyCountResponse>>
     */
    @GET("mimir/v1/group/{group_id}/member")
    Observable<Response<MemberWithReplyCountResponse>> getGroupMemberWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 群成员
     * 
     * 首页的群没法登陆
     * 
     * @param group_id 圈子ID
     * @param limit  (Optional)
     * @param Authorization 
     * @param page  (Optional)
     * @param is_prisoner  (Optional)
 * @return Observable<List<MemberUserResponse>>
     */
    @GET("mimir/v1/group/{group_id}/members")
    Observable<List<MemberUserResponse>> getGroupMembers(
        @Path("group_id") Long group_id, @Query("limit") Integer limit,
        @Header("Authorization") String Authorization, @Query("page") Integer page,
        @Query("is_prisoner") Boolean is_prisoner
    );


        
    /**
 * getGroupMembers
* 群成员
     * 
     * 首页的群没法登陆
     * 
     * @param group_id 圈子ID
     * @param limit (Optional)
     * @param Authorization
     * @param page (Optional)
     * @param is_prisoner (Optional)
 * @return Observable<Response<List<MemberUserResponse>>>
     */
    @GET("mimir/v1/group/{group_id}/members")
    Observable<Response<List<MemberUserResponse>>> getGroupMembersWithResponse(
        @Path("group_id") Long group_id, @Query("limit") Integer limit,
        @Header("Authorization") String Authorization, @Query("page") Integer page,
        @Query("is_prisoner") Boolean is_prisoner
    );
        
/**
 * 校验群名字
     * 
     * 
     * 
     * @param name 
 * @return Observable<Success>
     */
    @GET("mimir/v1/group/name/verify")
    Observable<Success> getGroupNameVerify(
        @Header("Authorization") String authorization, @Query("name") String name
    );


        
    /**
 * getGroupNameVerify
* 校验群名字
     * 
     * 
     * 
     * @param name
 * @return Observable<Response<Success>>
     */
    @GET("mimir/v1/group/name/verify")
    Observable<Response<Success>> getGroupNameVerifyWithResponse(
        @Header("Authorization") String authorization, @Query("name") String name
    );
        
/**
 * 群的内部排行榜
     * 
     * 根据 duration 的时间， 本周，本月，本年，全部时间
     * 
     * @param group_id 圈子 ID
     * @param duration 
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<RankResponse>>
     */
    @GET("mimir/v1/group/{group_id}/rank")
    Observable<List<RankResponse>> getGroupRank(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("duration") String duration, @Query("limit") Integer limit,
        @Query("page") Integer page
    );


        
    /**
 * getGroupRank
* 群的内部排行榜
     * 
     * 根据 duration 的时间， 本周，本月，本年，全部时间
     * 
     * @param group_id 圈子 ID
     * @param duration
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<RankResponse>>>
     */
    @GET("mimir/v1/group/{group_id}/rank")
    Observable<Response<List<RankResponse>>> getGroupRankWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("duration") String duration, @Query("limit") Integer limit,
        @Query("page") Integer page
    );
        
/**
 * getGroup
* 根据 ID 获得单个圈子信息
     * 
     * 
     * 
     * @param group_id 前端的圈子ID
 * @return Observable<Response<GroupResponse>>
     */
    @GET("mimir/v1/group/{group_id}")
    Observable<Response<GroupResponse>> getGroupWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 所有圈子列表
     * 
     * 
     * 
     * @param limit  (Optional)
     * @param page  (Optional)
     * @param random 随机排序
     * @param uid 
 * @return Observable<List<GroupResponse>>
     */
    @GET("mimir/v1/groups")
    Observable<List<GroupResponse>> getGroups(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page, @Query("random") Boolean random,
        @Query("uid") String uid
    );


        
    /**
 * getGroups
* 所有圈子列表
     * 
     * 
     * 
     * @param limit (Optional)
     * @param page (Optional)
     * @param random 随机排序
     * @param uid
 * @return Observable<Response<List<GroupResponse>>>
     */
    @GET("mimir/v1/groups")
    Observable<Response<List<GroupResponse>>> getGroupsWithResponse(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page, @Query("random") Boolean random,
        @Query("uid") String uid
    );
        
/**
 * 系统圈子
     * 
     * 游客模式也可以访问
     * 
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<GroupResponse>>
     */
    @GET("mimir/v1/groups/discover")
    Observable<List<GroupResponse>> getGroupsDiscover(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page
    );


        
    /**
 * getGroupsDiscover
* 系统圈子
     * 
     * 游客模式也可以访问
     * 
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<GroupResponse>>>
     */
    @GET("mimir/v1/groups/discover")
    Observable<Response<List<GroupResponse>>> getGroupsDiscoverWithResponse(
        @Header("Authorization") String authorization, @Query("limit") Integer limit,
        @Query("page") Integer page
    );
        
/**
 * 自己加入的圈子
     * 
     * 用户必须登陆
     * 
 * @return Observable<GroupResponseCanEmpty>
     */
    @GET("mimir/v1/groups/mygroup")
    Observable<GroupResponseCanEmpty> getGroupsMygroup(
        @Header("Authorization") String authorization
    );


        
    /**
 * getGroupsMygroup
* 自己加入的圈子
     * 
     * 用户必须登陆
     * 
 * @return Observable<Response<GroupResponseCanEmpty>>
     */
    @GET("mimir/v1/groups/mygroup")
    Observable<Response<GroupResponseCanEmpty>> getGroupsMygroupWithResponse(
        @Header("Authorization") String authorization
    );
        
/**
 * 时间返回友好时间段
     * 
     * 所有时间戳可以为 null
     * 
 * @return Observable<RankTimeRange>
     */
    @GET("mimir/v1/rank/time_range")
    Observable<RankTimeRange> getRankTimeRange(
        @Header("Authorization") String authorization
    );


        
    /**
 * getRankTimeRange
* 时间返回友好时间段
     * 
     * 所有时间戳可以为 null
     * 
 * @return Observable<Response<RankTimeRange>>
     */
    @GET("mimir/v1/rank/time_range")
    Observable<Response<RankTimeRange>> getRankTimeRangeWithResponse(
        @Header("Authorization") String authorization
    );
        
/**
 * 用户的分享的列表
     * 
     * 所有时间戳可以为 null
     * 
     * @param uid 
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<GroupShareItem>>
     */
    @GET("mimir/v1/user/{uid}/shares")
    Observable<List<GroupShareItem>> getUserShares(
        @Header("Authorization") String authorization, @Path("uid") String uid,
        @Query("limit") Integer limit, @Query("page") Integer page
    );


        
    /**
 * getUserShares
* 用户的分享的列表
     * 
     * 所有时间戳可以为 null
     * 
     * @param uid
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<GroupShareItem>>>
     */
    @GET("mimir/v1/user/{uid}/shares")
    Observable<Response<List<GroupShareItem>>> getUserSharesWithResponse(
        @Header("Authorization") String authorization, @Path("uid") String uid,
        @Query("limit") Integer limit, @Query("page") Integer page
    );
        
/**
 * 管理员回复
     * 
     * 参考 GroupApplication.Status
     * 
     * @param applicationRequest 
 * @return Observable<ApplicationResponse>
     */
    @POST("mimir/v1/applications")
    Observable<ApplicationResponse> postApplications(
        @Header("Authorization") String authorization,
        @Body ApplicationRequest applicationRequest
    );
        
    /**
 * postApplications
* 管理员回复
     * 
     * 参考 GroupApplication.Status
     * 
     * @param applicationRequest
 * @return Observable<Response<ApplicationResponse>>
     */
    @POST("mimir/v1/applications")
    Observable<Response<ApplicationResponse>> postApplicationsWithResponse(
        @Header("Authorization") String authorization,
        @Body ApplicationRequest applicationRequest
    );
        
/**
 * 检查群名字，描述
     * 
     * 
     * 
     * @param groupCheckRequest
     * @param group_id 圈子 ID
 * @return Observable<Success>
     */
    @POST("mimir/v1/group/{group_id}/check")
    Observable<Success> postGroupCheck(
        @Header("Authorization") String authorization,
        @Body GroupCheckRequest groupCheckRequest,
        @Path("group_id") Long group_id
    );
        
    /**
 * postGroupCheck
* 检查群名字，描述
     * 
     * 
     * 
     * @param groupCheckRequest
     * @param group_id 圈子 ID
 * @return Observable<Response<Success>>
     */
    @POST("mimir/v1/group/{group_id}/check")
    Observable<Response<Success>> postGroupCheckWithResponse(
        @Header("Authorization") String authorization,
        @Body GroupCheckRequest groupCheckRequest,
        @Path("group_id") Long group_id
    );
        
/**
 * 设置免费读取的消息
     * 
     * 需要当前用户为管理员
     * 
     * @param group_id 圈子 ID
     * @param freeReadRequest 
 * @return Observable<Success>
     */
    @POST("mimir/v1/group/{group_id}/free_read_count")
    Observable<Success> postGroupFreeReadCount(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Body FreeReadRequest freeReadRequest
    );
        
    /**
 * postGroupFreeReadCount
* 设置免费读取的消息
     * 
     * 需要当前用户为管理员
     * 
     * @param group_id 圈子 ID
     * @param freeReadRequest
 * @return Observable<Response<Success>>
     */
    @POST("mimir/v1/group/{group_id}/free_read_count")
    Observable<Response<Success>> postGroupFreeReadCountWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Body FreeReadRequest freeReadRequest
    );
        
/**
 * 订阅
     * 
     * 需要权限：用户自己的群
     * 
     * @param group_id 
     * @param uid_share  (Optional)
     * @param invite_code  (Optional)
     * @param order_id  (Optional)
     * @param subscribeRequest 
 * @return Observable<SubscribeResponse>
     */
    @POST("mimir/v1/group/{group_id}/subscribe")
    Observable<SubscribeResponse> postGroupSubscribe(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("uid_share") String uid_share, @Query("invite_code") String invite_code,
        @Query("order_id") Integer order_id, @Body SubscribeRequest subscribeRequest
    );


        
    /**
 * postGroupSubscribe
* 订阅
     * 
     * 需要权限：用户自己的群
     * 
     * @param group_id
     * @param uid_share (Optional)
     * @param invite_code (Optional)
     * @param order_id (Optional)
     * @param subscribeRequest
 * @return Observable<Response<SubscribeResponse>>
     */
    @POST("mimir/v1/group/{group_id}/subscribe")
    Observable<Response<SubscribeResponse>> postGroupSubscribeWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("uid_share") String uid_share, @Query("invite_code") String invite_code,
        @Query("order_id") Integer order_id, @Body SubscribeRequest subscribeRequest
    );
        
/**
 * 新群
     * 
     * 需要权限：用户自己的群
     * 
     * @param groupRequest 
 * @return Observable<GroupResponse>
     */
    @POST("mimir/v1/groups")
    Observable<GroupResponse> postGroups(
        @Header("Authorization") String authorization,
        @Body GroupRequest groupRequest
    );
        
    /**
 * postGroups
* 新群
     * 
     * 需要权限：用户自己的群
     * 
     * @param groupRequest
 * @return Observable<Response<GroupResponse>>
     */
    @POST("mimir/v1/groups")
    Observable<Response<GroupResponse>> postGroupsWithResponse(
        @Header("Authorization") String authorization,
        @Body GroupRequest groupRequest
    );
        
/**
 * 回复申请
     * 
     * reject 或者 success
     * 
     * @param applicationRequest 
     * @param application_id 
 * @return Observable<ApplicationResponse>
     */
    @PUT("mimir/v1/application/{application_id}")
    Observable<ApplicationResponse> putApplication(
        @Header("Authorization") String authorization,
        @Body ApplicationRequest applicationRequest, @Path("application_id") Integer application_id
    );
        
    /**
 * putApplication
* 回复申请
     * 
     * reject 或者 success
     * 
     * @param applicationRequest
     * @param application_id
 * @return Observable<Response<ApplicationResponse>>
     */
    @PUT("mimir/v1/application/{application_id}")
    Observable<Response<ApplicationResponse>> putApplicationWithResponse(
        @Header("Authorization") String authorization,
        @Body ApplicationRequest applicationRequest, @Path("application_id") Integer application_id
    );
        
/**
 * 群设置
     * 
     * 需要权限：用户自己的管理员
     * 
     * @param groupRequest 
     * @param group_id 
 * @return Observable<GroupResponse>
     */
    @PUT("mimir/v1/group/{group_id}")
    Observable<GroupResponse> putGroup(
        @Header("Authorization") String authorization,
        @Body GroupRequest groupRequest, @Path("group_id") Long group_id
    );
        
    /**
 * putGroup
* 群设置
     * 
     * 需要权限：用户自己的管理员
     * 
     * @param groupRequest
     * @param group_id
 * @return Observable<Response<GroupResponse>>
     */
    @PUT("mimir/v1/group/{group_id}")
    Observable<Response<GroupResponse>> putGroupWithResponse(
        @Header("Authorization") String authorization,
        @Body GroupRequest groupRequest, @Path("group_id") Long group_id
    );
        
/**
 * 添加黑名单（管理者）
     * 
     * 需要权限：管理者
     * 
     * @param group_id 
     * @param uid 
     * @param prisonerRequest 
 * @return Observable<MemberResponse>
     */
    @PUT("mimir/v1/group/{group_id}/member/{uid}/prisoner")
    Observable<MemberResponse> putGroupMemberPrisoner(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("uid") String uid, @Body PrisonerRequest prisonerRequest
    );
        
    /**
 * putGroupMemberPrisoner
* 添加黑名单（管理者）
     * 
     * 需要权限：管理者
     * 
     * @param group_id
     * @param uid
     * @param prisonerRequest
 * @return Observable<Response<MemberResponse>>
     */
    @PUT("mimir/v1/group/{group_id}/member/{uid}/prisoner")
    Observable<Response<MemberResponse>> putGroupMemberPrisonerWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("uid") String uid, @Body PrisonerRequest prisonerRequest
    );
        
/**
 * 更新简介
     * 
     * 需要权限：群成员
     * 
     * @param group_id 圈子 ID
     * @param groupSummaryRequest 
 * @return Observable<Success>
     */
    @PUT("mimir/v1/group/{group_id}/summary")
    Observable<Success> putGroupSummary(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Body GroupSummaryRequest groupSummaryRequest
    );
        
    /**
 * putGroupSummary
* 更新简介
     * 
     * 需要权限：群成员
     * 
     * @param group_id 圈子 ID
     * @param groupSummaryRequest
 * @return Observable<Response<Success>>
     */
    @PUT("mimir/v1/group/{group_id}/summary")
    Observable<Response<Success>> putGroupSummaryWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Body GroupSummaryRequest groupSummaryRequest
    );
        
}
