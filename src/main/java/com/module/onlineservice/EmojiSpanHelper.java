/*
 * Turns bracketed emoticon codes and single symbol characters in text into inline image spans.
 * Both public methods scan the text with one shared pattern and look each match up in the caller's
 * emoticon map by its exact matched text. They attach a centered image span over the match only
 * when the entry has a file that loads as a bitmap; anything else stays plain text. addEmojiSpans
 * marks up the builder it is given, while buildEmojiSpannable marks up a new copy of a string.
 */
package com.module.onlineservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.EmoticonLoader;
import com.app.util.DisplayHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper {

    /**
     * Matches either a bracketed run of one or more word characters or characters from the listed
     * range, such as "[smile]", or one character from one of the other listed ranges. The brackets
     * stay part of the match, and so part of the map key.
     */
    private static Pattern emojiPattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

    /**
     * Spans are set on the builder passed in, and that same object is returned. Empty text is the
     * exception and returns a new empty SpannableString. emoticonMap must not be null when the
     * text has a match.
     */
    public static Spannable addEmojiSpans(Context context, SpannableStringBuilder emojiText, Map<String, Emoticon> emoticonMap, int emojiSize){
        String text = emojiText.toString();
        if(TextUtils.isEmpty(text)){
            return new SpannableString("");
        }
        Matcher matcher = emojiPattern.matcher(text);
        while(matcher.find()){
            String group = matcher.group();
            Emoticon emoticon = emoticonMap.get(group);
            if(emoticon == null){
                continue;
            }
            //判断是否为系统的emoji表情
            String file = emoticon.getFile();
            if(TextUtils.isEmpty(file)){
                continue;
            }
            // The span covers exactly the matched characters: for "hi[smile]" the match starts at
            // 2 and has length 7, so the span runs from 2 to 9.
            int start = matcher.start();
            CenteredImageSpan imageSpan = createEmojiSpan(file, context, emojiSize);
            if(imageSpan != null){
                emojiText.setSpan(imageSpan, start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return emojiText;
    }

    public static Spannable buildEmojiSpannable(Context context, String text, Map<String, Emoticon> emoticonMap, int emojiSize){
        if(TextUtils.isEmpty(text)){
            return new SpannableString("");
        }

        Matcher matcher = emojiPattern.matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while(matcher.find()){
            String group = matcher.group();
            Emoticon emoticon = emoticonMap.get(group);
            if(emoticon == null){
                continue;
            }
            //判断是否为系统的emoji表情
            String file = emoticon.getFile();
            if(TextUtils.isEmpty(file)){
                continue;
            }
            int start = matcher.start();
            CenteredImageSpan imageSpan = createEmojiSpan(file, context, emojiSize);
            if(imageSpan != null){
                spannableString.setSpan(imageSpan, start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Returns null when the loader yields no bitmap, and callers then skip the match. Otherwise
     * the image is set to a square of emojiSize dp on each side.
     */
    private static CenteredImageSpan createEmojiSpan(String path, Context context, int emojiSize){
        Bitmap bitmap = EmoticonLoader.loadBitmap(context, path);
        if(bitmap == null){
            return null;
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, DisplayHelper.dp2px(emojiSize), DisplayHelper.dp2px(emojiSize));
        return new CenteredImageSpan(drawable);
    }
}
