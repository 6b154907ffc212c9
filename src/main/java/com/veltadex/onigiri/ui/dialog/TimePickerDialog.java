/*
 * Bottom dialog with day, hour and minute wheels for choosing a future moment within a day range
 * given as two millisecond timestamps. initViews fills the day wheel with each day from the
 * range's start day up to but not including its end day, and the hour and minute wheels with
 * zero-padded cyclic values preset to the current time. Confirm parses the chosen day back through
 * the same date format, applies hour and minute, refuses times already past, and reports the
 * DateTimeUtils.formatIso8601 text plus milliseconds. The confirmed flag keeps onDismiss from
 * reporting a cancel after either button has closed the dialog.
 */
package com.veltadex.onigiri.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends BaseDialogFragment {

    private WheelPicker dateWheel;
    private WheelPicker hourWheel;
    private WheelPicker minuteWheel;

    private List<String> hours;
    private List<String> minutes;
    private List<String> dates;
    private SimpleDateFormat dateFormat;

    private OnTimeSelectedListener listener;

    private boolean confirmed = false;

    /**
     * The timestamps may come in either order; initViews swaps them if needed.
     */
    public static TimePickerDialog newInstance(long beginTime, long endTime) {
        Bundle args = new Bundle();
        args.putLong("RANGE_BEGIN", beginTime);
        args.putLong("RANGE_END", endTime);
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Applies the shared look: five visible rows, secondary and content text colours, and 21dp
     * text.
     */
    private void styleWheel(WheelPicker wheelPicker) {
        wheelPicker.setVisibleItemCount(5);
        wheelPicker.setItemTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
        wheelPicker.setItemTextSize(DensityUtils.dpToPx(getContext(), 21.0F));
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_picker;
    }

    @Override
    protected void initViews() {

        dateWheel = findView(R.id.date_picker);
        hourWheel = findView(R.id.hour_picker);
        minuteWheel = findView(R.id.minute_picker);

        long rangeBegin = getArguments().getLong("RANGE_BEGIN");
        long rangeEnd = getArguments().getLong("RANGE_END");

        if (rangeEnd < rangeBegin) {
            long value = rangeBegin;
            rangeBegin = rangeEnd;
            rangeEnd = value;
        }

        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTimeInMillis(rangeBegin);
        // Both ends are truncated to local midnight so the range counts whole days.
        calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
        calendarBegin.set(Calendar.MINUTE, 0);
        calendarBegin.set(Calendar.SECOND, 0);
        calendarBegin.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(rangeEnd);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
        calendarEnd.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);

        // Two-digit labels mean position i holds the text for value i, and parsing a label gives
        // back its index.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(decimalFormat.format(i));
        }
        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(decimalFormat.format(i));
        }
        // The same format object builds these labels and later parses them in confirm, so both
        // uses must stay in step.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        dates = new ArrayList<>();
        Calendar calendar = calendarBegin;
        // before() excludes the end day. Example: begin on day D at 10:00 and end on day D+2 at
        // 09:00 truncate to midnights two days apart, giving entries for D and D+1; begin and end
        // on the same day give an empty list.
        while (calendar.before(calendarEnd)) {
            dates.add(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        dateWheel.setData(dates);
        hourWheel.setData(hours);
        hourWheel.setCyclic(true);
        minuteWheel.setData(minutes);
        minuteWheel.setCyclic(true);

        styleWheel(dateWheel);
        styleWheel(hourWheel);
        styleWheel(minuteWheel);

        // Only the hour and minute wheels are positioned here, at the current local time.
        Calendar now = Calendar.getInstance();
        hourWheel.setSelectedItemPosition(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setSelectedItemPosition(now.get(Calendar.MINUTE));

        findView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
                // Already reported above, so onDismiss must not report it again.
                confirmed = true;
                dismiss();
            }
        });
        findView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty day list, from a range within a single day, can yield no time, so
                // confirm refuses it and stays open.
                if (dates.isEmpty()) {
                    ToastUtils.showToast("时间选择错误");
                    return;
                }
                String date = dates.get(dateWheel.getCurrentItemPosition());
                int hour = Integer.parseInt(hours.get(hourWheel.getCurrentItemPosition()));
                int minute = Integer.parseInt(minutes.get(minuteWheel.getCurrentItemPosition()));
                try {
                    // Parsing the label gives that day's local midnight, to which the wheel hour
                    // and minute are applied with seconds and milliseconds zeroed.
                    Date resultDate = dateFormat.parse(date);
                    Calendar resultCalendar = Calendar.getInstance();
                    resultCalendar.setTime(resultDate);
                    resultCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    resultCalendar.set(Calendar.MINUTE, minute);
                    resultCalendar.set(Calendar.SECOND, 0);
                    resultCalendar.set(Calendar.MILLISECOND, 0);
                    long resultTime = resultCalendar.getTimeInMillis();
                    // A moment before now is refused with a toast and the dialog stays open.
                    // Example: choosing today 14:30 at 14:30:20 is rejected because seconds are
                    // zeroed, while 14:31 is accepted.
                    if (resultTime < System.currentTimeMillis()) {
                        ToastUtils.showToast("时间选择错误");
                        return;
                    }
                    if (listener != null) {
                        listener.onTimeSelected(DateTimeUtils.formatIso8601(resultTime), resultTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reached on success and also after a parse failure, so in both cases onDismiss
                // stays silent.
                confirmed = true;
                dismiss();
            }
        });
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only closes not made through the two buttons, such as Back, reach here unconfirmed and
        // report a cancel.
        if (!confirmed && listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * onTimeSelected receives the text built by DateTimeUtils.formatIso8601 and the same instant
     * in milliseconds.
     */
    public interface OnTimeSelectedListener {

        void onTimeSelected(String dateString, long dateTime);

        void onCancelled();

    }
}
