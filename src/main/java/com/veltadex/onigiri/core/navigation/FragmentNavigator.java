/*
 * Shows fragments in one container of the given activity. showFragment derives a tag and page
 * type, reading both from BaseFragment when the fragment is one, and hands them to
 * replaceFragment, which replaces the container contents and records the change on the back stack
 * so Back restores the previous fragment.
 */
package com.veltadex.onigiri.core.navigation;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.veltadex.onigiri.ui.fragment.BaseFragment;

public class FragmentNavigator {
    private AppCompatActivity activity;
    private int containerId;

    public FragmentNavigator(AppCompatActivity activity, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void showFragment(Fragment fragment) {
        // The tag is the class name, plus the page name for a BaseFragment, so two pages of one
        // class get distinct tags.
        String tag = fragment.getClass().getName();
        int pageType = 1;
        if (fragment instanceof BaseFragment) {
            tag += ((BaseFragment) fragment).getPageName();
            pageType = ((BaseFragment) fragment).getPageType();
        }
        replaceFragment(fragment, pageType, tag);

    }

    public void replaceFragment(Fragment frag, int pageType, String mTag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // every page type is shown by replacing the container and adding to the back stack
        switch (pageType) {
            default: {
                int[] animations = null;
                if (frag instanceof BaseFragment)
                    animations = ((BaseFragment) frag).getPushAnimations();

                FragmentTransaction ft = fm.beginTransaction();
                // Four ids are needed for enter, exit, pop enter and pop exit; with fewer the
                // transaction keeps the default transitions.
                if (animations != null && animations.length >= 4) {
                    ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
                }
                ft.replace(containerId, frag, mTag);
                // The same tag names the back stack entry, so the entry can be found by that name
                // later.
                ft.addToBackStack(mTag);
                ft.commit();
                return;
            }
        }
    }
}
