package com.dorlator.contactlist;

import android.net.Uri;

/**
 * Addresses of the app's own contacts provider.
 */
public class ContactsContract {
    public static final String CONTENT_AUTHORITY = "com.dorlator.contactlist.provider";
    public static final String PATH_CONTACTS = "contacts";
    public static final Uri URI_TABLE = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + PATH_CONTACTS);

    public static class Contacts {
        /**
         * The id is appended as given. ContactsProvider matches the result only when the id is all
         * digits.
         */
        public static Uri buildContactUri(String id) {
            return URI_TABLE.buildUpon().appendPath(id).build();
        }
    }
}
