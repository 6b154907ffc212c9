/*
 * Shows the result screen of a leader application from its layout and attaches a click listener to
 * the back-to-main button.
 */
package com.veltadex.onigiri.ui.fragment;

import android.view.View;

import com.fantuan.onigiri.R;

public class LeaderApplyResultFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leader_apply_result;
    }

    @Override
    protected void initViews() {
        findView(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
