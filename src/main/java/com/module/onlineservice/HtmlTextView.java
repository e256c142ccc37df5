/*
 * A TextView that turns HTML into styled text and replaces each link with a clickable span. A tap
 * on a link goes to a registered LinkCallback, or to the app's settings controller when none is
 * set. Underlines are stripped, and emoticon codes can be swapped for images from a map given
 * through setEmoticonMap. setHtmlText runs parseHtml, then adds emoji spans when a map is present,
 * then turns on link movement. setContent skips HTML and only builds emoji spans. The emoticon map
 * is read when text is set, but the callback is read at click time.
 */
package com.module.onlineservice;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.braletia.chatinput.model.Emoticon;
import com.app.controller.Controllers;
import com.app.util.MLog;

import java.util.Map;

/**
 * @describe Html格式TextView
 */

public class HtmlTextView extends AppCompatTextView {

    /**
     * Used as the key-to-emoticon lookup for EmojiSpanHelper; when null, setHtmlText shows the
     * parsed HTML with no emoji images.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * When null, link taps open the URL through Controllers.settings().openPage.
     */
    private LinkCallback callback;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String text) {
        if (emoticonMap == null) {
            new RuntimeException("emoticonMap is not null");
        }
        Spannable spannable = EmojiSpanHelper.buildEmojiSpannable(getContext(), text, emoticonMap, 20);
        setText(spannable);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setHtmlText(String htmlText) {
        SpannableStringBuilder spannableStringBuilder = parseHtml(htmlText);

        if (emoticonMap != null) {
            setText(EmojiSpanHelper.addEmojiSpans(getContext(), spannableStringBuilder, emoticonMap, 20));
        } else {
            setText(spannableStringBuilder);
        }
        // LinkMovementMethod is what routes taps to the ClickableSpan objects added in
        // replaceUrlSpan; without it the links would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        // The text is read back after setText, so this no-underline span covers the final
        // displayed text, including any emoji spans added after parseHtml.
        Spannable spannable = (Spannable) getText();
        if (!TextUtils.isEmpty(spannable))
            spannable.setSpan(new NoUnderlineSpan(), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder parseHtml(String htmlText) {
        // Empty or null input gives an empty builder, so setHtmlText still goes on to set empty
        // text.
        if (TextUtils.isEmpty(htmlText)) return new SpannableStringBuilder("");
        Spanned spanned = Html.fromHtml(htmlText);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // The spans are collected into an array before the loop, so removing each one during
        // replacement does not disturb the iteration.
        URLSpan[] urlSpans = builder.getSpans(0, spanned.length(), URLSpan.class);   // 获取Html中所有的链接
        for (URLSpan span : urlSpans) {
            replaceUrlSpan(builder, span);  // 对URL进行遍历，并替换/添加链接点击事件
        }
        builder.setSpan(new NoUnderlineSpan(), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //去掉下划线
        return builder;
    }

    /**
     * 对超链接点击事件进行处理
     */
    public void replaceUrlSpan(SpannableStringBuilder builder, final URLSpan urlSpan) {
        // Start, end and flags are read before the URLSpan is removed, because a detached span no
        // longer reports a range; the clickable span reuses the same range and flags.
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // The URL is read at click time from the captured URLSpan, which still holds it
                // after being removed from the builder.
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    MLog.i("quill", "onClick url is null");
                    return;
                }
                MLog.i("quill", "onClick url:" + urlSpan.getURL());
                // Checked on every tap, so a callback set after the text still takes effect.
                if (callback == null) {
                    Controllers.settings().openPage(urlSpan.getURL());
                } else {
                    callback.onUrlClick(urlSpan.getURL());
                }
            }

            // 去除下划线
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        MLog.i("quill", "url:" + urlSpan.getURL());
        builder.setSpan(clickableSpan, start, end, flags);
        builder.removeSpan(urlSpan);
    }

    /**
     * Subclasses UnderlineSpan but clears the underline flag in updateDrawState instead of setting
     * it.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public interface LinkCallback {
        void onUrlClick(String url);
    }
}
