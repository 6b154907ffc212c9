/*
 * A toolbar screen that hosts MyInfoEditFragment in edit_info_fragment_container, adding it only
 * on a fresh start.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.MyInfoEditFragment;

public class EditUserInfoActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, EditUserInfoActivity.class);
    }

    private void addInfoFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.edit_info_fragment_container, MyInfoEditFragment.newInstance()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        setContainerId(R.id.edit_info_fragment_container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addInfoFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
