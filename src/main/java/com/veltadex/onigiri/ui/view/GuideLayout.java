/*
 * Hosts overlay guide views, one per GuideItem, and places each one next to a target rectangle
 * given in window coordinates. addItem builds the item's view, sets up its click handling and
 * appends both the item and the view; addItem and removeView keep child index g and items index g
 * pointing at the same entry. onMeasure sizes the layout to its parent. onLayout converts each
 * target to local coordinates, computes a rect from the anchor and alignment, and hands that rect
 * to the item. Views recorded in transientViews are removed by the next touch-down the layout
 * itself receives.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.veltadex.onigiri.ui.helper.GuideHelper.GuideItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专用于实现引导界面的布局容器
 *
 * anchor 取值：1001 目标左侧，1002 目标上方，1003 目标右侧，1004 目标下方，1005 覆盖在目标上
 * alignment 标志位：1 左对齐，2 顶部对齐，4 右对齐，8 底部对齐，16 居中于目标，32 水平居中，64 垂直居中
 */
public class GuideLayout extends ViewGroup {

    private OnGuideClickListener clickListener; //新手引导界面自定义的点击监听器

    private ArrayList<GuideItem> items = new ArrayList<>(); //新手引导项列表

    private HashMap<GuideItem, Rect> itemRects = new HashMap<>(); //引导项矩形区域映射

    private ArrayList<View> transientViews = new ArrayList<>(); //全局触摸可关闭的引导View

    private Rect layoutRect = new Rect(); //用于提供给引导项布局的矩形，请勿随意修改
    private Rect targetRect = new Rect(); //目标View的圆整矩形区域，请勿随意修改
    private Rect parentRect = new Rect(); //布局的目录矩形区域


    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Removes every view recorded as transient; removeView drops each one from the list as it
     * goes, and the final clear also empties entries whose view is no longer a child, since
     * removeView ignores those.
     */
    private void removeTransientViews() {
        // removeView 会修改 transientViews，因此遍历副本
        for (View view : new ArrayList<>(transientViews)) {
            removeView(view);
        }
        transientViews.clear();
    }

    /**
     * Takes an index into items; -1, as returned by indexOf for an unknown item, is ignored, and
     * getChildAt returns null for other out-of-range indexes.
     */
    private void removeItemViewAt(int index) {
        if (index > -1) {
            View child = getChildAt(index);
            if (child != null) {
                removeView(child);
            }
        }
    }

    /** 根据对齐方式去设置child值去被指定的Gravity的布局边界 */
    private void positionWithAlignment(View child, int anchor, int alignment, Rect target,
            Rect childRect) {

        // Runs after positionOutside and changes only the axis that runs along the target side:
        // vertical for 1001/1003, horizontal for 1002/1004, with the first matching flag winning.
        // If no flag matches, the centred position from positionOutside stays. Example: anchor
        // 1004 with alignment 33 (32|1) centres, because 32 is tested before 1.
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();

        int targetCX = target.centerX();
        int targetCY = target.centerY();

        switch (anchor) {
            case 1001:
            case 1003:
                if (hasFlag(alignment, 64)) {
                    childRect.top = targetCY - childH / 2;
                    childRect.bottom = childRect.top + childH;
                } else if (hasFlag(alignment, 2)) {
                    childRect.top = target.top;
                    childRect.bottom = childRect.top + childH;
                } else if (hasFlag(alignment, 8)) {
                    childRect.bottom = target.bottom;
                    childRect.top = childRect.bottom - childH;
                }
                break;
            case 1002:
            case 1004:
                if (hasFlag(alignment, 32)) {
                    childRect.left = targetCX - childW / 2;
                    childRect.right = childRect.left + childW;
                } else if (hasFlag(alignment, 1)) {
                    childRect.left = target.left;
                    childRect.right = childRect.left + childW;
                } else if (hasFlag(alignment, 4)) {
                    childRect.right = target.right;
                    childRect.left = childRect.right - childW;
                }
                break;
            // For 1005 every flag is tested in turn and later ones overwrite earlier ones, so 16
            // beats all others, and 32 or 64 beat 1/4 or 2/8 on their axis. Example: target
            // (100,200,300,260), child 80x40, alignment 16 gives left 160, top 210.
            case 1005:
                if (hasFlag(alignment, 1)) {
                    childRect.left = target.left;
                    childRect.right = childRect.left + childW;
                }
                if (hasFlag(alignment, 2)) {
                    childRect.top = target.top;
                    childRect.bottom = childRect.top + childH;
                }
                if (hasFlag(alignment, 4)) {
                    childRect.right = target.right;
                    childRect.left = childRect.right - childW;
                }
                if (hasFlag(alignment, 8)) {
                    childRect.bottom = target.bottom;
                    childRect.top = childRect.bottom - childH;
                }
                if (hasFlag(alignment, 32)) {
                    childRect.left = targetCX - childW / 2;
                    childRect.right = childRect.left + childW;
                }
                if (hasFlag(alignment, 64)) {
                    childRect.top = targetCY - childH / 2;
                    childRect.bottom = childRect.top + childH;
                }
                if (hasFlag(alignment, 16)) {
                    childRect.left = targetCX - childW / 2;
                    childRect.right = childRect.left + childW;
                    childRect.top = targetCY - childH / 2;
                    childRect.bottom = childRect.top + childH;
                }
                break;
            default:
                break;
        }
    }

