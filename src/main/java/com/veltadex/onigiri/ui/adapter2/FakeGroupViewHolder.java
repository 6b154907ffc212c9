/*
 * Static placeholder row: the image is set once from the drawable passed to the constructor, and
 * the inherited empty bind never changes it.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.fantuan.onigiri.R;

public class FakeGroupViewHolder extends BaseViewHolder<Object> {

	public FakeGroupViewHolder(View itemView, @DrawableRes int imageResId) {
		super(itemView);
		ImageView imageView = (ImageView) findView(R.id.fake_item_image);
		imageView.setImageResource(imageResId);
	}

}
