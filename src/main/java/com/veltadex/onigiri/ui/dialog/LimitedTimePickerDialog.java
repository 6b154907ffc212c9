/*
 * Dialog with a wheel of four month-count choices that reports an outcome to a listener: onSelect
 * with the months when confirmed, or onCancel when the cancel button is pressed or the dialog is
 * dismissed any other way. The confirmed flag links the buttons to onDismiss, which runs after
 * every dismissal and reports a cancel only if no button has already reported, so each path
 * reports once.
 */
package com.veltadex.onigiri.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LimitedTimePickerDialog extends BaseDialogFragment {
  public static LimitedTimePickerDialog newInstance() {
    return new LimitedTimePickerDialog();
  }

  private TimePickerListener listener;

  private WheelPicker picker;

  public interface TimePickerListener {
    void onSelect(int duration);

    void onCancel();
  }

  /**
   * Styles the wheel with five visible rows, secondary and content colors for unselected and
   * selected text, 14dp text and a 0.5dp indicator line, converting the sizes to pixels.
   */
  private void setupPicker(WheelPicker picker) {
    picker.setVisibleItemCount(5);
    picker.setItemTextColor(ContextCompat.getColor(getContext(), R.color.text_secondary));
    picker.setSelectedItemTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
    picker.setItemTextSize(DensityUtils.dpToPx(getContext(), 14.0f));
    picker.setIndicator(true);
    picker.setIndicatorColor(Color.parseColor("#d8d8d8"));
    picker.setIndicatorSize(DensityUtils.dpToPx(getContext(), 0.5f));
  }

  /**
   * Set by either button before dismiss and never reset, so onDismiss stays silent for any later
   * dismissal of this instance.
   */
  private boolean confirmed = false;

  public void setListener(TimePickerListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_limited_free_time_picker;
  }

  @Override
  protected void initViews() {
    picker = (WheelPicker)findView(R.id.date_picker);

    // The label order must match the position switch in the confirm listener: position 2 shows
    // "6个月" and maps to 6.
    List<String> timeList = new ArrayList<String>();
    timeList.add("1个月");
    timeList.add("3个月");
    timeList.add("6个月");
    timeList.add("12个月");

    picker.setData(timeList);
    setupPicker(picker);

    findView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCancel();
        }

        // Set before dismiss so that onDismiss does not report the cancel a second time.
        confirmed = true;

        dismiss();
      }
    });

    findView(R.id.confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int month;
        // Maps the wheel position to a month count; an unexpected position falls back to 1.
        switch (picker.getCurrentItemPosition()) {
          case 0:
            month = 1;
            break;
          case 1:
            month = 3;
            break;
          case 2:
            month = 6;
            break;
          case 3:
            month = 12;
            break;
          default:
            month = 1;
            break;
        }

        if (listener != null) {
          // Passes a month count, not the list index.
          listener.onSelect(month);
        }

        confirmed = true;

        dismiss();
      }
    });
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // Any dismissal not already reported by a button, such as a back press, reports onCancel
    // here.
    if (!confirmed && listener != null) {
      listener.onCancel();
    }
  }
}
