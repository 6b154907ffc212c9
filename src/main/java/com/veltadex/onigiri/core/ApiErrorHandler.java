/*
 * Turns failures from Retrofit calls into Message events posted on RxBus.defaultBus. An instance
 * is an RxJava Action1 that can be passed as an error callback: call casts its argument to
 * Throwable and passes it through onError to the static handleError, which logs any HTTP error
 * body and then posts TOKEN_ILLEGAL, NETWORK_FAILED or nothing.
 */
package com.veltadex.onigiri.core;

import android.os.Message;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;

import rx.functions.Action1;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class ApiErrorHandler implements Action1 {
    private ApiErrorHandler() {
    }

    public static void postTokenIllegal() {
        Message message = Message.obtain();
        // Subscribers match on the enum ordinal, so reordering MessageType changes the value sent.
        message.what = AppConstants.MessageType.TOKEN_ILLEGAL.ordinal();
        RxBus.defaultBus.post(message);
    }

    /**
     * Example: a 403 posts TOKEN_ILLEGAL only, a 404 or 400 posts nothing, and a 500 or any
     * non-HTTP error posts NETWORK_FAILED.
     */
    public static void handleError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                // The body is read before the status is checked; a failed read is only printed and
                // the status handling below still runs.
                byte[] bytes = httpException.response().errorBody().bytes();
                Logger.logError("TokenErrorHandler", "error body " + new String(bytes, 0, bytes.length));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (httpException.code() == 403) {
                postTokenIllegal();
                return;
            } else if (httpException.code() == 404 || httpException.code() == 400) {
                return;
            }
        }
        postNetworkFailed();
    }

    public static void postNetworkFailed() {
        Message message = Message.obtain();
        message.what = AppConstants.MessageType.NETWORK_FAILED.ordinal();
        RxBus.defaultBus.post(message);
    }

    public static ApiErrorHandler create() {
        return new ApiErrorHandler();
    }

    @Override
    public void call(Object throwable) {
        onError((Throwable) throwable);
    }

    public void onError(Throwable e) {
        handleError(e);
    }
}
