/*
 * Shows TimePickerDialog for a range from now to three days later and drives its day, hour and
 * minute wheels. Confirming should report the picked moment as an ISO 8601 string and as
 * milliseconds, then close the dialog. A time before now should be refused with a toast, leaving
 * the dialog open and the listener uncalled.
 */
package com.veltadex.onigiri.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.util.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private TimePickerDialog dialog;
    /**
     * Index 0 holds the picked string and index 1 the milliseconds; both stay null until the
     * listener fires.
     */
    private final Object[] picked = new Object[2];

    @Before
    public void setUp() {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        long now = System.currentTimeMillis();
        dialog = TimePickerDialog.newInstance(now, now + 3 * DAY);
        dialog.setListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String dateString, long dateTime) {
                picked[0] = dateString;
                picked[1] = dateTime;
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int day, int hour, int minute) {
        ((WheelPicker) dialog.findView(R.id.date_picker)).setSelectedItemPosition(day);
        ((WheelPicker) dialog.findView(R.id.hour_picker)).setSelectedItemPosition(hour);
        ((WheelPicker) dialog.findView(R.id.minute_picker)).setSelectedItemPosition(minute);
        // Confirm is clicked after the wheels are set, and the looper is idled so the listener or
        // toast has run before the assertions.
        dialog.findView(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmReportsThePickedTime() {
        pick(1, 9, 30);

        // Wheel positions 1, 9 and 30 should mean tomorrow at 09:30:00.000 local time, as built
        // here.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), picked[1]);
        assertEquals(DateTimeUtils.formatIso8601(expected.getTimeInMillis()), picked[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aTimeInThePastIsRefused() {
        // Today at 00:00 has already passed.
        pick(0, 0, 0);

        // The listener never ran, so nothing was recorded.
        assertNull(picked[1]);
        assertEquals("时间选择错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
    }
}
