/*
 * Search screen that asks the AMap input-tips service for suggestions as the user types, then
 * returns the tapped one through the controller cache. Each change that leaves non-blank trimmed
 * text starts a new asynchronous query. Its listener stores the results in the presenter and
 * refreshes the adapter, and blank text clears the list. The adapter reads the presenter's list
 * and passes a tapped row back through the presenter to onTipSelected, which caches the tip and
 * sets the activity result.
 */
package com.brivono.selectcenter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.braletia.shape.AnsenEditText;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.module.careperson.R;

import java.util.List;

public class SelectCenterWidget extends BaseWidget implements SelectCenterView {
    private AnsenEditText searchEdit;
    private RecyclerView resultList;
    private SelectCenterAdapter adapter;
    private SelectCenterPresenter presenter;

    public SelectCenterWidget(Context context) {
        super(context);
    }

    public SelectCenterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectCenterWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_center);
        searchEdit = (AnsenEditText) findViewById(R.id.et_search);
        resultList = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, each full refresh after a query redraws the rows without
        // animation.
        resultList.setItemAnimator(null);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the presenter field as it stands at this point and calls it for every
        // row and for the count.
        adapter = new SelectCenterAdapter(presenter);
        resultList.setAdapter(adapter);
        // After 200 ms the search field is made focusable, focused, and given the soft keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
            }
        }, 200);
    }

    @Override
    protected void addViewAction() {
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(textWatcher);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves every editor action to the default handling.
            return false;
        }
    };
    private Inputtips.InputtipsListener inputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            // Only result code 1000 replaces the list; any other code is shown raw as a toast and
            // the previous tips stay.
            if (rCode == 1000) {
                presenter.setTips(list);
                adapter.notifyDataSetChanged();
            } else {
                showToast("" + rCode);
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            // Every edit with non-blank text fires its own query, and each response is applied
            // whenever it arrives.
            if (!TextUtils.isEmpty(keyword)) {
                // An empty city goes in as the second query argument, while the keyword
                // is trimmed.
                InputtipsQuery inputQuery = new InputtipsQuery(keyword, "");
                Inputtips inputTips = new Inputtips(getContext(), inputQuery);
                inputTips.setInputtipsListener(inputtipsListener);
                inputTips.requestInputtipsAsyn();
            } else {
                // Clearing the field empties the list through setTips(null), followed by a full
                // refresh.
                presenter.setTips(null);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectCenterPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onTipSelected(int position) {
        Tip tip = presenter.getTip(position);
        // The chosen tip is cached under select_center before the activity result is set.
        presenter.getController().putCache("select_center", tip);
        getActivity().setResult();
    }
}
