/*
 * Lets the user change a group's price and price type and send the change to the server. newIntent
 * packs the group id into the intent, and onCreate and onNewIntent read it back. The group is then
 * looked up in GroupManager's cache and bound into a GroupFeeHolder, and a submit handler is
 * attached that builds a GroupRequest and calls updateGroup. createSubscription holds the
 * in-flight update so that repeated taps are turned away, and dialogSubscription shows bus-posted
 * dialogs only between onStart and onStop.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupRequest;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.view.groupform.GroupFeeHolder;
import com.veltadex.onigiri.util.KeyboardUtils;
import com.veltadex.onigiri.util.MessageHelper;
import com.veltadex.onigiri.core.bus.RxBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

public class EditGroupPriceActivity extends BaseToolbarActivity {

    /**
     * The extra keys here must match the ones read in readGroupId.
     */
    public static Intent newIntent(Context context, long groupId, boolean isCourseGroup) {
        Intent intent = new Intent(context, EditGroupPriceActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("COURSE_GROUP", isCourseGroup);
        return intent;
    }

    /**
     * -1 matches the default in readGroupId, so it stands for "no id in the intent".
     */
    private long groupId = -1;

    private GroupFeeHolder priceView;

    /**
     * The last update request; while it is still subscribed, the submit button refuses a second
     * request.
     */
    private Subscription createSubscription;
    private Subscription dialogSubscription;


    /**
     * Order matters: groupId must be read before setupPriceView looks the group up in the
     * cache.
     */
    private void setupViews() {
        setTitleRes(R.string.edit_group_info_price);

        readGroupId();

        setupPriceView();
    }

    private void readGroupId() {
        groupId = getIntent().getLongExtra("GROUP_ID", -1);
    }

    private void setupPriceView() {
        // The holder works on the views under scroll_view. The group it binds comes from the
        // cache, not the network, and the click handler below captures this same groupInfo for the
        // name and leader uid.
        priceView = new GroupFeeHolder(findView(R.id.scroll_view));
        priceView.setTipPopup(new GuideHelper(this));
        final GroupInfo groupInfo = GroupManager.getInstance().getCachedGroupItem(groupId);
        priceView.setGroup(groupInfo.getGroup());
        priceView.bind();

        // The keyboard is brought up only for an editable price, after a 300 ms timer whose tick
        // is moved to the main thread, because keyboard calls act on views.
        if (priceView.isPriceEditable()) {
            Observable
                    .timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            KeyboardUtils.hideKeyboard(EditGroupPriceActivity.this);
                            KeyboardUtils.showKeyboard(findView(R.id.price), EditGroupPriceActivity.this);
                        }
                    });
        }

        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxJava's subscribe unsubscribes once the request completes or errors, so after
                // either outcome a new tap goes through; only a request that is still running is
                // refused.
                if (createSubscription != null && !createSubscription.isUnsubscribed()) {
                    showToast(R.string.info_request_ongoing);
                    return;
                }

                int price = priceView.getPriceFen();
                // Prices below 100 are rejected before any request is made: 99 shows the
                // minimum-price toast, while 100 is sent.
                if (price < 100) {
                    showToast(R.string.create_group_price_min);
                    return;
                }

                GroupRequest request = new GroupRequest();
                request.setPrice(price);
                // Name and leader uid are copied unchanged from the cached group, so the request
                // carries them along with the new price.
                request.setName(groupInfo.getName());
                request.setUidLeader(groupInfo.getLeaderUid());
                // A limit-days value of -1 selects "normal" pricing with no days set; any other
                // value, e.g. 7, sends "limit_free" with limitDays 7.
                if (priceView.getLimitDays() == -1) {
                    request.setPriceType("normal");
                } else {
                    request.setPriceType("limit_free");
                    request.setLimitDays(priceView.getLimitDays());
                }


                createSubscription = GroupManager.getInstance()
                        .updateGroup(groupId, request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiErrorSubscriber<GroupResponse>() {
                            @Override
                            public void onNext(GroupResponse response) {
                                // The screen closes only on success; errors go to
                                // ApiErrorSubscriber and the activity stays open for another try.
                                showToast(R.string.info_operation_succeed);
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_price);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // groupId is refreshed, then the price view and the click handler are rebuilt for the
        // new group.
        setIntent(intent);
        readGroupId();
        setupPriceView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dialogs posted on the default bus are shown through this activity's fragment manager
        // while it is started. onStop drops the subscription, so none are shown once the activity
        // is stopped.
        dialogSubscription = MessageHelper.observeDialogMessages(RxBus.defaultBus)
                .subscribe(new Action1<DialogFragment>() {
                    @Override
                    public void call(DialogFragment dialogFragment) {
                        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (dialogSubscription != null && !dialogSubscription.isUnsubscribed()) {
            dialogSubscription.unsubscribe();
        }
    }
}
