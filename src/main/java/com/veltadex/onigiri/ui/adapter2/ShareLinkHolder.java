/*
 * A share card for link content. After ShareCardHolder binds the common parts, it shows the first
 * link's image, with a default cover as placeholder, and the link's title.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.ui.group.ShareDetail;

public class ShareLinkHolder extends ShareCardHolder {
    private ImageView headImage = (ImageView) findView(R.id.link_head_image);
    private TextView titleText = (TextView) findView(R.id.link_title);

    public ShareLinkHolder(View itemView, int displayMode) {
        super(itemView, displayMode);
    }

    @Override
    public void bind(ShareDetail shareDetail, int position) {
        super.bind(shareDetail, position);
        // getLinks must be non-null. With no links, neither view is updated. The first link is
        // cast to RichShareContent, and the cast throws for any other type.
        if (shareDetail.getLinks().size() > 0) {
            RichShareContent shareContent = (RichShareContent) shareDetail.getLinks().get(0);
            Glide.with(context)
                    .load(shareContent.getImage())
                    .asBitmap()
                    .placeholder(R.drawable.default_link_cover)
                    .centerCrop()
                    .into(headImage);
            titleText.setText(shareContent.getTitle());
        }
    }
}
