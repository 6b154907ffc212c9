/*
 * Holds a crop rectangle in image coordinates plus a matrix that maps it to view coordinates, and
 * draws a shade, border, thirds grid and handles around the mapped rectangle. setup must run
 * first: it creates the paints, copies the matrix and bounds, and computes displayRect, which
 * draw, moveCrop and resizeCrop all read. onTouchEvent classifies ACTION_DOWN as an edge, a corner
 * or the inside, storing the result as the bitmask touchMode. Each later move delta either
 * translates the crop or, in cropMode 1, resizes it at a fixed aspect ratio, and the rectangle is
 * kept inside imageBounds. getScaledRect turns the final image-space rectangle into integer output
 * coordinates.
 */
package com.veltadex.onigiri.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Class to hold all of the various cropping rectangles and allow for
 * those rectangles to be displayed when required.
 * Also capable of drawing the overlay components.
 */
public class CropOverlay {

    // Static variables
    private static final int defaultColor = Color.parseColor("#FFFFFF");

    // Instance variables
    private       View   view;
    /**
     * Maps image coordinates to view coordinates. A private copy is made in setup, so later
     * changes to the caller's matrix are not seen.
     */
    private       Matrix matrix;
    /**
     * Set to alpha 125 gray in initPaints, so the area outside the crop is darkened but still
     * visible.
     */
    private final Paint  shadePaint  = new Paint();
    private final Paint  borderPaint = new Paint();
    private final Paint  handlePaint = new Paint();

    private float handleRadius;


    private float  strokeWidth;
    @ColorInt
    private int    handleColor   = defaultColor;

    private float aspectRatio;
    /**
     * 1 resizes with the aspect ratio locked; 2 also draws edge-midpoint handles.
     */
    private int   cropMode;
    private int   cellWidth;
    private int   cellHeight;
    /**
     * Bitmask of the TouchMode flags; corners combine two edge flags with OR, and hasTouchFlag
     * tests single bits.
     */
    private int   touchMode = TouchMode.TOUCH_MODE_NONE;
    private float lastX;
    private float lastY;
    private int   touchSlop;

    /**
     * The crop in image coordinates; this is the value getScaledRect reports and the one moves and
     * resizes change.
     */
    private RectF cropBounds;
    private RectF imageBounds;
    /**
     * View-space copy of cropBounds, recomputed after each change; all drawing uses it.
     */
    private Rect  displayRect;


    // Static classes

    private static final class TouchMode {
        /**
         * The values are separate bits so edge flags can be combined, for example LEFT|TOP = 12
         * for the top-left corner.
         */
        public static final int TOUCH_MODE_NONE   = 1;
        public static final int TOUCH_MODE_INSIDE = 2;
        public static final int TOUCH_MODE_LEFT   = 4;
        public static final int TOUCH_MODE_TOP    = 8;
        public static final int TOUCH_MODE_RIGHT  = 16;
        public static final int TOUCH_MODE_BOTTOM = 32;
    }


