package com.veltadex.onigiri.manager.chat;

import com.veltadex.onigiri.core.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the chat socket's HTTP requests (polling and the WebSocket upgrade) with their result.
 */
public class ChatInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Logger.logDebug("ChatTest-Http", request.method() + " " + request.url().encodedPath() + " -> " + response.code());
        return response;
    }
}
