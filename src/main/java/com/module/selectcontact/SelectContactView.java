/*
 * Lets the contact presenter trigger a selection and a list refresh on the screen.
 */
package com.module.selectcontact;

import com.app.result.BaseView;

public interface SelectContactView extends BaseView {
    public void selectContact(int pos);

    public void onContactsUpdated(boolean isEmpty);
}
