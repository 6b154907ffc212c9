/*
 * Holds text helpers for the UI. They estimate on-screen width from character ranges, round-trip
 * Serializable objects through Base64 strings, and make seeded default nicknames. They also colour
 * a current/max progress label and pick share titles and content-type labels from the content type
 * string. getVisualLength builds on isNarrowChar, and getHalfVisualLength builds on
 * getVisualLength. The two buildShareTitle overloads apply identical rules to different model
 * types.
 */
package com.veltadex.onigiri.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.ui.group.ShareDetail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Random;

public class TextHelper {

    /**
     * Check if a character is a narrow character.
     * A narrow character is a character that is definitely not a double-width character.
     * @param c The character to be checked
     * @return true if c is a narrow character
     */
    public static boolean isNarrowChar(char c) {
        // Latin-1 range
        if (c <= 0x00ff) return true;

        // Halfwidth forms
        if (0xff61 <= c && c <= 0xffdc) return true;
        if (0xffe8 <= c && c <= 0xffee) return true;

        return false;
    }

    /**
     * Get visual length of a string that contains both narrow as well as wide characters
     * @param s The string.
     * @return The visual length of the string.
     */
    public static int getVisualLength(CharSequence s) {
        // Each UTF-16 char adds 1 if narrow and 2 otherwise: "ab中" gives 4, and a character
        // outside the BMP adds 4 because both surrogate halves count as wide.
        int length = 0;
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (isNarrowChar(c)) {
                length += 1;
            } else {
                length += 2;
            }
        }
        return length;
    }

    /**
     * Quick approximation to half visual length.
     */
    public static int getHalfVisualLength(CharSequence s) {
        // Halves are rounded up, so a visual length of 5 gives 3.
        return Math.round(getVisualLength(s) / 2.0F);
    }

    /**
     * The object goes through Java serialization and then Base64.DEFAULT, which inserts line
     * breaks. deserialize reverses these exact two steps.
     */
    public static <T extends Serializable> String serialize(T object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        String serialized = new String(Base64.encode(bytes, Base64.DEFAULT));
        byteArrayOutputStream.close();
        objectOutputStream.close();
        return serialized;
    }

    public static <T> T deserialize(String serialized) throws IOException, ClassNotFoundException {
        T object = null;
        byte[] bytes = Base64.decode(serialized, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // This cast is unchecked, so a mismatched type only shows up as a ClassCastException where
        // the caller assigns the result.
        object = (T) objectInputStream.readObject();
        objectInputStream.close();
        return object;
    }

    public static String randomNickname(Long seed) {
        // A non-null seed always yields the same name. The number is 0 to 999, padded to three
        // digits, so 7 gives the prefix plus "007".
        Random rand = seed != null ? new Random(seed) : new Random();
        return "团友" + String.format(Locale.getDefault(), "%03d", rand.nextInt(1000));
    }

    public static Spannable formatProgress(int currentValue, int maxValue) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(String.valueOf(currentValue));
        // The span is set before "/max" is appended and is exclusive at both ends, so only the
        // current value is coloured. For example (12, 10) colours just "12", and a value equal to
        // max is not coloured.
        if (currentValue > maxValue) {
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#f85f48"));
            stringBuilder.setSpan(redColorSpan,
                    0, stringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder.append("/").append(String.valueOf(maxValue));
    }

    public static String buildShareTitle(Context context, ShareCard shareCard) {
        StringBuilder shareTitle = new StringBuilder();
        String text = shareCard.getText();
        // Non-empty text always wins. Otherwise the content type picks a resource string, and an
        // unknown type leaves the title empty. getContentType must not be null, since a switch on
        // a null String throws NullPointerException.
        if (TextUtils.isEmpty(text)) {
            switch (shareCard.getContentType()) {
                case "link":
                    // The "link" branch reads index 0, so the link list must be non-empty. A
                    // missing or empty title falls back to the generic link string.
                    RichShareContent richShareContent = shareCard.getLinks().get(0);
                    if (richShareContent != null &&
                            !TextUtils.isEmpty(richShareContent.getTitle())) {
                        shareTitle.append(richShareContent.getTitle());
                    } else {
                        shareTitle.append(context.getString(R.string.share_title_single_topic_link));
                    }
                    break;
                case "image":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_image));
                    break;
                case "video":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_video));
                    break;
                case "voice":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_audio));
                    break;
                default:
                    break;
            }
        } else {
            shareTitle.append(text);
        }
        return shareTitle.toString();
    }

    /**
     * Same rules as the ShareCard overload, but links come from getLinks(). Keep the two in step.
     */
    public static String buildShareTitle(Context context, ShareDetail shareCard) {
        StringBuilder shareTitle = new StringBuilder();
        String text = shareCard.getText();
        if (TextUtils.isEmpty(text)) {
            switch (shareCard.getContentType()) {
                case "link":
                    RichShareContent richShareContent = shareCard.getLinks().get(0);
                    if (richShareContent != null &&
                            !TextUtils.isEmpty(richShareContent.getTitle())) {
                        shareTitle.append(richShareContent.getTitle());
                    } else {
                        shareTitle.append(context.getString(R.string.share_title_single_topic_link));
                    }
                    break;
                case "image":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_image));
                    break;
                case "video":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_video));
                    break;
                case "voice":
                    shareTitle.append(context.getString(R.string.share_title_single_topic_audio));
                    break;
                default:
                    break;
            }
        } else {
            shareTitle.append(text);
        }
        return shareTitle.toString();
    }

    public static String getContentTypeLabel(String contentType) {
        String contentTypeLabel = "";
        // contentType must not be null for the String switch, and any type not listed gives an
        // empty label.
        switch (contentType) {
            case "image":
                contentTypeLabel = "[图片]";
                break;
            case "video":
                contentTypeLabel = "[视频]";
                break;
            case "voice":
                contentTypeLabel = "[语音]";
                break;
            case "link":
                contentTypeLabel = "[链接]";
        }
        return contentTypeLabel;
    }

}