    /** 设置布局的左右上下边界就是针对anchor定义的 */
    private void positionOutside(View child, int anchor, Rect target, Rect childRect) {
        // Places the child flush against the target side named by anchor and centred on the other
        // axis, or for 1005 at the target's top-left corner; other anchors leave childRect as it
        // was. Example: target (100,200,300,260), child 80x40, anchor 1004 gives
        // (160,260,240,300); an odd width of 81 gives left 200-40=160 and right 241.
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();

        int targetCX = target.centerX();
        int targetCY = target.centerY();

        switch (anchor) {
            case 1002:
                childRect.bottom = target.top;
                childRect.top = childRect.bottom - childH;

                childRect.left = targetCX - childW / 2;
                childRect.right = childRect.left + childW;
                break;
            case 1004:
                childRect.top = target.bottom;
                childRect.bottom = childRect.top + childH;

                childRect.left = targetCX - childW / 2;
                childRect.right = childRect.left + childW;
                break;
            case 1003:
                childRect.left = target.right;
                childRect.right = childRect.left + childW;

                childRect.top = targetCY - childH / 2;
                childRect.bottom = childRect.top + childH;
                break;
            case 1001:
                childRect.right = target.left;
                childRect.left = childRect.right - childW;

                childRect.top = targetCY - childH / 2;
                childRect.bottom = childRect.top + childH;
                break;
            case 1005:
                childRect.left = target.left;
                childRect.right = childRect.left + childW;

                childRect.top = target.top;
                childRect.bottom = childRect.top + childH;
                break;
            default:
                break;
        }
    }

    /**
     * True when any bit of flag is set in num; e.g. hasFlag(33, 32) and hasFlag(33, 1) are both
     * true.
     */
    private boolean hasFlag(int num, int flag) {
        return (num & flag) != 0;
    }

    @Size(2)
    private int[] getSelfLocation() {
        // x and y of this layout's top-left corner in window coordinates, used to turn targets
        // from window coordinates into local ones.
        int[] location = new int[2];
        getLocationInWindow(location);
        return location;
    }


