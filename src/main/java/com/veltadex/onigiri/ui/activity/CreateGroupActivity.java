/*
 * Runs the multi-step application for a new group. The form fragments call the setters to fill one
 * ApplicationRequest, which is saved as JSON when the screen is torn down and read back in
 * onCreate. submitApplication first uploads a local logo, then posts the request. On success it
 * posts the status fragment on the bus; on failure it unmasks the form fragments.
 * startApplicationFlow adds the first fragment and, once per instance, starts showing dialog
 * fragments posted on the bus. buildPreviewGroup turns the current draft into a placeholder group
 * for previews.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Patterns;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.fragment.BaseFragment;
import com.veltadex.onigiri.ui.fragment.CreateGroupFragment;
import com.veltadex.onigiri.ui.fragment.CreateGroupStatusFragment;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.GsonHelper;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class CreateGroupActivity extends BaseToolbarActivity {

    /**
     * The draft the setters fill. It is saved under "REQUEST" and replaced by a new one in
     * onNewIntent, so the fragments write into whichever object is current when they call a
     * setter.
     */
    private ApplicationRequest request;
    /**
     * The submit chain. While it is non-null and still subscribed, a submission is in flight and
     * submitApplication refuses to start another.
     */
    private Subscription subscription;
    /**
     * Keeps the bus subscription to one per instance. startApplicationFlow runs again from
     * onNewIntent, and a second listener would show each posted dialog twice.
     */
    private boolean dialogsSubscribed;

    public static Intent createIntent(Context context) {
        return new Intent(context, CreateGroupActivity.class);
    }

    /**
     * With showStatus true, startApplicationFlow opens the status fragment instead of the form.
     * Without the extra it defaults to false.
     */
    public static Intent createIntent(Context context, boolean showStatus) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("SHOW_STATUS", showStatus);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        setContainerId(R.id.creategroup_fragment_container);
        // A fresh request on each new screen, so no values from an earlier application carry over;
        // a screen the system recreates takes back the request it saved.
        request = savedInstanceState == null ? new ApplicationRequest()
                : GsonHelper.fromJson(savedInstanceState.getString("REQUEST"), ApplicationRequest.class);
        startApplicationFlow(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key and the JSON form must match what onCreate reads back, or a recreated screen
        // loses the draft.
        outState.putString("REQUEST", GsonHelper.toJson(request));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new request and the null bundle make the flow start over. The fragment chosen from
        // the new intent's SHOW_STATUS is added to the container.
        request = new ApplicationRequest();
        startApplicationFlow(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startApplicationFlow(Bundle savedInstanceState) {
        // Set on every flow start because a new request carries no leader uid.
        request.setUidLeader(AccountManager.getInstance().getUid());
        final Intent intent = getIntent();
        boolean showStatus = intent.getBooleanExtra("SHOW_STATUS", false);
        BaseFragment fragment;

        if (showStatus) {
            fragment = new CreateGroupStatusFragment();
        } else {
            // Otherwise the form fragment opens in ContactInfo mode.
            fragment = CreateGroupFragment.newInstance(CreateGroupFragment.Mode.ContactInfo, 1, 4);
        }
        // A recreated screen gets back the fragments it showed from the system.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.creategroup_fragment_container, fragment)
                    .commit();
        }

        // Show dialog fragments posted on the bus; the first pass subscribes for the screen's life.
        if (dialogsSubscribed) {
            return;
        }
        dialogsSubscribed = true;
        addSubscription(RxBus.defaultBus.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        // Only messages whose what equals the SHOW_DIALOG ordinal pass. Other bus
                        // messages are ignored here.
                        return message.what == AppConstants.MessageType.SHOW_DIALOG.ordinal();
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        Object obj = message.obj;
                        // A payload that is not a DialogFragment is dropped. The tag is the
                        // dialog's simple class name.
                        if (obj instanceof DialogFragment) {
                            ((DialogFragment) obj).show(getSupportFragmentManager(), obj.getClass().getSimpleName());
                        }
                    }
                }));
    }

    /**
     * Sends the draft. A second tap while the previous chain is still subscribed only shows a
     * toast.
     */
    public void submitApplication() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            showToast(R.string.info_request_ongoing);
            return;
        }

        // A local image is uploaded first and its key replaces the path in the request
        Observable uploadLogo = null;
        // A value that matches WEB_URL is already remote and is sent unchanged. Anything else,
        // such as a local file path, is uploaded.
        if (!Patterns.WEB_URL.matcher(request.getImage()).matches()) {
            uploadLogo = QiniuUploader.getInstance().upload(request.getImage(), QiniuUploader.MediaType.IMAGE)
                    .doOnNext(new Action1<QiniuUploader.UploadResult>() {
                        @Override
                        public void call(QiniuUploader.UploadResult uploadResult) {
                            request.setImage(uploadResult.getKey());
                        }
                    });
        } else {
            // With nothing to upload, concat goes straight on to the post.
            uploadLogo = Observable.empty();
        }
        // concat subscribes to the post only after the upload completes, and by then doOnNext has
        // stored the key in the same request object passed here. last() keeps only the final item,
        // which is the post's response. If nothing is emitted at all, last() signals an error,
        // which reaches doOnError.
        subscription = Observable.concat(uploadLogo, GroupManager.getInstance().postApplication(request))
                .last()
                .cast(ApplicationResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only posts the status fragment on the bus; the resumed screen shows it
                        // in its container.
                        new CreateGroupStatusFragment().notifyFragmentChange();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // getFragments() can return null, hence the check; every
                        // CreateGroupFragment currently added has its form unmasked.
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        if (fragments != null) {
                            for (Fragment f : fragments) {
                                if (f instanceof CreateGroupFragment) {
                                    ((CreateGroupFragment) f).hideMask();
                                }
                            }
                        }
                    }
                })
                .subscribe(new ApiErrorSubscriber<ApplicationResponse>() {
                    // The response itself is not used; success is handled in doOnCompleted.
                    @Override
                    public void onNext(ApplicationResponse response) {
                    }
                });
    }

    /**
     * Each setter writes into the current draft. request is assigned in onCreate, so the null
     * check only matters before that.
     */
    public void setNameAndImage(String name, String image) {
        if (request != null) {
            request.setName(name);
            request.setImage(image);
        }
    }

    public void setDescription(String friendlyText, String teacherText, String groupText) {
        if (request != null) {
            request.setWelcome(friendlyText);
            request.setLeaderSummary(teacherText);
            request.setSummary(groupText);
        }
    }

    /**
     * The second value is stored with setLeaderWeixin.
     */
    public void setContact(String phone, String qq) {
        if (request != null) {
            request.setLeaderPhone(phone);
            request.setLeaderWeixin(qq);
        }
    }

    public void setPrice(int price) {
        if (request != null) {
            request.setPrice(price);
        }
    }

    /**
     * Builds a placeholder group from the draft for the preview. The id is -1, every counter is 0,
     * the price type is "normal" and the role is 4. The leader is parsed from the account's stored
     * user-info JSON. It reads request without a null check.
     */
    public GroupInfo buildPreviewGroup() {
        GroupInfo fakeInfo = new GroupInfo();
        GroupResponse group = new GroupResponse();

        group.setImageUrl(request.getImage());
        group.setName(request.getName());
        group.setFunsCount(0);

        GroupStatistics statistics = new GroupStatistics();
        group.setStatistics(statistics);
        statistics.setShareCount(0);
        statistics.setUnansweredQuestionCount(0);

        group.setUidLeader(request.getUidLeader());
        group.setPriceType("normal");
        group.setHasUnreadQuestion(false);
        group.setLeader(GsonHelper.fromJson(AccountManager.getInstance().getUserInfo(), SimpleUser.class));

        group.setLeaderSummary(request.getLeaderSummary());
        group.setSummary(request.getSummary());
        group.setId(-1L);

        fakeInfo.setGroup(group);
        fakeInfo.setRole(4);
        return fakeInfo;
    }

}
