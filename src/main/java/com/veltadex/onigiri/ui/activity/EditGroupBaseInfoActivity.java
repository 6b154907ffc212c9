/*
 * Edits a group's name and image. It loads the group's check data, binds it into a
 * GroupImageHolder and wires the action button. The button validates the form, asks
 * non-whitelisted users to confirm, uploads a local image, sends checkGroup, then shows a toast
 * and closes. While the screen is started it listens for "event_select_image" on the bus. On that
 * event it opens the crop picker under request code 249, and onActivityResult puts the first
 * picked image into the form.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.ui.dialog.JoinConfirmDialog;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.groupform.GroupImageHolder;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class EditGroupBaseInfoActivity extends BaseToolbarActivity {

    /**
     * Stays -1 when the intent has no GROUP_ID extra.
     */
    private long groupId = -1;

    /**
     * Null until the first load succeeds, which is why onActivityResult checks it.
     */
    private GroupImageHolder editView;

    /**
     * subscription is the image-pick listener, kept only between onStart and onStop.
     * requestSubscription is the save call and drives the in-flight check.
     */
    private Subscription subscription, requestSubscription;

    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, EditGroupBaseInfoActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_base_info);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readGroupId();
        // A reload builds a new holder and a new button listener, replacing the earlier ones.
        loadGroupCheck();
    }

    private void setupViews() {
        setTitleRes(R.string.edit_group_info_name_and_image);
        readGroupId();
        loadGroupCheck();
    }

    private void readGroupId() {
        groupId = getIntent().getLongExtra("GROUP_ID", -1L);
    }

    private void loadGroupCheck() {
        GroupManager.getInstance().getGroupCheck(groupId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<GroupCheckResponse>() {
            @Override
            public void onNext(final GroupCheckResponse response) {
                // Created only once data arrives. The click listener is set here too, so the
                // button does nothing before loading.
                editView = new GroupImageHolder(findView(R.id.scroll_view));
                editView.setGroup(response);
                editView.bind();
                findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                            showToast(R.string.info_request_ongoing);
                            return;
                        }

                        if (editView.validate()) {
                            // Users outside the whitelist have to confirm first
                            Observable.just(response.getIsInWhitelist())
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean isVip) {
                                            // Whitelisted users continue at once. Others continue
                                            // with whatever value the confirm dialog emits.
                                            return !isVip ?
                                                    new JoinConfirmDialog().showForResult(getSupportFragmentManager())
                                                    : Observable.just(true);
                                        }
                                    })
                                    .filter(new Func1<Boolean, Boolean>() {
                                        @Override
                                        public Boolean call(Boolean vip) {
                                            // A false result stops the chain, so declining sends
                                            // nothing and shows nothing.
                                            return vip;
                                        }
                                    })
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean yes) {
                                            final GroupCheckRequest requestData = new GroupCheckRequest();
                                            requestData.setName(editView.getName());

                                            // Empty by default, so for a remote image concat goes
                                            // straight to checkGroup.
                                            Observable uploadLogo = Observable.empty();
                                            // A remote URL goes into the request as it is. A local
                                            // path is uploaded first, and the returned key takes
                                            // its place.
                                            if (Patterns.WEB_URL.matcher(editView.getSelectedImageUrl()).matches()) {
                                                requestData.setImage(editView.getSelectedImageUrl());
                                            } else {
                                                uploadLogo = QiniuUploader.getInstance().upload(editView.getSelectedImageUrl(), QiniuUploader.MediaType.IMAGE)
                                                        .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                                                            @Override
                                                            public void call(QiniuUploader.UploadResult uploadResult) {
                                                                requestData.setImage(uploadResult.getKey());
                                                            }
                                                        });
                                            }
                                            // checkGroup is subscribed only after the upload
                                            // completes, so the key is already set.
                                            // requestSubscription is assigned only here, after
                                            // confirmation, so the in-flight check does not cover
                                            // the time the dialog is open.
                                            requestSubscription = Observable.concat(uploadLogo, GroupManager.getInstance().checkGroup(groupId, requestData))
                                                    .last()
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new ApiErrorSubscriber<Object>() {
                                                        @Override
                                                        public void onNext(Object o) {
                                                            showToast(R.string.info_operation_succeed);
                                                            finish();
                                                        }
                                                    });
                                        }
                                    })
                            ;
                        }
                    }
                });
            }
        });
    }

    private void subscribeImagePick() {
        subscription = RxBus.defaultBus.toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String eventName) {
                        if ("event_select_image".equals(eventName)) {
                            // The request code must match the check in onActivityResult.
                            startActivityForResult(MediaSelectActivity.createCropIntent(EditGroupBaseInfoActivity.this), 249);
                        }
                    }
                });
    }

    private void unsubscribeImagePick() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so picker events only open the picker while this screen is visible.
        subscribeImagePick();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unsubscribeImagePick();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending save so its onNext cannot toast and finish after destruction.
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 249) {
            List<Uri> selectedImages = MediaSelectActivity.getSelectedImages(data);
            // Only the first selected image is used, by its URI path. An empty or missing result,
            // or a form not yet loaded, is ignored.
            if (selectedImages != null && selectedImages.size() > 0 && editView != null) {
                editView.setFirstImage(selectedImages.get(0).getPath());
            }
        }
    }
}
