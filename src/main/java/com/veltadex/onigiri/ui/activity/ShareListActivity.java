/*
 * Hosts a ShareListFragment that lists shares for a group, optionally filtered by tag, source, uid
 * and invite code. readIntent copies the intent's extras into fields, then showListFragment builds
 * a new fragment from those fields. onNewIntent repeats both steps, so a reused activity switches
 * to the new list.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.ShareListFragment;

public class ShareListActivity extends BaseToolbarActivity{

    private long groupId;
    private String tag;
    private String uid;
    private String inviteCode;
    private String from;

    public static Intent newIntent(Context context, long groupId){
        Intent intent = new Intent(context, ShareListActivity.class);
        intent.putExtra("id", groupId);
        return intent;
    }

    public static Intent newIntent(Context context, long groupId, String tag, String from){
        Intent intent = new Intent(context, ShareListActivity.class);
        intent.putExtra("id", groupId);
        intent.putExtra("tag", tag);
        intent.putExtra("from", from);
        return intent;
    }

    private void showListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // replace swaps out any earlier list fragment, so repeated onNewIntent calls do not stack
        // fragments.
        trans.replace(R.id.fragment_container, ShareListFragment.newInstance(groupId, tag, uid, inviteCode, from));
        trans.commit();
    }

    private void readIntent(Intent intent) {
        // A missing id gives -1, which is passed on to the fragment unchanged.
        groupId = intent.getLongExtra("id", -1L);
        tag = intent.getStringExtra("tag");
        from = intent.getStringExtra("from");
        // Neither newIntent sets a QUERY bundle. When it is absent, uid and inviteCode keep their
        // previous values, or null on first creation.
        Bundle bundle = intent.getBundleExtra("QUERY");
        if (bundle != null) {
            uid = bundle.getString("uid", null);
            inviteCode = bundle.getString("invite_code", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        // The window background is set to transparent.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContainerId(R.id.fragment_container);
        readIntent(getIntent());
        showListFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        showListFragment();
    }
}
