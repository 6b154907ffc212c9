/*
 * Shows up to nine images, either as a single separately sized image or as a grid of fixed-size
 * cells with at most three per row. setDataList cuts the list to nine, picks the row split with
 * setRowLayout and re-adds cached ImageViews from getItemView. onMeasure and layoutChildren then
 * walk the same rowCounts map in the same child order to size and place the cells. The first
 * dispatchDraw after new data calls loadImages, which hands each child and its data item to the
 * ImageLoader given through setAdapter. A click listener is attached only when a cell is first
 * created, so setOnItemClickListener must be called before the first setDataList for those cells
 * to respond.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fantuan.onigiri.R;

import java.util.ArrayList;
import java.util.List;

public class GridImageGroup extends ViewGroup {

    /**
     * Receives the tapped cell, the data item at its position when it was tapped, and that
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(Context context, ImageView view, Object data, int index);
    }

    /**
     * Set through setAdapter; load runs once per child each time loadImages runs, with the child's
     * position as index.
     */
    public static abstract class ImageLoader {
        public abstract void load(Context context, ImageView view, Object data, int index);
    }

    // 每 item 之间的间距
    private int itemGap = 0;
    // 单图模式下的宽高
    private int singleItemMaxWidth = 0;
    /**
     * Stays 0 unless setSingleItemSize is called; 0 lets a lone image take its height from its
     * aspect ratio in onMeasure.
     */
    private int singleItemHeight = 0;
    // 多图模式下每个 item 的宽高
    private int itemWidth = 0;
    private ItemClickListener itemClickListener;
    /**
     * Used only when exactly one image is shown; grid cells always get CENTER_CROP.
     */
    private ImageView.ScaleType singleScaleType = ImageView.ScaleType.FIT_XY;
    // 键为当前第 n 行,值为该行 item 数量
    private SparseIntArray rowCounts = new SparseIntArray();
    /**
     * Cache of created cells indexed by position, reused across setDataList calls so the views and
     * their click listeners persist; entries are only ever added.
     */
    private List<ImageView> itemViews = new ArrayList<>();
    private List<?> dataList = new ArrayList<>();
    /**
     * Cleared by setDataList and set by loadImages, so images load once per new list, on the next
     * draw.
     */
    private boolean loaded;
    private ImageLoader imageLoader;

    public GridImageGroup(Context context) {
        this(context, null);
    }

    public GridImageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes start from dimension resources; the setItemSize and setSingleItemSize methods can
     * replace them later.
     */
    public GridImageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.share_image_item_width);
        itemGap = getResources().getDimensionPixelSize(R.dimen.share_image_group_item_gap);
        singleItemMaxWidth = getResources().getDimensionPixelSize(R.dimen.share_image_single_item_max_width);
    }

    /**
     * A reused cell gets the grey placeholder background again; GridImageView hides it once a
     * drawable is set.
     */
    private ImageView getItemView(final int position) {
        final ImageView view;

        if (position < itemViews.size()) {
            view = itemViews.get(position);
            view.setBackgroundColor(Color.parseColor("#D8D8D8"));
        } else {
            view = createItemView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.parseColor("#D8D8D8"));
            itemViews.add(view);
            if (itemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dataList is read at click time, so the item passed belongs to the list
                        // shown when tapped, not the one present when the cell was created.
                        itemClickListener.onItemClick(getContext(), view, dataList.get(position), position);
                    }
                });
            }
        }
        return view;
    }

    /**
     * 布局子item
     */
    private void layoutChildren() {
        // Children sit in row-major order matching rowCounts, so childIndex keeps counting across
        // rows.
        if (getChildCount() > 0) {
            int lastBottom = getPaddingTop();
            int childIndex = 0;
            for (int row = 0; row < rowCounts.size(); row++) {
                int maxHeightInARow = 0;
                for (int column = 0; column < rowCounts.valueAt(row); column++) {
                    ImageView itemView = (ImageView) getChildAt(childIndex);
                    int width = itemView.getMeasuredWidth();
                    int height = itemView.getMeasuredHeight();

                    maxHeightInARow = Math.max(maxHeightInARow, height);

                    // For example, width 100, gap 8 and column 2 give left = 216 + paddingLeft.
                    int l = (width + itemGap) * column + getPaddingLeft();
                    int t = (row == 0 ? getPaddingTop() : lastBottom);
                    int r = l + width;
                    int b = t + height;
                    itemView.layout(l, t, r, b);
                    childIndex++;
                }
                // The next row starts below the tallest cell of this row plus one gap.
                lastBottom += (maxHeightInARow + itemGap);
            }
        }
    }

    /**
     * 按照图片数量显示方式
     *
     * @param itemCount 显示图片的数量
     */
    private void setRowLayout(int itemCount) {
        // Rows fill from the top with at most three cells, e.g. 5 gives 3 then 2, but 4 gives 2
        // and 2. Any count not matched, including 0 or less, takes the three-by-three branch;
        // setDataList only passes 1 to 9.
        rowCounts.clear();
        if (itemCount <= 3 && itemCount > 0) {
            rowCounts.put(0, itemCount);
        } else if (itemCount == 4) {
            rowCounts.put(0, 2);
            rowCounts.put(1, 2);
        } else if (itemCount == 5) {
            rowCounts.put(0, 3);
            rowCounts.put(1, 2);
        } else if (itemCount == 6) {
            rowCounts.put(0, 3);
            rowCounts.put(1, 3);
        } else if (itemCount == 7) {
            rowCounts.put(0, 3);
            rowCounts.put(1, 3);
            rowCounts.put(2, 1);
        } else if (itemCount == 8) {
            rowCounts.put(0, 3);
            rowCounts.put(1, 3);
            rowCounts.put(2, 2);
        } else { // itemCount = 9
            rowCounts.put(0, 3);
            rowCounts.put(1, 3);
            rowCounts.put(2, 3);
        }
    }

    /**
     * The fixed id and clickable flag let GridImageView's press tint in onTouchEvent apply.
     */
    public ImageView createItemView(Context context) {
        GridImageView itemView = new GridImageView(context);
        itemView.setId(R.id.grid_image_group_item);
        itemView.setClickable(true);
        return itemView;
    }

    /**
     * Sets loaded even when no loader is set, so a loader set later runs only on the next
     * setDataList or an explicit call. Child i matches data item i because setDataList adds one
     * child per item in order.
     */
    public void loadImages() {
        loaded = true;
        if (imageLoader != null) {
            for (int i = 0; i < getChildCount(); i++) {
                ImageView view = (ImageView) getChildAt(i);
                imageLoader.load(getContext(), view, dataList.get(i), i);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Loading waits for the first draw after setDataList, by which time the children have been
        // measured and laid out.
        super.dispatchDraw(canvas);
        if (!loaded) {
            loadImages();
        }
    }

    public <T> List<T> getDataList() {
        // Unchecked cast: the caller's T must match the element type, or reading an element throws
        // ClassCastException.
        return (List<T>) dataList;
    }

    public int getItemWidth() {

        // More than one item reports the grid cell width; one item or an empty list reports the
        // single-image width.
        return dataList.size() > 1 ? itemWidth : singleItemMaxWidth;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored; positions come only from padding, measured sizes and
        // itemGap.
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When there are children, the incoming specs are ignored and the size is computed from
        // the content plus padding.
        if (getChildCount() > 0) {
            // A lone image gets exactly singleItemMaxWidth. With no singleItemHeight its height
            // spec is UNSPECIFIED, and GridImageView then uses the drawable's aspect ratio, or 0.6
            // of the width when there is no drawable.
            if (getChildCount() == 1) {
                // 只有一张图时单独测量
                ImageView itemView = (ImageView) getChildAt(0);
                // 宽度用最大宽度
                if (singleItemHeight == 0) {
                    //如果没有设置图片单图高度,根据图片本身等比显示,不做压缩拉伸，高度为Fit模式
                    itemView.measure(MeasureSpec.makeMeasureSpec(singleItemMaxWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(singleItemHeight, MeasureSpec.UNSPECIFIED));
                } else {
                    //如果设置了单图高度，就以设置优先
                    itemView.measure(MeasureSpec.makeMeasureSpec(singleItemMaxWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(singleItemHeight, MeasureSpec.EXACTLY));
                }

                int desiredWidth = itemView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
                int desiredHeight = itemView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();

                setMeasuredDimension(desiredWidth, desiredHeight);
            } else {
                int desiredWidth;
                int desiredHeight;
                // 行数
                int rowCount = rowCounts.size();
                // 最大列数
                int columnCount = 0;
                // 已遍历到的children数量
                int childIndex = 0;
                int rowHeight = 0;
                int rowWidth = 0;
                // 最宽一行的宽度与各行高度之和
                int measureWidth = 0;
                int measureHeight = 0;
                // 当前行的 item 数量
                int averageRowCount;
                for (int row = 0; row < rowCount; row++) {
                    averageRowCount = rowCounts.valueAt(row);
                    columnCount = Math.max(columnCount, averageRowCount);
                    rowHeight = 0;
                    rowWidth = 0;

                    for (int column = 0; column < averageRowCount; column++) {
                        ImageView itemView = (ImageView) getChildAt(childIndex);
                        // Every grid cell is forced to a square of itemWidth.
                        itemView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY));

                        rowWidth += itemView.getMeasuredWidth();

                        // All cells share one height, so the last cell's height serves as the row
                        // height.
                        rowHeight = itemView.getMeasuredHeight();
                        childIndex++;
                    }

                    measureWidth = Math.max(measureWidth, rowWidth);
                    measureHeight += rowHeight;
                }

                // Example: five items, itemWidth 100, gap 8 give rows of 3 and 2, a widest row of
                // 300 and total height 200. Adding gaps of 16 across and 8 down gives 316 by 208
                // plus padding.
                int verticalSpace = Math.max(0, rowCount - 1) * itemGap;
                int horizontalSpace = Math.max(0, columnCount - 1) * itemGap;
                desiredWidth = measureWidth + horizontalSpace + getPaddingLeft() + getPaddingRight();
                desiredHeight = measureHeight + verticalSpace + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(desiredWidth, desiredHeight);
            }

        } else {
            // With no children, the default ViewGroup measuring is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAdapter(ImageLoader imageLoader) {
        // Only stored; it takes effect the next time loadImages runs.
        this.imageLoader = imageLoader;
    }

    public void setDataList(List<?> dataList) {
        // A null or empty list is ignored and the previous images stay.
        if (dataList != null && !dataList.isEmpty()) {
            loaded = false;
            if (dataList.size() > 9)
                dataList = dataList.subList(0, 9);

            // 确定显示样式
            setRowLayout(dataList.size());
            // 依次加入ImageView
            removeAllViews();
            // Cells are added in data order so child index equals data index, which loadImages and
            // the click listener rely on.
            for (int i = 0; i < dataList.size(); i++) {
                ImageView view = getItemView(i);
                if (view != null) {
                    if (dataList.size() == 1) {
                        view.setScaleType(singleScaleType);
                    } else {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    addView(view);
                }
            }
            // Stored after the views are added. requestLayout triggers measure and layout, and the
            // cleared loaded flag makes the next draw load images.
            this.dataList = dataList;
            requestLayout();
        }
    }

    /**
     * 多图模式下图片大小
     *
     * @param itemSize 图片的大小，单位px
     */
    public void setItemSize(int itemSize) {
        // Takes effect on the next measure pass; no relayout is requested here.
        this.itemWidth = itemSize;
    }

    public void setItemSizeRes(@DimenRes int dimensionResId) {
        setItemSize(getContext().getResources().getDimensionPixelSize(dimensionResId));
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 单图模式下图片大小
     *
     * @param size 图片的最大大小，单位px
     */
    public void setSingleItemSize(int size) {
        // Setting both makes a lone image an exact square instead of following its aspect ratio.
        singleItemMaxWidth = size;
        singleItemHeight = size;
    }

    public void setSingleItemSizeRes(@DimenRes int size) {
        setSingleItemSize(getContext().getResources().getDimensionPixelSize(size));
    }

    /**
     * 设置单图显示模式
     *
     * @param singleScaleType 显示模式
     */
    public void setSingleScaleType(ImageView.ScaleType singleScaleType) {
        // Applied at the next setDataList that has exactly one item.
        this.singleScaleType = singleScaleType;
    }
}
