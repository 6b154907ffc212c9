/*
 * Bottom tab bar built on RadioGroup. Its tabs are radio buttons created from a menu resource, and
 * each shows a top icon wrapped in a BadgeDrawable that can draw a dot. The inflated menu is kept,
 * so tabs removed with setTabAttached can later be put back at their menu position. onMeasure
 * splits an exact width evenly among the tabs, drawChild shifts the two tabs inward when there are
 * exactly two, and dispatchDraw adds a divider line along the top edge. The nested Behavior hides
 * or shows the bar on vertical nested scrolls, and TopAttachmentBehavior makes an ImageView follow
 * the bar's slide and fade.
 */
package com.veltadex.onigiri.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fantuan.onigiri.R;

public class BottomNavigationLayout extends RadioGroup {

    /**
     * Divider thickness is in dp until initAttributes multiplies it by screen density; for
     * example, 1 becomes 3 px at density 3.
     */
    private float lineWidth = 1f;
    private int lineColor = Color.parseColor("#D8D8D8");

    private Paint linePaint;

    /**
     * hidden changes only when a slide animation finishes, and animating stops a second hide or
     * show from starting while one runs.
     */
    private boolean hidden;
    private boolean animating;

    /**
     * A value of -1 in the icon padding or text size field means the attribute was absent, so
     * createTab leaves the tab's default in place.
     */
    private int iconPadding;
    private int iconSize;
    private float textSize;
    private ColorStateList textColor;
    /**
     * The menu the tabs were built from. It is null when no menu attribute was given, and then
     * restoreTab does nothing.
     */
    private Menu menu;

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BottomNavigationLayout(Context context) {
        this(context, null);
    }

    /**
     * PopupMenu serves only to supply an empty Menu to inflate into; the result is also stored in
     * the menu field for restoreTab.
     */
    private Menu inflateMenu(Context context, @MenuRes int menuRes) {
        MenuInflater menuInflater = new MenuInflater(context);
        menu = new PopupMenu(context, null).getMenu();
        menuInflater.inflate(menuRes, menu);
        return menu;
    }

