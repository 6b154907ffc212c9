package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.ui.group.ShareDetail;

public class ShareLinkHolder extends ShareCardHolder {
    private ImageView headImage = (ImageView) findView(R.id.link_head_image);
    private TextView titleText = (TextView) findView(R.id.link_title);

    public ShareLinkHolder(View itemView, int binLimit) {
        super(itemView, binLimit);
    }

    @Override
    public void bindItem(ShareDetail shareDetail, int position) {
        super.bindItem(shareDetail, position);
        // Only the first link is shown. With no links, the image and title are not touched.
        if (shareDetail.getLinks2().size() > 0) {
            // Each link element is cast, so an element of another type throws ClassCastException.
            RichShareContent shareContent = (RichShareContent) shareDetail.getLinks2().get(0);
            g_2.b(context)
                    .a(shareContent.getImage())
                    .j()
                    .a(R.drawable.default_link_cover)
                    .c()
                    .a(headImage);
            titleText.setText(shareContent.getTitle());
        }
    }
}
