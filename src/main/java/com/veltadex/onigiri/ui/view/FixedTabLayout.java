/*
 * Tab strip for a ViewPager. setViewPager fills it with one equal-width text tab per adapter page,
 * titled by getPageTitle, and registers a page change listener. Scroll callbacks feed
 * updateScrollPosition, which stores the position and offset and redraws. Drawing lays a 1 px
 * divider along the bottom and, under the current tab's text, an indicator that slides toward the
 * next tab as the offset grows. Tapping a tab sets the pager's current item, and onPageSelected
 * marks only that tab selected, which the ColorStateList turns into the dark text colour.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.onigiri.core.util.DensityUtils;

public class FixedTabLayout extends LinearLayout {
  private ViewPager viewPager;

  private int scrollState;
  private int selectedPosition;
  private int settledPosition;
  private float positionOffset;

  private View.OnClickListener clickListener;
  private final TabPageChangeListener pageChangeListener = new TabPageChangeListener();
  /**
   * Selected tabs get the first colour and all others the second; -state_selected matches a view
   * that is not selected.
   */
  private int[][] states = new int[][]{
      new int[]{android.R.attr.state_selected},
      new int[]{-android.R.attr.state_selected},
  };
  private int[] colors = new int[]{
      Color.parseColor("#3F3F3F"),
      Color.parseColor("#999999")
  };

  private Paint dividerPaint;
  private Paint indicatorPaint;
  private AccelerateInterpolator accelerateInterpolator;
  private DecelerateInterpolator decelerateInterpolator;

  public FixedTabLayout(Context context) {
    this(context, null);
  }

  public FixedTabLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FixedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    clickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Finds the tapped tab's index by identity; tabs are added in page order, so the index is
        // the page.
        for (int i = 0; i < getChildCount(); i++) {
          if (v == getChildAt(i)) {
            viewPager.setCurrentItem(i);
            break;
          }
        }
      }
    };
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    accelerateInterpolator = new AccelerateInterpolator();
    decelerateInterpolator = new DecelerateInterpolator();
  }

  /**
   * For a TextView, returns where its centered text begins, x + (width - textWidth) / 2; a tab at
   * x 100, width 200, text 80 gives 160. Other views give their right edge, and null gives 0.
   */
  private int getTabCenter(View view) {
    int position = 0;
    if (view != null) {
      int w = view.getWidth();
      int x = view.getLeft();
      if (view instanceof TextView) {
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        float textWidth = textView.getLayout().getPaint().measureText(text, 0, text.length());
        position = (int) (w - textWidth) / 2 + x;
      } else {
        position = x + w;
      }
    }
    return position;
  }


  private TextView createTabView(CharSequence text) {
    TextView tab = new TextView(getContext());
    tab.setGravity(Gravity.CENTER);
    tab.setAllCaps(false);
    tab.setText(text);
    tab.setTextColor(new ColorStateList(states, colors));
    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    tab.setLayoutParams(lp);
    return tab;
  }

  private void addTabs() {
    PagerAdapter adapter = viewPager.getAdapter();
    final int tabSize = adapter.getCount();
    // Runs before the tabs exist; the stored position is used the next time the strip draws.
    updateScrollPosition(viewPager.getCurrentItem(), 0.0f);
    for (int i = 0; i < tabSize; i++) {
      View v = createTabView(adapter.getPageTitle(i));
      LayoutParams lp = (LayoutParams) v.getLayoutParams();
      // Width 0 with weight 1 splits the strip equally among the tabs.
      lp.width = 0;
      lp.weight = 1.0f;
      addView(v);
      if (i == viewPager.getCurrentItem()) {
        v.setSelected(true);
      }
      v.setOnClickListener(clickListener);
    }
  }

  private void drawAll(Canvas canvas) {
    drawDivider(canvas, 0, getWidth(), getHeight());
    drawSelectedIndicator(canvas);
  }

  private void drawDivider(Canvas canvas, int left, int right, int botton) {
    dividerPaint.setColor(Color.parseColor("#DBDBDB"));
    canvas.drawRect(left, botton - 1, right, botton, dividerPaint);
  }

  private void drawIndicator(Canvas canvas, int left, int right, int bottom, int thickness) {
    indicatorPaint.setColor(Color.parseColor("#3F3F3F"));
    canvas.drawRect(left, bottom - thickness, right, bottom, indicatorPaint);
  }

  private int getTabEnd(View view) {
    int position = 0;
    if (view != null) {
      int w = view.getWidth();
      int x = view.getLeft();
      if (view instanceof TextView) {
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        float textWidth = textView.getLayout().getPaint().measureText(text, 0, text.length());
        // Mirror of getTabCenter, giving the right end of the text: 100 + 200 - 60 = 240 for the
        // same tab.
        position = x + w - (int) (w - textWidth) / 2;
      } else {
        position = x + w;
      }
    }
    return position;
  }

  private void drawSelectedIndicator(Canvas canvas) {
    View currentView = getChildAt(selectedPosition);
    int currentStart = getTabCenter(currentView);
    int currentEnd = getTabEnd(currentView);

    //left, right
    float leftFraction = accelerateInterpolator.getInterpolation(positionOffset);
    float rightFraction = decelerateInterpolator.getInterpolation(positionOffset);

    // On the last tab nextView is null and its positions read 0; with offset 0 the bar still stays
    // on the current tab.
    View nextView = getChildAt(selectedPosition + 1);
    int targetLeft = (int) (currentStart + leftFraction * (getTabCenter(nextView) - currentStart));
    int targetRight = (int) (currentEnd + (getTabEnd(nextView) - currentEnd) * rightFraction);
    drawIndicator(canvas, targetLeft, targetRight, getHeight(), DensityUtils.dpToPx(getContext(), 1.5f));
  }

  public void updateScrollPosition(int position, float positionOffset) {
    this.selectedPosition = position;
    this.positionOffset = positionOffset;

    // settledPosition follows the position only when the offset is 0, that is, when the scroll is
    // at rest.
    if (positionOffset == 0.0f && settledPosition != selectedPosition) {
      settledPosition = selectedPosition;
    }
    invalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Drawing after the children puts the divider and indicator over the tabs.
    super.dispatchDraw(canvas);
    drawAll(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawAll(canvas);
  }

  private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
      scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      updateScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
      // While dragging or settling, onPageScrolled already moves the indicator. When idle, as on a
      // jump with no scroll, the position is set here.
      if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
        updateScrollPosition(position, 0.0f);
      }

      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        child.setSelected(position == i);
      }
    }
  }

  public void setViewPager(ViewPager viewpager) {
    // Clears the old tabs and takes the listener off the previous pager so it no longer moves this
    // strip.
    removeAllViews();
    if (this.viewPager != null) {
      this.viewPager.removeOnPageChangeListener(pageChangeListener);
    }
    this.viewPager = viewpager;
    if (this.viewPager == null) {
      return;
    }
    // Without an adapter no tabs or listener are added, so this must be called again once the
    // adapter is set.
    if (viewPager.getAdapter() != null) {
      viewPager.addOnPageChangeListener(pageChangeListener);
      addTabs();
    }
  }
}
