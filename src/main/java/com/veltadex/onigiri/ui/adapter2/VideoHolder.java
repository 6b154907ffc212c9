/*
 * A share card for video content that shows a cover image and a play icon after the common
 * ShareCardHolder binding. A remote cover is fetched by Glide at the card's video width, and the
 * play icon appears only once that bitmap arrives. Without a remote cover, it uses a frame bitmap
 * from ShareManager, or else a placeholder with the cover unclickable and the icon gone.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.util.ImageUrlHelper;

public class VideoHolder extends ShareCardHolder {
    private ImageView coverView = (ImageView) findView(R.id.video_cover);
    private ImageView playIcon = (ImageView) findView(R.id.video_play_icon);

    public VideoHolder(View itemView, int displayMode) {
        super(itemView, displayMode);
    }

    @Override
    public void bind(ShareDetail shareDetail, int position) {
        super.bind(shareDetail, position);
        // Hidden at the start of each bind so a recycled card does not show the icon over a cover
        // that is still loading. INVISIBLE keeps the icon's layout space.
        playIcon.setVisibility(View.INVISIBLE);
        // getVideoLink must return non-null here, because its image is read straight away.
        RichShareContent videoContent = shareDetail.getVideoLink();
        if (!TextUtils.isEmpty(videoContent.getImage())) {
            // The cover URL is rewritten to ask for an image at the card's video width in pixels.
            String url = ImageUrlHelper.withWidth(videoContent.getImage(), context.getResources().getDimensionPixelOffset(R.dimen.share_card_video_width));
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_video)
                    .into(new ImageViewTarget<Bitmap>(coverView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            coverView.setImageBitmap(resource);
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    });
            coverView.setClickable(true);
        } else {
            // no cover image: fall back to a locally cached frame of the video
            Glide.clear(coverView);
            Bitmap bitmap = ShareManager.getInstance().getBitmap(videoContent.getVideo());
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
                coverView.setClickable(true);
                playIcon.setVisibility(View.VISIBLE);
            } else {
                coverView.setImageResource(R.drawable.placeholder_video);
                coverView.setClickable(false);
                playIcon.setVisibility(View.GONE);
            }
        }
    }

}
