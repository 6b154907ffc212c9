package com.veltadex.onigiri.kotlin.chatroom;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.onigiri.core.event.UiEventDispatcher;
import com.veltadex.onigiri.util.DialogEvents;

/**
 * Each click builds a new HelpDialogFragment and dispatches a show event. The listener holds no
 * state, so one shared instance serves all views.
 */
final class ShowHelpClickListener
        implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        UiEventDispatcher.INSTANCE.dispatch(DialogEvents.show((DialogFragment) new HelpDialogFragment()));
    }

    ShowHelpClickListener() {
    }

    public static final ShowHelpClickListener INSTANCE;

    static {
        ShowHelpClickListener showHelpClickListener = new ShowHelpClickListener();
        INSTANCE = showHelpClickListener;
    }
}
