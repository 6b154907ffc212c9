/*
 * A full-screen pager of images given by URL. newIntent packs the URL list and a start index.
 * applyIntent, run from both onCreate and onNewIntent, loads the URLs into imageUrls and sets a
 * new ImagePagerAdapter, whose pages are ImageBrowserFragments built one per URL from that shared
 * list.
 */
package com.veltadex.onigiri.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.fragment.ImageBrowserFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("key_image_urls", urls);
        intent.putExtra("key_index", index);
        return intent;
    }

    /**
     * Reads the outer imageUrls on every call, so it follows the list's current contents. For
     * off-screen pages the state adapter keeps only each fragment's saved state, not the fragment
     * itself.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageBrowserFragment.newInstance(imageUrls.get(position));
        }
    }

    private List<String> imageUrls = new ArrayList<>();

    private void applyIntent() {
        Intent intent = getIntent();
        // This local shadows the field; its items are copied into the field below.
        ArrayList<String> imageUrls = intent.getStringArrayListExtra("key_image_urls");
        // When the extra is missing the list keeps its previous contents: empty on first launch,
        // or the earlier images on a new intent.
        if (imageUrls != null) {
            // Replaces rather than appends, so on onNewIntent the new URLs take the place of the
            // existing ones and a new adapter is set.
            this.imageUrls.clear();
            this.imageUrls.addAll(imageUrls);
        }
        int index = intent.getIntExtra("key_index", -1);
        // An index past the end falls back to -1, which leaves the pager on its first page; e.g.
        // with 3 URLs, index 3 becomes -1 while index 2 opens the last image.
        if (index >= this.imageUrls.size()) {
            index = -1;
        }

        // 加载 view pager
        ViewPager viewPager = (ViewPager) findView(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);

        applyIntent();

        // From Lollipop on, the translucent status bar is turned off and the status bar is drawn
        // solid black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        applyIntent();
    }
}
