/*
 * Edit screen for the fake caller's name. The screen parameter pre-fills the field, and a text
 * watcher marks the save button selected whenever the field is non-empty. A save click trims the
 * input, rejects an empty result with a toast, and asks the presenter to save it. On success,
 * returnResult sets the name as the activity result.
 */
package com.dordabex.fromperson;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.app.views.ShadowDrawable;
import com.module.callpolice.R;

public class FromPersonWidget extends BaseWidget implements FromPersonView {
    private FromPersonPresenter presenter;

    public FromPersonWidget(Context context) {
        super(context);
    }

    public FromPersonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FromPersonWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AnsenEditText nameInput;
    private AnsenTextView saveButton;

    protected void onCreateContent() {
        loadLayout(R.layout.widget_from_person);
        nameInput = findViewById(R.id.et_name);
        saveButton = findViewById(R.id.tv_save);

        ShadowDrawable.applyTo(nameInput, getResources().getColor(R.color.white_normal), DisplayHelper.dp2px(4), 0x4D000000, DisplayHelper.dp2px(8), 0, 0);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String name = getParamStr();
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            // Puts the cursor after the pre-filled text, so typing continues at its end.
            nameInput.setSelection(name.length());
        }
    }

    protected void addViewAction() {
        setViewOnClick(R.id.tv_save, clickListener);
        nameInput.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The selected state follows the raw text, so whitespace-only input still selects the
            // button; the click handler trims and checks again.
            saveButton.setSelected(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            if (view.getId() == R.id.tv_save) {
                // Trimming turns input of only spaces, such as "   ", into an empty string, which
                // is rejected before any request is sent.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入来电人");
                    return;
                }
                presenter.saveName(name);
            }
        }
    };

    @Override
    public void returnResult(String name) {
        // Called only after a successful save, so the previous screen receives the trimmed name
        // that was sent.
        getActivity().setResult(name);
    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FromPersonPresenter(this);
        }
        return presenter;
    }
}
