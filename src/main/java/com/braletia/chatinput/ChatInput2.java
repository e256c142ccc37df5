/*
 * A chat input bar that switches between the soft keyboard, a voice button and three bottom panels
 * (emoticons, more actions, useful expressions), all sharing one bottom container whose height it
 * sets or animates. Construction inflates one of five layouts, finds the views, fills the panels
 * array and wires the listeners; text, taps and panel changes are reported through InputCallback.
 * The keyboard layout's listener updates keyboardShown and currentState, which are read when
 * panels are shown or hidden and when deciding whether to report onPanelHidden. Panels are shown
 * with the window set to adjust nothing for the keyboard and hidden with it set back to resize.
 */
package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.adapter.MoreAdapter;
import com.braletia.chatinput.adapter.PreviewAdapter;
import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.model.MoreItem;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinput.voice.VoiceButton;
import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * A callback should be set with setCallback before user input matters, and setMoreItems must run
 * before the more panel is toggled, because that toggle reads the panel's adapter.
 */
public class ChatInput2 extends FrameLayout implements View.OnLayoutChangeListener {

    private View rootView; // 根布局
    private EmoticonLayout emoticonPanel; // 表情面板
    private GridView morePanel; // 更多面板
    protected UsefulExpressionsLayout usefulExpressionsLayout; // 常用语面板

    private EmoticonEditText editText; // 输入框
    private AnsenLinearLayout contentContainer; // 内容容器
    private ImageView voiceIcon; // 语音图标
    private VoiceButton voiceButton; // 语音按钮
    private ImageView emoticonIcon; // 表情图标
    private ImageView showBottomIcon; // 底部图标
    private TextView sendButton; // 发送按钮
    private RelativeLayout bottomContainer; // 底部容器

    /**
     * Slots 0, 1 and 2 hold the emoticon, more and useful expressions panels, or null when the
     * inflated layout lacks one. Every loop over the array goes through isVisible, which treats
     * null as hidden, and the loops that look for a visible panel check the slots in this order.
     */
    private View[] panels; // 面板数组

    /**
     * Panel heights are converted from dp to pixels once, when the view is built. The more panel
     * picks its large or small height from its item count in toggleMorePanel.
     */
    private int emoticonPanelHeight = DisplayHelper.dp2px(220); // 表情面板高度
    private int usefulPanelHeight = DisplayHelper.dp2px(160); // 常用语面板高度
    private int morePanelHeightLarge = DisplayHelper.dp2px(160); // 更多面板高度
    private int morePanelHeightSmall = DisplayHelper.dp2px(100); // 更多面板高度

    /**
     * Duration in milliseconds of the height animations run by showPanelWithHeight and hidePanel.
     */
    private int animDuration = 100; //动画时长

    /**
     * Set only by the keyboard layout's listener, so it holds the last reported keyboard state,
     * not the result of a show or hide request that is still in flight.
     */
    private boolean keyboardShown = false; // 键盘是否显示

    private boolean showBottom = true; // 是否显示底部
    private boolean showVoiceBtn = true; // 是否显示语音按钮

    private int defaultIndex = -1;
    private int unusedIndex = -1;
    /**
     * currentState moves between these two values: it becomes panelState when the keyboard is
     * reported shown and normalState when it is reported hidden. hidePanel sends its delayed
     * onPanelHidden only while it is normalState.
     */
    private int normalState = 1;
    private int panelState = 2;
    private int currentState = normalState;

    private InputCallback callback;

