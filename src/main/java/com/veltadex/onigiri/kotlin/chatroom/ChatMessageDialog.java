/*
 * Builds a one-section bottom menu whose items push their action key into a PublishSubject, and
 * completes that subject when the dialog is dismissed. A caller subscribes to result() and gets
 * each picked key, then completion.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veltadex.onigiri.ui.dialog.BottomListMenuDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The actions on one chat message (copy, delete, and resend for a message the server refused);
 * result() gives the chosen action and completes when the menu closes.
 */
public final class ChatMessageDialog extends BottomListMenuDialog {

    /**
     * Mirrors a Kotlin companion object, so callers write
     * ChatMessageDialog.Companion.newInstance(...).
     */
    public static final Companion Companion = new Companion();

    private final PublishSubject<String> results = PublishSubject.create();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Items are made through the new dialog's item(), so their clicks feed that dialog's own
         * subject. With resend true the menu has three items; otherwise it has only copy and
         * delete.
         */
        public final ChatMessageDialog newInstance(boolean resend) {
            ChatMessageDialog dialog = new ChatMessageDialog();
            Section section = new Section();
            section.items.add(dialog.item("复制", "event_copy"));
            section.items.add(dialog.item("删除", "event_delete"));
            if (resend) {
                section.items.add(dialog.item("重新发送", "event_resend"));
            }
            List<Section> sections = new ArrayList<>();
            sections.add(section);
            dialog.setSections(sections);
            return dialog;
        }
    }

    /**
     * The click listener captures the action key and emits it unchanged, so subscribers compare
     * against the event_ strings used in newInstance.
     */
    private Item item(String text, final String action) {
        Item item = new Item();
        item.text = text;
        item.textColor = Color.parseColor("#3f3f3f");
        item.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                results.onNext(action);
            }
        };
        return item;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "chat_message");
    }

    /**
     * A PublishSubject replays nothing, so a subscription made after the user has picked an item
     * misses that pick.
     */
    public Observable<String> result() {
        return results;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Completing here ends every subscriber's stream; onNext calls after completion are
        // ignored by the subject.
        results.onCompleted();
    }
}
