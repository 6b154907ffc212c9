/*
 * Opens the about page in the BrowserActivity web view, and sets the title in onStart because
 * BrowserActivity's onCreate clears it to empty.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;

public class AboutActivity extends BrowserActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("url", "http://app.example/about");
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();

        setTitleText("关于我们");
    }
}
