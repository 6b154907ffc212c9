package com.veltadex.onigiri.util;

import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.core.bus.RxBus;

import rx.Observable;
import rx.functions.Func1;

/**
 * Messages asking the screen on top to show a dialog: posted on a bus, read by the screens that
 * host dialogs.
 */
public class MessageHelper {

    /** A SHOW_DIALOG message carrying the fragment in obj. */
    public static Message obtainShowDialogMessage(Fragment fragment) {
        Message message = Message.obtain();
        message.what = AppConstants.MessageType.SHOW_DIALOG.ordinal();
        message.obj = fragment;
        return message;
    }

    /** The dialogs of the SHOW_DIALOG messages posted on the bus; other messages are skipped. */
    public static Observable<DialogFragment> observeDialogMessages(RxBus bus) {
        return bus.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == AppConstants.MessageType.SHOW_DIALOG.ordinal()
                                && message.obj instanceof DialogFragment;
                    }
                })
                .map(new Func1<Message, DialogFragment>() {
                    @Override
                    public DialogFragment call(Message message) {
                        return (DialogFragment) message.obj;
                    }
                });
    }
}
