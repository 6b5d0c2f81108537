/*
 * Backs the contacts with a single SQLite table. A UriMatcher sorts URIs into the whole table or
 * one row by numeric id. For the row form, selection and selectionArgs put an "_id = ?" clause and
 * the id argument in front, so query, update and delete all filter the same way. Every write
 * notifies URI_TABLE, and query cursors watch that same URI, so loaders see a change whether it
 * targeted the table or a single row.
 */
package com.dorlator.contactlist;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the contacts in contact.db and serves them by table and by id. Every change notifies
 * URI_TABLE, so the open lists reload.
 */
public class ContactsProvider extends ContentProvider {
    private static final String TABLE = ContactsContract.PATH_CONTACTS;
    private static final int CONTACTS = 100;
    private static final int CONTACTS_ID = 101;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.CONTENT_AUTHORITY, ContactsContract.PATH_CONTACTS, CONTACTS);
        // The # wildcard matches only a numeric segment, so contacts/abc gets NO_MATCH and is
        // rejected with IllegalArgumentException.
        MATCHER.addURI(ContactsContract.CONTENT_AUTHORITY, ContactsContract.PATH_CONTACTS + "/#", CONTACTS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    private static class ContactsDatabase extends SQLiteOpenHelper {
        ContactsDatabase(Context context) {
            // onUpgrade below is empty, so a higher version number would leave the existing table
            // as it is.
            super(context, "contact.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column order here differs from the Contact constructor and the CSV; all reads go
            // by column name, so the order has no effect.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "contacts_name TEXT, contacts_email TEXT, contacts_phone TEXT, contacts_address TEXT, "
                    + "contacts_picturepath TEXT, contacts_starred TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new ContactsDatabase(getContext());
        // SQLiteOpenHelper opens or creates contact.db only on the first getReadableDatabase or
        // getWritableDatabase call.
        return true;
    }

    /**
     * Adds "_id = ?" with the uri's id to the caller's selection when the uri names one contact.
     */
    private String selection(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return selection;
            case CONTACTS_ID:
                // The caller's clause is put in parentheses so an OR inside it cannot escape the
                // id restriction; for example, contacts/7 with "contacts_starred = ?" becomes "_id
                // = ? AND (contacts_starred = ?)".
                return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    private String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != CONTACTS_ID) {
            return selectionArgs;
        }
        // The id goes first to line up with the leading "_id = ?"; for example, contacts/7 with
        // args ["starred"] gives ["7", "starred"].
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection,
                selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
        // Even single-row cursors watch the table URI, which is the URI that notifyChange sends.
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.URI_TABLE);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CONTACTS_ID
                ? "vnd.android.cursor.item/vnd." + ContactsContract.CONTENT_AUTHORITY + "." + TABLE
                : "vnd.android.cursor.dir/vnd." + ContactsContract.CONTENT_AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI is accepted for inserts; a row URI is refused.
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        return ContentUris.withAppendedId(ContactsContract.URI_TABLE, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values,
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        // The notification is sent whatever the count, so observers reload after every update or
        // delete call.
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE,
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.URI_TABLE, null);
    }
}
