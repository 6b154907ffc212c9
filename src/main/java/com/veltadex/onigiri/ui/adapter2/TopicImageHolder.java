/*
 * Share card holder that adds a grid of topic images. The grid's image loader is set once, at
 * construction, and each bind passes the item's links to it. For each cell the loader takes the
 * link's image, resolves a path with no scheme through ShareManager, sizes the URL to the grid's
 * item width and loads it center-cropped.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.view.GridImageGroup;
import com.veltadex.onigiri.util.ImageUrlHelper;

public class TopicImageHolder extends ShareCardHolder {
	
	private GridImageGroup imageGroup;

	public TopicImageHolder(View itemView, int displayMode) {
		super(itemView, displayMode);
		imageGroup = (GridImageGroup) findView(R.id.topic_image_group); 
		imageGroup.setAdapter(new GridImageGroup.ImageLoader() {
			@Override
			public void load(Context context, ImageView imageView, Object data, int position) {
				// Each data element has to be a RichShareContent, or this cast throws.
				String imgUrl = ((RichShareContent) data).getImage();
			    Uri uri = Uri.parse(imgUrl);
			    // A string with no scheme is looked up through ShareManager; if that returns null,
			    // the raw string is loaded as it is.
			    if (uri.getScheme() == null) {
			        uri = ShareManager.getInstance().getUri(imgUrl);
			        if (uri != null) imgUrl = uri.toString();
			    }

			    // The URL is sized to the grid's current cell width, so the bitmap fetched matches
			    // the cell.
			    String cUrl = ImageUrlHelper.withWidth(imgUrl, imageGroup.getItemWidth());
			    Glide.with(context).load(cUrl).asBitmap()
			            .centerCrop().into(imageView);
			}
		});
	}
	
	@Override
	public void bind(ShareDetail item, int position) {
		super.bind(item, position);
		imageGroup.setDataList(item.getLinks());
	}
}
