/*
 * Stand-in for the jyn VerificationCodeView library (served by no registry): a row of one-character
 * boxes. Typing fills the boxes in turn; the listener hears every change and the full code once all
 * boxes are filled.
 */
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeView extends LinearLayout {
    /**
     * The count is fixed at six, whereas the library reads its box count from XML attributes,
     * which this stub never reads.
     */
    private static final int BOXES = 6;
    private OnCodeFinishListener listener;

    public interface OnCodeFinishListener {
        void onTextChange(android.view.View view, String content);

        void onComplete(android.view.View view, String content);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < BOXES; i++) {
            final EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    onBoxChanged(box);
                }
            });
            addView(box, new LayoutParams((int) (40 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only typing moves focus forward, whereas the library steps back to the previous box when
     * delete is pressed in an empty one.
     */
    private void onBoxChanged(EditText box) {
        int index = indexOfChild(box);
        if (box.length() > 0 && index < BOXES - 1) {
            getChildAt(index + 1).requestFocus();
        }
        String content = getContent();
        if (listener == null) {
            return;
        }
        listener.onTextChange(this, content);
        if (content.length() == BOXES) {
            listener.onComplete(this, content);
        }
    }

    private String getContent() {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < BOXES; i++) {
            content.append(((EditText) getChildAt(i)).getText());
        }
        return content.toString();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Clears every box and puts the cursor back in the first. */
    public void setEmpty() {
        for (int i = BOXES - 1; i >= 0; i--) {
            ((EditText) getChildAt(i)).setText("");
        }
        getChildAt(0).requestFocus();
    }
}
