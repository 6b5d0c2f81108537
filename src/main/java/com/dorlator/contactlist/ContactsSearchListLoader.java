package com.dorlator.contactlist;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Loads the contacts whose name, phone or email, as chosen on the search screen and stored
 * under "search", contains the text.
 */
public class ContactsSearchListLoader extends ContactsListLoader {
    public ContactsSearchListLoader(Context context, ContentResolver contentResolver, String text) {
        // The stored value is the column-name suffix, with name as the default. For example,
        // "phone" with text 555 gives "contacts_phone LIKE ?" with "%555%".
        super(context, contentResolver,
                "contacts_" + context.getSharedPreferences("search", Context.MODE_WORLD_READABLE).getString("search", "name") + " LIKE ?",
                new String[]{"%" + text + "%"});
    }
}
