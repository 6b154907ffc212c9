/*
 * Shows any fragment class named in its intent and passes it the bundled arguments. newIntent
 * stores the class name and arguments, and onCreate instantiates and adds that fragment once.
 * onNewIntent either notifies a new BaseFragment instance or swaps the container's content for a
 * fragment of another type.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.BaseFragment;

public class FragmentHostActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra("FRAGMENT_NAME", fragmentClass.getName());
        intent.putExtra("ARGUMENTS", arguments);
        return intent;
    }


    private void showHostedFragment() {
        setContainerId(R.id.fragment_container);

        final String fragmentName = getIntent().getStringExtra("FRAGMENT_NAME");
        Bundle arguments = getIntent().getBundleExtra("ARGUMENTS");
        // The empty-container check keeps a fragment restored after recreation from getting a
        // twin; a missing name leaves the container empty.
        if (fragmentName != null
                && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            try {
                // If the class can't be found or built, instantiate throws, the error is printed
                // and the screen stays empty. A fresh fragment has no tag yet, so it is added
                // untagged, and commitAllowingStateLoss lets the add run even after state was
                // saved.
                Fragment fragment = Fragment.instantiate(this, fragmentName, arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment, fragment.getTag())
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_host);
        showHostedFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        final String fragmentName = getIntent().getStringExtra("FRAGMENT_NAME");
        Bundle arguments = getIntent().getBundleExtra("ARGUMENTS");

        if (fragmentName != null) {
            try {
                Fragment fragment = Fragment.instantiate(this, fragmentName, arguments);

                // For BaseFragment subclasses no transaction is made: only the newly built
                // instance is notified, and the fragment already in the container stays. Any other
                // class replaces the container's content.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment)fragment).notifyFragmentChange();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
