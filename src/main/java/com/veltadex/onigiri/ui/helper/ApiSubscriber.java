/*
 * Base RxJava subscriber for network calls that turns failures into an ApiError and shows its
 * message as a toast. onError sends every throwable either through toApiError, which parses a
 * Retrofit HttpException error body as JSON, or into a fallback error, then hands the result to
 * showApiError. The nested AbsLifecycleApiSubscriber starts observing a LifecycleOwner in onStart,
 * so subclasses can end the subscription on a chosen event through unsubscribeDelegate.
 */
package com.veltadex.onigiri.ui.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.core.util.NetworkUtils;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.ToastUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> implements LifecycleObserver {

    /**
     * Returns null for anything but an HttpException, and otherwise an ApiError carrying the
     * status code. string() consumes the body, while the other branch decodes a clone of the
     * already buffered bytes as UTF-8 and leaves the body readable.
     */
    public static com.veltadex.onigiri.ui.group.ApiError toApiError(Throwable e,
                                                                 com.google.gson.Gson gson,
                                                                 boolean isBodyString) {
        com.veltadex.onigiri.ui.group.ApiError apiError = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                String errorText;
                if (isBodyString) {
                    errorText = httpException.response().errorBody().string();
                } else {
                    errorText = httpException.response().errorBody().source().buffer().clone().readString(Charset.forName("UTF-8"));
                }
                // Gson yields null for empty input, so an empty object is used instead; that still
                // produces an ApiError to hold the status code.
                if(errorText.equals("")) {
                    errorText = "{}";
                }
                apiError = gson.fromJson(errorText, com.veltadex.onigiri.ui.group.ApiError.class);
                if (apiError != null) {
                    apiError.setStatusCode(httpException.code());
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                apiError = new com.veltadex.onigiri.ui.group.ApiError();
                apiError.setStatusCode(httpException.code());
                apiError.setMessage(httpException.getMessage());
            } catch (com.google.gson.JsonSyntaxException | OutOfMemoryError | IllegalStateException e1) {
                e1.printStackTrace();
                apiError = new com.veltadex.onigiri.ui.group.ApiError();
                apiError.setStatusCode(httpException.code());
                apiError.setMessage(httpException.getMessage());
            }
        }
        return apiError;
    }

    /**
     * apiError must be non-null. Only the "poor_wallet" code, with a non-null context, opens
     * billing and records the event.
     */
    public static void handlePoorWallet(Context context, com.veltadex.onigiri.ui.group.ApiError apiError) {
        if ("poor_wallet".equals(apiError.getErrorCode()) && context != null) {
            context.startActivity(BillingActivity.createIntent(context, 4));
            StatisticsManager.getInstance().trackEvent("recharge_from_purchase");
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * An offline device gets an extra connectivity toast before the error's own toast. Other
     * throwables get a message such as "IOException: closed", built from the simple class name and
     * the message.
     */
    @Override
    public void onError(Throwable e) {
        if (!NetworkUtils.isNetworkAvailable(AppConstants.applicationContext)) {
            ToastUtils.showToast(AppConstants.applicationContext.getResources().getString(R.string.error_internet_unconnected));
        }
        if (e instanceof HttpException) {
            showApiError(toApiError((HttpException) e, new com.google.gson.Gson(), true));
        } else if (e instanceof com.veltadex.onigiri.ui.group.ApiError) {
            com.veltadex.onigiri.ui.group.ApiError apiError = (com.veltadex.onigiri.ui.group.ApiError) e;
            showApiError(apiError);
        } else {
            com.veltadex.onigiri.ui.group.ApiError defaultApiError = new com.veltadex.onigiri.ui.group.ApiError();
            defaultApiError.setMessage(e.getClass().getSimpleName() + ": " + e.getMessage());
            showApiError(defaultApiError);
        }
        e.printStackTrace();
    }

    /**
     * Uses a fixed fallback text when the error is null or its message is empty, and logs the
     * error as JSON either way.
     */
    public void showApiError(com.veltadex.onigiri.ui.group.ApiError apiError) {
        ToastUtils.showToast(((apiError != null) && !TextUtils.isEmpty(apiError.getMessage())) ? apiError.getMessage() : "出错啦~");
        Logger.logInfo(ApiSubscriber.class.getSimpleName(),
                "onApiError " + GsonHelper.toJson(apiError));
    }

    abstract public static class AbsLifecycleApiSubscriber<L> extends ApiSubscriber<L> {
        protected LifecycleOwner provider;

        public AbsLifecycleApiSubscriber(LifecycleOwner provider) {
            this.provider = provider;
        }

        /**
         * Registers only with an owner that is at least CREATED; otherwise no lifecycle event will
         * end this subscription.
         */
        @Override
        public void onStart() {
            if (provider != null
                    && provider.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                provider.getLifecycle().addObserver(this);
            }
        }

        /**
         * Clears the owner reference after detaching, so the subscriber does not keep the owner
         * alive.
         */
        protected void unsubscribeDelegate() {
            if (!this.isUnsubscribed()) {
                this.unsubscribe();
            }
            provider.getLifecycle().removeObserver(this);
            provider = null;
        }

    }


}
