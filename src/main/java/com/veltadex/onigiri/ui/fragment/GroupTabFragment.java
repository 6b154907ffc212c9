/*
 * Hosts the group section's two tabs, a topic feed and the user's groups, in a ViewPager tied to a
 * fixed tab bar, and adds a notification badge. The badge is redrawn from
 * PushNotificationManager's stored state on each resume and on each NotificationRefreshEvent.
 * Tapping the badge opens the notification screen and clears the unread count. Visibility changes,
 * whether from hide/show or from a parent pager, are forwarded to the child page fragments as
 * user-visible hints.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.event.NotificationRefreshEvent;
import com.veltadex.onigiri.manager.PushNotificationManager;
import com.veltadex.onigiri.ui.activity.NotificationActivity;
import com.veltadex.onigiri.ui.adapter2.NoticeHolder;
import com.veltadex.onigiri.ui.view.FixedTabLayout;

import java.util.List;

import rx.functions.Action1;

public class GroupTabFragment extends RxLifecycleFragment {

    private FixedTabLayout tabLayout;
    private GroupPagerAdapter pagerAdapter;
    private TextView notificationCount;

    public static GroupTabFragment newInstance() {
        return new GroupTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_tab;
    }

    @Override
    protected void initViews() {
        tabLayout = (FixedTabLayout) findView(R.id.group_tab);
        // 填充各标签的布局
        final ViewPager vf = (ViewPager) findView(R.id.tab_pager);
        // 每个页面的Fragment集合
        pagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        vf.setAdapter(pagerAdapter);
        tabLayout.setViewPager(vf);
        notificationCount = (TextView) findView(R.id.notification_count);
        findView(R.id.notification_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps once the host activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().startActivity(
                            new Intent(getActivity(), NotificationActivity.class));
                    // The unread count is cleared as the notification screen opens. The badge
                    // itself only changes on the next resume or refresh event.
                    PushNotificationManager.getInstance().clearUnreadCount();
                }
            }
        });

        // The event's contents are never read. It only triggers a re-read of the stored count.
        requestApi(NotificationRefreshEvent.class, new Action1<NotificationRefreshEvent>() {
            @Override
            public void call(NotificationRefreshEvent notificationRefreshEvent) {
                handleEvent(notificationRefreshEvent);
            }

            public void handleEvent(NotificationRefreshEvent notificationRefreshEvent) {
                refreshNotificationCount();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden being true means not visible, hence the negation.
        dispatchUserVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisibility(isVisibleToUser);
    }


    private void refreshNotificationCount() {
        NoticeHolder.NoticeData data = PushNotificationManager.getInstance().getNotificationState();
        // Zero or less hides the badge, and counts above 99 collapse to an ellipsis. For example,
        // 42 shows 42 and 150 shows ….
        if (data.count > 0) {
            String text = String.valueOf(data.count);
            if (data.count > 99) {
                text = "…";
            }
            notificationCount.setText(text);
            notificationCount.setVisibility(View.VISIBLE);
        } else {
            notificationCount.setVisibility(View.GONE);
        }
    }

    private void dispatchUserVisibility(boolean isVisibleToUser) {
        // Only the page fragments the child manager currently holds receive the hint. The list and
        // each entry are checked for null first.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    public static class GroupPagerAdapter extends FragmentStatePagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages. getPageTitle and getItem must stay in step with this count.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "最新话题";
                case 1:
                    return "我的饭团";
                // Positions past 1 fall back to the second tab's title, and getItem matches this
                // with the second tab's fragment.
                default:
                    return "我的饭团";
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ShareFeedFragment.newInstance();
                case 1:
                    return MyGroupFragment.newInstance();
                default:
                    return MyGroupFragment.newInstance();
            }
        }
    }
}
