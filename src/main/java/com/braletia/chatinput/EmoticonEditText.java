/*
 * Chat input field that can insert an emoticon as an image and remove the last character.
 * insertEmoticon asks SpanBuilder for a span over the emoticon's tag, sized to the current text
 * size, and inserts it at the cursor. deleteLast sends a backspace key event through the view's
 * normal key dispatch.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.SpanBuilder;
import com.braletia.shape.AnsenEditText;

public class EmoticonEditText extends AnsenEditText {

    public EmoticonEditText(Context context) {
        this(context, null);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void insertEmoticon(Emoticon e) {
        int cursor = this.getSelectionStart();
        Editable editable = this.getEditableText();
        Spannable spannable = SpanBuilder.buildSpannable(getContext(), e, (int) this.getTextSize());
        // getSelectionStart returns -1 when the field has no selection, and then nothing is
        // inserted.
        if (cursor >= 0) {
            editable.insert(cursor, spannable);
        }
    }

    // Simulates a backspace key press from the soft keyboard
    public void deleteLast() {
        // Only a down action (0) is dispatched, with zero times and codes, and no matching up
        // event follows.
        this.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

}
