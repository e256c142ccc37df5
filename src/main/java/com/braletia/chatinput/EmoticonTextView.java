/*
 * Text view that shows message text with bracketed emoticon tags drawn as images, looked up in a
 * map given through setEmoticonMap.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.SpanBuilder;

import java.util.Map;

public class EmoticonTextView extends AppCompatTextView {
    private Map<String,Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        this(context, null);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * 设置显示内容（包含表情符号）
     */
    public void setContent(String content) {
        if(emoticonMap==null){
            new RuntimeException("emoticonMap is not null");
        }
        // setEmoticonMap has to be called first whenever content is non-empty, because
        // buildSpannableFromMap looks up every bracketed match in the map. The images are sized
        // from the current text size.
        Spannable spannable = SpanBuilder.buildSpannableFromMap(getContext(), content, emoticonMap, (int) getTextSize());
        setText(spannable);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }
}
