/*
 * Shows a notice row: a circular icon loaded from the item's image URL, or the app logo when that
 * URL is null or empty, next to a count of new notices.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;

import java.util.Locale;

public class NoticeHolder extends BaseViewHolder<NoticeHolder.NoticeData> {
    private ImageView icon;
    private TextView countText;

    @Override
    public void bind(NoticeHolder.NoticeData itemValue, int position) {
        super.bind(itemValue, position);
        if (TextUtils.isEmpty(itemValue.imageUrl)) {
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.logo))
                    .asBitmap()
                    .centerCrop()
                    .into(new CircleImageTarget(icon));
        } else {
            Glide.with(context)
                    .load(itemValue.imageUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new CircleImageTarget(icon));
        }
        // The number is formatted with the device's default locale, e.g. a count of 3 yields
        // "3条新通知".
        countText.setText(String.format(Locale.getDefault(), "%d条新通知", itemValue.count));
    }

    protected NoticeHolder() {
        super(null);
    }

    /**
     * Plain mutable data for a notice row. imageUrl may be null or empty to get the logo, and
     * count is shown as given, including zero.
     */
    public static class NoticeData {
        public String imageUrl;
        public int count;
    }
}
