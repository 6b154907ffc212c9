/*
 * Shares a card to WeChat once the user picks a platform in the share dialog. The author's large
 * avatar is downloaded on the io scheduler with both Glide caches bypassed. On the main thread, a
 * web page share is then built from the base URL plus a formatted path holding the card id and the
 * current uid, a title built from the card, the group's welcome text, and the avatar. The dialog
 * is dismissed only after a successful share call, so on an error it stays open and the failure
 * goes to the ApiErrorSubscriber.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.util.TextHelper;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareCardAction implements SharePlatformDialog.PlatformClickListener {

    private Context context;
    private ShareCard shareCard;

    public ShareCardAction(@NonNull Context context, @NonNull ShareCard shareCard) {
        this.context = context;
        this.shareCard = shareCard;
    }

    @Override
    public void onPlatformSelected(final DialogFragment dialog,
                                   final SharePlatformDialog.SharePlatform platform) {
        // The avatar URL is read on the calling thread before subscribing, so the author and
        // avatar must be non-null at this point.
        final String avatarUrl = shareCard.getAuthor().getAvatar().getLarge();
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    // get() blocks until the image loads, which is why subscribeOn moves this onto
                    // the io scheduler. With no memory or disk cache, each share fetches the
                    // avatar again at about 300 by 300.
                    Bitmap avatarBitmap = Glide.with(context)
                            .load(avatarUrl)
                            .asBitmap().approximate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(300, 300)
                            .get();
                    subscriber.onNext(avatarBitmap);
                    subscriber.onCompleted();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Bitmap>() {
            @Override
            public void onNext(Bitmap avatarBitmap) {
                String shareWelcome = shareCard.getGroup().getWelcome();
                // An empty or null group welcome falls back to the default single-topic text.
                if (TextUtils.isEmpty(shareWelcome)) {
                    shareWelcome = context.getString(R.string.share_content_single_topic);
                }
                WeChatHelper.getInstance().shareWebpage(
                        ApiConfig.getBaseUrl() + context.getString(R.string.share_url_single_topic,
                        String.valueOf(shareCard.getId()), AccountManager.getInstance().getUid()),
                        TextHelper.buildShareTitle(context, shareCard),
                        shareWelcome, avatarBitmap, platform == SharePlatformDialog.SharePlatform.Moments);
                dialog.dismiss();
            }
        });
    }
}
