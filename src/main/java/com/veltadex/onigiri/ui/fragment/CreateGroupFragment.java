/*
 * Drives one step of a four-step group creation wizard, and the step is chosen by the Mode stored
 * in the fragment arguments. getLayoutId reads that mode and picks a layout. initViews then sets
 * the step title, and setupStepView builds the matching FormHolder, ties its stream to the action
 * button and handles the button press. Each step validates its holder, copies the values into the
 * hosting CreateGroupActivity, and creates the next step's fragment through newInstance and
 * notifyFragmentChange; the Summary step submits instead and shows a blocking mask. While the
 * GroupInfo or Summary step is started, string events from RxBus open the image picker or hide the
 * keyboard.
 */
package com.veltadex.onigiri.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.MediaSelectActivity;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.view.groupform.ContactHolder;
import com.veltadex.onigiri.ui.view.groupform.FormHolder;
import com.veltadex.onigiri.ui.view.groupform.GroupFeeHolder;
import com.veltadex.onigiri.ui.view.groupform.GroupImageHolder;
import com.veltadex.onigiri.ui.view.groupform.GroupPreviewHolder;
import com.veltadex.onigiri.util.KeyboardUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;

public class CreateGroupFragment extends BaseFragment {

    /**
     * Request code used when starting the image picker from the bus event, and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 0xf9;

    /**
     * Defaults to ContactInfo until loadMode replaces it; setupStepView, the click handler,
     * onActivityResult and onStart all branch on it.
     */
    private Mode mode = Mode.ContactInfo;

