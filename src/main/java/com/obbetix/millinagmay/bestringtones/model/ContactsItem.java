/*
 * Holds a contact's display name and id as public strings, set once by the constructor.
 */
package com.obbetix.millinagmay.bestringtones.model;

public class ContactsItem {

    public String mName;
    public String mContactId;

    public ContactsItem(String mName, String _ID) {
        this.mName = mName;
        this.mContactId = _ID;
    }
}
