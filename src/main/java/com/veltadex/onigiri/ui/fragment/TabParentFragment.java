/*
 * Shows a tab strip over a ViewPager whose pages come from abstract hooks that subclasses supply.
 * The parent passes activity results and visibility changes on to every child fragment the child
 * manager holds.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.view.FixedTabLayout;

import java.util.List;

public abstract class TabParentFragment extends BaseFragment {

    /**
     * Hooks read by TabPagerAdapter: page count, tab title and a new fragment for a position.
     */
    protected abstract int getPageCount();

    protected abstract String getTabTitle(int pos);

    protected abstract Fragment createFragment(int pos);

    private FixedTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;


    @Override protected int getLayoutId() {
        return R.layout.fragment_tab_parent;
    }

    /**
     * The pager gets its adapter before FixedTabLayout is bound to it, and the adapter uses the
     * child fragment manager so the pages are nested children.
     */
    @Override protected void initViews() {
        tabLayout = (FixedTabLayout) findView(R.id.tab_layout);
        final ViewPager pager = (ViewPager) findView(R.id.tab_pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(pager);
    }

    /**
     * A result delivered to this fragment is passed on to every page in the child manager, because
     * the pages started the requests. Null entries in the list are skipped.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Pages do not receive visibility changes of their parent on their own, so hide/show and the
     * user-visible hint are pushed down here.
     */
    private void setChildFragmentsVisible(boolean show) {
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (final Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.setUserVisibleHint(show);
            }
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setChildFragmentsVisible(!hidden);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setChildFragmentsVisible(isVisibleToUser);
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate pages, so createFragment can be called
     * more than once for a position.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return getPageCount();
        }

        @Override public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override public CharSequence getPageTitle(final int position) {
            return getTabTitle(position);
        }
    }
}
