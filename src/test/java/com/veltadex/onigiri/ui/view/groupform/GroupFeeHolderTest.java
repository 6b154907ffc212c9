/*
 * Inflates the group price form, binds GroupFeeHolder to it and types into the monthly price
 * field. It checks the fee in fen and the month, season, half-year and year prices shown beside
 * it. The second test feeds input that starts with a decimal point.
 */
package com.veltadex.onigiri.ui.view.groupform;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupFeeHolderTest {

    @Test
    public void theMonthlyFeeSetsTheDiscountedPeriodPricesAndIsCappedAtOneHundred() {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme)).inflate(R.layout.activity_edit_group_price, null);
        GroupResponse group = new GroupResponse();
        // 1000 fen must show as 10.00 in the field after bind.
        group.setPrice(1000);
        group.setPriceType("normal");
        GroupFeeHolder holder = new GroupFeeHolder(root);
        holder.setGroup(group);
        holder.bind();
        EditText price = (EditText) root.findViewById(R.id.price);
        assertEquals("10.00", price.getText().toString());

        price.setText("12.5");
        assertEquals(1250, holder.getPriceFen());
        assertEquals("12.50", text(root, R.id.price_month));
        // The expected values equal the monthly price times 3 × 0.9, 6 × 0.8 and 12 × 0.7, so 12.5
        // gives 33.75, 60.00 and 105.00.
        assertEquals("33.75", text(root, R.id.price_season));
        assertEquals("60.00", text(root, R.id.price_half_year));
        assertEquals("105.00", text(root, R.id.price_year));

        price.setText("150");
        // 150 is above the cap, so a toast is shown and the fee falls to 10000 fen, 100 a month;
        // the year is then 100 × 12 × 0.7 = 840.00.
        assertEquals("包月最高价格是100饭票", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, holder.getPriceFen());
        assertEquals("840.00", text(root, R.id.price_year));
    }

    @Test
    public void aPriceTypedFromItsDecimalPointIsTakenAsNoWholeYuan() {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme)).inflate(R.layout.activity_edit_group_price, null);
        // No group is set here, so bind runs on a holder without one.
        GroupFeeHolder holder = new GroupFeeHolder(root);
        holder.bind();
        EditText price = (EditText) root.findViewById(R.id.price);

        price.setText(".");
        // A lone point counts as zero, and 0.5 a month gives 0.5 × 12 × 0.7 = 4.20 a year.
        assertEquals("0.00", text(root, R.id.price_month));
        price.setText(".5");
        assertEquals("0.50", text(root, R.id.price_month));
        assertEquals("4.20", text(root, R.id.price_year));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
