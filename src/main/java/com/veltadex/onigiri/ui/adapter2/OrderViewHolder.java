/*
 * Shows one order record: its message, its creation time formatted by DateTimeUtils, and a signed
 * amount with the unit text.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.OrderResponse;
import com.veltadex.onigiri.util.DateTimeUtils;

public class OrderViewHolder extends BaseViewHolder<OrderResponse> {
	
	private TextView contentView;
	private TextView timeView;
	private TextView valueView;
	
	public OrderViewHolder(View itemView) {
		super(itemView);
		contentView = (TextView) findView(R.id.record_content);
		timeView = (TextView) findView(R.id.record_time);
		valueView = (TextView) findView(R.id.record_value);
	}

	/**
	 * The charge is in hundredths: 500 gives "5", while 250 uses float division and gives "2.5",
	 * and 205 gives "2.05".
	 */
	private String formatCharge(int charge) {
		if (charge%100 == 0) {
			return String.valueOf(charge / 100);
		}
		return String.valueOf(charge / 100f);
	}
	
	@Override
	public void bind(OrderResponse order, int position) {
		
		super.bind(order, position);
		
		contentView.setText(order.getMessage());
		timeView.setText(DateTimeUtils.formatChineseDateTime(order.getCreatedAt()));
		
		String value = formatCharge(order.getCharge()) + "饭票";
		
        // Only a flow equal to "out", ignoring case, gets a minus; any other value, null included,
        // gets a plus, e.g. "-5饭票".
        value = "out".equalsIgnoreCase(order.getFlow()) ? "-"+value : "+"+value;
		valueView.setText(value);
	}
	
}
