/*
 * Renders a share card into a bitmap off screen. It inflates a layout, measures it at the fixed
 * card width with unlimited height, and fills in the avatar, the quote line, the comment, the QR
 * code and the site title. The quote is laid out once in full to find where its last visible line
 * ends. If it overflows, the topic text is shortened to fit. The view is then measured and laid
 * out again and drawn into an ARGB_8888 bitmap sized to the result. Each measure-and-layout pass
 * must come before reading the TextView's Layout, or getLayout would be stale or null.
 */
package com.veltadex.onigiri.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.util.QrCodeGenerator;

public class ShareImageBuilder {

    /**
     * Finds the last line that fits by taking a vertical position one line height above the bottom
     * padding, corrected by extra line spacing. getLineForVertical then maps that position to a
     * line index.
     */
    private static int getLastLineIndex(TextView tv) {
        Layout layout = tv.getLayout();
        return layout.getLineForVertical((int) (tv.getMeasuredHeight() -
                tv.getPaddingBottom() - tv.getLineHeight() +tv.getLineSpacingExtra()));
    }

    private static int getLastLineEnd(TextView tv) {
        Layout layout = tv.getLayout();
        return layout.getLineEnd(getLastLineIndex(tv));
    }

    /**
     * Integer division floors non-negative values to an even number, for example 47 becomes 46.
     */
    private static int roundDownToEven(int i) {
        return (i / 2) * 2;
    }

    public static Bitmap renderSharingCard(Context context, Bitmap avatar, Bitmap qrCode,
                                           String authorName, String comment, String groupName,
                                           String topicContent, String siteTitle) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_sharing_comment, null);
        ImageView iconAvatar = (ImageView) root.findViewById(R.id.author_avatar);
        TextView tvDialog = (TextView) root.findViewById(R.id.quote_content);
        TextView tvComment = (TextView) root.findViewById(R.id.comment_content);
        ImageView iconQrcode = (ImageView) root.findViewById(R.id.qrcode);
        TextView tvGroupName = (TextView) root.findViewById(R.id.group_name);

        // The width is exactly the card dimension; the height is unspecified so the content
        // decides it.
        int wMS = View.MeasureSpec.makeMeasureSpec(
                context.getResources().getDimensionPixelSize(R.dimen.share_comment_card_width),
                View.MeasureSpec.EXACTLY);
        int hMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(wMS, hMS);

        iconAvatar.setImageDrawable(createCircularAvatar(context, avatar));

        String dialog = authorName + " 在 " + groupName + "的话题";
        if (!TextUtils.isEmpty(topicContent)) {
            dialog += "“" + topicContent + "”";
        }
        dialog += "中评论道：";
        tvDialog.setText(dialog);

        // Measuring and laying out again gives the quote TextView a Layout for the new text, which
        // getLastLineEnd then reads.
        root.measure(wMS, hMS);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int lineEnd = getLastLineEnd(tvDialog);
        int evenLineEnd = roundDownToEven(lineEnd);
        // On overflow, the same number of characters is trimmed from the end of topicContent and
        // an ellipsis is added. Example: length 60 with last visible end 47 rounds to 46 and cuts
        // 14 characters. Without topicContent the text is kept; a topic shorter than the cut is
        // dropped entirely.
        if (evenLineEnd < dialog.length() && !TextUtils.isEmpty(topicContent)) {
            int cutOffset = dialog.length() - evenLineEnd;
            dialog = authorName + " 在 " + groupName + "的话题“" +
                    topicContent.substring(0, Math.max(0, topicContent.length() - cutOffset)) + "…”中评论道：";
        }
        Spannable span = new SpannableStringBuilder(dialog);
        // The color span covers the first authorName.length() characters, which is the author name
        // because the quote always starts with it.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#433021")),
                0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDialog.setText(span);
        tvComment.setText("“" + comment + "”");
        // A null QR code falls back to a bundled drawable.
        if (qrCode == null) {
            iconQrcode.setImageResource(R.drawable.test_qrcode);
        } else {
            iconQrcode.setImageBitmap(qrCode);
        }
        tvGroupName.setText(siteTitle);

        // A final pass picks up the trimmed quote, the comment and the images before the bitmap is
        // sized to the measured view.
        root.measure(wMS, hMS);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(
                root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createQrCode(String url) {
        return QrCodeGenerator.createQrBitmap(url, 512, 512);
    }

    public static Drawable createCircularAvatar(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                .create(context.getResources(), bitmap);
        // The drawable clips the bitmap to a circle.
        drawable.setCircular(true);
        return drawable;
    }
}
