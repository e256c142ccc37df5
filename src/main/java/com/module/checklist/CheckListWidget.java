/*
 * Shows the check list as a two-column grid backed by the presenter's items. onCreateContent loads
 * the layout and looks up the RecyclerView, then onAfterCreate configures the grid and attaches an
 * adapter that reads everything from the presenter.
 */
package com.module.checklist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.module.scan.R;

public class CheckListWidget extends BaseWidget implements CheckListView {
    private CheckListPresenter presenter;
    private RecyclerView recyclerView;
    private CheckListAdapter adapter;

    public CheckListWidget(Context context) {
        super(context);
    }

    public CheckListWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CheckListWidget(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_check_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }


    /**
     * content 加载完层作的事
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Removing the item animator turns off RecyclerView's default change animations.
        recyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The presenter field is passed as it stands, so getPresenter must already have run;
        // otherwise the adapter holds null.
        adapter = new CheckListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Empty because item taps are handled inside the adapter.
     */
    @Override
    protected void addViewAction() {
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CheckListPresenter(this);
        }
        return presenter;
    }
}
