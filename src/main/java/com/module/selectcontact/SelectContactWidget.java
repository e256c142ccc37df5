/*
 * Contact picker screen that lists the phone's contacts, filters them as the user types and
 * returns the chosen one to the calling activity. ContactPresenter loads the list in
 * onCreateContent and reloads it on every text change, and this widget then refreshes the adapter.
 * A tap goes through selectContact. With no Recharge stored, the presenter first sends the share
 * request and calls selectContact again after storing one. Otherwise the contact goes into the
 * result intent and the screen finishes.
 */
package com.module.selectcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BasePresenter;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.app.views.ShadowDrawable;

public class SelectContactWidget extends BaseWidget implements SelectContactView {

    private RecyclerView contactList;
    private ContactAdapter adapter;
    private ContactPresenter presenter;
    private EditText searchInput;

    public SelectContactWidget(Context context) {
        super(context);
    }

    public SelectContactWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectContactWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_contact);
        contactList = (RecyclerView) findViewById(R.id.rv_contacts);
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the presenter directly, so it reads the same list that loadContacts
        // fills.
        contactList.setAdapter(adapter = new ContactAdapter(presenter, getContext()));
        searchInput = (EditText) findViewById(R.id.et_key);
        ShadowDrawable.applyTo(findViewById(R.id.rl_search), getResources().getColor(R.color.white_normal), DisplayHelper.dp2px(9), 0xC8C8C8, DisplayHelper.dp2px(9), 0,0);
        // An empty key loads every phone contact with no filter.
        presenter.loadContacts(getContext(), "");
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Reads any recharge cached by an earlier share request; null means the next selection
        // goes through shareContact first.
        Recharge recharge=(Recharge) presenter.getController().getCache("recharge",false);
        presenter.setRecharge(recharge);
    }

    @Override
    protected void addViewAction() {
        searchInput.addTextChangedListener(searchWatcher);
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke queries the provider again, and clearing the box reloads the full
            // list. Example: typing 1 then 3 runs two queries, '%1%' and then '%13%'.
            if (TextUtils.isEmpty(s)) {
                presenter.loadContacts(getContext(), "");
            } else {
                presenter.loadContacts(getContext(), s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private FastClickListener clickListener=new FastClickListener() {
        @Override
        public void onValidClick(View view) {

        }
    };

    @Override
    public void selectContact(int pos) {
        // Without a recharge the share request runs, and its success path calls this method again
        // with the same position.
        if(presenter.getRecharge()==null){
            presenter.shareContact(pos);
        }else{
            finishWithContact(pos);
        }

    }

    /**
     * The result intent is set before finish, so the caller gets the contact even when
     * gotoPhoneAdd is skipped.
     */
    public void finishWithContact(int pos){
        // The Contact is put into the intent as an extra, so its type must be one that putExtra
        // accepts, Parcelable or Serializable.
        Contact contact=presenter.getContact(pos);
        Intent intent=new Intent();
        intent.putExtra("contact",contact);
        getActivity().setResult(Activity.RESULT_OK,intent);
        // Both branches make the same gotoPhoneAdd call. It runs when the auth-version check
        // passes or, failing that, when the controller allows contact selection.
        if(presenter.isAuthVersionValid()){
            presenter.getController2().gotoPhoneAdd(contact);
        }else if(presenter.getController2().canSelectContact()){
            presenter.getController2().gotoPhoneAdd(contact);
        }
        // finish runs in every case, after any gotoPhoneAdd navigation has started.
        finish();
    }


    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused after that.
        if (presenter == null) {
            presenter = new ContactPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onContactsUpdated(boolean isEmpty) {
        // The isEmpty flag is not read; the whole list is redrawn after each load.
        adapter.notifyDataSetChanged();
    }
}
