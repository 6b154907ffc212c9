/*
 * Shows the withdrawal result page, whose only action is a return button that finishes the host
 * activity.
 */
package com.veltadex.onigiri.ui.fragment;

import android.view.View;

import com.fantuan.onigiri.R;

public class DrawOutResultFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_draw_out_result;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "提款");

        findView(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after the fragment has left its activity.
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
