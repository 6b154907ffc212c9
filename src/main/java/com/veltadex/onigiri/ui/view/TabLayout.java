/*
 * A horizontally scrolling tab strip that follows a ViewPager. setViewPager clears old tabs,
 * detaches the listener from any previous pager, attaches it to the new one and builds one
 * TextView tab per adapter page. While the pager scrolls, the inner listener passes position and
 * fraction to IndicatorLayout, which redraws a sliding underline, and scrolls the strip to keep
 * the moving point centred. Tapping a tab only calls setCurrentItem; selection colours and the
 * indicator then update through the same page-change callbacks. Tabs are built once, from the
 * adapter present when setViewPager runs.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    /**
     * Paired by index with colors: ColorStateList takes the first state set that matches, so
     * selected tabs get the first colour and all others the second.
     */
    int[][] colorStates = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{-android.R.attr.state_selected}};
    int[] colors = new int[]{
            Color.parseColor("#3F3F3F"),
            Color.parseColor("#859aa3")};

    private ViewPager viewPager;
    private IndicatorLayout tabContainer;
    /**
     * One instance is kept so that setViewPager can remove exactly this listener from the previous
     * pager.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Latest pager scroll state, read by onPageSelected to tell a tap-driven jump from a drag.
     */
    private int scrollState;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new IndicatorLayout(context, attrs);
        // Stretches the tab container to at least the strip's width, so the bottom border spans
        // the whole view even when the tabs are narrower.
        setFillViewport(true);
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll frame, so the indicator tracks the finger continuously rather
            // than jumping on selection.
            tabContainer.setPositionAndOffset(position, positionOffset);
            scrollTo(calculateScrollX(position, positionOffset), 0);
        }

        @Override
        public void onPageSelected(final int position) {
            // With the pager idle no scroll frames carry the change, so the indicator is snapped
            // to the new page with zero offset; during a drag or settle, onPageScrolled keeps
            // moving it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabContainer.setPositionAndOffset(position, 0);
            }
            // Toggling the selected flag on every tab is what switches the text colours through
            // the ColorStateList.
            for (int index = 0; index < tabContainer.getChildCount(); index++) {
                tabContainer.getChildAt(index).setSelected(position == index);
            }
        }
    }

    /**
     * Returns the scroll X that puts the point moving from the selected tab's centre toward the
     * next tab's centre in the middle of the strip. For adjacent tabs the centre-to-centre
     * distance is half their summed widths, hence the 0.5 factor. Example: left 100, width 80,
     * next width 120, offset 0.5, strip width 400: extrX = 200 * 0.5 * 0.5 = 50, result = 100 + 40
     * + 50 - 200 = -10, which HorizontalScrollView clamps to 0.
     */
    private int calculateScrollX(int position, float positionOffset) {
        View selectedView = tabContainer.getChildAt(position);
        View nextView = position + 1 < tabContainer.getChildCount() ? tabContainer.getChildAt(position + 1) : null;
        int selectedWidth = selectedView != null ? selectedView.getWidth() : 0;
        int nextWidth = nextView != null ? nextView.getWidth() : 0;
        int extrX = (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f);
        return selectedView.getLeft() + selectedView.getWidth() / 2
                + extrX - getWidth() / 2;
    }

    private TextView createTabView(CharSequence title) {
        TextView tabView = new TextView(getContext());
        tabView.setGravity(Gravity.CENTER);
        tabView.setAllCaps(false);
        tabView.setText(title);
        // Each tab gets its own ColorStateList built from the shared state and colour arrays.
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 20dp of horizontal padding to pixels, e.g. 40px at density 2.
        tabView.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
        tabView.setTextColor(colorStateList);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tabView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        return tabView;
    }

    /**
     * Finds the clicked tab's index by identity and moves the pager there; selection and indicator
     * follow from the resulting page-change callbacks.
     */
    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int index = 0; index < tabContainer.getChildCount(); index++) {
                if (v == tabContainer.getChildAt(index)) {
                    viewPager.setCurrentItem(index);
                    break;
                }
            }
        }
    };

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int index = 0; index < adapter.getCount(); index++) {
            View tabView = createTabView(adapter.getPageTitle(index));
            ((LinearLayout.LayoutParams) tabView.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
            tabContainer.addView(tabView);
            // Adding a listener does not report the current page, so the initial tab is marked
            // selected here.
            if (index == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
            tabView.setOnClickListener(tabClickListener);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so passing null, or a pager without an adapter, leaves an
        // empty strip with no listener attached.
        tabContainer.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabs();
        }
    }

    /**
     * Holds the tab views and draws a one-pixel bottom border across its width plus a 3-pixel
     * indicator bar that slides between tabs.
     */
    private class IndicatorLayout extends LinearLayout {
        private int selectedPosition;
        /**
         * Fraction from 0 to 1 of the way from selectedPosition toward the next tab.
         */
        private float positionOffset;
        private int settledPosition;
        private Paint borderPaint;
        private Paint indicatorPaint;
        private AccelerateInterpolator accelerateInterpolator;
        private DecelerateInterpolator decelerateInterpolator;

        public IndicatorLayout(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public IndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // LinearLayout skips onDraw without a background, so drawing must be enabled for the
            // decorations to appear.
            setWillNotDraw(false);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            accelerateInterpolator = new AccelerateInterpolator();
            decelerateInterpolator = new DecelerateInterpolator();
        }
        private void drawBottomBorder(Canvas canvas, int start, int end, int height) {
            borderPaint.setColor(Color.parseColor("#DBDBDB"));
            canvas.drawRect(start, height - 1.0f, end, height, borderPaint);
        }

        private void drawIndicatorBar(Canvas canvas, int start, int end, int height, int indicatorHeight) {
            indicatorPaint.setColor(Color.parseColor("#3F3F3F"));
            canvas.drawRect(start, height - indicatorHeight, end, height, indicatorPaint);

        }

        /**
         * Despite the name, returns the left edge of the tab's text: tabLeft + (width - text
         * width) / 2, e.g. left 100, width 120, text 60 gives 130. Non-text views yield their
         * right edge; null yields 0. getLayout() is non-null only after the TextView has been laid
         * out, so this relies on being called from drawing.
         */
        private int getTabCenterX(View tab) {
            if (tab != null) {
                int tabWidth = tab.getWidth();
                int tabLeft = tab.getLeft();
                if (tab instanceof TextView) {
                    TextView textView = (TextView) tab;
                    CharSequence textLayoutStr = textView.getText();
                    float textLength = textView.getLayout().getPaint().measureText(textLayoutStr, 0,
                            textLayoutStr.length());
                    int gap = (int) (tabWidth - textLength) / 2;
                    return tabLeft + gap;
                } else {
                    return tabLeft + tabWidth;
                }
            } else {
                return 0;
            }
        }

        /**
         * Right edge of the tab's text, mirroring getTabCenterX: with left 100, width 120, text 60
         * it returns 190.
         */
        private int getTabRight(View tab) {
            if (tab != null) {
                int tabWidth = tab.getWidth();
                int tabLeft = tab.getLeft();
                if (tab instanceof TextView) {
                    TextView textView = (TextView) tab;
                    CharSequence textLayoutStr = textView.getText();
                    float textLength = textView.getLayout().getPaint().measureText(textLayoutStr, 0,
                            textLayoutStr.length());
                    int gap = (int) (tabWidth - textLength) / 2;
                    return tabLeft + tabWidth - gap;
                } else {
                    return tabLeft + tabWidth;
                }
            } else {
                return 0;
            }
        }

        /**
         * The bar's left edge moves with an accelerating curve and its right edge with a
         * decelerating one, so the bar stretches toward the next tab and then contracts. At offset
         * 0.5 the ratios are 0.25 and 0.75, so a left edge going from 130 to 250 sits at 160. At
         * offset 0 both ratios are 0 and the bar lies exactly under the selected text, even when
         * there is no next tab and the helpers return 0.
         */
        private void drawIndicator(Canvas canvas) {
            View tab = getChildAt(selectedPosition);
            int leftX = getTabCenterX(tab);
            int rightX = getTabRight(tab);
            float ratio = accelerateInterpolator.getInterpolation(positionOffset);
            float rightRatio = decelerateInterpolator.getInterpolation(positionOffset);
            View nextTab = getChildAt(selectedPosition + 1);
            int left = (int) (leftX + ratio * (getTabCenterX(nextTab) - leftX));
            int right = (int) (rightX + rightRatio * (getTabRight(nextTab) - rightX));
            drawIndicatorBar(canvas, left, right, getHeight(), 3);
        }

        private void drawDecorations(Canvas canvas) {
            drawBottomBorder(canvas, 0, getWidth(), getHeight());
            drawIndicator(canvas);
        }

        /**
         * Stores the pager's position and fraction, then requests a redraw so the indicator moves.
         */
        public void setPositionAndOffset(int position, float offset) {
            selectedPosition = position;
            positionOffset = offset;
            if (positionOffset == 0 && settledPosition != selectedPosition) {
                settledPosition = selectedPosition;
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the children, so the border and indicator paint over the tab text area
            // at the bottom edge.
            super.dispatchDraw(canvas);
            drawDecorations(canvas);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawDecorations(canvas);
        }
    }
}
