/*
 * Inflates one row of a profile edit list, holding a name, a value, an arrow and three divider
 * lines, and exposes it through getView. Each setter changes one child view and returns this, so
 * calls can be chained, e.g. new MyInfoEditItem(ctx).setName(n).setValue(v).getView(), before the
 * view is added to a container.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class MyInfoEditItem {

    private View rootView;
    private TextView nameView;
    private TextView valueView;
    private ImageView arrowView;
    private View topStroke; //顶部灰白分界线
    private View bottomLine; //名字下方的浅灰线
    private View bottomStroke; //底部灰白分界线

    public MyInfoEditItem(Context context) {
        // Inflated with no parent, so the row has no layout params until setLayoutParams is called
        // or a container assigns them on add.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_edit_item, null, false);
        nameView = (TextView) rootView.findViewById(R.id.item_name);
        valueView = (TextView) rootView.findViewById(R.id.item_title);
        arrowView = (ImageView) rootView.findViewById(R.id.icon_arrow_right);
        bottomLine = rootView.findViewById(R.id.bottom_line);
        topStroke = rootView.findViewById(R.id.strokeTop);
        bottomStroke = rootView.findViewById(R.id.strokeBottom);
    }

    public View getView() {
        return rootView;
    }

    public MyInfoEditItem setLayoutParams(final ViewGroup.LayoutParams params) {
        rootView.setLayoutParams(params);
        return this;
    }

    /**
     * 设置名称
     */
    public MyInfoEditItem setName(String name) {
        nameView.setText(name);
        return this;
    }

    /**
     * 选择底部线是否可见
     */
    public MyInfoEditItem setBottomLineVisibility(int visibility) {
        // Takes a raw visibility constant (VISIBLE, INVISIBLE or GONE), unlike the stroke setters,
        // which take a boolean.
        bottomLine.setVisibility(visibility);
        return this;
    }

    /**
     * 设置标题
     */
    public MyInfoEditItem setValue(String title) {
        valueView.setText(title);
        return this;
    }

    public MyInfoEditItem setValueColor(int color) {
        valueView.setTextColor(color);
        return this;
    }

    /**
     * 设置是否展示顶部阴影
     */
    public MyInfoEditItem setTopStrokeVisible(boolean show) {
        // A hidden stroke uses INVISIBLE, which keeps its space, so the row height stays the same
        // whether the stroke is shown or not.
        topStroke.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public MyInfoEditItem setBottomStrokeVisible(boolean show) {
        bottomStroke.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