    /**
     * Handles the IME send key with the same rule as the send button: trimmed text is sent only if
     * it is not empty, with 1 as the first argument when the barrage switch exists and is checked,
     * else 0. The text is not cleared here, and returning false leaves the action unconsumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (editText.getText() != null) {
                    String content = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        if (callback != null) {
                            callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
                        }
                    }
                }
            }
            return false;
        }
    };

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads initialViewStyle, which selects the layout; the value is -1 when the attribute is
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int viewStyle = a.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId;

        // Styles 0 to 4 each select a layout. Any other value, including the absent -1, falls back
        // to the default layout, the same as 0.
        switch (viewStyle) {
            case 0:
                layoutId = R.layout.layout_chat_input_default;
                break;
            case 1:
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutId = R.layout.layout_chat_input_service;
                break;
            default:
                layoutId = R.layout.layout_chat_input_default;
                break;
        }

        // Inflating with attach set to true returns this view itself, so rootView.findViewById and
        // findViewById search the same children. Views that the chosen layout does not contain
        // come back null, and the null-checking helpers below tolerate that.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        editText = (EmoticonEditText) rootView.findViewById(R.id.et_content);
        contentContainer = (AnsenLinearLayout) rootView.findViewById(R.id.all_et_content_container);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceButton = (VoiceButton) findViewById(R.id.btn_voice);
        emoticonPanel = (EmoticonLayout) rootView.findViewById(R.id.el_emoticon_panel);
        emoticonIcon = (ImageView) findViewById(R.id.iv_emoticon);
        sendButton = (TextView) findViewById(R.id.tv_send);
        showBottomIcon = (ImageView) findViewById(R.id.iv_show_bottom);
        morePanel = (GridView) findViewById(R.id.gv_more_panel);
        barrageSwitch = (SwitchButton) findViewById(R.id.sb_barrage_switch);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);

        usefulExpressionsMore = (AnsenTextView) findViewById(R.id.atv_useful_expressions_more);
        usefulRecyclerView = (RecyclerView) findViewById(R.id.rv_useful_expressions);
        usefulContainer = (RelativeLayout) findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsLayout = (UsefulExpressionsLayout) findViewById(R.id.uel_useful_expressions_panel);
        bottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Panels are bound before listeners, and both rely on the views found above.
        bindPanels();
        bindListeners();
        // The typed array is released only after the style value has been read; it must not be
        // used after this.
        a.recycle();
    }

    private void bindPanels() {
        panels = new View[3];

        if (emoticonPanel != null) {
            panels[0] = emoticonPanel;
        }

        if (morePanel != null) {
            panels[1] = morePanel;
        }

        if (usefulExpressionsLayout != null) {
            panels[2] = usefulExpressionsLayout;
        }
    }

    /**
     * Toggles by the emoticon icon's selected state, not by the panel's visibility. If the icon is
     * selected it returns to the keyboard; otherwise it shows the panel with setFocus true, which
     * keeps the edit text focusable and focused.
     */
    protected void toggleEmoticonPanel() {
        if (isViewSelected(emoticonIcon)) {
            switchToKeyboard();
            setViewSelected(emoticonIcon, false); // 设置表情图标不选中
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonIcon, true); // 设置表情图标选中
        }
        setViewSelected(voiceIcon, false); // 设置语音图标不选中
        setViewSelected(showBottomIcon, false); // 设置底部图标不选中
    }

    private void showUsefulExpressionsPanel() {
        setViewSelected(emoticonIcon, false); // 设置表情图标不选中
        setViewSelected(voiceIcon, false); // 设置语音图标不选中
        setViewSelected(showBottomIcon, false); // 设置底部图标不选中
        // Uses a 150dp height computed here, and setFocus false, which makes the edit text
        // unfocusable while this panel is open.
        showPanel(usefulExpressionsLayout, DisplayHelper.dp2px(150), false);
    }


    private void toggleMorePanel() {
        // The icon flips on every tap, while showPanel itself hides the panel when it is already
        // visible. The two stay in step only as long as nothing else changes the icon.
        setViewSelected(showBottomIcon, !showBottomIcon.isSelected()); // 切换底部图标选中状态
        setViewSelected(emoticonIcon, false); // 设置表情图标不选中
        setViewSelected(voiceIcon, false); // 设置语音图标不选中

        // Requires setMoreItems to have run, because the adapter is read without a null check.
        // Example: 5 items is more than 4, so 160dp is used; 4 or fewer items give 100dp.
        boolean isMoreAdapterLarge = morePanel.getAdapter().getCount() > 4;

        int panelHeight = isMoreAdapterLarge ? morePanelHeightLarge : morePanelHeightSmall;

        showPanel(morePanel, panelHeight, false);
    }

    /**
     * Swaps the text row for the voice button and makes the edit text unfocusable. If the keyboard
     * is reported up it is only hidden; otherwise the first visible panel is animated away.
     */
    protected void showVoiceInput() {
        setViewSelected(voiceIcon, true); // 设置语音图标选中
        setViewSelected(showBottomIcon, false); // 设置底部图标不选中
        setViewVisibility(voiceButton, View.VISIBLE); // 设置语音按钮显示可见
        setExtraBarVisible(false); // 设置内容容器不显示
        setEditTextFocusable(true);
        if (keyboardShown) {
            hideKeyboard(); // 隐藏键盘
        } else {
            setViewSelected(emoticonIcon, false); // 设置表情图标不选中
            hidePanels(true, animDuration);
        }
    }

    protected void bindListeners() {
        // Every click target shares the one clickListener, which dispatches on the tapped view's
        // id.
        rootView.addOnLayoutChangeListener(this);
        bindClickListener(showBottomIcon, clickListener);
        bindClickListener(sendButton, clickListener);
        bindClickListener(emoticonIcon, clickListener);
        bindClickListener(usefulExpressionsMore, clickListener);
        bindClickListener(voiceIcon, clickListener);
        bindClickListener(editText, clickListener);

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }

        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
            editText.setOnEditorActionListener(editorActionListener);
        }

        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }

        // Every layout must contain keyboard_layout, since it is used here directly. The listener
        // keeps keyboardShown and currentState in step: a keyboard that opens in normalState moves
        // the state to panelState, and one that closes in panelState moves it back. In that case
        // onPanelHidden is reported only when no panel has taken the keyboard's place.
        keyboardLayout.setKeyboardListener((shown, keyboardHeight) -> {
            keyboardShown = shown;

            if (currentState == panelState && !shown) {
                if (callback != null && getVisiblePanel() == null) {
                    callback.onPanelHidden();
                }
                currentState = normalState;
            } else if (currentState == normalState && shown) {
                currentState = panelState;
            }

        });

        // These ids exist only in some layouts; bindClickById skips any that are absent.
        bindClickById(R.id.iv_camera, clickListener);
        bindClickById(R.id.iv_image, clickListener);
        bindClickById(R.id.iv_call, clickListener);
        bindClickById(R.id.iv_gift, clickListener);
        bindClickById(R.id.atv_common_words, clickListener);
    }

    /**
     * Both filter sets cap the text at 50 characters. The barrage switch swaps between them only
     * while limitLengthEnabled is true.
     */
    private InputFilter[] checkedFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    private InputFilter[] defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};

    /**
     * Toggling the barrage switch swaps the hint between the checked and default hint texts, each
     * read as an empty string when it is null.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
            setHint(checked ? getCheckedHintText() : getDefaultHintText());

            if (limitLengthEnabled) {
                setFilters(checked ? checkedFilters : defaultFilters);
            }
        }
    };

    private boolean limitLengthEnabled = false;

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 出现连续换行时去掉其中一个换行
            if (s != null && s.toString().contains("\n\n")) {
                // Example: for the text a, newline, newline, b the index is 1. Joining the part
                // before index 1 with the part from index 2 gives a, newline, b, which removes one
                // newline of the pair.
                int index = s.toString().indexOf("\n\n");
                s = TextUtils.concat(s.subSequence(0, index), s.subSequence(index + 1, s.length()));
                // setText here calls this watcher again; each pass removes one newline of a pair,
                // so the loop stops once no "\n\n" is left, but the callback below then runs once
                // per pass.
                editText.setText(s);
                moveCursorToEnd();
            }

            if (callback != null) {
                // Receives the text of the current pass, which after a removal is the shortened
                // text.
                callback.onTextChanged3(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button shows only when the text has at least one non-whitespace character;
            // empty or all-space text hides it.
            if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                setViewVisibility(sendButton, View.GONE);
            } else {
                setViewVisibility(sendButton, View.VISIBLE);
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same send rule as the IME action: the text is trimmed and sent only if not empty,
            // and the field is not cleared here.
            if (v.getId() == R.id.tv_send) {
                String content = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (callback != null) {
                        callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
                    }
                }
            } else if (v.getId() == R.id.iv_voice) {
                // The voice icon's selected state decides the direction: selected returns to the
                // keyboard, otherwise voice input is shown.
                if (voiceIcon.isSelected()) {
                    switchToKeyboard();// 切换到键盘
                } else {
                    showVoiceInput();// 显示语音输入
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();// 切换表情面板
            } else if (v.getId() == R.id.et_content) {
                switchToKeyboard();// 切换到键盘
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();// 切换更多面板
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {
                String content = ((TextView) v).getText().toString().trim();
                if (callback != null) {
                    callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, content);
                }
            } else if (v.getId() == R.id.iv_camera) {
                // The four shortcut icons replay a tap on positions 0 to 3 of the more panel, so
                // their order must match the items passed to setMoreItems.
                setGvMorePanelViewOnClickListener(0);// 触发更多面板中对应项的点击
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener(1);
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener(2);
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener(3);
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            }

        }
    };

    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            // 当选择了表情时，将表情插入到编辑框中
            editText.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            // 当点击删除按钮时，交给编辑框处理
            editText.deleteLast();
        }
    };

    private AnsenTextView usefulExpressionsMore;
    private RecyclerView usefulRecyclerView;
    private RelativeLayout usefulContainer;
    private PreviewAdapter usefulAdapter;
    protected List<String> usefulExpressions;
    protected TagAdapter<String> tagAdapter;

    private KeyboardLayout keyboardLayout;

    /**
     * Does nothing when the preview list view is absent or the list is null or empty, so an empty
     * list leaves any earlier adapter in place. setCanOpenUEPanelView must be called before this
     * runs, since that flag decides both the more button's visibility and whether the tag flow is
     * built.
     */
    private void setupUsefulExpressions() {
        if (usefulRecyclerView == null || usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }
        usefulAdapter = new PreviewAdapter(usefulExpressions, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 横向排列
        usefulRecyclerView.setLayoutManager(layoutManager);
        usefulRecyclerView.setAdapter(usefulAdapter);
        // Taps on preview items go to the shared clickListener, which dispatches on the tapped
        // view's id.
        usefulAdapter.setOnItemClickListener(clickListener);
        setViewVisibility(usefulContainer, View.VISIBLE);
        setViewVisibility(usefulRecyclerView, View.VISIBLE);
        setViewVisibility(usefulExpressionsMore, getCanOpenUEPanelView() ? View.VISIBLE : View.GONE);

        if (getCanOpenUEPanelView()) {
            // 流布局
            setupTagFlow();
        }
    }

    private void setupTagFlow() {
        // The local variable keeps the list this adapter was built from, so tag positions index
        // into that same list even if the field is reassigned later.
        final List<String> expressions = usefulExpressions;
        tagAdapter = new TagAdapter<String>(expressions) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {
                // Each tag is inflated with the panel as the parent for its layout params, but is
                // not attached to it.
                RelativeLayout tll = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsLayout, false);
                ((TextView) tll.findViewById(R.id.tv_item)).setText(item);
                return tll;
            }
        };
        usefulExpressionsLayout.setAdapter(tagAdapter);
        usefulExpressionsLayout.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (callback != null) {
                    callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, expressions.get(position));
                }
                // Returning true marks the tap as handled. The tag text is sent straight to the
                // callback, without going through the edit text.
                return true;
            }
        });

    }

    private SwitchButton barrageSwitch;

    public String getDefaultHintText() {
        return defaultHintText == null ? "" : defaultHintText;
    }

    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }

    private String defaultHintText;
    private String checkedHintText;

    /**
     * Forwards to the more panel's own item listener only when the adapter has more than index
     * items. For example, index 2 is forwarded with three items and ignored with two. The view
     * argument is null and the id is 0, so that listener must not depend on either.
     */
    private void setGvMorePanelViewOnClickListener(int index) {
        if (morePanel != null && morePanel.getOnItemClickListener() != null && morePanel.getAdapter() != null && morePanel.getAdapter().getCount() > index) {// 如果更多面板和其监听器不为空
            morePanel.getOnItemClickListener().onItemClick(morePanel, null, index, 0); // 调用 OnItemClickListener 的 onItemClick 方法，并传递相应的参数
        }
    }


    // 切换到键盘
    public void switchToKeyboard() {
        // A visible panel is hidden 300 ms later, without animation, after the keyboard has been
        // requested below. If the keyboard listener has reported the keyboard open by then,
        // currentState is panelState and the unanimated hide reports no onPanelHidden.
        View visiblePanel = getVisiblePanel(); // 获取当前可见的输入面板
        setViewSelected(showBottomIcon, false); // 设置底部操作图标的选中状态为false
        setViewSelected(emoticonIcon, false); // 设置表情图标的选中状态为false
        setViewSelected(voiceIcon, false); // 设置语音图标的选中状态为false

        if (visiblePanel != null) { // 如果有可见的面板
            visiblePanel.postDelayed(hidePanelsRunnable, 300); // 延迟300毫秒后执行隐藏面板的操作
            setViewSelected(emoticonIcon, false); // 设置表情图标的选中状态为false
        } else {
            // With no panel open, the only other mode to leave is voice input, which is undone by
            // restoring the text row.
            if (isVisible(voiceButton)) { // 如果语音按钮是可见的
                setViewSelected(voiceIcon, false); // 设置语音图标的选中状态为false
                setViewVisibility(voiceButton, GONE); // 设置语音按钮可见为false
                setExtraBarVisible(true); // 显示输入框容器
            }
        }
        showSoftKeyboard();
    }

    // 显示特定的输入面板
    private void showPanel(View panelView, int panelHeight, boolean setFocus) {
        // With the keyboard up, the container is sized at once and the keyboard is hidden, with no
        // animation, so the panel takes the keyboard's place.
        if (keyboardShown) { // 如果键盘已显示
            showPanelWithHeight(false, 0, panelView, panelHeight); // 显示面板
        } else if (hasOtherVisiblePanel(panelView)) { // 如果已经有其他可见的输入面板
            setEditTextFocusable(!setFocus); // 设置输入框是否可获得焦点
            hideViews(true); // 隐藏视图
            ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams(); // 获取底部容器布局参数
            layoutParams.height = panelHeight; // 设置底部容器高度
            bottomContainer.setLayoutParams(layoutParams); // 设置底部容器布局参数
            setViewVisibility(panelView, VISIBLE); // 显示面板
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter);
            panelView.startAnimation(anim);
        } else if (isVisible(voiceButton)) { // 如果语音按钮是可见的
            setViewSelected(voiceIcon, false); // 设置语音图标的选中状态为false
            setViewVisibility(voiceButton, GONE); // 设置语音按钮可见为false
            setExtraBarVisible(true); // 显示输入框容器
            setEditTextFocusable(!setFocus); // 设置输入框是否可获得焦点
            showPanelWithHeight(true, animDuration, panelView, panelHeight); // 动画显示面板
        } else if (isVisible(panelView)) { // 如果面板已显示
            hidePanel(true, animDuration, panelView); // 以动画方式隐藏面板
            return;
        } else { // 如果面板未显示
            // setEditTextFocusable takes the inverse of its argument, so setFocus true leaves the
            // edit text focusable and focused, and false makes it unfocusable.
            setEditTextFocusable(!setFocus); // 设置输入框是否可获得焦点
            showPanelWithHeight(true, animDuration, panelView, panelHeight); // 以动画方式显示面板
        }

        if (callback != null) {
            callback.onPanelShown(panelView); // 执行回调函数，通知面板已显示
        }
    }

    /**
     * Does nothing on null or empty text. Otherwise the selection collapses at the length, so text
     * of length 5 puts the cursor at 5.
     */
    public void moveCursorToEnd() {
        Editable editable = editText.getText();

        if (editable == null || editable.length() <= 0) {
            return;
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * Passing false to setEditTextFocusable makes the field focusable and requests focus before
     * showSoftInput targets it. onKeyboardShown is sent when the request is made, not when the
     * keyboard listener later reports the keyboard open.
     */
    public void showSoftKeyboard() {
        setEditTextFocusable(false); // 设置EditText获取焦点
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 获取输入法管理器

        if (imm == null) {
            return;
        }

        imm.showSoftInput(editText, 0); // 显示输入法
        if (callback != null) {
            callback.onKeyboardShown(); // 回调通知键盘已显示
        }
    }


    /**
     * True makes the edit text unfocusable, and false leaves it focusable and focused. The
     * keyboard is then hidden unless no input method manager is available.
     */
    public void hideSoftInputAndLock(boolean setFocus) {
        setEditTextFocusable(setFocus); // 设置输入框是否可获得焦点
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 获取输入法管理器
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏输入法
    }

    /**
     * The flag is inverted: true makes the field unfocusable in both normal and touch mode, while
     * false makes it focusable and requests focus.
     */
    private void setEditTextFocusable(boolean setFocus) {
        editText.setFocusable(!setFocus); // 设置输入框是否可获得焦点
        editText.setFocusableInTouchMode(!setFocus); // 设置输入框是否在触摸模式下可获得焦点
        if (!setFocus) {
            editText.requestFocus(); // 请求获得焦点
        }
    }

    public void hideKeyboard() {
        hideSoftInputAndLock(true); // 隐藏输入法并锁定，true表示锁定
    }

    // 重置输入状态
    public void resetInputState() {
        // The keyboard takes priority: a panel is animated away only when the keyboard is not
        // reported up. The icons are cleared in both cases.
        MLog.i("ChatInput2", "hideSoftInput"); // 记录日志
        if (keyboardShown) { // 如果键盘已显示
            hideKeyboard(); // 隐藏键盘
        } else if (getVisiblePanel() != null) { // 如果可见面板不为空
            hidePanels(true, animDuration); // 隐藏面板，true表示有动画效果，animDuration是动画持续时间
        }
        setViewSelected(voiceIcon, false); // 设置语音图标为未选中状态
        setViewSelected(showBottomIcon, false); // 设置显示底部图标为未选中状态
        setViewSelected(emoticonIcon, false); // 设置表情图标为未选中状态
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        if (editText == null || hint == null) {
            return;
        }
        editText.setHint(hint);
    }

    public void setFilters(InputFilter[] filters) {
        if (editText == null || filters == null) {
            return;
        }
        editText.setFilters(filters);
    }

    private boolean haveSwitchButton = false; // 是否有切换按钮

    /**
     * The flag is stored even when the layout has no switch, so getHaveSwitchButton still reports
     * what was asked for.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton; // 设置有无切换按钮

        if (barrageSwitch == null) {
            return;
        }
        setViewVisibility(barrageSwitch, haveSwitchButton ? VISIBLE : GONE); // 设置切换按钮的可见性
    }

    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        setupUsefulExpressions();
    }

    private boolean pendingFlag = false;

    private boolean canOpenUEPanelView = false; // 表示是否可以打开常用语面板的标志

    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanelView = canOpenUEPanelView; // 设置是否可以打开常用语面板
    }

    // 获取是否可以打开常用语面板的标志
    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanelView;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }


    /**
     * Each call replaces any earlier adapter with a new one. The listener also serves the shortcut
     * icons through setGvMorePanelViewOnClickListener.
     */
    public void setMoreItems(List<MoreItem> items, AdapterView.OnItemClickListener listener) {
        MoreAdapter adapter = new MoreAdapter(getContext(), items); // 创建MoreAdapter适配器，传入上下文和数据
        morePanel.setAdapter(adapter);
        morePanel.setOnItemClickListener(listener);
    }

    private void animatePanelHeight(final View panel, int height, long duration) {
        // The container grows from 0 to the target height. The container and panel become visible
        // only when the animation starts, so nothing shows at the old height first.
        ValueAnimator animator = ValueAnimator.ofInt(0, height); // 创建一个从0到指定高度的数值动画器
        bindHeightAnimator(animator, bottomContainer); // 绑定动画更新监听器
        animator.setDuration(duration); // 设置动画持续时间

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomContainer, VISIBLE); // 设置底部容器可见
                setViewVisibility(panel, VISIBLE); // 设置指定的面板可见
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        animator.start(); // 开始动画
    }

    /**
     * The window is set to adjust nothing for the keyboard before the panel appears, so it is not
     * resized while the keyboard and panel trade places. The unanimated path also hides the
     * keyboard and leaves the edit text focusable.
     */
    private void showPanelWithHeight(boolean animation, long duration, final View panel, int height) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING); // 设置软键盘的显示模式
        if (animation) { // 如果需要动画
            animatePanelHeight(panel, height, duration); // 执行面板高度动画
        } else { // 如果不需要动画
            ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams(); // 获取底部容器的布局参数
            layoutParams.height = height; // 设置底部容器的高度
            bottomContainer.setLayoutParams(layoutParams); // 设置底部容器的布局参数
            setViewVisibility(bottomContainer, VISIBLE); // 设置底部容器可见
            setViewVisibility(panel, VISIBLE); // 设置指定的面板可见
            hideSoftInputAndLock(false); // 隐藏软键盘并取消锁定
        }
    }


    private void hidePanel(boolean hasAnim, long duration, View panel) {
        // Resize mode is restored so the window again makes room for the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软键盘的显示模式
        if (hasAnim) { // 如果需要动画
            // The container animates from the panel's current height to 0 and stays visible at 0
            // height; only the panel is set to GONE at the end. The callback is delayed 200 ms and
            // sent only if the keyboard has not moved currentState to panelState by then.
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0); // 创建一个从当前高度到0的数值动画器
            bindHeightAnimator(animator, bottomContainer); // 绑定动画更新监听器
            animator.setDuration(duration); // 设置动画持续时间

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel, GONE); // 隐藏指定的面板
                    postDelayed(this::notifyCallback, 200); // 延迟200毫秒后执行回调函数
                }

                private void notifyCallback() {
                    if (callback != null && currentState == normalState) {
                        callback.onPanelHidden(); // 执行回调函数，通知面板已隐藏
                    }
                }
            });

            animator.start(); // 开始动画
        } else { // 如果不需要动画
            // Acts only when the container is visible, and then sets both the container and the
            // panel to GONE at once.
            if (bottomContainer.getVisibility() == VISIBLE) { // 如果底部容器可见
                setViewVisibility(bottomContainer, GONE); // 隐藏底部容器
                setViewVisibility(panel, GONE); // 隐藏指定的面板
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && currentState == normalState) {
                            callback.onPanelHidden(); // 执行回调函数，通知面板已隐藏
                        }
                    }
                }, 200); // 延迟200毫秒后执行回调函数
            }
        }
    }

    /**
     * Posted on the visible panel by switchToKeyboard; it hides that panel without animation.
     */
    private Runnable hidePanelsRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanelsDelayed(); // 隐藏当前可见的面板
        }
    };

    private void hidePanelsDelayed() {
        hidePanels(false, 0); // 无动画隐藏当前可见的面板
    }
    

    /**
     * Hides every visible panel at once and leaves the container's height and visibility
     * unchanged; showPanel sets the container height right after.
     */
    public void hideViews(boolean b) {
        for (View panel : panels) {
            if (isVisible(panel)) {
                setViewVisibility(panel, GONE); // 隐藏所有面板
            }
        }
    }


    /**
     * Hides only the first visible panel in slot order and then stops, so any later visible panel
     * stays shown.
     */
    private void hidePanels(boolean b, long duration) {
        for (View panel : panels) {
            if (isVisible(panel)) {
                hidePanel(b, duration, panel); // 隐藏指定的面板
                break;
            }
        }
    }

    /**
     * Each frame writes the animated int as the view's layout height, so the view resizes along
     * with the animation.
     */
    public void bindHeightAnimator(ValueAnimator valueAnimator, View view) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue(); // 获取当前动画值
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams(); // 获取视图的布局参数
                layoutParams.height = value; // 设置视图的高度
                view.setLayoutParams(layoutParams); // 设置视图的布局参数
            }
        });
    }

    /**
     * The context is cast to an Activity, so this view must sit directly in one. The window
     * attributes are written only when the mode actually changes and the activity is not
     * finishing.
     */
    private void setSoftInputMode(int mode) {
        Activity activity = (Activity) getContext(); // 获取当前活动
        if (activity == null) {
            return;
        }

        if (!activity.isFinishing()) { // 如果活动未结束
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes(); // 获取窗口的属性参数
            if (attrs.softInputMode != mode) {
                attrs.softInputMode = mode; // 设置软键盘的显示模式
                activity.getWindow().setAttributes(attrs); // 设置窗口的属性参数
            }
        }
    }

    // 处理触摸事件
    public boolean handleTouch(MotionEvent event) {
        return handleTouchOnView(event, null);
    }

    /**
     * Only ACTION_DOWN is considered, and only when a panel or the keyboard is up and the touch
     * lands above this input and outside view. It returns true when it has closed a panel or the
     * keyboard, so the caller can consume the event. A keyboard reported up while currentState is
     * normalState is left alone.
     */
    public boolean handleTouchOnView(MotionEvent event, View view) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) { // 如果事件不是按下事件
            return false;
        }

        if (!isPanelOrKeyboardShown() || !isTouchOutside(event, view)) { // 如果没有面板或键盘显示，或者触摸事件发生在其他视图上
            return false;
        }

        View panel = getVisiblePanel(); // 获取当前可见的面板
        if (panel != null) { // 如果有可见的面板
            setViewSelected(emoticonIcon, false); // 设置表情图标未选中
            setViewSelected(showBottomIcon, false); // 设置底部图标未选中
            hidePanels(true, animDuration); // 隐藏当前可见的面板
            setEditTextFocusable(true); // 设置输入框不可获得焦点
            return true;
        } else if (keyboardShown && currentState == panelState) { // 如果键盘显示且当前状态为面板状态
            hideKeyboard(); // 隐藏键盘
            return true;
        }

        return false;
    }

    // 判断触摸事件是否发生在ChatInput2上方且不在指定视图内
    private boolean isTouchOutside(MotionEvent event, View view) {
        // With a null view the rectangle stays empty and contains no point, so the test reduces to
        // the raw Y being above this view's top on screen. Example: with this view's top at 1500
        // px, a touch at raw Y 1200 counts as outside, and one at 1600 does not.
        Rect rect = new Rect(); // 创建一个矩形对象
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }

        // 获取本控件在屏幕上的位置
        if (event != null && getContext() != null) {
            int[] location = new int[]{0, 0};
            this.getLocationOnScreen(location);
            if (getContext() == null) {
                return false;
            } else {
                return !rect.contains((int) event.getRawX(), (int) event.getRawY()) && event.getRawY() < location[1];
            }
        } else {
            return false;
        }
    }

    private boolean isVisible(View panelView){
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Compares by reference, so the given panel itself never counts; null slots are skipped by
     * isVisible.
     */
    private boolean hasOtherVisiblePanel(View panelView) {
        for (View view : panels) {
            if (view != panelView && isVisible(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first visible panel in slot order, or null when none is visible.
     */
    private View getVisiblePanel() {
        for (View view : panels) {
            if (isVisible(view)) {
                return view;
            }
        }
        return null;
    }


    public boolean isPanelOrKeyboardShown() {
        // The keyboard counts only while currentState is panelState, which matches the test in
        // handleTouchOnView.
        return getVisiblePanel() != null || (keyboardShown && currentState == panelState);
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    private void setExtraBarVisible(boolean visible) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer, visible ? VISIBLE : GONE); // 设置控件可见或隐藏
        }
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (!this.showBottom) {
            setViewVisibility(showBottomIcon, GONE);
        } else {
            setViewVisibility(showBottomIcon, VISIBLE);
        }
    }

    public void setShowVoiceBtn(boolean showVoiceBtn) {
        this.showVoiceBtn = showVoiceBtn;
        if (!this.showVoiceBtn) {
            setViewVisibility(voiceIcon, GONE);
        } else {
            setViewVisibility(voiceIcon, VISIBLE);
        }
    }

    public void setBtnText(String btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            sendButton.setText(btnText);

        }
    }


    /**
     * Replaces every filter with a single length cap of maxEms characters, including any filters
     * the barrage switch set earlier.
     */
    public void setMaxEms(int maxEms) {
        if (editText != null) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxEms);
            editText.setFilters(filters);
        }
    }

    public void initVoiceButton(Activity activity, String audioPath) {
        voiceButton.init(activity, audioPath);
    }


    public void setVoiceListener(VoiceListener voiceListener) {
        voiceButton.setVoiceListener(voiceListener);
    }

    /**
     * A missing id gives null, which bindClickListener ignores.
     */
    private void bindClickById(int viewId, OnClickListener onClickListener) {
        bindClickListener(findViewById(viewId), onClickListener);
    }

    private void bindClickListener(View view, OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(onClickListener);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    private boolean isViewSelected(View view) {
        if (view == null) {
            return false;
        } else {
            return view.isSelected();
        }
    }

    private void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs. onSend's first argument is 1 when the barrage switch exists and is checked, else 0.
     * onPanelHidden comes either after a 200 ms delay from hidePanel or directly from the keyboard
     * listener.
     */
    public interface InputCallback {
        /**
         * 发送消息
         *
         * @param switchSelected 切换按钮选中状态
         * @param content        输入内容字符串
         */
        default void onSend(int switchSelected, String content) {
        }

        /**
         * 键盘显示的回调
         */
        default void onKeyboardShown() {
        }

        /**
         * 面板显示的回调
         *
         * @param panel 显示的面板视图
         */
        default void onPanelShown(View panel) {
        }

        /**
         * 面板隐藏的回调
         */
        default void onPanelHidden() {
        }

        /**
         * 文本改变时的回调
         *
         * @param editable 编辑框的内容
         */
        default void onTextChanged3(CharSequence editable) {
        }

        /**
         * 常用语点击回调
         */
        default void onCommonWordsClick() {
        }

    }

    /**
     * Returns the edit text itself, so text changes made through it still pass through the text
     * watcher above.
     */
    public EmoticonEditText getEtContent() {
        return editText;
    }

}
