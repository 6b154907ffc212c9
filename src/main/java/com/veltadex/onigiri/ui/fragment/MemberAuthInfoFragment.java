/*
 * Static screen that inflates the member auth info layout and sets its toolbar title.
 */
package com.veltadex.onigiri.ui.fragment;

import com.fantuan.onigiri.R;

/**
 * 团长身份认证
 */
public class MemberAuthInfoFragment extends BaseFragment {


    public static MemberAuthInfoFragment newInstance() {
        return new MemberAuthInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_auth_info;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "团长身份认证");
    }

}
