/*
 * Shows user agreement text fetched from the server. onCreateView inflates the layout and makes
 * the confirm button dismiss. onStart widens the window to the screen width and calls
 * loadAgreement, which shows a spinning loader and requests the "protocol" configuration elements.
 * The request runs on an IO thread and its result is handled on the main thread, where the first
 * element's data is parsed as JSON and its content field replaces the loader. Because onStart can
 * run more than once, the request is repeated each time the dialog starts.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.rind.RindApi;
import com.veltadex.onigiri.api.model.rind.Element;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dialog提示用户协议
 */

public class UserAgreementDialog extends DialogFragment {
    /**
     * Found in loadAgreement and reused when the result arrives, to stop the spinner.
     */
    private View loadingHolder;
    private View loadingIcon;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before any content is added, as the no-title feature requires.
        Window window = getDialog().getWindow();
        if(window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(R.layout.dialog_user_agreement, container);
        // 确认按钮
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // The width comes from the activity's display metrics, and the height keeps the
            // window's current layout value.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
        }
        loadAgreement();
    }

    /**
     * Gson target for the element data; only the content key is read.
     */
    private class AgreementBean{
        @SerializedName("content")
        public String content;
    }

    private void loadAgreement(){
        // Without a view no loader is shown, but the request is still sent.
        if(getView() != null) {
            loadingHolder = getView().findViewById(R.id.agreement_loading_holder);
            loadingHolder.setVisibility(View.VISIBLE);
            loadingIcon = getView().findViewById(R.id.agreement_loading_icon);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
            loadingIcon.startAnimation(rotateAnimation);
        }
        ApiNetManager.getInstance().getApi(RindApi.class)
                .getConfigurationElements("protocol", 1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorSubscriber<List<Element>>() {
                    @Override
                    public void onNext(List<Element> elements) {
                        onAgreementLoaded(elements);
                    }

                    public void onAgreementLoaded(List<Element> elements){
                        if(elements != null && elements.size() > 0){
                            Element agreementElement = elements.get(0);
                            // Skips the update when the fragment's view is gone, such as after a
                            // dismissal.
                            if(getView() != null) {
                                loadingIcon.clearAnimation();
                                loadingHolder.setVisibility(View.GONE);
                                getView().findViewById(R.id.agreement_content_holder).setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                // A missing content key leaves bean.content null, which the
                                // TextView shows as empty text.
                                AgreementBean bean = gson.fromJson(agreementElement.getData(),AgreementBean.class);
                                TextView textView = (TextView) getView().findViewById(R.id.user_agreement_content);
                                textView.setText(bean.content);
                            }
                        }
                    }
                });
    }
}
