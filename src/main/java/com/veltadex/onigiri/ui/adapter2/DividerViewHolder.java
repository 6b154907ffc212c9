/*
 * Divider row whose label is the middle field of a hyphen-separated date string followed by the
 * month character.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class DividerViewHolder extends BaseViewHolder<String> {
	
	private TextView dividerText;
	
	public DividerViewHolder(View itemView) {
		super(itemView);
		dividerText = (TextView) findView(R.id.divider_text);
	}
	
	@Override
	public void bind(String date, int position) {
		super.bind(date, position);
		// The second field is shown unchanged, so a leading zero stays; a string without a hyphen
		// throws ArrayIndexOutOfBoundsException.
		String[] dt = date.split("-");
		dividerText.setText(dt[1] + "月");
	}

}
