/*
 * Renders one reply as a single run of styled text and keeps its id, text, author and anonymity
 * for callers to read back. bind builds either "author：text" or "author 回复 quoted author：text",
 * using crown nicknames from GroupInfo. It colors the prefix gray, adds optional blue highlights,
 * and appends an image icon when the reply's first link has an image. setType switches between
 * left-aligned text and a centered label; for the centered label, onDraw paints a horizontal rule
 * on each side of the text. bind calls setType(5), so a freshly bound reply shows no rule.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.CachedReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;

import java.util.List;
import java.util.Random;

public class CommentView extends AppCompatTextView {

    /**
     * Stays null when the reply has no author; in that case the shown name falls back to a
     * generated guest name and anonymous is set.
     */
    private String authorName;
    private String content;
    private int  commentId;
    /**
     * Only 3 and 4 switch on centered layout with the side rules; any other value, including the 5
     * set by bind, gives start-aligned text.
     */
    private int  type;
    private boolean anonymous;
    private boolean showDivider;

    // 分割线
    private Paint dividerPaint;
    /**
     * Half the rule's thickness: onDraw spans each bar from the vertical center minus this value
     * to the center plus it.
     */
    private float dividerHeight;
    private float dividerPadding;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint = new Paint();
        dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.share_card_comment_group_divider_height);
        dividerPadding = context.getResources().getDimensionPixelOffset(R.dimen.share_card_comment_group_divider_padding_horizontal);
        dividerPaint.setColor(Color.parseColor("#DADADA"));
    }

    /**
     * A dimenRes of -1 is a sentinel meaning "use the drawable's intrinsic size". Any other value
     * gives square bounds of that dimension, which the image span needs before it can lay the icon
     * out.
     */
    private Drawable loadDrawableWithSize(@DrawableRes int resId, @DimenRes int dimenRes){
        Drawable drawable = getContext().getResources().getDrawable(resId);
        if (dimenRes == -1){
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }else{
            int size = getContext().getResources().getDimensionPixelSize(dimenRes);
            drawable.setBounds(0,0,size,size);
        }
        return drawable;
    }

    /**
     * Seeding Random with the reply id makes the result deterministic, so the same id always
     * yields the same number in 100–999. A guest therefore keeps one name across rebinds and
     * redraws.
     */
    private String generateGuestName(int id){
        return String.valueOf(100 + new Random(id).nextInt(900));
    }

    /**
     * Text longer than 60 chars is cut to its first 60 plus "…", giving 61 chars; null, empty or
     * shorter text is returned unchanged.
     */
    private String ellipsize(String content) {
        String result = content;
        if (!TextUtils.isEmpty(content) && content.length() > 60) {
            result = content.substring(0, 60) + "…";
        }
        return result;
    }

    /**
     * Only the first link is checked; later links never add the image suffix.
     */
    private boolean hasImageLink(CachedReplyResponse responseItem) {
        if (responseItem != null && responseItem.getLinks() != null
                && responseItem.getLinks().size() > 0) {
            List<RichShareContent> links = responseItem.getLinks();
            return !TextUtils.isEmpty(links.get(0).getImage());
        }
        return false;
    }

    private Drawable loadDrawable(@DrawableRes int resId) {
        return loadDrawableWithSize(resId, -1);
    }

    /**
     * Measures the whole text as one line with the layout's paint. This needs getLayout() to be
     * non-null, which holds in onDraw after layout has run.
     */
    private float getTextWidth(){
        return getLayout().getPaint().measureText(getText().toString());
    }

    // 昵称 回复 昵称：正文 [图片]
    public void bind(Context context, CachedReplyResponse responseItem,
                     boolean highlightCommentAuthor, boolean highlightQuoteAuthor) {

        // A null item returns below with anonymous cleared, but id, content, author and type keep
        // the values from the previous bind.
        anonymous = false;
        if (responseItem == null) {
            return;
        } else {
            // Type 5 left-aligns the text and turns the divider off, in case this view was earlier
            // used as a centered label.
            setType(5);
            authorName = null;
            commentId = responseItem.getId();
            content = responseItem.getText();
        }

        // Starts as the guest name and is replaced by the real author when present; this string is
        // what gets displayed.
        String defaultCommentAuthorName = "团友" + generateGuestName(responseItem.getId());
        if (responseItem.getAuthor() != null) {
            if (responseItem.getAuthor() != null) {
                if (responseItem.getAuthor() != null) {
                    authorName = responseItem.getAuthor();
                    defaultCommentAuthorName = responseItem.getAuthor();
                }
            } else {
                anonymous = true;
            }
        } else {
            anonymous = true;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With a quoted author the text reads "author 回复 quoted：text"; otherwise the else branch
        // builds "author：text".
        if (!TextUtils.isEmpty(responseItem.getQuoteAuthor())) {
            int highlightCommentAuthorEnd;
            int highlightQuoteAuthorEnd;
            String quoteAuthorName = responseItem.getQuoteAuthor();
            CharSequence commentAuthorRichName = GroupInfo.createNicknameWithCrown(context, defaultCommentAuthorName, responseItem.getAuthorRanking());
            builder.append(commentAuthorRichName);
            builder.append(" 回复 ");
            CharSequence quoteAuthorRichName = GroupInfo.createNicknameWithCrown(context, quoteAuthorName, responseItem.getQuoteAuthorRanking());
            builder.append(quoteAuthorRichName);
            builder.append("：");
            // These lengths are taken from the rich names, not the raw strings, so they cover
            // whatever GroupInfo added, such as a crown.
            highlightCommentAuthorEnd = commentAuthorRichName.length();
            highlightQuoteAuthorEnd = quoteAuthorRichName.length();
            int textStart = builder.length();
            builder.append(ellipsize(responseItem.getText()));
            // Grays everything before the reply text. The blue highlight spans are added after it
            // over the same characters, so their color is applied over the gray.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#859AA3")), 0, textStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (highlightCommentAuthor) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), 0, highlightCommentAuthorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (highlightQuoteAuthor) {
                    // The quoted name ends just before the one-char "：". Example: author length 4,
                    // " 回复 " is 4 chars, quoted name 3 and colon 1, so textStart is 12 and the
                    // span covers 8 to 11.
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), textStart - 1 - highlightQuoteAuthorEnd, textStart - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (highlightQuoteAuthor) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), textStart - 1 - highlightQuoteAuthorEnd, textStart - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hasImageLink(responseItem)) {
                // The spaces pad the icon; the span replaces only the middle "I", at length-2 to
                // length-1.
                builder.append(" I ");
                builder.setSpan(new CenteredImageSpan(loadDrawable(R.drawable.icon_suffix_image)), builder.length() - 2, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            CharSequence commentAuthorRichName = GroupInfo.createNicknameWithCrown(context, defaultCommentAuthorName, responseItem.getAuthorRanking());
            int highlightCommentAuthorEnd = commentAuthorRichName.length();
            builder.append(commentAuthorRichName);
            builder.append("：");
            // With no quoted author this length is zero, so the quote-highlight span below covers
            // an empty range.
            int highlightQuoteAuthorEnd = 0;
            int textStartOffset = builder.length();
            builder.append(ellipsize(responseItem.getText()));
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#859AA3")), 0, textStartOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (highlightCommentAuthor) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), 0, highlightCommentAuthorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (highlightQuoteAuthor) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), textStartOffset - 1 - highlightQuoteAuthorEnd, textStartOffset - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (highlightQuoteAuthor) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2AB3F6")), textStartOffset - 1 - highlightQuoteAuthorEnd, textStartOffset - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hasImageLink(responseItem)) {
                builder.append(" I ");
                builder.setSpan(new CenteredImageSpan(loadDrawable(R.drawable.icon_suffix_image)), builder.length() - 2, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(builder);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getCommentAuthorName() {
        return authorName;
    }

    public String getCommentContent() {
        return content;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            float textWidth = getTextWidth();
            // Bars are centered vertically, 2×dividerHeight thick, and leave a gap of
            // dividerPadding around the centered text. Example: width 400, text 100 wide, padding
            // 10: the left bar ends at 140 and the right bar starts at 260.
            float top = getHeight() / 2 - dividerHeight;
            float bottom = getHeight() / 2 + dividerHeight;
            canvas.drawRect(getPaddingLeft(), top, getWidth() / 2 - textWidth / 2 - dividerPadding, bottom, dividerPaint);
            float x = getWidth() / 2 + textWidth / 2;
            canvas.drawRect(x + dividerPadding, top, getWidth() - getPaddingRight(), bottom, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setType(int type) {
        this.type = type;
        // The centered label also turns on the side rules drawn in onDraw.
        if (type == 3 || type == 4) {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            showDivider = true;
        } else {
            setGravity(Gravity.START);
            showDivider = false;
        }
    }
}
