/*
 * Confirmation dialog for accepting an invite: the factory stores a day count and a price in the
 * arguments bundle, and setupViews reads them back into a string resource with the days and a
 * formatted price, plus fixed join and decline button labels.
 */
package com.veltadex.onigiri.ui.dialog;

import android.os.Bundle;

import com.fantuan.onigiri.R;

import java.text.DecimalFormat;

public class AcceptInviteDialog extends BaseAlertDialog {
  public static AcceptInviteDialog newInstance(int days, int price) {
    Bundle args = new Bundle();
    args.putInt("days", days);
    args.putInt("price", price);

    AcceptInviteDialog dialog = new AcceptInviteDialog();
    dialog.setArguments(args);

    return dialog;
  }

  private int days;
  private int price;

  @Override
  protected void setupViews() {
    // Without arguments, both fields stay 0.
    if (getArguments() != null) {
      days = getArguments().getInt("days", 0);
      price = getArguments().getInt("price", 0);
    }

    setContent(getResources().getString(R.string.accept_invite_confirm,
      days, formatPrice(price)));
    setPositiveText("加入");
    setNegativeText("拒绝");
  }

  /**
   * Divides by 100 and drops a zero fraction: 200 gives "2", and 150 gives 1.5, which formats as
   * "1.5". For 50 the pattern has no required integer digit, so 0.5 formats as ".5" and the "0" is
   * prepended to give "0.5". The separator follows the default locale.
   */
  private String formatPrice(int price) {
    String yuan;
    if (price % 100 == 0) {
      yuan = String.valueOf(price / 100);
    } else {
      DecimalFormat formatter = new DecimalFormat(".##");
      yuan = formatter.format(price * 1.0f / 100);
      if (price * 1.0f / 100 < 1.0f) {
        yuan = "0" + yuan;
      }
    }
    return yuan;
  }
}
