/*
 * Glide target that builds a new bitmap from a circular avatar instead of showing the loaded
 * bitmap directly. It can add a white circle behind the avatar, shifted right by circleOffset, and
 * a crown tinted with the rank color above it. Integer.MIN_VALUE as the color means no rank, which
 * is what RankType.NONE supplies. All sizes derive from a 35 dp diameter, with the crown kept at
 * 22:13.
 */
package com.veltadex.onigiri.ui.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.core.util.DensityUtils;

public class RankBadgeTarget extends BitmapImageViewTarget {

    public static final int GOLD_COLOR = Color.parseColor("#FFC330");
    public static final int SILVER_COLOR = Color.parseColor("#a8c7d9");
    public static final int BRONZE_COLOR = Color.parseColor("#d69982");

    private int diameter;
    private int crownWidth;
    private int crownHeight;
    private int circleOffset;
    private int crownOffset;

    private int rankColor = GOLD_COLOR;
    private boolean hasRank = false;
    private boolean showBackground = false;

    public RankBadgeTarget(ImageView view, int rankColor, boolean showBackground) {
        super(view);
        this.rankColor = rankColor;
        // Integer.MIN_VALUE is the no-rank marker.
        this.hasRank = this.rankColor != Integer.MIN_VALUE;
        this.showBackground = showBackground;

        diameter = DensityUtils.dpToPx(getView().getContext(), 35);
        // diameter / 35 is an integer division done first. With a diameter of 105 this gives
        // crownWidth 3 × 22 = 66 and crownHeight 66 / 22 × 13 = 39; a diameter that is not a
        // multiple of 35 is truncated.
        crownWidth = diameter / 35 * 22;
        crownHeight = crownWidth / 22 * 13;
        circleOffset = DensityUtils.dpToPx(getView().getContext(), 3);
        crownOffset = DensityUtils.dpToPx(view.getContext(), 2);

        // Without a background there is no horizontal offset. Without a rank the crown sizes drop
        // to 0, so the later vertical shifts become 0.
        if (!this.showBackground) {
            circleOffset = 0;
        }
        if (!hasRank) {
            crownWidth = 0;
            crownHeight = 0;
        }
    }

    public RankBadgeTarget(ImageView view, RankType rankType, boolean showBackground) {
        this(view, rankType.getColor(), showBackground);
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
        drawable.setCircular(true);
        drawable.setBounds(new Rect(0, 0, diameter, diameter));

        int width = diameter + circleOffset;
        // The extra height is crownHeight − crownOffset, so the crown overlaps the top of the
        // avatar by crownOffset. Example: 105 + 39 − 6 = 138.
        int height = diameter + (hasRank ? crownHeight - crownOffset : 0);
        Bitmap badge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(badge);
        if (showBackground) {
            canvas.save();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The white circle is shifted down by the same amount as the avatar and right by
            // circleOffset, so it shows only on the right edge.
            canvas.translate(0, crownHeight - (hasRank ? crownOffset : 0));
            canvas.drawCircle(diameter / 2F + circleOffset, diameter / 2F, diameter / 2F, paint);
            canvas.restore();
        }
        if (hasRank) {
            canvas.save();
            // The crown is centered over the avatar's diameter, not over the added offset.
            canvas.translate((diameter - crownWidth) / 2F, 0);
            Drawable crown = ContextCompat.getDrawable(view.getContext(), R.drawable.crown_au);
            // The crown's original bounds are saved and restored, and its tint is cleared after
            // drawing, so the drawable is left as it was loaded.
            Rect bounds = crown.getBounds();
            crown.setColorFilter(rankColor, PorterDuff.Mode.SRC_ATOP);
            crown.setBounds(0, 0, crownWidth, crownHeight);
            crown.draw(canvas);
            crown.clearColorFilter();
            crown.setBounds(bounds);
            canvas.restore();
        }
        // The avatar is drawn below the crown; when there is no rank the shift is 0.
        canvas.translate(0, crownHeight - (hasRank ? crownOffset : 0));
        drawable.draw(canvas);

        // super.setResource is not called; the view shows only the composed badge.
        view.setImageBitmap(badge);
    }

    public enum RankType {
        GOLD, SILVER, BRONZE, NONE;

        /**
         * NONE maps to the no-rank marker; the default branch cannot be reached with the four
         * constants.
         */
        public int getColor() {
            switch (this) {
                case GOLD:
                    return GOLD_COLOR;
                case SILVER:
                    return SILVER_COLOR;
                case BRONZE:
                    return BRONZE_COLOR;
                case NONE:
                    return Integer.MIN_VALUE;
                default:
                    return GOLD_COLOR;
            }
        }
    }
}
