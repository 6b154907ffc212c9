/*
 * A shared click listener that, on each click, creates a new HelpDialogFragment and posts a
 * show-dialog message for it on the default RxBus; the clicked view is not used.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.util.MessageHelper;

final class ShowHelpClickListener
        implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage((DialogFragment) new HelpDialogFragment()));
    }

    ShowHelpClickListener() {
    }

    public static final ShowHelpClickListener INSTANCE = new ShowHelpClickListener();
}
