/*
 * Controls the error panel of a group form. The constructor finds the hint text, image and action
 * button, and hides the button. Callers then fill these parts and use show and hide, which act on
 * the root view from FormHolder. bind does nothing here.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class ErrorViewHolder extends FormHolder {

    private TextView errorHint;
    private TextView nextButton;
    private ImageView errorImage;

    public ErrorViewHolder(@NonNull View itemView) {
        super(itemView);

        errorHint = (TextView) findView(R.id.error_hint);
        errorImage = (ImageView) findView(R.id.error_image);
        nextButton = (TextView) findView(R.id.next_btn);

        // The button takes no space until setButton gives it a label and a listener.
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void bind() {

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setErrorHint(CharSequence text) {
        errorHint.setText(text);
    }

    public void setButton(CharSequence text, View.OnClickListener clickListener) {
        nextButton.setText(text);
        nextButton.setOnClickListener(clickListener);
        // The button is revealed only here, so a panel that never gets setButton has no button.
        nextButton.setVisibility(View.VISIBLE);
    }

    public void setImageVisible(boolean visible) {
        if (visible) {
            errorImage.setVisibility(View.VISIBLE);
        } else {
            errorImage.setVisibility(View.GONE);
        }
    }

    public void show() {
        this.root.setVisibility(View.VISIBLE);
    }

    public void setImageResource(@DrawableRes int resId) {
        errorImage.setImageResource(resId);
    }

    public void hide() {
        this.root.setVisibility(View.GONE);
    }
}
