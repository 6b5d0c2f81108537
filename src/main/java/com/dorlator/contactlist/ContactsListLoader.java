/*
 * Runs a contacts query on a background thread and caches the result for the loader framework. The
 * constructor registers a content observer on the table, so any provider change forces a reload.
 * onStartLoading serves the cached list at once and loads again only when there is no cache or a
 * change was recorded. onReset stops loading, unregisters the observer and drops the cache.
 */
package com.dorlator.contactlist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the contacts that match a selection off the main thread, and loads again when the
 * provider reports a change. With no selection it loads every contact.
 */
public class ContactsListLoader extends AsyncTaskLoader<List<Contact>> {
    private final ContentResolver mContentResolver;
    private final String mSelection;
    private final String[] mSelectionArgs;
    /**
     * ForceLoadContentObserver calls onContentChanged, which reloads while the loader is started;
     * otherwise the change is remembered for takeContentChanged.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private List<Contact> mContacts;

    public ContactsListLoader(Context context, ContentResolver contentResolver, String selection, String[] selectionArgs) {
        super(context);
        mContentResolver = contentResolver;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mContentResolver.registerContentObserver(ContactsContract.URI_TABLE, true, mObserver);
    }

    @Override
    public List<Contact> loadInBackground() {
        List<Contact> contacts = new ArrayList<>();
        // A null projection returns all columns, so each getColumnIndex lookup below finds its
        // name; rows come back sorted by contacts_name.
        Cursor cursor = mContentResolver.query(ContactsContract.URI_TABLE, null, mSelection, mSelectionArgs, "contacts_name");
        if (cursor == null) {
            return contacts;
        }
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(
                        cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("contacts_name")),
                        cursor.getString(cursor.getColumnIndex("contacts_phone")),
                        cursor.getString(cursor.getColumnIndex("contacts_email")),
                        cursor.getString(cursor.getColumnIndex("contacts_address")),
                        cursor.getString(cursor.getColumnIndex("contacts_starred")),
                        cursor.getString(cursor.getColumnIndex("contacts_picturepath"))));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    @Override
    public void deliverResult(List<Contact> contacts) {
        // The list is cached before the isStarted check, so a result that arrives while the loader
        // is stopped is still served on the next start.
        mContacts = contacts;
        if (isStarted()) {
            super.deliverResult(contacts);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mContacts != null) {
            deliverResult(mContacts);
        }
        // takeContentChanged also clears the flag, so one recorded change leads to one reload.
        if (takeContentChanged() || mContacts == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancels any running load before the observer goes and the cache is cleared.
        onStopLoading();
        mContentResolver.unregisterContentObserver(mObserver);
        mContacts = null;
    }
}
