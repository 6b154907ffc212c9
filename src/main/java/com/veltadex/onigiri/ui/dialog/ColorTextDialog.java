/*
 * Alert dialog whose content comes from the "text" argument. A CharSequence set directly can
 * replace that content, and a color set before the dialog is shown recolors it.
 */
package com.veltadex.onigiri.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;

public class ColorTextDialog extends BaseAlertDialog {
  public static ColorTextDialog newInstance(String text) {
    Bundle args = new Bundle();
    args.putString("text", text);

    ColorTextDialog dialog = new ColorTextDialog();
    dialog.setArguments(args);

    return dialog;
  }

  @ColorInt private int textColor = 0xFFFFFFFF;
  private CharSequence text;

  public void setTextColor(@ColorInt int textColor) {
    this.textColor = textColor;
  }

  public void setText(CharSequence text) {
    this.text = text;
  }

  public void setRedTextColor() {
    setTextColor(Color.parseColor("#f85f48"));
  }

  @Override
  protected void setupViews() {
    Bundle args = getArguments();
    setContent(args != null ? args.getString("text", "") : "");

    // Opaque white acts as the unset marker, so only a different color is applied to the content
    // view.
    if (textColor != 0xFFFFFFFF) {
      contentText.setTextColor(textColor);
    }

    // A text from setText overrides the argument text. Both fields are read only here, so the
    // setters take effect only if called before setupViews runs.
    if (text != null) {
      contentText.setText(text);
    }
  }
}
