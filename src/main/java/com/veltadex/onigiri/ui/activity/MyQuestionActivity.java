/*
 * Shows MyQuestionFragment for the group id and optional question id taken from the intent, and
 * loads a fresh fragment when a new intent arrives. While the activity is started, it shows any
 * DialogFragment sent as a SHOW_DIALOG Message through subscribeTo. finishWithOk closes the screen
 * with RESULT_OK.
 */
package com.veltadex.onigiri.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.ui.fragment.MyQuestionFragment;

import rx.functions.Action1;

public class MyQuestionActivity extends LifecycleActivity {

    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, MyQuestionActivity.class);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    /**
     * Adds a question id; when it is absent, readers get -1, as with the two-argument overload.
     */
    public static Intent createIntent(Context context, long groupId, int questionId) {
        Intent intent = new Intent(context, MyQuestionActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("question_id", questionId);
        return intent;
    }


    private void loadQuestionFragment(long groupId, int questionId) {
        // replace removes whatever fragment is in the container, so only the latest group and
        // question are shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,
                MyQuestionFragment.newInstance(groupId, questionId));
        transaction.commit();
    }

    /**
     * Ends the screen with RESULT_OK and no result data.
     */
    public void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_container);
        setContainerId(R.id.fragment_container);
        // -1 stands for a missing group or question extra.
        long groupId = getIntent().getLongExtra("group_id", -1);
        int questionId = getIntent().getIntExtra("question_id", -1);
        loadQuestionFragment(groupId, questionId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the extras from the new intent directly, because getIntent() still returns the old
        // one when setIntent is not called.
        long groupId = intent.getLongExtra("group_id", -1);
        int questionId = intent.getIntExtra("question_id", -1);
        loadQuestionFragment(groupId, questionId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dialogs posted on the bus are shown by this activity
        subscribeTo(Message.class, new Action1<Message>() {
            @Override
            public void call(Message s) {
                // Other message types and payloads that are not dialogs are ignored.
                if (s.what == AppConstants.MessageType.SHOW_DIALOG.ordinal()
                        && s.obj instanceof DialogFragment) {
                    DialogFragment fragment = (DialogFragment) s.obj;
                    // The dialog is tagged with its class's simple name.
                    fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
                }
            }
        });
    }
}
