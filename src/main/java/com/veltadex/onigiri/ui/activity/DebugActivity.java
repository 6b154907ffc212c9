/*
 * Debug screen that hosts TestFragment in its container, adding it only on first creation because
 * a recreated screen gets its fragments back from the system.
 */
package com.veltadex.onigiri.ui.activity;

import android.os.Bundle;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.TestFragment;

public class DebugActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, TestFragment.newInstance())
                    .commit();
        }
        setContainerId(R.id.fragment_container);
    }
}