    /**
     * Expects bounds in window coordinates and stores that same Rect, so changing it later moves
     * the guide on the next layout. itemRects is keyed by item, so adding one item twice keeps
     * only the latest bounds.
     */
    public void addItem(Rect bounds, GuideItem item) {
        //加入引导项
        items.add(item);
        itemRects.put(item, bounds);

        View view = item.createView(getContext(), this);

        // Click handling is installed only for cancelable items, and the item's own listener takes
        // priority. The layout-wide listener is used only if one was set before this call; the
        // wrapper reads the field at click time, so a later setOnGuideClickListener replaces it.
        if (item.cancelable) {
            if (item.clickListener != null) {
                //加入点击监听器
                view.setOnClickListener(item.clickListener);
            } else if (clickListener != null) {
                //加入全局的点击监听器
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onGuideClick(v, GuideLayout.this);
                    }
                });
            }
        }

        // Views of items whose isPersistent() is true go into transientViews, so the next
        // touch-down the layout receives removes them.
        if (item.isPersistent()) {
            transientViews.add(view);
        }

        // Appended last, matching the items.add above, so the view's child index equals the item's
        // index in items.
        addView(view);

        item.markDismissed();
    }

    /**
     * Asks the item to dismiss itself first. Only when dismiss returns false is its view removed
     * here, which in turn drops the item from items and itemRects through removeView. An empty
     * items list makes this a no-op.
     */
    public void removeItem(GuideItem item) {
        if (items != null && items.size() != 0) {
            int index = items.indexOf(item);

            if (item != null && !item.dismiss(this)) {
                removeItemViewAt(index);
            }
        }
    }


    /** 背景绘制 */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then show() is called on every item on each draw pass, so it
        // runs again whenever the layout redraws.
        super.dispatchDraw(canvas);

        for (GuideItem item : items) {
            item.show();
        }
    }

    /** 布局 */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child reads the target of items.get(g), which relies on children and items sharing
        // indexes.
        int[] selfLocation = getSelfLocation();

        for (int g = 0; g < getChildCount(); g++) {
            View child = getChildAt(g);

            // Defaults used when the child has no GuideLayoutParams: below the target, centred
            // horizontally.
            int anchor = 1004;
            int align = 32;

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null && params instanceof GuideLayoutParams) {
                anchor = ((GuideLayoutParams) params).anchor;
                align = ((GuideLayoutParams) params).alignment;
            }

            GuideItem item = items.get(g);

            // Converts window coordinates to local ones; e.g. with this layout at window (0,75), a
            // target top of 300 becomes 225.
            targetRect.set(itemRects.get(item));
            targetRect.offset(-selfLocation[0], -selfLocation[1]);

            // Cleared for each child, so an anchor that matches no case, such as 0, leaves it
            // empty instead of holding the previous child's position.
            layoutRect.setEmpty();
            parentRect.set(left, top, right, bottom);
            positionOutside(child, anchor, targetRect, layoutRect);
            positionWithAlignment(child, anchor, align, targetRect, layoutRect);

            // The item receives the computed rect, the target in local coordinates, this layout's
            // bounds and the anchor. These Rect objects are overwritten for the next child, so any
            // values the item keeps must be copied.
            item.layoutGuide(layoutRect, targetRect, parentRect, anchor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the parent's measured size rather than the incoming specs, so the overlay covers
        // the whole parent. Children are measured against that size, so WRAP_CONTENT children get
        // at most the parent's size. Without a ViewGroup parent, default measuring applies.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;

            int w = parentViewGroup.getMeasuredWidth();
            int h = parentViewGroup.getMeasuredHeight();

            int measureSpecW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int measureSpecH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

            for (int g = 0; g < getChildCount(); g++) {
                View child = getChildAt(g);
                measureChild(child, measureSpecW, measureSpecH);
            }

            setMeasuredDimension(w, h);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 触摸处理 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Only reached when no child consumed the touch. If transient views are present, the first
        // ACTION_DOWN removes them all and is consumed, so that gesture goes no further.
        if (transientViews.size() > 0 && action == MotionEvent.ACTION_DOWN) {
            removeTransientViews();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    /** 自定义的点击监听器 */
    public interface OnGuideClickListener {

        public void onGuideClick(View child, GuideLayout container);
    }

    /** 布局参数 */
    public static class GuideLayoutParams extends ViewGroup.LayoutParams {

        public int marginLeft;  //左边距
        public int marginTop;   //顶部边距
        public int marginRight;
        public int marginBottom;
        /**
         * anchor and alignment start at 0, which matches no case in positionOutside, so a child
         * using these params without setting anchor gets an empty layout rect. Valid values follow
         * the class comment.
         */
        public int anchor;      //指定锚点
        public int alignment;   //指定对齐方式

        /**
         * Both dimensions are WRAP_CONTENT, so onMeasure lets the child take its own size, up to
         * the parent's.
         */
        public GuideLayoutParams() {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /** 释放含有transientView的View */
    @Override
    public void removeView(View view) {
        // The index is read before super.removeView shifts later children down, and the same index
        // is then removed from items, keeping both lists aligned. Views that are not children are
        // ignored.
        int index = indexOfChild(view);
        if (index > -1) {
            if (transientViews.contains(view)) {
                transientViews.remove(view);
            }
            super.removeView(view);
            GuideItem item = items.get(index);
            items.remove(index);
            itemRects.remove(item);
            if (item != null) {
                item.dismiss(this);
            }
        }
    }

    /**
     * Applies only to items added after this call that are cancelable and have no listener of
     * their own.
     */
    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.clickListener = listener;
    }
}
