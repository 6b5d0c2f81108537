package com.dorlator.contactlist;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Loads the contacts whose starred value equals the text.
 */
public class ContactsFavouriteListLoader extends ContactsListLoader {
    public ContactsFavouriteListLoader(Context context, ContentResolver contentResolver, String text) {
        // This is an exact match. Passing "starred" lists the favourites, sorted by name like
        // every list.
        super(context, contentResolver, "contacts_starred = ?", new String[]{text});
    }
}
