/*
 * Shows a price row in a group form and keeps the chosen price in cents and a period in days,
 * which callers read back through getPriceCents and getDays. The three binders fill the same views
 * in different ways. bind shows a title, an optional description and the price. bindJoin and
 * bindAnnual put the price in the title, hide the description, widen the price view to 115 dp and
 * give it a fixed action label.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;

import java.text.DecimalFormat;

public class PriceViewHolder extends FormHolder {

    private TextView priceTitle;
    private TextView priceDescription;
    private TextView priceValue;
    private int days;
    private String priceText;
    private int priceCents;

    public PriceViewHolder(@NonNull View itemView) {
        super(itemView);
        priceTitle = (TextView) findView(R.id.price_title);
        priceDescription = (TextView) findView(R.id.price_description);
        priceValue = (TextView) findView(R.id.price_value);
        priceValue.setId(itemView.getId());
    }

    private String appendUnit(String price) {
        return price + "元";
    }

    /**
     * Turns cents into yuan text. Whole amounts print with no decimals (300 gives "3"), and others
     * keep up to two decimals (1999 gives "19.99", 150 gives "1.5"). The pattern needs no integer
     * digit, so 50 formats as ".5", and the "0" added below gives "0.5".
     */
    private String formatPrice(int priceCents) {
        String priceText;
        if (priceCents % 100 == 0) {
            priceText = String.valueOf(priceCents / 100);
        } else {
            priceText = new DecimalFormat(".##").format(priceCents * 1f / 100);
            if (priceCents * 1f / 100 < 1) {
                priceText = "0" + priceText;
            }
        }

        return priceText;
    }

    @Override
    public void bind() {

    }

    public void setPriceClickListener(View.OnClickListener clickListener) {
        if (priceValue != null) {
            priceValue.setOnClickListener(clickListener);
        }
    }

    public void bind(String title, String description, int priceCents, int days) {
        this.days = days;
        this.priceCents = priceCents;
        this.priceText = formatPrice(priceCents);
        priceTitle.setText(title);
        priceDescription.setText(description);
        if (TextUtils.isEmpty(description)) {
            priceDescription.setVisibility(View.GONE);
        } else {
            priceDescription.setVisibility(View.VISIBLE);
        }
        // A negative price is treated as not yet loaded, and a placeholder is shown instead of an
        // amount.
        if (priceCents < 0) {
            priceValue.setText("获取中…");
        } else {
            priceValue.setText(appendUnit(this.priceText));
        }
    }

    public int getDays() {
        return days;
    }

    /**
     * The join offer fixes the period at 30 days and turns the price view into a fixed-width label
     * in place of the amount.
     */
    public void bindJoin(int priceCents) {
        this.days = 30;
        this.priceCents = priceCents;
        this.priceText = formatPrice(priceCents);
        priceTitle.setText(appendUnit(priceText));
        priceDescription.setVisibility(View.GONE);
        int width = DensityUtils.dpToPx(context, 115f);
        final ViewGroup.LayoutParams layoutParams = priceValue.getLayoutParams();
        layoutParams.width = width;
        priceValue.setLayoutParams(layoutParams);
        priceValue.setText("加入饭团");
    }

    /**
     * 获取实际价格，单位是分
     */
    public int getPriceCents() {
        return priceCents;
    }

    /**
     * 年费服务
     * @param priceCents 此处为年费的价格
     */
    public void bindAnnual(int priceCents) {
        // The annual offer counts as 360 days here.
        this.days = 360;
        this.priceCents = priceCents;
        this.priceText = formatPrice(priceCents);
        priceTitle.setText(appendUnit(priceText) + "/年");
        priceDescription.setVisibility(View.GONE);
        int width = DensityUtils.dpToPx(context, 115f);
        final ViewGroup.LayoutParams layoutParams = priceValue.getLayoutParams();
        layoutParams.width = width;
        priceValue.setLayoutParams(layoutParams);
        priceValue.setText("包年购买");
    }
}
