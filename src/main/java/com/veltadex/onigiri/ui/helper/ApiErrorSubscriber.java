/*
 * Base RxJava subscriber that turns request failures into toast messages; subclasses supply onNext
 * and can override getContext. onError first shows a connectivity toast when the device is
 * offline, then reads an HttpException's error body, parses it with Gson into an ApiError and
 * shows its display message. A thrown ApiError is shown as is. parseHttpError is a static variant
 * that returns the parsed ApiError instead of showing it. onCompleted does nothing.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import com.fantuan.onigiri.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.util.NetworkUtils;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.BillingActivity;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.util.ToastUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

public abstract class ApiErrorSubscriber<T> extends Subscriber<T> {

    /**
     * When useResponse is true, errorBody().string() reads the whole body, consuming it. Otherwise
     * it decodes a clone of the bytes already in the source's buffer as UTF-8, so the body can
     * still be read later. Returns null when e is not an HttpException or on an IOException.
     */
    public static ApiError parseHttpError(Throwable e, Gson gson, boolean useResponse) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            try {
                String json = null;
                if (useResponse) {
                    json = exception.response().errorBody().string();
                } else {
                    json = exception.response().errorBody().source().buffer().clone().readString(Charset.forName("UTF-8"));
                }
                return gson.fromJson(json, ApiError.class);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JsonSyntaxException | OutOfMemoryError e1) {
                e1.printStackTrace();

                // Malformed JSON or running out of memory still yields an ApiError, which carries
                // the exception's own message.
                ApiError error = new ApiError();
                error.setMessage(exception.getMessage());
                return error;
            }
        }
        return null;
    }

    /**
     * The base returns null, so handlePoorWallet starts nothing unless a subclass overrides this.
     */
    protected Context getContext() {
        return null;
    }

    /**
     * Falls back to a fixed text when the error is null or its display message is empty.
     */
    public void showError(ApiError error) {
        if (error != null && !TextUtils.isEmpty(error.getDisplayMessage())) {
            ToastUtils.showToast(error.getDisplayMessage());
        } else {
            ToastUtils.showToast("出错啦~");
        }
    }

    /**
     * Acts only on the error code "poor_wallet"; error must not be null. The billing screen is
     * opened and the event tracked only when getContext supplies a Context.
     */
    protected void handlePoorWallet(ApiError error) {
        if ("poor_wallet".equals(error.getErrorCode())) {
            Context context = getContext();
            if (context != null) {
                context.startActivity(BillingActivity.createIntent(context, 4));
                StatisticsManager.getInstance().trackEvent("recharge_from_purchase");
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable exception) {
        if (!NetworkUtils.isNetworkAvailable(AppConstants.applicationContext)) {
            // There is no return after this toast, so an offline HTTP failure can show two toasts
            // in a row.
            ToastUtils.showToast(AppConstants.applicationContext.getResources().getString(R.string.error_internet_unconnected));
        }
        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;

            try {
                // bytes() consumes the body. The String constructor gets no charset, so it decodes
                // with the platform default.
                byte[] bytes = httpException.response().errorBody().bytes();
                showError(new Gson().fromJson(new String(bytes, 0, bytes.length), ApiError.class));

            } catch (IOException | JsonSyntaxException e) {
                // An unreadable body or bad JSON falls back to the HttpException's message.
                // Throwables other than these two types show nothing.
                ApiError apiError = new ApiError();
                apiError.setMessage(httpException.getMessage());
                showError(apiError);
            }
        } else if (exception instanceof ApiError) {
            showError((ApiError) exception);
        }
    }
}
