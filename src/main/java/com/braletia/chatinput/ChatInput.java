package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 最终整合输入框控件，封装了{@link EmoticonEditText}、{@link VoiceButton}、{@link EmoticonLayout}、常用语
 */
public class ChatInput extends FrameLayout {

    protected UsefulExpressionsLayout usefulExpressions;
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (callback != null) {
                callback.onTextChanged2(s);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only when the text holds something other than whitespace. This
            // matches the trimmed-empty check in the send click.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                sendButton.setVisibility(VISIBLE);
            } else {
                sendButton.setVisibility(GONE);
            }
        }
    };
    private ImageView showBottomIcon;
    private AnsenLinearLayout contentContainer;
    private EmoticonEditText editText;
    private TextView sendButton;
    private VoiceButton voiceButton;
    private ImageView voiceIcon;
    private ImageView emoticonIcon;
    /**
     * 表情布局
     */
    private EmoticonLayout emoticonLayout;
    /**
     * 更多面板
     */
    private GridView morePanel;

    /**
     * 弹幕开关
     */
    private SwitchButton barrageSwitch;
    private CompoundButton.OnCheckedChangeListener checkedListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Turning the switch on replaces any hint. Turning it off sets an empty hint, not
                // the earlier one.
                setHint("置顶消息20钻石/条");
            } else {
                setHint("");
            }
        }
    };

    private AnsenTextView usefulExpressionsButton;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (callback != null) {
                    // The first argument is 1 only when the barrage switch exists and is on, and 0
                    // otherwise. The text is sent trimmed, and the field is not cleared here.
                    callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
                }
            } else if (v.getId() == R.id.iv_voice) {
                // The voice icon's selected state tracks voice mode. A second tap returns to text
                // input.
                if (voiceIcon.isSelected()) {
                    showTextInput();
                } else {
                    showVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                // The emoticon icon's selected state tracks whether the emoticon panel is open. A
                // second tap closes it and opens the keyboard.
                if (emoticonIcon.isSelected()) {
                    showTextInput();
                    emoticonIcon.setSelected(false);
                } else {
                    showEmoticonPanel();
                    emoticonIcon.setSelected(true);
                }
                voiceIcon.setSelected(false);
            } else if (v.getId() == R.id.et_content) {
                showTextInput();
            } else if (v.getId() == R.id.iv_show_bottom) {
                // Without a callback the more panel is not shown at all.
                if (callback != null) {
                    showMorePanel();
                    callback.onShowBottom();
                }
            } else if (v.getId() == R.id.atv_useful_expressions) {
                showPanel(usefulExpressions);
            }
        }
    };
    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            editText.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            editText.deleteLast();
        }
    };
    // 底部面板view，包括更多面板、常用语面板、表情面板
    private View[] panels;

    private boolean hasSwitchButton = false;
    private boolean hasUsefulExpressions = false;

    private Callback callback;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_input, this, true);
        editText = rootView.findViewById(R.id.et_content);
        contentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceButton = (VoiceButton) findViewById(R.id.btn_voice);
        emoticonIcon = (ImageView) findViewById(R.id.iv_emoticon);
        sendButton = (TextView) findViewById(R.id.tv_send);
        showBottomIcon = (ImageView) findViewById(R.id.iv_show_bottom);
        barrageSwitch = (SwitchButton) findViewById(R.id.sb_barrage_switch);
        usefulExpressionsButton = (AnsenTextView) findViewById(R.id.atv_useful_expressions);
        morePanel = (GridView) findViewById(R.id.gv_more_panel);

        usefulExpressions = rootView.findViewById(R.id.tfl_tag_view);
        emoticonLayout = rootView.findViewById(R.id.el_emoticon_panel);

        initPanels();
        bindListeners();
    }


    private void initPanels() {
        // The order of entries does not matter. showPanel and hidePanels treat all three the same
        // way, and every entry must be non-null, or those loops throw.
        panels = new View[3];
        panels[0] = morePanel;
        panels[1] = usefulExpressions;
        panels[2] = emoticonLayout;
    }

    /**
     * Makes exactly one of the three bottom panels visible and hides the other two. Passing a view
     * that is not in panels hides all three.
     */
    private void showPanel(View panel) {
        for (View pv : panels) {
            pv.setVisibility(pv == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void hidePanels() {
        for (View pv : panels) {
            pv.setVisibility(View.GONE);
        }
    }

    protected void bindListeners() {
        showBottomIcon.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        emoticonIcon.setOnClickListener(clickListener);
        usefulExpressionsButton.setOnClickListener(clickListener);
        emoticonLayout.setCallback(emoticonCallback);

        voiceIcon.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        editText.addTextChangedListener(textWatcher);
        barrageSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * 显示文本输入View
     */
    public void showTextInput() {
        hidePanels();

        // Panels are hidden at once, but the keyboard and the input row come back only after 60
        // ms, likely so the panel collapse is not racing the keyboard animation. The selection
        // flags below are cleared right away, before the delayed block runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
                voiceButton.setVisibility(GONE);
                // The optional buttons are shown again from the stored flags, because voice mode
                // may have changed the row.
                usefulExpressionsButton.setVisibility(getHasUsefulExpressions() ? VISIBLE : GONE);
                barrageSwitch.setVisibility(getHasSwitchButton() ? VISIBLE : GONE);
                setContentVisible(true);
            }
        }, 60);
        voiceIcon.setSelected(false);
        emoticonIcon.setSelected(false);
    }

    private void setContentVisible(boolean isVisible) {
        if (contentContainer != null) {
            contentContainer.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 显示表情面板
     */
    protected void showEmoticonPanel() {
        hideKeyboard();

        hideMorePanel();
        // The delay is 0 when the more panel was visible, because the keyboard was already down
        // and the bottom space is free. Otherwise it waits 150 ms for the keyboard to hide, so the
        // emoticon panel does not appear on top of it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanel(emoticonLayout);
            }
        }, isShown(morePanel) ? 0 : 150);

        voiceButton.setVisibility(GONE);
        setContentVisible(true);
        usefulExpressionsButton.setVisibility(getHasUsefulExpressions() ? VISIBLE : GONE);
        barrageSwitch.setVisibility(getHasSwitchButton() ? VISIBLE : GONE);
        voiceIcon.setSelected(false);

        // Focus goes back to the field while the keyboard stays hidden, so emoticons inserted from
        // the panel land at the cursor.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        if (callback != null) {
            callback.onEmoticonShown();
        }
    }

    /**
     * 显示更多面板
     */
    private void showMorePanel() {
        hideKeyboard();

        // This uses the same timing rule as the emoticon panel. It switches at once from the
        // emoticon panel, or after 150 ms when the keyboard may still be closing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanel(morePanel);
            }
        }, isShown(emoticonLayout) ? 0 : 150);

        emoticonIcon.setSelected(false);
    }

    /**
     * 显示语音输入。语音输入状态只能是 语音按钮
     */
    protected void showVoiceInput() {
        // In voice mode only the voice button is visible: the text row, keyboard and all panels
        // are hidden.
        hideKeyboard();
        voiceButton.setVisibility(VISIBLE);
        setContentVisible(false);
        voiceIcon.setSelected(true);
        emoticonIcon.setSelected(false);
        hidePanels();
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);

        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Focus is removed here so that a tap on the field goes through the click listener, which
        // calls showTextInput. showKeyboard and showEmoticonPanel restore focusability.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private boolean isShown(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    private void hideMorePanel() {
        morePanel.setVisibility(GONE);
    }

    public void setContent(String text) {
        editText.setText(text);
    }

    public void setHint(String morentext) {
        if (editText == null) {
            return;
        }
        // A null hint is ignored and the current hint is kept. Use an empty string to clear it.
        if (morentext == null) {
            return;
        }
        editText.setHint(morentext);
    }

    /**
     * If the switch view is missing from the layout, the flag stays false and showTextInput keeps
     * the switch hidden.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        if (barrageSwitch == null) {
            return;
        }
        this.hasSwitchButton = haveSwitchButton;
        this.barrageSwitch.setVisibility(hasSwitchButton ? VISIBLE : GONE);

    }

    /**
     * If the button is missing, the flag is left unchanged.
     */
    public void setHaveUsefulExpressions(boolean haveUsefulExpressions) {
        if (usefulExpressionsButton == null) {
            return;
        }
        this.hasUsefulExpressions = haveUsefulExpressions;
        this.usefulExpressionsButton.setVisibility(hasUsefulExpressions ? VISIBLE : GONE);
    }

    public boolean getHasSwitchButton() {
        return hasSwitchButton;
    }

    public boolean getHasUsefulExpressions() {
        return hasUsefulExpressions;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Call this after construction. The voice button is only looked up in initView.
     */
    public void setVoiceListener(VoiceListener voiceListener) {
        voiceButton.setVoiceListener(voiceListener);
    }

    public interface Callback {

        void onKeyboardShown();

        /**
         * isTop is 1 when the barrage switch was on at send time, and 0 otherwise.
         */
        void onSend(int isTop, String content);

        /**
         * This is called on every edit, before afterTextChanged updates the send button.
         */
        void onTextChanged2(CharSequence s);

        void onShowBottom();

        void onEmoticonShown();
    }

}