    public CropOverlay(View view, int cropMode, float aspectRatio) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.cropMode = cropMode;
        this.aspectRatio = aspectRatio;
    }

    private float dpToPx(float dp) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.density * dp;
    }

    private int getTouchMode(float x, float y) {
        int dragMode = TouchMode.TOUCH_MODE_NONE;
        Rect cropRect = getMappedCropRect();
        // 允许拉伸的边缘区域大小：以handle的半径为基准，乘以2
        int margin = (int) handleRadius * 2;
        int leftEnd = cropRect.left + margin;
        int leftStart = cropRect.left - margin;
        int rightEnd = cropRect.right + margin;
        int rightStart = cropRect.right - margin;
        int topEnd = cropRect.top + margin;
        int topStart = cropRect.top - margin;
        int bottomEnd = cropRect.bottom + margin;
        int bottomStart = cropRect.bottom - margin;

        boolean nearLeft = x > leftStart && x < leftEnd;
        boolean nearRight = x > rightStart && x < rightEnd;
        boolean nearTop = y > topStart && y < topEnd;
        boolean nearBottom = y > bottomStart && y < bottomEnd;

        // Left is tested before right and top before bottom, so in a rectangle narrower than two
        // bands the left or top edge wins.
        if (nearLeft) {
            if (nearTop) {
                dragMode = TouchMode.TOUCH_MODE_LEFT | TouchMode.TOUCH_MODE_TOP;
            } else if (nearBottom) {
                dragMode = TouchMode.TOUCH_MODE_LEFT | TouchMode.TOUCH_MODE_BOTTOM;
            } else {
                dragMode = TouchMode.TOUCH_MODE_LEFT;
            }
        } else if (nearRight) {
            if (nearTop) {
                dragMode = TouchMode.TOUCH_MODE_RIGHT | TouchMode.TOUCH_MODE_TOP;
            } else if (nearBottom) {
                dragMode = TouchMode.TOUCH_MODE_RIGHT | TouchMode.TOUCH_MODE_BOTTOM;
            } else {
                dragMode = TouchMode.TOUCH_MODE_RIGHT;
            }
        } else if (nearTop) {
            dragMode = TouchMode.TOUCH_MODE_TOP;
        } else if (nearBottom) {
            dragMode = TouchMode.TOUCH_MODE_BOTTOM;
        } else {
            // The inside test uses the rectangle shrunk by the touch slop. A touch outside the
            // edge bands but within the slop of the border falls through and stays NONE.
            cropRect.inset(touchSlop, touchSlop);
            if (cropRect.contains((int) x, (int) y)) {
                dragMode = TouchMode.TOUCH_MODE_INSIDE;
            }
        }

        return dragMode;
    }

    private void initPaints() {
        strokeWidth = dpToPx(2);
        shadePaint.setARGB(125, 50, 50, 50);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        handlePaint.setColor(handleColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handleRadius = dpToPx(8);
    }

    private Rect getMappedCropRect() {
        // Copies cropBounds first because mapRect overwrites its argument in place.
        RectF r = new RectF(cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void resizeCrop(float dx, float dy) {
        RectF newCropRect = new RectF(cropBounds);
        Rect r = getMappedCropRect();
        // Scales the view delta by the ratio of image width to shown width. Example: a 200-unit
        // crop shown 400 px wide turns a 10 px drag into 5 units.
        dx = cropBounds.width() / (float) r.width() * dx; // to image coordinates
        dy = cropBounds.height() / (float) r.height() * dy; // to image coordinates
        boolean scaleWidth;
        boolean scaleHeight;
        // 判断主导方向（水平或垂直），另一方向按宽高比计算
        if (dx != 0) {
            if (hasTouchFlag(TouchMode.TOUCH_MODE_LEFT)) {
                scaleWidth = dx < 0;
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_RIGHT)) {
                scaleWidth = dx > 0;
            } else {
                scaleWidth = false;
            }

            float scaleDelta = Math.abs(dx) / aspectRatio;
            dy = scaleDelta;
            if (hasTouchFlag(TouchMode.TOUCH_MODE_TOP)) {
                dy = scaleWidth ? -scaleDelta : scaleDelta;
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_BOTTOM)) {
                dy = scaleWidth ? scaleDelta : -scaleDelta;
            }

        } else if (dy != 0) {
            if (hasTouchFlag(TouchMode.TOUCH_MODE_TOP)) {
                scaleHeight = dy < 0;
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_BOTTOM)) {
                scaleHeight = dy > 0;
            } else {
                scaleHeight = false;
            }

            float scaleDelta = Math.abs(dy) * aspectRatio;
            dx = scaleDelta;
            if (hasTouchFlag(TouchMode.TOUCH_MODE_LEFT)) {
                dx = scaleHeight ? -scaleDelta : scaleDelta;
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_RIGHT)) {
                dx = scaleHeight ? scaleDelta : -scaleDelta;
            }
        }

        // Only the four corner combinations move edges; a single-edge touch leaves the rectangle
        // as it was. A step that would cross the image bounds is dropped whole rather than
        // clamped.
        if (hasTouchFlag(TouchMode.TOUCH_MODE_LEFT)) {
            if (hasTouchFlag(TouchMode.TOUCH_MODE_TOP)) {
                newCropRect.left += dx;
                newCropRect.top += dy;
                if (newCropRect.left < imageBounds.left || newCropRect.top < imageBounds.top) return;
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_BOTTOM)) {
                newCropRect.left += dx;
                newCropRect.bottom += dy;
                if (newCropRect.left < imageBounds.left || newCropRect.bottom > imageBounds.bottom)
                    return;
            }
        } else if (hasTouchFlag(TouchMode.TOUCH_MODE_RIGHT)) {
            if (hasTouchFlag(TouchMode.TOUCH_MODE_BOTTOM)) {
                newCropRect.right += dx;
                newCropRect.bottom += dy;
                if (newCropRect.right > imageBounds.right || newCropRect.bottom > imageBounds.bottom) {
                    return;
                }
            } else if (hasTouchFlag(TouchMode.TOUCH_MODE_TOP)) {
                newCropRect.right += dx;
                newCropRect.top += dy;
                if (newCropRect.right > imageBounds.right || newCropRect.top < imageBounds.top) return;
            }
        }

        RectF mapped = new RectF(newCropRect);
        matrix.mapRect(mapped);
        // Also rejects a step that would give zero size once mapped and rounded to view pixels, so
        // displayRect always has positive width and height.
        if (newCropRect.width() <= 0 || newCropRect.height() <= 0
                || Math.round(mapped.right) <= Math.round(mapped.left)
                || Math.round(mapped.bottom) <= Math.round(mapped.top)) {
            return;
        }

        cropBounds.set(newCropRect);


        displayRect = getMappedCropRect();
        view.invalidate();
    }

    private void drawHandles(Canvas canvas) {
        int xMiddle = displayRect.left + (displayRect.right - displayRect.left) / 2;
        int yMiddle = displayRect.top + (displayRect.bottom - displayRect.top) / 2;

        canvas.drawCircle(displayRect.left, displayRect.top, handleRadius, handlePaint);
        canvas.drawCircle(displayRect.left, displayRect.bottom, handleRadius, handlePaint);

        canvas.drawCircle(displayRect.right, displayRect.top, handleRadius, handlePaint);
        canvas.drawCircle(displayRect.right, displayRect.bottom, handleRadius, handlePaint);

        // free mode also shows the edge midpoints
        if (cropMode == 2) {
            canvas.drawCircle(displayRect.left, yMiddle, handleRadius, handlePaint);
            canvas.drawCircle(xMiddle, displayRect.top, handleRadius, handlePaint);
            canvas.drawCircle(displayRect.right, yMiddle, handleRadius, handlePaint);
            canvas.drawCircle(xMiddle, displayRect.bottom, handleRadius, handlePaint);
        }
    }

    private boolean hasTouchFlag(int flag) {
        return (touchMode & flag) != 0;
    }

    private void adjustFreeform(float dx, float dy) {
    }

    private void drawGrid(Canvas canvas) {
        borderPaint.setStrokeWidth(1.0F);
        float w = this.displayRect.width() / 3;
        float h = this.displayRect.height() / 3;
        canvas.drawLine((float) this.displayRect.left + w, (float) this.displayRect.top, (float) this.displayRect.left + w, (float) this.displayRect.bottom, this.borderPaint);
        canvas.drawLine((float) this.displayRect.left + w * 2.0F, (float) this.displayRect.top, (float) this.displayRect.left + w * 2.0F, (float) this.displayRect.bottom, this.borderPaint);
        canvas.drawLine((float) this.displayRect.left, (float) this.displayRect.top + h, (float) this.displayRect.right, (float) this.displayRect.top + h, this.borderPaint);
        canvas.drawLine((float) this.displayRect.left, (float) this.displayRect.top + h * 2.0F, (float) this.displayRect.right, (float) this.displayRect.top + h * 2.0F, this.borderPaint);

    }

    /**
     * Unlike resizeCrop, a move is applied and then clamped. The first offset pushes the crop
     * right or down off the left or top bound; the second pulls it back off the right or bottom
     * bound, and the second wins if the crop is larger than the image.
     */
    private void moveCrop(float dx, float dy) {
        Rect r = getMappedCropRect();
        float adjustedX = cropBounds.width() / (float) r.width() * dx; // to image coordinates
        float adjustedY = cropBounds.height() / (float) r.height() * dy; // to image coordinates
        cropBounds.offset(adjustedX, adjustedY);
        cropBounds.offset(Math.max(0, imageBounds.left - cropBounds.left), Math.max(0, imageBounds.top - cropBounds.top));
        cropBounds.offset(Math.min(0, imageBounds.right - cropBounds.right), Math.min(0, imageBounds.bottom - cropBounds.bottom));

        Rect updateRect = new Rect(displayRect);
        displayRect = getMappedCropRect();
        updateRect.union(displayRect);
        // Grows the dirty area by the handle radius because the corner circles reach outside the
        // rectangle; without it, parts of the old handles would stay on screen.
        updateRect.inset(-(int) handleRadius, -((int) handleRadius));
        view.invalidate(updateRect);
    }

    // clipPath is avoided on API 17 and on hardware-accelerated canvases of API 14 - 15
    private boolean canClipCanvas(Canvas c) {
        boolean canDraw = true;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canDraw = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (c.isHardwareAccelerated()) {
                canDraw = false;
            }
        }
        return canDraw;
    }

    private void drawShade(Canvas canvas) {
        canvas.drawRect(0.0F, 0.0F, (float) canvas.getWidth(), (float) this.displayRect.top, this.shadePaint);
        canvas.drawRect(0.0F, (float) this.displayRect.bottom, (float) canvas.getWidth(), (float) canvas.getHeight(), this.shadePaint);
        canvas.drawRect(0.0F, (float) this.displayRect.top, (float) this.displayRect.left, (float) this.displayRect.bottom, this.shadePaint);
        canvas.drawRect((float) this.displayRect.right, (float) this.displayRect.top, (float) canvas.getWidth(), (float) this.displayRect.bottom, this.shadePaint);
    }

    /**
     * Each coordinate is multiplied by the integer factor and truncated toward zero. Example: left
     * 10.7 with factor 2 gives 21.
     */
    public Rect getScaledRect(int scaleFactor) {
        return new Rect(
                (int) (cropBounds.left * scaleFactor),
                (int) (cropBounds.top * scaleFactor),
                (int) (cropBounds.right * scaleFactor),
                (int) (cropBounds.bottom * scaleFactor));
    }

    /// API

    public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        // The stroke width is reset on every draw because drawGrid leaves borderPaint at width 1.
        borderPaint.setStrokeWidth(strokeWidth);
        Rect viewRect = new Rect();
        view.getDrawingRect(viewRect);

        path.addRect(new RectF(displayRect), Path.Direction.CW);
        borderPaint.setColor(handleColor);
        if (canClipCanvas(canvas)) {
            // DIFFERENCE clips out the crop rectangle, so the full-view shade darkens only the
            // outside. The restore below removes the clip before the border, handles and grid are
            // drawn.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(viewRect, shadePaint);
        } else {
            // Fallback that shades the same area with four rectangles above, below, left and right
            // of the crop.
            drawShade(canvas);
        }

        canvas.restore();
        canvas.drawPath(path, borderPaint);
        drawHandles(canvas);
        drawGrid(canvas);
    }

    public void setup(Matrix matrix, Rect imageRect, RectF cropRect) {
        initPaints();
        this.matrix = new Matrix(matrix);
        cropBounds = new RectF(cropRect);
        imageBounds = new RectF(imageRect);
        displayRect = getMappedCropRect();
        // cellWidth and cellHeight are thirds of the initial shown rectangle, computed with
        // integer division.
        cellWidth = displayRect.width() / 3;
        cellHeight = displayRect.height() / 3;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean retCode = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The mode is chosen once per gesture and kept for every move that follows; NONE
                // means later moves are ignored.
                touchMode = getTouchMode(event.getX(), event.getY());
                if (touchMode != TouchMode.TOUCH_MODE_NONE) {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode != TouchMode.TOUCH_MODE_NONE) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    if (touchMode == TouchMode.TOUCH_MODE_INSIDE) {
                        moveCrop(dx, dy);
                    } else if (this.cropMode == 2) {
                        adjustFreeform(dx, dy);
                    } else if (this.cropMode == 1) {
                        this.resizeCrop(dx, dy);
                    }
                    // Deltas are taken from the previous event, not the down point, so each move
                    // applies only the change since the last one.
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // retCode is never changed, so this method returns false for every event.
        return retCode;
    }
}
