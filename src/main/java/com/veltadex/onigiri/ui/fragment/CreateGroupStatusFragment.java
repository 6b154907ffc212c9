/*
 * Screen shown while a newly created group awaits review. The return button restarts MainActivity
 * as a fresh task that clears the back stack. Toolbar navigation calls goBack, which finishes a
 * CreateGroupActivity host and navigates up from any other host.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;

public class CreateGroupStatusFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_group_status;
    }

    @Override
    protected void onNavigationClick(View v) {
        goBack();
    }

    @Override
    protected void initViews() {
        setTitle("饭团审核中");

        findView(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MainActivity.class);
                // Clearing the task means back from MainActivity cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * hostActivity is inherited from BaseFragment.
     */
    public void goBack() {
        if (hostActivity instanceof CreateGroupActivity) {
            hostActivity.finish();
        } else {
            hostActivity.onSupportNavigateUp();
        }
    }
}
