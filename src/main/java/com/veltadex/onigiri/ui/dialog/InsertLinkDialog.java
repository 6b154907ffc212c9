/*
 * Confirm dialog with a text field for a web link. The positive button trims the input and shows a
 * toast if it is empty or does not match Android's web URL pattern. Otherwise it hands the trimmed
 * link to the registered listener.
 */
package com.veltadex.onigiri.ui.dialog;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fantuan.onigiri.R;

public class InsertLinkDialog extends BaseConfirmDialog {
  private LinkInsertListener listener;

  private EditText linkInput;

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dialog_insert_link, container, false);
  }

  @Override
  protected void setupViews() {
    linkInput = (EditText)findView(R.id.edit_text);
    setPositiveText(R.string.insert_link_positive);
    setNegativeText(R.string.insert_link_negative);

    setPositiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The trimmed text is both validated and passed on, so surrounding spaces never reach the
        // listener.
        String link = linkInput.getText().toString()
          .trim();
        if (TextUtils.isEmpty(link)) {
          Toast.makeText(v.getContext(), R.string.error_content_null, Toast.LENGTH_SHORT)
            .show();
        } else if (!Patterns.WEB_URL.matcher(link).matches()) {
          Toast.makeText(v.getContext(), R.string.error_illegal_url, Toast.LENGTH_SHORT)
            .show();
        } else if (listener != null) {
          listener.onLinkInserted(link);
        }
      }
    });
  }

  public void setListener(LinkInsertListener listener) {
    this.listener = listener;
  }

  /**
   * Receives the trimmed link that passed both checks.
   */
  public interface LinkInsertListener {
    void onLinkInserted(String url);
  }
}
