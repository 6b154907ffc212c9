/*
 * Wraps the phone and wechat inputs of a group form. Once bind has attached listeners, each edit
 * in either field pushes a boolean to enabledSubject, which subscribers read through
 * enabledObservable. The checks and getters read the trimmed text straight from the inputs.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fantuan.onigiri.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ContactHolder extends FormHolder {

    /**
     * A PublishSubject keeps no value, so subscribers only see emissions made after they
     * subscribe.
     */
    private PublishSubject<Boolean> enabledSubject = PublishSubject.create();

    private EditText phoneInput, wechatInput;

    public ContactHolder(@NonNull View root) {
        super(root);
        phoneInput = findView(R.id.phone);
        wechatInput = findView(R.id.wechat);
    }

    @Override
    public void bind() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emits true while either field is empty and false once both hold text. Untrimmed
                // lengths are used, so a lone space counts as text.
                enabledSubject.onNext(s.length() == 0 || wechatInput.getText().length() == 0);
            }
        });
        wechatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                enabledSubject.onNext(s.length() == 0 || phoneInput.getText().length() == 0);
            }
        });
    }

    public Observable<Boolean> enabledObservable() {
        return enabledSubject.asObservable();
    }

    public boolean isPhoneValid() {
        // Checks only the trimmed length: exactly 11 characters passes, whatever those characters
        // are.
        return phoneInput.getText().toString().trim().length() == 11;
    }

    public boolean hasWechat() {
        return wechatInput.getText().toString().trim().length() > 0;
    }

    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    public String getWechat() {
        return wechatInput.getText().toString().trim();
    }

}
