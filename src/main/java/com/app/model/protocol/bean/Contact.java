/*
 * Holds a name, phone number and photo URI and orders contacts by name, so sorting a list puts it
 * in name order. It is Serializable and extends Form.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

import java.io.Serializable;

/**
 * A person of the phone's contact book, sorted by name.
 */
public class Contact extends Form implements Serializable, Comparable<Contact> {
    private String name;
    private String phone;
    private String photoUri;

    public Contact() {
    }

    /**
     * Any argument may be null, and photoUri is kept as text.
     */
    public Contact(String name, String phone, String photoUri) {
        this.name = name;
        this.phone = phone;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Null names count as empty, so they sort before any named contact. String.compareTo is
     * case-sensitive by character code, so "Zoe" sorts before "adam". A null other throws.
     */
    @Override
    public int compareTo(Contact other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareTo(b);
    }
}
