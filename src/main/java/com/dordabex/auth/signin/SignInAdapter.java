/*
 * Binds each sign-in location held by the presenter to a row showing its name and a status view,
 * and sends taps on the status view back to the presenter by row position.
 */
package com.dordabex.auth.signin;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LocationPoint;
import com.app.toast.FastClickListener;
import com.module.auth.R;

public class SignInAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private SignInPresenter presenter;
    public SignInAdapter(SignInPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_sign_in;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        LocationPoint location = presenter.getLocationPoint(position);
        holder.setText(R.id.tv_name,location.getName());
        AnsenTextView tvStatus = (AnsenTextView) holder.getTextView(R.id.tv_status);
        // A status of 1 marks a location already signed in; any other value leaves the view
        // unselected.
        tvStatus.setSelected(location.getStatus()==1);
        holder.setOnClickListenerWithTag(R.id.tv_status,clickListener,position);
    }


    @Override
    public int getItemCount() {
        return presenter.getLocationCount();
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            // the item position is stored as a tag keyed by the view id
            int index = (int) view.getTag(id);
            // Only the status view starts a sign-in; presenter.signIn then chooses between a toast
            // and the confirm dialog.
            if (id==R.id.tv_status){
                presenter.signIn(index);
            }
        }
    };
}
