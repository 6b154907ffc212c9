/*
 * Reads a chat room's message-ID list and message-list status, and saves a curated set of its
 * messages as a chat record, each through a Retrofit call returned as an RxJava Observable. Every
 * endpoint appears twice, once wrapped in the full Response and once as the converted body only.
 * Both reads can be narrowed to one record through record_id. The save call posts the whole
 * request list as its body, serialized by the configured converter.
 */
package com.veltadex.onigiri.api.api.mimir;

import com.veltadex.onigiri.api.model.mimir.ChatMessageIdResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageListStatusResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomRecordRequest;
import com.veltadex.onigiri.api.model.mimir.ChatRoomRecordResponse;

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
 * Null listType or recordId values are left out of the query string, so such a request carries no
 * record filter. roomId must be non-null because it fills the path. The room_records body is a
 * list, so one call can carry many ChatRoomRecordRequest entries.
 */
public interface RecordApi {

  /**
   * 获取聊天室消息 ID 列表
   */
  @GET("mimir/v3/chat_room/{room_id}/message_list_id")
  Observable<Response<List<ChatMessageIdResponse>>> getChatRoomMessageListIdWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("list_type") String listType,
    @Query("record_id") Integer recordId
  );

  /**
   * 获取聊天室消息 ID 列表
   */
  @GET("mimir/v3/chat_room/{room_id}/message_list_id")
  Observable<List<ChatMessageIdResponse>> getChatRoomMessageListId(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("list_type") String listType,
    @Query("record_id") Integer recordId
  );

  /**
   * 获取聊天室消息列表状态
   */
  @GET("mimir/v3/chat_room/{room_id}/message_list_status")
  Observable<Response<ChatMessageListStatusResponse>> getChatRoomMessageListStatusWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("record_id") Integer recordId
  );

  /**
   * 获取聊天室消息列表状态
   */
  @GET("mimir/v3/chat_room/{room_id}/message_list_status")
  Observable<ChatMessageListStatusResponse> getChatRoomMessageListStatus(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Query("record_id") Integer recordId
  );

  /**
   * 整理保存聊天内容
   */
  @POST("mimir/v3/chat_room/{room_id}/room_records")
  Observable<Response<ChatRoomRecordResponse>> postChatRoomRoomRecordsWithResponse(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body List<ChatRoomRecordRequest> request
  );

  /**
   * 整理保存聊天内容
   */
  @POST("mimir/v3/chat_room/{room_id}/room_records")
  Observable<ChatRoomRecordResponse> postChatRoomRoomRecords(
    @Header("Authorization") String authorization,
    @Path("room_id") Integer roomId,
    @Body List<ChatRoomRecordRequest> request
  );

}
