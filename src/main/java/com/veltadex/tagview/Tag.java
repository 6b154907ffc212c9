/*
 * Holds the display settings of one tag in public mutable fields, which callers may change after
 * construction. The only constructor takes the text and fills every other field through init with
 * defaults, mostly colours from TagConfig.
 */
package com.veltadex.tagview;

import android.graphics.drawable.Drawable;

/**
 * 标签
 */
public class Tag {

    /** id, 默认为0 */
    public int id;

    /** 文字 */
    public String text;

    /** textColor */
    public int textColor;

    /** textSize */
    public float textSize;

    /** backgroundColor */
    public int backgroundColor;

    /** selectedBackgroundColor */
    public int selectedBackgroundColor;

    /** 是否选中 */
    public boolean selected;

    /** 删除颜色 */
    public int deleteColor;

    /** 删除标志大小 */
    public float deleteSize;

    /** 最大宽度 */
    public float maxWidth;

    /** 删除标志的文字 */
    public String deleteText;

    /** 圆角度 */
    public float borderWidth;

    /** icon颜色 */
    public int iconColor;

    /** icon*/
    public Drawable icon;

    /**
     * 初始化.
     * @param text 标签的文字
     */
    public Tag(String text) {
        // Defaults: id 0, not selected, text and delete sizes 14, maximum width 100, the
        // multiplication sign as the delete mark, and border width 0.
        init(0, text, TagConfig.DEFAULT_TEXT_COLOR, 14, TagConfig.DEFAULT_BACKGROUND_COLOR,
                TagConfig.SELECTED_BACKGROUND_COLOR, false, TagConfig.DELETE_COLOR, 14, 100, "\u00D7", 0, TagConfig.FALLBACK_COLOR);
    }

    /**
     * Private, and called only from the constructor. Its parameters follow field order, except
     * that deleteIcon is stored in deleteText.
     */
    private void init(int i, String s, int textColor, float textSize, int backgroundColor,
                      int selectedBackgroundColor, boolean selected, int deleteColor, float deleteSize, float maxWidth,
                      String deleteIcon, float borderWidth, int iconColor) {
        this.id = i;
        this.text = s;
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.selected = selected;
        this.deleteColor = deleteColor;
        this.deleteSize = deleteSize;
        this.maxWidth = maxWidth;
        this.deleteText = deleteIcon;
        this.borderWidth = borderWidth;
        this.iconColor = iconColor;
    }

}