    /**
     * Each tab gets weight 1 so the tabs share the row, and its icon is wrapped in a BadgeDrawable
     * with iconSize square bounds; the dot's radius and offset come from dimension resources.
     */
    private TextView createTab(int id, Drawable icon, CharSequence label) {
        TextView tb = new TabButton(getContext());
        // mutate() gives this tab its own drawable state, so later changes do not leak to other
        // uses of the same icon resource.
        BadgeDrawable badgeDrawable = new BadgeDrawable(icon.mutate(), getResources().getDimensionPixelSize(R.dimen.share_list_nav_question_red_dot_size));
        badgeDrawable.setBadgeOffset(getResources().getDimensionPixelSize(R.dimen.share_list_nav_question_red_dot_offset_x),
                getResources().getDimensionPixelSize(R.dimen.share_list_nav_question_red_dot_offset_y));
        badgeDrawable.setBounds(0, 0, iconSize, iconSize);

        tb.setId(id);
        tb.setText(label);
        if (textSize != -1) {
            tb.getPaint().setTextSize(textSize);
        }
        if (textColor != null) {
            tb.setTextColor(textColor);
        }
        if (iconPadding != -1) {
            tb.setCompoundDrawablePadding(iconPadding);
        }
        tb.setGravity(Gravity.CENTER_HORIZONTAL);
        tb.setCompoundDrawables(null, badgeDrawable, null, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        tb.setLayoutParams(layoutParams);
        return tb;
    }

    /**
     * Removes only the first child with the given id; an unknown id is ignored.
     */
    private void removeTabById(@IdRes int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                removeViewAt(i);
                break;
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        lineWidth = lineWidth * context.getResources().getDisplayMetrics().density;

        setOrientation(HORIZONTAL);

        // Attributes are read by index within the BottomNavigationLayout styleable: 0 icon
        // padding, 1 icon size, 2 menu, 3 text color and 4 text size. These indices must match the
        // order in the styleable declaration.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationLayout);
        int menuRes = ta.getResourceId(2, -1);
        iconSize = ta.getDimensionPixelSize(1, -1);
        iconPadding = ta.getDimensionPixelSize(0, -1);
        textSize = ta.getDimensionPixelSize(4, -1);
        textColor = ta.getColorStateList(3);
        ta.recycle();

        // Without a menu attribute no tabs are created here, and restoreTab cannot rebuild any.
        if (menuRes != -1) {
            addTabsFromMenu(inflateMenu(context, menuRes));
        }
    }

    private void addTabsFromMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            addView(createTab(item.getItemId(), item.getIcon(), item.getTitle()));
        }
    }

    /**
     * Moves the first child right and every other child left by the same offset. It draws inside a
     * saved canvas state, so the shift does not carry over to later children.
     */
    private boolean drawChildWithOffset(Canvas canvas, View child, long drawingTime) {
        int saveCount = canvas.save();

        int offset = computeOffset();
        if (indexOfChild(child) == 0) {
            canvas.translate(offset, 0);
        } else {
            canvas.translate(-offset, 0);
        }

        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);

        return more;
    }

    /**
     * Does nothing if the tab is already present. Otherwise it walks the menu in order, counts how
     * many items before the target are present as children, and inserts the new tab at that count.
     * This relies on the children keeping menu order. Example: menu A, B, C with children A, C;
     * restoring B counts A, sees that C is not B, and inserts at index 1, giving A, B, C.
     */
    private void restoreTab(@IdRes int id) {
        if (menu == null) {
            return;
        }
        boolean idRestored = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                idRestored = true;
                break;
            }
        }
        if (idRestored) {
            return;
        }
        int idx = 0;

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (idx < getChildCount() && getChildAt(idx).getId() == item.getItemId()) {
                idx++;
            }
            if (item.getItemId() == id) {
                addView(createTab(item.getItemId(), item.getIcon(), item.getTitle()), idx);
                return;
            }
        }
    }

    /**
     * Computes the offset that makes the gaps beside and between the two icons equal. Example: a
     * 300 px bar with two 150 px tabs and 30 px icons gives spacing = (300 - 60) / 3 = 80 and
     * offset = (150 - 30 - 80) / 2 = 20. The first icon then moves from 60 to 80 px and the second
     * from 210 to 190 px, leaving gaps of 80 px.
     */
    private int computeOffset() {
        View view = getChildAt(0);
        int width = 0;

        // The icon width is taken from the first tab only; the second tab's icon width is not
        // consulted. A child that is not a tab counts as width 0.
        if (view instanceof TabButton) {
            Drawable icon = ((TabButton) view).getIconDrawable();
            if (icon != null) {
                width = icon.getBounds().width();
            }
        }

        int childWidthSpacing = (getWidth() - width * getChildCount()) / (getChildCount() + 1);
        return (view.getWidth() - width - childWidthSpacing) / 2;
    }

    /**
     * Slides the bar down by its measured height over 200 ms, unless it is already hidden or
     * mid-animation. Behavior calls this during nested scrolls.
     */
    void hide() {
        if (!hidden && !animating) {
            animating = true;
            animate().cancel();
            animate().translationY(getMeasuredHeight()).setDuration(200).setInterpolator(new FastOutLinearInInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    hidden = true;
                }
            });
        }
    }

    /**
     * Replaces the tab's top icon with a plain drawable that has iconSize square bounds. Because
     * that icon is no longer a BadgeDrawable, setTabBadgeShown has no effect on the tab
     * afterwards. An unknown id is ignored.
     */
    public void setTabIcon(@IdRes int id, @DrawableRes int drawableRes) {
        View tab = findViewById(id);
        if (tab == null) {
            return;
        }
        if (tab instanceof RadioButton) {
            Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, iconSize, iconSize);
            ((RadioButton) tab).setCompoundDrawables(null, drawable, null, null);
            tab.invalidate();
        }
    }

    /**
     * Adds the tab back from the stored menu or removes it. Either way nothing happens when the
     * tab is already in the wanted state or the id is not found.
     */
    public void setTabAttached(@IdRes int id, boolean enabled) {
        if (enabled) {
            restoreTab(id);
        } else {
            removeTabById(id);
        }
    }

    /**
     * Reverse of hide: slides the bar back to translation 0, and only when it is hidden and not
     * animating.
     */
    void show() {
        if (hidden && !animating) {
            animating = true;
            animate().cancel();
            animate().translationY(0).setDuration(200).setInterpolator(new FastOutLinearInInterpolator()).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    hidden = false;
                }
            });
        }
    }

    /**
     * Only tabs whose top icon is still a BadgeDrawable can show a badge; other ids are ignored.
     */
    public void setTabBadgeShown(@IdRes int id, boolean shown) {
        View tab = findViewById(id);
        if (tab == null) {
            return;
        }
        if (tab instanceof TabButton) {
            Drawable drawable = ((TabButton) tab).getIconDrawable();
            if (drawable instanceof BadgeDrawable) {
                ((BadgeDrawable) drawable).setBadgeVisible(shown);
            }
        }
    }

    /**
     * The divider is drawn after the children, so it stays on top along y = 0 across the full
     * width.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, 0, getWidth(), 0, linePaint);
    }

    /**
     * The inward offset applies only when there are exactly two tabs; with any other count, tabs
     * draw where they were measured.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (getChildCount() == 2) {
            return drawChildWithOffset(canvas, child, drawingTime);
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * With an exact width, every child is measured again to an equal share; for example, 1080 px
     * over 4 tabs gives 270 px each. Integer division drops leftover pixels, so 1081 px also gives
     * 270. Heights keep the values from the first pass, and other width modes keep the weighted
     * layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
            int width = actualWidth / getChildCount();

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // remeasure child with specified size
                int height = child.getMeasuredHeight();
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Radio button styled as a tab, with no radio circle and with content centered vertically in
     * onDraw.
     */
    private class TabButton extends AppCompatRadioButton {
        public TabButton(Context context) {
            super(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getBackground() instanceof RippleDrawable) {
                    RippleDrawable background = (RippleDrawable) getBackground();
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    };
                    int[] colors = new int[]{
                            Color.parseColor("#999999")
                    };
                    background.setColor(new ColorStateList(states, colors));
                }
                setButtonDrawable(null);
            } else {
                // Before Lollipop, a transparent drawable replaces the radio circle; from Lollipop
                // on, the ripple gets a fixed grey and the button drawable is removed.
                setButtonDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            }
        }

        /**
         * Returns the top compound drawable (index 1 of left, top, right, bottom), or null when
         * there is none.
         */
        public Drawable getIconDrawable() {
            Drawable[] drawables = this.getCompoundDrawables();
            if (drawables.length > 0 && drawables[1] != null) {
                return drawables[1];
            }
            return null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable drawable = getIconDrawable();

            float offset = 0f;
            if (drawable != null) {
                float textHeight = getLineHeight();
                float iconHeight = drawable.getBounds().height();
                int padding = getCompoundDrawablePadding();

                int measuredHeight = getMeasuredHeight();
                offset = measuredHeight - (iconHeight + textHeight + padding);
            }

            if (offset > 0) {
                int saveCount = canvas.save();
                canvas.translate(0, offset / 2f);
                super.onDraw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                super.onDraw(canvas);
            }

        }
    }

    /**
     * Set on the bar inside a CoordinatorLayout. Nested scrolls from sibling views hide the bar on
     * downward motion and show it on upward motion.
     */
    public static class Behavior extends CoordinatorLayout.Behavior {

        /**
         * Stays 0 when the behavior is built with the no-argument constructor, so any non-zero
         * vertical motion counts.
         */
        int scrollSlop = 0;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            scrollSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return acceptNestedScroll(coordinatorLayout, (BottomNavigationLayout) child, directTargetChild, target,
                    nestedScrollAxes, type);
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            handleNestedScroll(coordinatorLayout, (BottomNavigationLayout) child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type);
        }

        /**
         * Accepts every nested scroll on any axis; handleNestedScroll itself reacts only to
         * vertical movement.
         */
        public boolean acceptNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationLayout child,
                                          @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            return true;
        }

        /*
         * Update Bottom Navigation State
         */

        public void handleNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull BottomNavigationLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                       int dyUnconsumed, int type) {

            // ignore horizontal nested scrolling
            if (dyConsumed != 0) {

                // By using the dyUnconsumed value we're always hiding when scrolling down,
                // regardless of whether the nested scrolling view has scrolled itself to its top.
                boolean scrollingDown = dyUnconsumed + dyConsumed > scrollSlop;
                // Movement within the touch slop in either direction changes nothing. Example:
                // with a slop of 8, dyConsumed 5 and dyUnconsumed 4 sum to 9, which hides the bar;
                // a sum of -3 does neither.
                boolean scrollingUp = dyUnconsumed + dyConsumed < -scrollSlop;

                if (scrollingDown) {
                    child.hide();
                } else if (scrollingUp) {
                    child.show();
                }
            }
        }
    }

    /**
     * Set on an ImageView so that it moves with the bar and fades as the bar slides away.
     */
    public static class TopAttachmentBehavior extends CoordinatorLayout.Behavior {

        public TopAttachmentBehavior() {
        }

        public TopAttachmentBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Any sibling whose behavior is Behavior or a subclass counts as the bar; the parent and
         * attachment arguments are not used.
         */
        public boolean isDependencyBottomNav(CoordinatorLayout parent, ImageView attachment,
                                             View dependency) {

            if (((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                    .getBehavior() instanceof Behavior) {
                return true;
            }
            return false;
        }

        /**
         * Copies the bar's translation and fades the view by the hidden fraction. Example: a 56 px
         * bar translated 28 px gives alpha 0.5, and a fully hidden bar gives 0 and sets the view
         * GONE.
         */
        public boolean updateFromDependency(CoordinatorLayout parent, ImageView child,
                                            View dependency) {
            int dependencyHeight = dependency.getHeight();
            float translateY = dependency.getTranslationY();
            float dependencyAlpha = 1f - translateY / dependencyHeight;

            child.setTranslationY(dependency.getTranslationY());
            child.setAlpha(dependencyAlpha);

            if (dependencyAlpha > 0f) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }

            return true;
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return isDependencyBottomNav(parent, (ImageView) child, dependency);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                              View dependency) {
            return updateFromDependency(parent, (ImageView) child, dependency);
        }
    }

    /**
     * Wraps a tab icon and forwards sizing, alpha, opacity, color filter and bounds to it, adding
     * a filled circle in a fixed color near the top-right corner.
     */
    public static class BadgeDrawable extends Drawable {

        private Drawable icon;
        private Paint badgePaint;
        private boolean badgeVisible;
        /**
         * The radius is in px, and the offsets move the badge relative to the top-right corner of
         * the bounds.
         */
        private int badgeRadius;
        private int offsetX;
        private int offsetY;

        public BadgeDrawable(Drawable icon, int badgeRadius) {
            this.icon = icon;
            this.badgeRadius = badgeRadius;
            badgePaint = new Paint();
            badgePaint.setColor(Color.parseColor("#F85F48"));
            badgePaint.setAntiAlias(true);
        }

        public void setBadgeOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * The circle is inset by its radius, so its right and top edges touch the point (right +
         * offsetX, top + offsetY). Example: bounds right 48 and top 0, offsets 2 and -2, and
         * radius 4 give a center of (46, 2).
         */
        @Override
        public void draw(@NonNull Canvas canvas) {
            icon.draw(canvas);

            if (badgeVisible) {
                int badgeCenterX = getBounds().right + offsetX;
                int badgeCenterY = getBounds().top + offsetY;

                canvas.drawCircle(badgeCenterX - badgeRadius, badgeCenterY + badgeRadius, badgeRadius, badgePaint);
            }
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getOpacity() {
            return icon.getOpacity();
        }

        @Override
        public void setAlpha(int alpha) {
            icon.setAlpha(alpha);
        }

        /**
         * Both setBounds overloads also resize the wrapped icon, so it draws in the same rectangle
         * the badge position is computed from.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            icon.setBounds(left, top, right, bottom);
        }

        @Override
        public void setBounds(@NonNull Rect bounds) {
            super.setBounds(bounds);
            icon.setBounds(bounds);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            icon.setColorFilter(colorFilter);
        }

        /**
         * Invalidates only on an actual change, so setting the same state again does not trigger a
         * redraw.
         */
        public void setBadgeVisible(boolean badgeVisible) {
            if (this.badgeVisible != badgeVisible) {
                this.badgeVisible = badgeVisible;
                invalidateSelf();
            }
        }
    }
}
