/*
 * Loads phone contacts from the system contacts provider into a list in memory and decides what
 * happens when one is chosen. loadContacts clears the list, queries phone rows (optionally
 * filtered by part of the number), normalises each number, sorts the list and notifies the view.
 * shareContact sends a share request through the user controller; on success it stores the
 * Recharge, tells the view to go ahead with the selection and caches the Recharge under the
 * recharge key. The widget reads that cache back and checks getRecharge to choose between sending
 * the request and finishing directly.
 */
package com.module.selectcontact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactPresenter extends BaseProtocolPresenter {

    private SelectContactView view;
    private List<Contact> contacts;
    /**
     * The user controller is fetched once in the constructor and used for the share request.
     */
    private UserController controller10;
    /**
     * Null until the widget sets it from the cache or a successful share stores it; the widget
     * treats null as meaning a share request must come first.
     */
    private Recharge recharge;
    public ContactPresenter(SelectContactView view) {
        this.view = view;
        contacts = new ArrayList<>();
        controller10= Controllers.user();
    }


    public void loadContacts(Context context, String key) {
        // The list is cleared before querying, so a null cursor or a thrown exception leaves it
        // empty and the view is not notified.
        contacts.clear();
        Cursor cursor = null;
        try {
            MLog.i("dev", "key:" + key);
            if (TextUtils.isEmpty(key)) {
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            } else {
                // The filter matches the stored number: key 138 becomes LIKE '%138%', so those
                // digits must appear together in the number as saved, including any spaces or
                // dashes.
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
                    new String[]{"%" + key + "%"}, null);
            }
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                if (!TextUtils.isEmpty(number)) {
                    // Example: '+86 123-4567-8901' becomes '12345678901'. Spaces and dashes are
                    // removed first, then every '+86' in the string.
                    number = number.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\+86", "");
                }
                // Each phone row becomes one Contact, so a person with two numbers appears twice.
                contacts.add(new Contact(name, number, photoUri));
            }
            // The order comes from Contact's Comparable implementation.
            Collections.sort(contacts);
            // Passes whether the list is empty; the widget ignores the flag and simply refreshes
            // the adapter.
            view.onContactsUpdated(contacts.isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void shareContact(final int pos){
        // The progress shown here is cleared by requestDataFinish as soon as the response arrives,
        // before any result check.
        view.showProgress();
        controller10.recharge("share",new RequestDataCallback(this){
            @Override
            public void dataCallback(Object object) {
                handleShareResult((BaseProtocol)object);
            }
            public void handleShareResult(BaseProtocol result){
                view.requestDataFinish();
                // If either check fails, handling stops here without storing a recharge, so the
                // contact is not selected.
                if (!checkProtocol(result, true)||!result.isSuccess()) {
                    return;
                }
                // recharge is stored before selectContact, so the widget's null check sees the new
                // value.
                recharge=result.getRecharge();
                view.selectContact(pos);
                getController().putCache("recharge",result.getRecharge());
            }
        });
    }

    /**
     * Row taps go through the view's selectContact, which decides whether a share request must
     * come first.
     */
    public void onItemClick(int pos) {
        view.selectContact(pos);
    }


    @Override
    public BaseView getView() {
        return view;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public Contact getContact(int pos) {
        return contacts.get(pos);
    }

}
