/*
 * Menu screen for editing one group. Each entry opens an editor for the groupId taken from the
 * intent: three are separate activities, and the guest and free-read editors are fragments
 * launched into this activity. onNewIntent only rereads the id, because the click listener reads
 * the field at click time.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.fragment.EditGroupFreeReadFragment;
import com.veltadex.onigiri.ui.fragment.GroupGuestFragment;

public class EditGroupActivity extends BaseToolbarActivity {

    /**
     * Stays -1 when the intent has no GROUP_ID extra.
     */
    private long groupId = -1;

    public static Intent createIntent(Context context, long groupId) {
        Intent intent = new Intent(context, EditGroupActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Enough on its own, since the listener reads groupId only when clicked.
        readGroupId();
    }

    private void setupViews() {
        setTitleRes(R.string.edit_group_info);
        readGroupId();
        setupEntries();
    }

    private void readGroupId() {
        groupId = getIntent().getLongExtra("GROUP_ID", -1L);
    }

    private void setupEntries() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_name_and_image:
                        startActivity(EditGroupBaseInfoActivity.createIntent(v.getContext(), groupId));
                        break;
                    case R.id.edit_introduction:
                        startActivity(EditGroupIntroductionActivity.createIntent(v.getContext(), groupId));
                        break;
                    case R.id.edit_price:
                        // Any exception from the cached lookup leaves isCourse false, so the price
                        // screen still opens.
                        boolean isCourse = false;
                        try {
                            isCourse = GroupManager.getInstance().getCachedGroupItem(groupId).isCourse();
                        } catch (Exception e) {
                        }
                        startActivity(EditGroupPriceActivity.newIntent(v.getContext(), groupId, isCourse));
                        break;
                    case R.id.edit_guests:
                        // These editors are launched as fragments hosted in this activity rather
                        // than as separate activities.
                        GroupGuestFragment.newInstance(groupId).launchInHost(EditGroupActivity.this);
                        break;
                    case R.id.edit_free_read:
                        EditGroupFreeReadFragment.newInstance(groupId).launchInHost(EditGroupActivity.this);
                        break;
                }
            }
        };
        findView(R.id.edit_name_and_image).setOnClickListener(onClickListener);
        findView(R.id.edit_price).setOnClickListener(onClickListener);
        findView(R.id.edit_introduction).setOnClickListener(onClickListener);
        findView(R.id.edit_guests).setOnClickListener(onClickListener);
        findView(R.id.edit_free_read).setOnClickListener(onClickListener);
    }
}
