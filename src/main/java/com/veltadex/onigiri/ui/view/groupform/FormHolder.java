/*
 * Base for the form sections: keeps the section's root view and its context, and gives subclasses
 * findView, an unchecked cast of root.findViewById to the caller's type.
 */
package com.veltadex.onigiri.ui.view.groupform;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class FormHolder {
    protected Context context;
    protected View root;

    public FormHolder(@NonNull View root) {
        this.root = root;
        this.context = root.getContext();
    }

    public abstract void bind();

    public <T extends View> T findView(@IdRes int id) {
        return (T) root.findViewById(id);
    }

}