    /**
     * Stores the mode by enum name plus the step numbers that initViews formats into the title.
     * initViews reads these arguments without a null check, so fragments must be made here.
     */
    public static CreateGroupFragment newInstance(Mode mode, int currentStep, int totalStep) {
        Bundle args = new Bundle();
        args.putString("MODE", mode.name());
        args.putInt("CURRENT_STEP", currentStep);
        args.putInt("TOTAL_STEP", totalStep);
        CreateGroupFragment fragment = new CreateGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public enum Mode {
        ContactInfo,
        GroupInfo,
        Price,
        Summary,

    }

    private FormHolder stepView;
    private Subscription subscription;
    private Subscription nameCheckSubscription;
    private View maskView;
    private TextView actionButton;
    /**
     * Stays null when the host is not a CreateGroupActivity; the steps then still validate but
     * never store values or advance.
     */
    private CreateGroupActivity createGroupActivity = null;

    private void loadMode() {
        if (getArguments() != null) {
            // A missing MODE key falls back to ContactInfo, while a stored name that matches no
            // constant makes valueOf throw IllegalArgumentException.
            mode = Mode.valueOf(getArguments().getString("MODE", Mode.ContactInfo.name()));
        }
    }

    @Override
    protected int getLayoutId() {
        // loadMode runs here, so mode already comes from the arguments when the layout is picked;
        // the contact layout stays as the default.
        int layout = R.layout.activity_edit_leader_contact_info;
        loadMode();
        switch (mode) {
            case GroupInfo:
                layout = R.layout.activity_edit_group_base_info;
                break;
            case Price:
                layout = R.layout.activity_edit_group_price;
                break;
            case Summary:
                layout = R.layout.activity_edit_group_introduction;
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * Needs rootView inflated and mode loaded, since each holder wraps rootView and the casts in
     * the click handler assume the holder type matches mode.
     */
    private void setupStepView() {
        maskView = findView(R.id.mask);
        actionButton  = (TextView) findView(R.id.action);
        switch (mode) {
            case ContactInfo:
                stepView = new ContactHolder(rootView);
                addSubscription(((ContactHolder) stepView).enabledObservable().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (actionButton != null) {
                            // The button is enabled exactly when the holder emits false, so it
                            // follows the holder's stream inverted.
                            actionButton.setEnabled(!aBoolean);
                        }
                    }
                }));
                break;
            case GroupInfo:
                stepView = new GroupImageHolder(rootView);
                addSubscription(((GroupImageHolder) stepView).nameValidObservable().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (actionButton != null) {
                            actionButton.setEnabled(!aBoolean);
                        }
                    }
                }));
                break;
            case Price:
                stepView = new GroupFeeHolder(rootView);
                ((GroupFeeHolder) stepView).setTipPopup(new GuideHelper(getActivity()));
                addSubscription(((GroupFeeHolder) stepView).enabledObservable().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (actionButton != null) {
                            actionButton.setEnabled(!aBoolean);
                        }
                    }
                }));
                break;
            case Summary:
                stepView = new GroupPreviewHolder(rootView);
                // The preview is built from the values that earlier steps stored in the activity;
                // without that host the preview holder gets no group page.
                if (createGroupActivity != null) {
                    ((GroupPreviewHolder)stepView).setGroupPage(createGroupActivity.buildPreviewGroup());
                }
                break;
            default:
                stepView = new ContactHolder(rootView);
                break;
        }

        stepView.bind();

        if (actionButton != null) {
            // Steps other than Summary start disabled with the next-step label until their
            // holder's stream enables the button. Summary keeps the label and enabled state from
            // its layout.
            if (mode != Mode.Summary) {
                actionButton.setText(R.string.action_next_step);
                actionButton.setEnabled(false);
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    if(mode == Mode.ContactInfo)
                    {
                        final ContactHolder contactStepHolder = (ContactHolder) stepView;
                        // The phone check runs before hasWechat, so only the first failing check
                        // shows its toast.
                        if (!contactStepHolder.isPhoneValid()) {
                            showToast(R.string.create_group_phone_text_length);
                        } else if (!contactStepHolder.hasWechat()) {
                            showToast(R.string.create_group_wechat_empty);
                        } else {
                            if (createGroupActivity != null) {
                                createGroupActivity.setContact(contactStepHolder.getPhone(), contactStepHolder.getWechat());
                                // Creates step 2 of 4 and calls notifyFragmentChange on the new
                                // fragment, not on this one.
                                newInstance(Mode.GroupInfo, 2, 4).notifyFragmentChange();
                            }
                        }
                    }else if(mode == Mode.GroupInfo) {
                        final GroupImageHolder groupHolder = (GroupImageHolder) stepView;
                        // A failed validate returns without a request or a toast from this
                        // fragment.
                        if (!groupHolder.validate()) {
                            return;
                        } else {
                            if (createGroupActivity != null) {
                                // The name goes to the server before anything is stored. The
                                // subscription is kept so onDestroy can cancel a pending check,
                                // and the reply is observed on the main thread for the toast and
                                // the fragment change.
                                nameCheckSubscription = GroupManager.getInstance().verifyGroupName(groupHolder.getName())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiErrorSubscriber<Success>() {
                                        @Override
                                        public void onNext(Success success) {
                                            if (success.getOk()){
                                                // Name and image are stored only after the server
                                                // answers ok, and then step 3 of 4 is created.
                                                createGroupActivity.setNameAndImage(groupHolder.getName(),groupHolder.getSelectedImageUrl());
                                                newInstance(Mode.Price, 3, 4).notifyFragmentChange();
                                            } else {
                                                showToast("团名已经存在");
                                            }
                                        }
                                    });
                            }
                        }
                    } else if (mode == Mode.Price) {
                        final GroupFeeHolder groupFeeHolder = (GroupFeeHolder) stepView;
                        if (createGroupActivity != null) {
                            int price = groupFeeHolder.getPriceFen();
                            // getPriceFen values under 100 are refused: 99 shows the minimum-price
                            // toast, while 100 is stored and opens step 4 of 4.
                            if (price < 100){
                                showToast(R.string.create_group_price_min);
                            } else {
                                createGroupActivity.setPrice(price);
                                newInstance(Mode.Summary, 4, 4).notifyFragmentChange();
                            }
                        }
                    } else if (mode == Mode.Summary) {
                        final GroupPreviewHolder groupPreviewHolder = (GroupPreviewHolder)stepView;
                        // Both intro checks must pass before anything is sent. setDescription
                        // receives the welcome, introduction and summary texts, in that order.
                        if (groupPreviewHolder.getIntroHolder().isValid()) {
                            if(groupPreviewHolder.getIntroHolder().checkLengths()) {
                                if (createGroupActivity != null) {
                                    createGroupActivity.setDescription(groupPreviewHolder.getIntroHolder().getWelcome(), groupPreviewHolder.getIntroHolder().getIntroduction(), groupPreviewHolder.getIntroHolder().getSummary());
                                    createGroupActivity.submitApplication();
                                }
                                if (maskView != null) {
                                    // The mask appears after submitting, and its empty click
                                    // listener consumes taps so the form beneath cannot be pressed
                                    // again until hideMask removes it.
                                    maskView.setVisibility(View.VISIBLE);
                                    maskView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 透明 intercept
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Undoes the mask shown after submitting; does nothing if the layout has no mask view.
     */
    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // The host is cast before setupStepView so the Summary preview and the click handler can
        // reach the activity.
        if (hostActivity instanceof CreateGroupActivity) {
            createGroupActivity = (CreateGroupActivity) hostActivity;
        }
        // Step numbers come from newInstance and fill the title string, for example 2 and 4 on the
        // group info step.
        int current = getArguments().getInt("CURRENT_STEP");
        int total = getArguments().getInt("TOTAL_STEP");
        setTitle(getString(R.string.create_group_title, current, total));
        setupStepView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result for this request code is handled. Only the first
        // returned image is used, and only on the GroupInfo step, where stepView is a
        // GroupImageHolder.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
                List<Uri> images = MediaSelectActivity.getSelectedImages(data);
                if (images != null && images.size() > 0) {
                    if (stepView != null) {
                        if (mode == Mode.GroupInfo) {
                            ((GroupImageHolder) stepView).setFirstImage(images.get(0).getPath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the image and summary steps listen to the bus. Each start makes a new subscription,
        // and onStop drops the one from the latest start.
        if (mode == Mode.GroupInfo || mode == Mode.Summary) {
            subscription = RxBus.defaultBus.toObservable(String.class).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if ("event_select_image".equals(s)) {
                                // The picker is started from this fragment, so its result comes
                                // back to onActivityResult here.
                                startActivityForResult(MediaSelectActivity.createCropIntent(hostActivity), REQUEST_CODE_SELECT_IMAGE);
                            }
                            if ("hide_key_board".equals(s)) {
                                KeyboardUtils.hideKeyboard(getActivity());
                                // Both keyboard-hiding calls run, one given only the activity and
                                // one also given the root view.
                                KeyboardUtils.hideKeyboard(rootView, getActivity());
                            }
                        }
                    });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The name-check request lives until destroy, unlike the bus subscription, which ends at
        // stop.
        if (nameCheckSubscription != null) {
            nameCheckSubscription.unsubscribe();
        }
    }
}
