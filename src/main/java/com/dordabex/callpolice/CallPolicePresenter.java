/*
 * Holds the emergency contact list and the candidate user list for the alert screen, and fetches
 * and changes them on the server through the user controller. loadContacts fires two independent
 * requests, one filling contacts and one filling users, and each reply drives its own view
 * callback. addContact, deleteContact and sendAlert each issue one request and report back through
 * toasts, a message dialog or updateEmptyState. The widget and the adapter read the same contacts
 * list through getContacts and getContact, so changes made here appear once the view is notified.
 */
package com.dordabex.callpolice;

import android.text.TextUtils;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmergencyContactListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CallPolicePresenter extends BaseProtocolPresenter {
    private CallPoliceView view;
    private UserController dataController;
    private List<User> users;
    /**
     * Last accepted user list reply; whether its users are null decides if the next reply clears
     * the list first.
     */
    private UserListP userListRequest;
    /**
     * Last accepted contact list reply, used the same way for the contacts list.
     */
    private EmergencyContactListP contactListRequest;
    private List<EmergencyContact> contacts;

    public CallPolicePresenter(CallPoliceView view) {
        this.view = view;
        users = new ArrayList<>();
        userListRequest = new UserListP();
        contactListRequest = new EmergencyContactListP();
        contacts = new ArrayList<>();
        dataController = Controllers.user();
    }

    @Override
    public BaseView getView() {
        return view;
    }
    
    public void loadContacts() {
        dataController.getEmergencyContacts(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleContactList((EmergencyContactListP) object);
            }

            public void handleContactList(EmergencyContactListP contactList) {
                // A reply is used only when checkProtocol accepts it and its error code is 0; any
                // other reply leaves the list and the view untouched.
                if (checkProtocol(contactList, true)
                        && contactList.getError() == 0) {

                    // The list is cleared only when the previously stored reply carried no
                    // contacts; otherwise the new contacts are appended to those already held.
                    if (contactListRequest.getContacts() == null) {
                        contacts.clear();
                    }
                    contactListRequest = contactList;
                    if (contactList.getContacts() != null) {
                        contacts.addAll(contactList.getContacts());
                    }
                    // Every updateEmptyState call from this presenter passes -1 as the second
                    // argument.
                    view.updateEmptyState(contacts.isEmpty(), -1);
                }
            }
        });
        
        // The "call" tag and the stored user list reply are passed with the request, and the reply
        // then replaces userListRequest the same way as in the contact branch.
        dataController.getFriendsFrom("call",userListRequest, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserList((UserListP) object);
            }

            public void handleUserList(UserListP response) {
                if (checkProtocol(response, true)
                        && response.getError() == 0) {

                    if (userListRequest.getUsers() == null) {
                        users.clear();
                    }
                    userListRequest = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }
                    view.onUsersLoaded(users.isEmpty());
                }
            }
        });
    }
    
    /**
     * A blank number is dropped silently. Otherwise a User carrying only the mobile is sent as the
     * new contact.
     */
    public void addContactByMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        User user = new User();
        user.setMobile(mobile);
        addContact(user);
    }


    public void addContact(User user) {
        dataController.addEmergencyContact(user, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleContact((EmergencyContact) object);
            }
            
            public void handleContact(EmergencyContact contact) {
                if (checkProtocol(contact, true)) {
                    if (contact.getError() == 0) {
                        // The returned contact object itself is appended, so it is what the
                        // adapter shows for the new row.
                        contacts.add(contact);
                        view.updateEmptyState(contacts.isEmpty(), -1);
                    } else if (contact.getError() == 410) {
                        view.showMessage(contact.getError_reason());
                    } else {
                        view.showToast(contact.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * position indexes the contacts list; an out-of-range position makes getContact return null,
     * and then no request is sent.
     */
    public void deleteContact(final int position) {
        EmergencyContact contact = getContact(position);
        if (contact == null) return;

        dataController.deleteEmergencyContact(contact.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }
            
            public void handleProtocol(BaseProtocol response) {
                if (checkProtocol(response, true)) {
                    // The server's reason is shown as a toast whether the delete succeeded or
                    // failed.
                    view.showToast(response.getError_reason());
                    // The size check keeps remove from indexing past the end if the list has
                    // shrunk by the time the reply arrives.
                    if (response.getError() == 0 && contacts.size() > position) {
                        contacts.remove(position);
                    }
                    view.updateEmptyState(contacts.isEmpty(), -1);
                }
            }
        });
    }

    public void sendAlert() {
        dataController.sendEmergencyContact(new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }
            
            public void handleProtocol(BaseProtocol response) {
                if (checkProtocol(response, true)) {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    
    public List<EmergencyContact> getContacts() {
        return contacts;
    }
    
    /**
     * Returns null for a negative or too-large position; for example, position 2 with two contacts
     * gives null.
     */
    public EmergencyContact getContact(int position) {
        return (contacts != null && contacts.size() > position && position >= 0) ? 
               contacts.get(position) : null;
    }
    
    public List<User> getUsers() {
        return users;
    }
}
