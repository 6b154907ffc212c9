/*
 * Runs a multi-step account flow. The action extra picks a list of step ids in loadSteps, and
 * showFirstStep puts the fragment for the first id into the container. The fragments then move the
 * flow along through nextStep, skipSteps and setAction. stepIndex is the shared cursor: it is -1
 * before any step is shown, nextStep raises it, skipSteps shifts it and a back press lowers it.
 * When nextStep moves past the last id, the activity ends with RESULT_OK, and getPhoneRequest
 * keeps one PhoneRequest that every caller shares.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.ui.fragment.AccountFragment;
import com.veltadex.onigiri.ui.fragment.BaseFragment;
import com.veltadex.onigiri.ui.fragment.BindWeChatFragment;
import com.veltadex.onigiri.ui.fragment.LoginMobileFragment;
import com.veltadex.onigiri.ui.fragment.PhoneVerifyFragment;
import com.veltadex.onigiri.ui.fragment.SetPasswordFragment;

import java.util.ArrayList;

public class AccountActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context, int action) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("action", action);
        return intent;
    }

    /**
     * Read from the intent in onCreate, where a missing extra gives 0, and replaceable through
     * setAction. createStepFragment checks it to decide whether step 20 can be skipped.
     */
    private int action;
    private PhoneRequest phoneRequest;

    /**
     * Ordered step ids for the current action. An unknown action such as the default 0 leaves it
     * empty.
     */
    private ArrayList<Integer> actionSteps = new ArrayList<>();
    /**
     * Position in actionSteps of the step on screen; -1 means no step has been shown yet.
     */
    private int stepIndex = -1;

    // Fills the step ids (17-21) for an action; createStepFragment maps each id to its fragment
    private void loadSteps(int action) {
        actionSteps.clear();
        // Resetting to -1 means the next nextStep call lands on index 0.
        stepIndex = -1;
        switch (action) {
            // For example, action 1 runs phone verification, set password, skippable WeChat
            // binding and then the account screen, so its ids are 17, 18, 20, 19.
            case 1: {
                actionSteps.add(17);
                actionSteps.add(18);
                actionSteps.add(20);
                actionSteps.add(19);
                break;
            }
            case 2: {
                actionSteps.add(20);
                break;
            }
            case 3: {
                actionSteps.add(17);
                actionSteps.add(18);
                break;
            }
            case 4: {
                actionSteps.add(21);
                break;
            }
            case 5: {
                actionSteps.add(17);
                actionSteps.add(18);
                break;
            }
        }
    }

    private BaseFragment createStepFragment(int step) {
        switch (step) {
            case 17: {
                return PhoneVerifyFragment.newInstance();
            }
            case 18: {
                return SetPasswordFragment.newInstance();
            }
            case 19: {
                return AccountFragment.newInstance();
            }
            case 20: {
                // Action 2 has this as its only step, so it gets the instance built with false;
                // every other action gets the skippable instance.
                if (action == 2) {
                    return BindWeChatFragment.newInstance(false);
                }
                return BindWeChatFragment.newSkippableInstance();
            }
            case 21: {
                return LoginMobileFragment.newInstance();
            }
            // Any id outside 17-21 falls back to mobile login, the same fragment as step 21.
            default: {
                return LoginMobileFragment.newInstance();
            }
        }
    }

    private void readAction() {
        action = getIntent().getIntExtra("action", 0);
    }

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    private void showFirstStep() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With no steps, nothing is committed, stepIndex stays -1 and the container stays empty.
        if (actionSteps.size() > 0) {
            stepIndex = 0;
            transaction.replace(R.id.fragment_container, createStepFragment(actionSteps.get(stepIndex)));
            transaction.commit();
        }
    }

    public void nextStep() {
        // Moving past the last index ends the flow. For example, with steps [17, 18], indices 0
        // and 1 are shown and the call that reaches 2 finishes with RESULT_OK.
        stepIndex ++;
        if (stepIndex >= actionSteps.size()) {
            finishWithOk();
            return;
        }
        if (stepIndex < actionSteps.size() && stepIndex >= 0) {
            // Builds a new fragment for the step id at the new index and calls
            // notifyFragmentChange on it; this does not replace the container here.
            createStepFragment(actionSteps.get(stepIndex)).notifyFragmentChange();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lowers stepIndex after the base back handling, so the next nextStep call returns to the
        // index that was current before the back press.
        --stepIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setContainerId(R.id.fragment_container);

        readAction();
        loadSteps(action);
        showFirstStep();
    }


    public void setAction(int action) {
        this.action = action;
        // The new step list starts at index -1 and nothing is shown here, so the caller's
        // following nextStep call moves to index 0.
        loadSteps(this.action);
    }

    /**
     * Adds to stepIndex directly. The next call to nextStep then advances one more.
     */
    public void skipSteps(int step){ stepIndex += step; }

    public PhoneRequest getPhoneRequest() {
        // Created on first use and then kept, so every step sees the same object for the life of
        // the activity.
        if (phoneRequest == null) {
            phoneRequest = new PhoneRequest();
        }
        return phoneRequest;
    }

    public int getAction() { return action; }
}
