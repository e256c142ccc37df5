/*
 * Holds the contact list set through setContacts; it stays null when the reply has no contacts
 * field and is returned as is, not copied.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmergencyContact;
import java.util.List;

/**
 * The emergency contacts of the user.
 */
public class EmergencyContactListP extends BaseProtocol {
    private List<EmergencyContact> contacts;

    public List<EmergencyContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<EmergencyContact> contacts) {
        this.contacts = contacts;
    }
}
