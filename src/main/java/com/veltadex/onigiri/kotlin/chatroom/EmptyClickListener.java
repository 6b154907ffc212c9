/*
 * A shared click listener that does nothing when clicked; onClick ignores the view.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.view.View;

final class EmptyClickListener
    implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
    }

    EmptyClickListener() {
    }

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();
}
