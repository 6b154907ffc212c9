package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.InviteApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeRequest;
import com.veltadex.onigiri.api.model.mimir.InviteCodeResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeStatus;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.Success;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * getGroupInvitation takes no Authorization parameter, so it is always sent without a token from
 * this interface.
 */
public interface InvitationApi {
    
/**
 * 删除嘉宾
     * 
     * 
     * 
     * @param guest_id 
 * @return Observable<Success>
     */
    @DELETE("mimir/v1/guest/{guest_id}")
    Observable<Success> deleteGuest(
        @Header("Authorization") String authorization, @Path("guest_id") Integer guest_id
    );


        
    /**
 * deleteGuest
* 删除嘉宾
     * 
     * 
     * 
     * @param guest_id
 * @return Observable<Response<Success>>
     */
    @DELETE("mimir/v1/guest/{guest_id}")
    Observable<Response<Success>> deleteGuestWithResponse(
        @Header("Authorization") String authorization, @Path("guest_id") Integer guest_id
    );
        
/**
 * 群主邀请状态
     * 
     * 返回副群主/嘉宾的邀请状态
     * 
     * @param group_id 
     * @param invite_code 
 * @return Observable<InviteCodeStatus>
     */
    @GET("mimir/v1/group/{group_id}/invitation/{invite_code}")
    Observable<InviteCodeStatus> getGroupInvitation(
        @Path("group_id") Long group_id, @Path("invite_code") String invite_code
    );


        
    /**
 * getGroupInvitation
* 群主邀请状态
     * 
     * 返回副群主/嘉宾的邀请状态
     * 
     * @param group_id
     * @param invite_code
 * @return Observable<Response<InviteCodeStatus>>
     */
    @GET("mimir/v1/group/{group_id}/invitation/{invite_code}")
    Observable<Response<InviteCodeStatus>> getGroupInvitationWithResponse(
        @Path("group_id") Long group_id, @Path("invite_code") String invite_code
    );
        
/**
 * 群主的邀请 generator 列表
     * 
     * 用于客户端模拟 generator 闭包
     * 
     * @param group_id 
     * @param reason  (Optional)
     * @param limit  (Optional)
     * @param page  (Optional)
 * @return Observable<List<InviteCodeResponse>>
     */
    @GET("mimir/v1/group/{group_id}/invite_code/funs")
    Observable<List<InviteCodeResponse>> getGroupInviteCodeFuns(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("reason") String reason, @Query("limit") Integer limit,
        @Query("page") Integer page
    );


        
    /**
 * getGroupInviteCodeFuns
* 群主的邀请 generator 列表
     * 
     * 用于客户端模拟 generator 闭包
     * 
     * @param group_id
     * @param reason (Optional)
     * @param limit (Optional)
     * @param page (Optional)
 * @return Observable<Response<List<InviteCodeResponse>>>
     */
    @GET("mimir/v1/group/{group_id}/invite_code/funs")
    Observable<Response<List<InviteCodeResponse>>> getGroupInviteCodeFunsWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Query("reason") String reason, @Query("limit") Integer limit,
        @Query("page") Integer page
    );
        
/**
 * 校验邀请代码
     * 
     * 
     * 
     * @param code 
 * @return Observable<InviteCodeResponse>
     */
    @GET("mimir/v1/invite_code/{code}/verify")
    Observable<InviteCodeResponse> getInviteCodeVerify(
        @Path("code") String code, @Header("Authorization") String authorization
    );


        
    /**
 * getInviteCodeVerify
* 校验邀请代码
     * 
     * 
     * 
     * @param code
 * @return Observable<Response<InviteCodeResponse>>
     */
    @GET("mimir/v1/invite_code/{code}/verify")
    Observable<Response<InviteCodeResponse>> getInviteCodeVerifyWithResponse(
        @Path("code") String code, @Header("Authorization") String authorization
    );
        
/**
 * 别人通过邀请链接点同意/拒绝群主的邀请
     * 
     * 副群主/嘉宾点邀请
     * 
     * @param group_id 
     * @param invite_code 
 * @return Observable<Success>
     */
    @POST("mimir/v1/group/{group_id}/invitation/{invite_code}")
    Observable<Success> postGroupInvitation(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("invite_code") String invite_code
    );


        
    /**
 * postGroupInvitation
* 别人通过邀请链接点同意/拒绝群主的邀请
     * 
     * 副群主/嘉宾点邀请
     * 
     * @param group_id
     * @param invite_code
 * @return Observable<Response<Success>>
     */
    @POST("mimir/v1/group/{group_id}/invitation/{invite_code}")
    Observable<Response<Success>> postGroupInvitationWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id,
        @Path("invite_code") String invite_code
    );
        
/**
 * 群主发送邀请副群主/嘉宾
     * 
     * 需要权限：群主
     * 
     * @param group_id 圈子 ID
 * @return Observable<InviteApplicationResponse>
     */
    @POST("mimir/v1/group/{group_id}/invitations")
    Observable<InviteApplicationResponse> postGroupInvitations(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );


        
    /**
 * postGroupInvitations
* 群主发送邀请副群主/嘉宾
     * 
     * 需要权限：群主
     * 
     * @param group_id 圈子 ID
 * @return Observable<Response<InviteApplicationResponse>>
     */
    @POST("mimir/v1/group/{group_id}/invitations")
    Observable<Response<InviteApplicationResponse>> postGroupInvitationsWithResponse(
        @Header("Authorization") String authorization, @Path("group_id") Long group_id
    );
        
/**
 * 别人响应受到的邀请，同意... 拒绝...
     * 
     * 当前用户
     * 
     * @param invitation_id 
     * @param action 
 * @return Observable<MemberUserResponse>
     */
    @POST("mimir/v1/invitation/{invitation_id}/{action}")
    Observable<MemberUserResponse> postInvitation(
        @Header("Authorization") String authorization, @Path("invitation_id") Integer invitation_id,
        @Path("action") String action
    );


        
    /**
 * postInvitation
* 别人响应受到的邀请，同意... 拒绝...
     * 
     * 当前用户
     * 
     * @param invitation_id
     * @param action
 * @return Observable<Response<MemberUserResponse>>
     */
    @POST("mimir/v1/invitation/{invitation_id}/{action}")
    Observable<Response<MemberUserResponse>> postInvitationWithResponse(
        @Header("Authorization") String authorization, @Path("invitation_id") Integer invitation_id,
        @Path("action") String action
    );
        
/**
 * 器生成器
     * 
     * 单个邀请代码生成器，群主生成的用于，代理商邀请，短期通用
     * 
     * @param inviteCodeRequest 
 * @return Observable<InviteCodeResponse>
     */
    @POST("mimir/v1/invite_code")
    Observable<InviteCodeResponse> postInviteCode(
        @Body InviteCodeRequest inviteCodeRequest,
        @Header("Authorization") String authorization
    );
        
    /**
 * postInviteCode
* 器生成器
     * 
     * 单个邀请代码生成器，群主生成的用于，代理商邀请，短期通用
     * 
     * @param inviteCodeRequest
 * @return Observable<Response<InviteCodeResponse>>
     */
    @POST("mimir/v1/invite_code")
    Observable<Response<InviteCodeResponse>> postInviteCodeWithResponse(
        @Body InviteCodeRequest inviteCodeRequest,
        @Header("Authorization") String authorization
    );
        
}
