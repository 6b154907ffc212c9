/*
 * Reuses the profile-editing screen as one step of an account flow: after a save succeeds it asks
 * the hosting AccountActivity to move to its next step, and does nothing under any other host.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Context;

import com.veltadex.onigiri.ui.activity.AccountActivity;

public class AccountFragment extends MyInfoEditFragment {

    private AccountActivity accountActivity;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected void onSaveSuccess() {
        if (accountActivity != null) {
            accountActivity.nextStep();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountActivity) {
            accountActivity = (AccountActivity) context;
        }

    }
}
