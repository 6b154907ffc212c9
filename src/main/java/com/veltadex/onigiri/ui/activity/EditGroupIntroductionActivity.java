/*
 * Edits a group's three texts, used here as summary, welcome and leader summary, and can preview
 * them. It loads the group's check data, binds it into a GroupIntroHolder and wires both the
 * preview toggle and the save button. Saving mirrors the name-and-image editor: validate,
 * whitelist confirmation, then checkGroup, a toast and finish, but with no upload step. The
 * preview fills a placeholder group from the loaded data, overrides it with the texts being
 * edited, and binds it into a PreviewBlock. Each successful load also starts showing dialog
 * fragments posted on the bus.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.adapter2.PreviewBlock;
import com.veltadex.onigiri.ui.dialog.JoinConfirmDialog;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.groupform.GroupIntroHolder;
import com.veltadex.onigiri.util.GsonHelper;
import com.veltadex.onigiri.util.KeyboardUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;


public class EditGroupIntroductionActivity extends BaseToolbarActivity {

    /**
     * Stays -1 when the intent has no GROUP_ID extra.
     */
    private long groupId = -1;

    private GroupIntroHolder editor;

    private PreviewBlock preview;
    private View editView, previewView;

    private TextView toggleButton;

    /**
     * The loaded data. The preview takes its image and name from here, since this screen does not
     * edit them.
     */
    private GroupCheckResponse groupInfo;

    /**
     * The save call; while it is subscribed, further taps only show a toast.
     */
    private Subscription requestSubscription;

    /**
     * Flipped on each toggle tap; applyPreviewState applies it to the views.
     */
    private boolean previewing = false;

    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, EditGroupIntroductionActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_introduction);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readGroupId();
        // Each reload runs the whole onNext again, rebinding the editor and listeners.
        loadGroupCheck();
    }

    private void setupViews() {
        setTitleRes(R.string.edit_group_info_introduction);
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

                // The toggle is wired only after loading, because applyPreviewState uses
                // toggleButton, editView, previewView and groupInfo, which are all set here.
                toggleButton = (TextView) findView(R.id.preview);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before the views swap, so it does not stay over
                        // the preview.
                        KeyboardUtils.hideKeyboard(EditGroupIntroductionActivity.this);
                        previewing = !previewing;
                        applyPreviewState();
                    }
                });
                editView = findView(R.id.edit_stub);
                previewView = findView(R.id.preview_stub);
                editor = new GroupIntroHolder(editView);
                groupInfo = response;
                editor.setGroup(groupInfo);
                editor.bind();
                // Built here and bound only when the preview is shown.
                preview = new PreviewBlock(findView(R.id.preview_holder));

                findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                            showToast(R.string.info_request_ongoing);
                            return;
                        }
                        // Both checks must pass. checkLengths runs only when isValid returns true.
                        if (editor.isValid() && editor.checkLengths()) {
                            // Users outside the whitelist have to confirm first
                            Observable.just(response.getIsInWhitelist())
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean isVip) {
                                            // Whitelisted users continue at once; others continue
                                            // with the dialog's answer.
                                            return !isVip ?
                                                    new JoinConfirmDialog().showForResult(getSupportFragmentManager())
                                                    : Observable.just(true);
                                        }
                                    })
                                    .filter(new Func1<Boolean, Boolean>() {
                                        @Override
                                        public Boolean call(Boolean vip) {
                                            // A false answer stops the chain, so nothing is sent.
                                            return vip;
                                        }
                                    })
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean yes) {
                                            // Only these three texts are put in the request; no
                                            // name or image is sent from this screen.
                                            final GroupCheckRequest requestData = new GroupCheckRequest();
                                            requestData.setSummary(editor.getSummary());
                                            requestData.setWelcome(editor.getWelcome());
                                            requestData.setLeaderSummary(editor.getIntroduction());

                                            // There is no upload here, so the call is subscribed
                                            // directly and yields a Success.
                                            requestSubscription = GroupManager.getInstance().checkGroup(groupId, requestData)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new ApiErrorSubscriber<Success>() {
                                                        @Override
                                                        public void onNext(Success success) {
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
                // Registered inside onNext, so dialogs posted before the first load finishes are
                // not shown. Each further load registers another listener.
                addSubscription(RxBus.defaultBus.toObservable(Message.class)
                        .filter(new Func1<Message, Boolean>() {
                            @Override
                            public Boolean call(Message m) {
                                // Only SHOW_DIALOG messages pass; the payload must be a
                                // DialogFragment to be shown.
                                return m.what == AppConstants.MessageType.SHOW_DIALOG.ordinal();
                            }
                        })
                        .subscribe(new Action1<Message>() {
                            @Override
                            public void call(Message msg) {
                                final Object obj = msg.obj;
                                if (obj instanceof DialogFragment) {
                                    ((DialogFragment) obj).show(getSupportFragmentManager(), obj.getClass().getSimpleName());
                                }
                            }
                        }));
            }
        });
    }

    /**
     * Needs the views and groupInfo set by a finished load; only the toggle, wired in that load,
     * calls it.
     */
    private void applyPreviewState() {
        toggleButton.setText(previewing ? R.string.action_edit : R.string.action_preview);
        editView.setVisibility(previewing ? View.GONE : View.VISIBLE);
        previewView.setVisibility(previewing ? View.VISIBLE : View.GONE);

        // Switching back to editing leaves the preview as it was last bound; it is rebuilt on each
        // switch to preview.
        if (previewing) {
            // The same placeholder shape as CreateGroupActivity.buildPreviewGroup, built
            // from saved data instead of a draft.
            GroupInfo fakeInfo = new GroupInfo();
            GroupResponse group = new GroupResponse();

            group.setImageUrl(groupInfo.getImageUrl());
            group.setName(groupInfo.getName());
            group.setFunsCount(0);

            GroupStatistics statistics = new GroupStatistics();
            group.setStatistics(statistics);
            statistics.setShareCount(0);
            statistics.setUnansweredQuestionCount(0);

            // The leader comes from the signed-in account, not from the loaded data.
            group.setUidLeader(AccountManager.getInstance().getUid());
            group.setPriceType("normal");
            group.setHasUnreadQuestion(false);
            group.setLeader(GsonHelper.fromJson(AccountManager.getInstance().getUserInfo(), SimpleUser.class));

            group.setLeaderSummary(groupInfo.getLeaderSummary());
            group.setSummary(groupInfo.getSummary());
            // A placeholder id, the same as in CreateGroupActivity, since this group object is
            // only for display.
            group.setId(-1L);

            // The texts being edited replace the saved ones in the preview
            group.setSummary(editor.getSummary());
            group.setWelcome(editor.getWelcome());
            group.setLeaderSummary(editor.getIntroduction());

            fakeInfo.setGroup(group);
            fakeInfo.setRole(4);
            preview.bind(fakeInfo, 0);
        }

    }

}
