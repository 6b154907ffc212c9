/*
 * Shows one image full-screen in a zoomable view, taking the image URL from the arguments. Glide
 * downloads the image to a local file on an IO thread, and the result is handed to the main
 * thread. The spinner is hidden on success or failure. On success the file is loaded into the
 * subsampling view; on failure a placeholder is shown instead. Once an image is shown, tapping it
 * acts as the back button.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fantuan.onigiri.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ImageBrowserFragment extends BaseFragment {

    private String imageUrl;

    private ProgressBar progressBar;
    private SubsamplingScaleImageView imageView;

    public static ImageBrowserFragment newInstance(String imageUrl) {
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_image_url", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_browser;
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            // With no arguments imageUrl stays null, and a missing key gives an empty string. In
            // both cases nothing is loaded and the spinner stays.
            imageUrl = getArguments().getString("key_image_url", "");
        }

        progressBar = (ProgressBar) findView(R.id.progressBar);
        imageView = (SubsamplingScaleImageView) findView(R.id.imageView);

        if (!TextUtils.isEmpty(imageUrl)) {
            Observable
                    .create(new Observable.OnSubscribe<File>() {
                        @Override
                        public void call(Subscriber<? super File> subscriber) {
                            try {
                                // Integer.MIN_VALUE for both sizes asks Glide for the original
                                // dimensions. get blocks for up to 30 seconds, so this must stay
                                // off the main thread.
                                subscriber.onNext(Glide.with(ImageBrowserFragment.this)
                                        .load(imageUrl)
                                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get(30, TimeUnit.SECONDS));
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                // Timeouts and load failures both reach onError.
                                subscriber.onError(e);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            progressBar.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows a bundled failure image so the view is not left blank.
                            imageView.setImage(ImageSource.resource(R.drawable
                                    .place_holder_image_load_failed));
                        }

                        @Override
                        public void onNext(File file) {
                            // The cached file's path is loaded, and the subsampling view decodes
                            // it region by region as the user zooms.
                            imageView.setImage(
                                    ImageSource.uri(file.getAbsolutePath()));
                            // The tap-to-close listener is set only after a successful load.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    });
        }
    }
}
