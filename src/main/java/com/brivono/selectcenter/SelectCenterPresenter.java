/*
 * Holds the search tips for the selection screen in one list that the adapter reads, and forwards
 * a row selection to the view.
 */
package com.brivono.selectcenter;

import com.amap.api.services.help.Tip;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class SelectCenterPresenter extends BaseProtocolPresenter {
    private SelectCenterView view;
    private List<Tip> tips;

    public SelectCenterPresenter(SelectCenterView view) {
        this.view = view;
        // The list object is created once and never replaced; setTips refills it, so a list
        // returned earlier by getTips shows the new contents.
        tips = new ArrayList<Tip>();
    }

    public Tip getTip(int position) {
        return tips.get(position);
    }

    public List<Tip> getTips() {
        return tips;
    }

    public void setTips(List<Tip> tips) {
        this.tips.clear();
        // A null argument just empties the list.
        if (tips != null) this.tips.addAll(tips);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void selectTip(int index) {
        view.onTipSelected(index);
    }
}
