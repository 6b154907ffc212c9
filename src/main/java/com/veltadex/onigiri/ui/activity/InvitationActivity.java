/*
 * Shows an invitation page for the group whose id arrives in the GROUP_ID extra, filling it from
 * the group cached in GroupManager, and shares an invitation link to WeChat. Tapping share opens a
 * one-item platform dialog. Choosing that item zips the result of createInvitations with the
 * leader's avatar, loaded as a 100x100 bitmap on an io thread. The zip function builds the invite
 * url from the base url, group id and invitation code and hands it to WeChatHelper, while errors
 * from either source reach ApiErrorSubscriber.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.InviteApplicationResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.wechat.WeChatHelper;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.ui.dialog.SharePlatformDialog;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class InvitationActivity extends BaseToolbarActivity {

    /**
     * Set in setupViews; -1 when the extra is absent.
     */
    private long groupId;

    /**
     * The key must match the one read in setupViews.
     */
    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    private void setupViews() {
        setTitleRes(R.string.invitation_page_title);

        groupId = getIntent().getLongExtra("GROUP_ID", -1);
        // Without a group id none of the texts are filled and the share button gets no listener.
        if (groupId != -1) {
            // Data comes only from GroupManager's cache; nothing is fetched here.
            final GroupInfo groupInfo = GroupManager.getInstance().getCachedGroupItem(groupId);
            final String nickname = groupInfo.getLeader().getNickname();

            ((TextView) findView(R.id.title)).setText(getString(R.string.invitation_title, nickname));
            ((TextView) findView(R.id.contentPrefix)).setText(getString(R.string.invitation_content_prefix, nickname));
            ((TextView) findView(R.id.groupName)).setText(groupInfo.getName());

            // Captured as a final local so the share callbacks below can use it.
            final String avatarUrl = groupInfo.getLeader().getAvatar().getNormal();

            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog lists one platform, so the listener does not check which platform
                    // was chosen.
                    SharePlatformDialog dialog = new SharePlatformDialog.Builder()
                            .addItem(R.drawable.icon_share_to_wx_friend,
                                    getString(R.string.share_platform_wechat),
                                    SharePlatformDialog.SharePlatform.Wechat)
                            .build();
                    dialog.setPlatformListener(new SharePlatformDialog.PlatformClickListener() {
                        @Override
                        public void onPlatformSelected(DialogFragment fragment, SharePlatformDialog.SharePlatform platform) {
                            fragment.dismiss();
                            // Load the avatar on an io thread and share once the invitation code is ready
                            Observable.zip(GroupManager.getInstance().createInvitations(groupId),
                                    Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                        @Override
                                        public void call(Subscriber<? super Bitmap> subscriber) {
                                            try {
                                                // get() blocks until the load finishes, which is why
                                                // this source subscribes on Schedulers.io();
                                                // skipMemoryCache and DiskCacheStrategy.NONE make
                                                // every share fetch the avatar again.
                                                subscriber.onNext(Glide.with(InvitationActivity.this)
                                                        .load(avatarUrl)
                                                        .asBitmap()
                                                        .centerCrop()
                                                        .skipMemoryCache(true)
                                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                        .into(100, 100)
                                                        .get());
                                                subscriber.onCompleted();
                                            } catch (InterruptedException | ExecutionException e) {
                                                e.printStackTrace();
                                                subscriber.onError(e);
                                            }
                                        }
                                    }).subscribeOn(Schedulers.io()), new Func2<InviteApplicationResponse, Bitmap, Object>() {
                                        @Override
                                        public Object call(InviteApplicationResponse response, Bitmap bitmap) {
                                            // Runs once both the invitation response and the
                                            // bitmap have arrived; the url is
                                            // ApiConfig.getBaseUrl() followed by share_url_invite
                                            // formatted with the group id and response.getCode().
                                            WeChatHelper.getInstance()
                                                    .shareWebpage(
                                                            ApiConfig.getBaseUrl() + getString(R.string.share_url_invite,
                                                                    String.valueOf(groupId), response.getCode()),
                                                            getString(R.string.invitation_share_title, nickname),
                                                            getString(R.string.invitation_share_content),
                                                            bitmap,
                                                            false


                                                    );
                                            // Returns null because sharing is done as a side
                                            // effect here; the subscriber's onNext ignores the
                                            // value.
                                            return null;
                                        }
                                    }).subscribe(new ApiErrorSubscriber<Object>() {
                                @Override
                                public void onNext(Object o) {

                                }
                            });
                        }
                    });
                    dialog.showDialog(InvitationActivity.this);

                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // setupViews looks up views, so it must follow setContentView.
        setupViews();
    }
}
