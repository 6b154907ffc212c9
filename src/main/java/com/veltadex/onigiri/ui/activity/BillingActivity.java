/*
 * Shows one billing screen chosen by the init_child extra. onCreate reads the value,
 * createChildFragment maps it to income, consumption, draw-out or charge, and showChild replaces
 * whatever the container holds with that fragment.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.BaseFragment;
import com.veltadex.onigiri.ui.fragment.ChargeFragment;
import com.veltadex.onigiri.ui.fragment.ConsumptionFragment;
import com.veltadex.onigiri.ui.fragment.DrawOutFragment;
import com.veltadex.onigiri.ui.fragment.IncomeFragment;

public class BillingActivity extends BaseToolbarActivity {

    public static Intent createIntent(Context context, int initChild) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra("init_child", initChild);
        return intent;
    }

    private void showChild(int child) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, createChildFragment(child));
        transaction.commit();
    }

    private BaseFragment createChildFragment(int child) {
        switch (child) {
            case 1: {
                return IncomeFragment.newInstance();
            }
            case 2: {
                return ConsumptionFragment.newInstance();
            }
            case 3: {
                return DrawOutFragment.newInstance();
            }
            case 4: {
                return ChargeFragment.newInstance();
            }
            // Any other value, including the 0 used when the extra is missing, shows the
            // consumption screen, the same as 2.
            default: {
                return ConsumptionFragment.newInstance();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setContainerId(R.id.fragment_container);

        // Defaults to 0 when the extra is absent, which falls through to the default child.
        int initChild = getIntent().getIntExtra("init_child", 0);
        showChild(initChild);
    }
}
