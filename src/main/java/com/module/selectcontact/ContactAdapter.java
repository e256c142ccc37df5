/*
 * RecyclerView adapter for the contact picker; it binds rows by position from ContactPresenter's
 * contact list. Each row shows the name, the phone number and an avatar loaded from the contact's
 * photo URI or a default image. The location button is tinted according to the presenter's
 * auth-version check, and taps go to presenter.onItemClick. Only the last row hides its divider.
 */
package com.module.selectcontact;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Contact;
import com.app.presenter.ImagePresenter;

public class ContactAdapter extends RecyclerView.Adapter{

    private ContactPresenter presenter;
    /**
     * One ImagePresenter per adapter, shared by every bound row.
     */
    private ImagePresenter imageLoader;
    private Context context;

    public ContactAdapter(ContactPresenter presenter, Context context) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    /**
     * Every row uses the same layout; viewType is not read.
     */
    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact, null);
        ContactViewHolder holder = new ContactViewHolder(v);
        return holder;
    }

    public void bindContact(ContactViewHolder viewHolder, final int position) {
        Contact contact = presenter.getContact(position);
        viewHolder.nameView.setText(contact.getName());
        viewHolder.phoneView.setText(contact.getPhone());
        // The colour is chosen on every bind because holders are recycled, and it is set before
        // resetBackground is called.
        if(presenter.isAuthVersionValid()){
            viewHolder.locationView.setSolidColor(context.getResources().getColor(R.color.mainColor_auth));
        }else{
            viewHolder.locationView.setSolidColor(context.getResources().getColor(R.color.mainColor));
        }
        viewHolder.locationView.resetBackground();
        // A null or empty photo URI falls back to the default avatar. Both branches load an image,
        // so a recycled row gets a new one either way.
        if (!TextUtils.isEmpty(contact.getPhotoUri())) {
            imageLoader.loadImage(Uri.parse(contact.getPhotoUri()), viewHolder.avatarView);
        } else {
            imageLoader.loadImage(R.mipmap.icon_default_avatar, viewHolder.avatarView);
        }
        // The listener captures the position at bind time. Rows rebound after notifyDataSetChanged
        // get a fresh listener with the new position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(position);
            }
        });
        // Example: with 3 contacts, positions 0 and 1 show the divider and position 2 hides it.
        // Both branches set visibility because holders are reused.
        if(position==presenter.getContacts().size()-1){
            viewHolder.lineView.setVisibility(View.GONE);
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return presenter.getContacts().size();
    }


    /**
     * Looks up the row's child views once per holder, so bindContact does not search the view tree
     * on each bind.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        public ImageView avatarView;
        public TextView nameView;
        public TextView phoneView;
        public AnsenTextView locationView;
        private View lineView;

        public ContactViewHolder(View v) {
            super(v);
            contentLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            phoneView = (TextView) v.findViewById(R.id.tv_phone);
            locationView = (AnsenTextView) v.findViewById(R.id.tv_add_location);
            lineView=v.findViewById(R.id.view_line);
        }
    }
}
