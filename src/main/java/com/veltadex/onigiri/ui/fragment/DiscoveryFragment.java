/*
 * Shows a tab strip and a pager with one page per group category fetched from the server.
 * initViews wires the views and calls loadCategories; the reply fills the categories list, then a
 * new CategoryPagerAdapter is attached and the TabLayout is bound to the pager. The swipe layout
 * ignores gestures and only serves as a loading indicator. A tap on the root view retries the
 * fetch while no categories are loaded.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.CategoryResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class DiscoveryFragment extends BaseFragment {

    private ViewPager viewPager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first successful reply; the pager adapter reads this list directly for its
     * count, pages and titles.
     */
    private List<CategoryResponse> categories;
    private TabLayout tabLayout;
    /**
     * Tracks the running fetch so loadCategories never starts a second one while it is active.
     */
    private Subscription categoriesSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initViews() {
        setTitle("发现");
        setToolbarIcon((Drawable)null);
        viewPager = (ViewPager) findView(R.id.viewPager);
        tabLayout = (TabLayout) findView(R.id.discover_tab_layout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setEnabled(false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while nothing is loaded; once any category has arrived, taps do
                // nothing.
                if (categories == null || categories.size() == 0) {
                    loadCategories();
                }
            }
        });
        loadCategories();
    }

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    private void loadCategories() {
        // A fetch starts only when none was made yet or the previous one has ended; otherwise the
        // call is ignored.
        if (categoriesSubscription == null || categoriesSubscription.isUnsubscribed()) {
            refreshLayout.setRefreshing(true);

            categoriesSubscription = GroupManager.getInstance().getCategories().observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<List<CategoryResponse>>() {
                @Override
                public void onNext(List<CategoryResponse> groupCategoryResponses) {
                    if (categories == null) {
                        categories = new ArrayList<>();
                    }
                    // Replies are appended rather than replacing the list, and a fresh adapter is
                    // then built so the pager and tabs show the current list.
                    categories.addAll(groupCategoryResponses);
                    // The child fragment manager keeps the page fragments owned by this fragment.
                    CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(adapter);
                    tabLayout.setViewPager(viewPager);
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    // The spinner stops before the shared subscriber handles the error.
                    refreshLayout.setRefreshing(false);
                    super.onError(e);
                }
            });
        }
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount() {
            // The adapter is set only after categories is filled, so the list is non-null here.
            return categories.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page fragment gets the category id, not the tab position.
            return DiscoveryPageFragment.newInstance(categories.get(i).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
