/*
 * Shows a TagListFragment for the group id passed in the intent.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.TagListFragment;

public class TagActivity extends BaseToolbarActivity {
    private long groupId;

    public static Intent newIntent(Context context, long groupId) {
        Intent intent = new Intent(context, TagActivity.class);
        // The key "group_id" must match the one read in readGroupId.
        intent.putExtra("group_id", groupId);
        return intent;
    }

    private void readGroupId() {
        // A missing extra gives -1. This must run before showTagListFragment, which passes
        // groupId to the fragment.
        groupId = getIntent().getLongExtra("group_id", -1L);
    }

    private void showTagListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // replace leaves only one tag list fragment in the container.
        trans.replace(R.id.fragment_container, TagListFragment.newInstance(groupId));
        trans.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        readGroupId();
        // The container id is registered before the fragment transaction that targets it.
        setContainerId(R.id.fragment_container);
        showTagListFragment();
    }
}
