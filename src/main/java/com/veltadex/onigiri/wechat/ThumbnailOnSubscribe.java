/*
 * Fetches the image at url synchronously with the helper's OkHttp client on the subscribing
 * thread. It passes the bytes to WeChatHelper.decodeThumbnail and emits the square bitmap once
 * before completing. Both fields must be set, and the helper initialised, before subscription.
 */
package com.veltadex.onigiri.wechat;

import android.graphics.Bitmap;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

// Downloads an image and emits it as a square share thumbnail.
class ThumbnailOnSubscribe implements Observable.OnSubscribe<Bitmap> {
  String url;
  WeChatHelper helper;

  @Override public void call(Subscriber<? super Bitmap> subscriber) {
    try {
      Request request = new Request.Builder().url(url).build();
      okhttp3.Response response = helper.httpClient.newCall(request).execute();
      if (response.isSuccessful()) {
        Bitmap image = helper.decodeThumbnail(response.body().bytes());
        if (image != null) {
          subscriber.onNext(image);
          subscriber.onCompleted();
        } else {
          subscriber.onError(new IOException("Cannot decode thumbnail image"));
        }
      } else {
        // Non-2xx replies become a Retrofit HttpException carrying the status code and body, so
        // subscribers can handle them like a failed Retrofit call.
        subscriber.onError(new HttpException(Response.error(response.code(), response.body())));
      }
    } catch (IOException e) {
      e.printStackTrace();
      subscriber.onError(e);
    }
  }
}
