/*
 * Divider row that shows the bound string as it is in its extra text view, replacing the label on
 * every bind so a recycled row never keeps an old one.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class MyGroupDividerViewHolder extends BaseViewHolder<String> {
	
	private TextView extraText;
	
	public MyGroupDividerViewHolder(View itemView) {
		super(itemView);
		extraText = (TextView) findView(R.id.extra_text);
	}
	
	@Override
	public void bind(String text, int position) {
		super.bind(text, position);
		extraText.setText(text);
	}

}
