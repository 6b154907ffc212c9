/*
 * Shows a user's statistics as two formatted prices, the money left and the total money, each
 * narrowed with intValue before formatting.
 */
package com.veltadex.onigiri.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.util.PriceFormatter;

public class IncomeStatsHolder extends BaseViewHolder<UserResponse> {

    private TextView incomeValue = (TextView) findView(R.id.income_value);
    private TextView totalIncomeValue = (TextView) findView(R.id.total_income_value);

    public IncomeStatsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(UserResponse itemValue, int position) {
        super.bind(itemValue, position);
        // getStatistics and both amounts must be non-null. Each value is narrowed to an int before
        // PriceFormatter formats it.
        incomeValue.setText(PriceFormatter.formatPrice(itemValue.getStatistics().getMoneyLeft().intValue()));
        totalIncomeValue.setText(PriceFormatter.formatPrice(itemValue.getStatistics().getMoney().intValue()));
    }
}
