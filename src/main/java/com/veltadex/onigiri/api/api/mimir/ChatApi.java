/*
 * Maps the mimir v3 chat endpoints onto Retrofit methods that return RxJava 1 Observables,
 * covering messages, rooms, a group's permanent outward room, member state and saved chat records.
 * Every endpoint is declared twice with the same path and parameters. The WithResponse form emits
 * the whole Response, so status and headers stay readable. The plain form emits only the converted
 * body and, through the RxJava call adapter, reports a non-2xx status as an error. Paths are
 * relative and resolve against the Retrofit base URL, which must end in a slash. The two
 * chat-record reads send no Authorization header at all.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.BaseChatMessage;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageRequest;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomJoinRequest;
import com.veltadex.onigiri.api.model.mimir.ChatRoomRecordRequest;
import com.veltadex.onigiri.api.model.mimir.ChatRoomRecordResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomRequest;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;
import com.veltadex.onigiri.api.model.mimir.PermaChatRoomRequest;
import com.veltadex.onigiri.api.model.mimir.PermaChatRoomResponse;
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

public interface ChatApi {

  /**
   * 删除聊天室消息
   */
  @DELETE("mimir/v3/chat_room/message/{message_id}")
  Observable<Response<BaseChatMessage>> deleteChatRoomMessageWithResponse(
    @Header("Authorization") String authorization,
    @Path("message_id") String messageId
  );

  /**
   * 删除聊天室消息
   */
  @DELETE("mimir/v3/chat_room/message/{message_id}")
  Observable<BaseChatMessage> deleteChatRoomMessage(
    @Header("Authorization") String authorization,
    @Path("message_id") String messageId
  );

  /**
   * 删除研习小组的对外聊天室
   */
  @DELETE("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<Response<Success>> deleteGroupPermaChatRoomWithResponse(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId
  );

  /**
   * 删除研习小组的对外聊天室
   */
  @DELETE("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<Success> deleteGroupPermaChatRoom(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId
  );

  /**
   * 获得一条聊天记录
   */
  @GET("mimir/v3/chat_record/{record_id}")
  Observable<Response<ChatRoomRecordResponse>> getChatRecordWithResponse(
    @Path("record_id") Integer recordId
  );

  /**
   * 获得一条聊天记录
   */
  @GET("mimir/v3/chat_record/{record_id}")
  Observable<ChatRoomRecordResponse> getChatRecord(
    @Path("record_id") Integer recordId
  );

  /**
   * 获得一条聊天记录中包含的所有消息
   */
  @GET("mimir/v3/chat_record/{record_id}/messages")
  Observable<Response<List<ChatMessageResponse>>> getChatRecordMessagesWithResponse(
    @Path("record_id") Integer recordId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 获得一条聊天记录中包含的所有消息
   */
  @GET("mimir/v3/chat_record/{record_id}/messages")
  Observable<List<ChatMessageResponse>> getChatRecordMessages(
    @Path("record_id") Integer recordId,
    @Query("limit") Integer limit,
    @Query("page") Integer page
  );

  /**
   * 获得当前用户在聊天室中的角色
   */
  @GET("mimir/v3/chat_room/{room_id}/me")
  Observable<Response<ChatUserResponse>> getChatRoomMeWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId
  );

  /**
   * 获得当前用户在聊天室中的角色
   */
  @GET("mimir/v3/chat_room/{room_id}/me")
  Observable<ChatUserResponse> getChatRoomMe(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId
  );

  /**
   * 获得一间聊天室中的消息列表
   */
  @GET("mimir/v3/chat_room/{room_id}/messages")
  Observable<Response<List<ChatMessageResponse>>> getChatRoomMessagesWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("record_id") Integer recordId,
    @Query("message_type") String messageType,
    @Query("sort") String sort,
    @Query("mid") String mid
  );

  /**
   * 获得一间聊天室中的消息列表
   */
  @GET("mimir/v3/chat_room/{room_id}/messages")
  Observable<List<ChatMessageResponse>> getChatRoomMessages(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("record_id") Integer recordId,
    @Query("message_type") String messageType,
    @Query("sort") String sort,
    @Query("mid") String mid
  );

  /**
   * 获得聊天室详情
   */
  @GET("mimir/v3/chat_room/{room_id}")
  Observable<Response<ChatRoomResponse>> getChatRoomRoomIdWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("is_edit") Boolean isEdit
  );

  /**
   * 获得聊天室详情
   */
  @GET("mimir/v3/chat_room/{room_id}")
  Observable<ChatRoomResponse> getChatRoomRoomId(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("is_edit") Boolean isEdit
  );

  /**
   * 获得聊天室中一个用户的信息
   */
  @GET("mimir/v3/chat_room/{room_id}/{uid}")
  Observable<Response<ChatMemberResponse>> getChatRoomRoomIdUidWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("uid") String uid
  );

  /**
   * 获得聊天室中一个用户的信息
   */
  @GET("mimir/v3/chat_room/{room_id}/{uid}")
  Observable<ChatMemberResponse> getChatRoomRoomIdUid(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("uid") String uid
  );

  /**
   * 获得一个研习小组下的所有聊天室列表
   */
  @GET("mimir/v3/group/{group_id}/chat_rooms")
  Observable<Response<List<ChatRoomResponse>>> getGroupChatRoomsWithResponse(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("status") String status,
    @Query("has_joined") Boolean hasJoined
  );

  /**
   * 获得一个研习小组下的所有聊天室列表
   */
  @GET("mimir/v3/group/{group_id}/chat_rooms")
  Observable<List<ChatRoomResponse>> getGroupChatRooms(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Query("limit") Integer limit,
    @Query("page") Integer page,
    @Query("status") String status,
    @Query("has_joined") Boolean hasJoined
  );

  /**
   * 获得研习小组的对外聊天室
   */
  @GET("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<Response<PermaChatRoomResponse>> getGroupPermaChatRoomWithResponse(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId
  );

  /**
   * 获得研习小组的对外聊天室
   */
  @GET("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<PermaChatRoomResponse> getGroupPermaChatRoom(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId
  );

  /**
   * 根据传入的动作，设置聊天室中的用户状态
   */
  @POST("mimir/v3/chat_room/{room_id}/{uid}/{action}")
  Observable<Response<ChatMemberResponse>> postChatRoomWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("uid") String uid,
    @Path("action") String action
  );

  /**
   * 根据传入的动作，设置聊天室中的用户状态
   */
  @POST("mimir/v3/chat_room/{room_id}/{uid}/{action}")
  Observable<ChatMemberResponse> postChatRoom(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("uid") String uid,
    @Path("action") String action
  );

  /**
   * 用户加入聊天室
   */
  @POST("mimir/v3/chat_room/{room_id}/join")
  Observable<Response<ChatMemberResponse>> postChatRoomJoinWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body ChatRoomJoinRequest request
  );

  /**
   * 用户加入聊天室
   */
  @POST("mimir/v3/chat_room/{room_id}/join")
  Observable<ChatMemberResponse> postChatRoomJoin(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body ChatRoomJoinRequest request
  );

  /**
   * 更新聊天室剩余时间
   */
  @POST("mimir/v3/chat_room/{room_id}/left_time")
  Observable<Response<Success>> postChatRoomLeftTimeWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId
  );

  /**
   * 更新聊天室剩余时间
   */
  @POST("mimir/v3/chat_room/{room_id}/left_time")
  Observable<Success> postChatRoomLeftTime(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId
  );

  /**
   * 对一条语音消息进行 ASR 获得相应的文本
   */
  @POST("mimir/v3/chat_room/message/{message_id}/voice")
  Observable<Response<ChatMessageResponse>> postChatRoomMessageVoiceWithResponse(
    @Header("Authorization") String authorization,
    @Path("message_id") String messageId
  );

  /**
   * 对一条语音消息进行 ASR 获得相应的文本
   */
  @POST("mimir/v3/chat_room/message/{message_id}/voice")
  Observable<ChatMessageResponse> postChatRoomMessageVoice(
    @Header("Authorization") String authorization,
    @Path("message_id") String messageId
  );

  /**
   * 向聊天室发送消息
   */
  @POST("mimir/v3/chat_room/{room_id}/messages")
  Observable<Response<ChatMessageResponse>> postChatRoomMessagesWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") String roomId,
    @Body ChatMessageRequest request
  );

  /**
   * 向聊天室发送消息
   */
  @POST("mimir/v3/chat_room/{room_id}/messages")
  Observable<ChatMessageResponse> postChatRoomMessages(
    @Header("Authorization") String authorization,
    @Path("room_id") String roomId,
    @Body ChatMessageRequest request
  );

  /**
   * 关闭或开启聊天室
   */
  @POST("mimir/v3/chat_room/{room_id}/status/{action}")
  Observable<Response<ChatRoomResponse>> postChatRoomStatusWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("action") String action
  );

  /**
   * 关闭或开启聊天室
   */
  @POST("mimir/v3/chat_room/{room_id}/status/{action}")
  Observable<ChatRoomResponse> postChatRoomStatus(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Path("action") String action
  );

  /**
   * 在一个研习小组下创建聊天室
   */
  @POST("mimir/v3/group/{group_id}/chat_rooms")
  Observable<Response<ChatRoomResponse>> postGroupChatRoomsWithResponse(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Body ChatRoomRequest request
  );

  /**
   * 在一个研习小组下创建聊天室
   */
  @POST("mimir/v3/group/{group_id}/chat_rooms")
  Observable<ChatRoomResponse> postGroupChatRooms(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Body ChatRoomRequest request
  );

  /**
   * 给研习小组增加对外聊天室
   */
  @POST("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<Response<ChatRoomResponse>> postGroupPermaChatRoomWithResponse(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Body PermaChatRoomRequest request
  );

  /**
   * 给研习小组增加对外聊天室
   */
  @POST("mimir/v3/group/{group_id}/perma_chat_room")
  Observable<ChatRoomResponse> postGroupPermaChatRoom(
    @Header("Authorization") String authorization,
    @Path("group_id") Long groupId,
    @Body PermaChatRoomRequest request
  );

  /**
   * 修改指定的一条聊天记录
   */
  @PUT("mimir/v3/chat_record/{record_id}")
  Observable<Response<ChatRoomRecordResponse>> putChatRecordWithResponse(
    @Header("Authorization") String authorization,
    @Path("record_id") Integer recordId,
    @Body List<ChatRoomRecordRequest> request
  );

  /**
   * 修改指定的一条聊天记录
   */
  @PUT("mimir/v3/chat_record/{record_id}")
  Observable<ChatRoomRecordResponse> putChatRecord(
    @Header("Authorization") String authorization,
    @Path("record_id") Integer recordId,
    @Body List<ChatRoomRecordRequest> request
  );

  /**
   * 修改聊天室部分信息
   */
  @PUT("mimir/v3/chat_room/{room_id}")
  Observable<Response<ChatRoomResponse>> putChatRoomWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body ChatRoomRequest request
  );

  /**
   * 修改聊天室部分信息
   */
  @PUT("mimir/v3/chat_room/{room_id}")
  Observable<ChatRoomResponse> putChatRoom(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body ChatRoomRequest request
  );

}
