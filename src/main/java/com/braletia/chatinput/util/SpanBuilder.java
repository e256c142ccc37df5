/*
 * Turns emoticon tags into text with images. The pattern finds bracketed runs that contain no
 * brackets inside them. Each match that maps to an emoticon file gets an ImageSpan over exactly
 * its characters, so the underlying text still holds the tag. buildSpannable works on a single
 * emoticon's own tag, and buildSpannableFromMap works on any message text with a tag-to-emoticon
 * map. Both use createImageSpan to load and scale the bitmap.
 */
package com.braletia.chatinput.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.braletia.chatinput.model.Emoticon;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanBuilder {
    /**
     * 默认的笑脸正则表达式
     */
    private static Pattern pattern = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 构建笑脸Spannable
     */
    public static Spannable buildSpannable(Context context, Emoticon e, int textSize) {
        // Every match in the tag gets this one emoticon's file, so a tag such as "[a][b]" would
        // get two spans of the same image.
        Matcher m = pattern.matcher(e.getTag());
        Spannable spannable = new SpannableString(e.getTag());
        while (m.find()) {
            String findKey = m.group();
            String filePath = e.getFile();
            // Without a file no span is added, and the plain tag text stays visible.
            if (TextUtils.isEmpty(filePath)) continue;
            int start = m.start();
            ImageSpan span = createImageSpan(filePath, context, textSize);
            if (span != null) {
                spannable.setSpan(span, start, start + findKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }


    /**
     * 根据EmotionMap替换内容
     */
    public static Spannable buildSpannableFromMap(Context context, String content,
                                                  Map<String,Emoticon> emoticonMap,
                                                  int textSize) {
        // Empty or null content gives an empty spannable before the map is touched.
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        Matcher m = pattern.matcher(content);
        Spannable spannable = new SpannableString(content);
        while (m.find()) {
            String key = m.group();
            // The lookup uses the whole match, brackets included, so map keys only match when they
            // carry the brackets too.
            Emoticon emoticon = emoticonMap.get(key);
            if (emoticon != null) {
                String filePath = emoticon.getFile();
                if (TextUtils.isEmpty(filePath)) continue;
                int start = m.start();
                ImageSpan span = createImageSpan(filePath, context, textSize);
                if (span != null) {
                    spannable.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * 创建ImageSpan
     */
    private static ImageSpan createImageSpan(String filePath, Context context, int textSize) {
        Bitmap bitmap = EmoticonLoader.loadBitmap(context, filePath);
        // This is integer math: a text size of 44 gives 44 * 13 / 11 = 52 pixels per side.
        int size = textSize * 13 / 11;
        if (bitmap == null) {
            return null;
        }
        // createScaledBitmap needs a positive size, which holds for any text size of at least 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        ImageSpan span = new ImageSpan(context, scaled);
        // createScaledBitmap may return the source itself; it must stay alive for the span
        if (scaled != bitmap) {
            // The unscaled source bitmap is freed once the span holds the scaled copy.
            bitmap.recycle();
        }
        return span;
    }

}
