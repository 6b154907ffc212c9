/*
 * Asks the user whether to install a new version and reports the answer through an Observable.
 * Subscribing to showForResult stores the subscriber and shows the dialog; the button listeners
 * and onCancel each emit one answer and then complete. The force flag travels in the arguments,
 * removes the negative button and makes the dialog non-cancelable.
 */
package com.veltadex.onigiri.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Offers a new version. showForResult emits true for "update" and false for "later", then
 * completes; a forced update has no "later" button and cannot be cancelled.
 */
public class UpdateDialogFragment extends DialogFragment {

    private Subscriber<? super Boolean> subscriber;

    public static UpdateDialogFragment newInstance(String versionName, String desc, boolean force) {
        Bundle args = new Bundle();
        args.putString("version_name", versionName);
        args.putString("desc", desc);
        args.putBoolean("force", force);
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        dialog.setArguments(args);
        // A non-cancelable dialog isn't dismissed by back or by an outside touch, so onCancel
        // never answers false for a forced update.
        dialog.setCancelable(!force);
        return dialog;
    }

    public Observable<Boolean> showForResult(final FragmentManager fragmentManager) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> s) {
                // The dialog is shown only when something subscribes, and a later subscription
                // replaces the stored subscriber.
                subscriber = s;
                show(fragmentManager, UpdateDialogFragment.class.getSimpleName());
            }
        });
    }

    private DialogInterface.OnClickListener answer(final boolean update) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only showForResult sets subscriber; a dialog shown another way, or a fragment
                // instance recreated by the system, has none and emits nothing.
                if (subscriber != null) {
                    subscriber.onNext(update);
                    subscriber.onCompleted();
                }
            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A non-forced dialog dismissed by back or an outside touch answers false, the same as the
        // negative button.
        if (subscriber != null) {
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + args.getString("version_name"))
                .setMessage(args.getString("desc"))
                .setPositiveButton("立即更新", answer(true));
        if (!args.getBoolean("force")) {
            builder.setNegativeButton("以后再说", answer(false));
        }
        return builder.create();
    }
}
