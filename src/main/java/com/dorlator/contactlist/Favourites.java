/*
 * Shows the starred contacts in a list. onCreate applies the dark colors when the "theme"
 * preference is set, attaches a ContactsSearchAdapter and starts a loader. The loader callbacks
 * build a ContactsFavouriteListLoader from the resolver and the match text "starred", push its
 * results into the adapter, and clear the adapter on reset.
 */
package com.dorlator.contactlist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

public class Favourites extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<Contact>>{

    /**
     * Static, so it is shared by every instance in the process and bumped after each use.
     */
    private static int LOADER_ID = 2;
    private ContentResolver mContentResolver;
    private ContactsSearchAdapter mContactsSearchAdapter;
    private String matchText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert toolbar != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout favourites = (RelativeLayout)findViewById(R.id.favourites);
        SharedPreferences themepreference = getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
        String theme= themepreference.getString("theme",null);
        if (theme!=null) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(Color.parseColor("#000000"));
            favourites.setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
        }

        final ListView listView = (ListView)findViewById(R.id.listView);

        mContentResolver = getContentResolver();
        mContactsSearchAdapter = new ContactsSearchAdapter(this);
        listView.setAdapter(mContactsSearchAdapter);
        // Must be set before initLoader, because onCreateLoader reads it when it builds the
        // loader.
        matchText="starred";

        // The post-increment passes the current value, so the first Favourites created in a
        // process uses id 2 and the next one uses 3.
        getSupportLoaderManager().initLoader(LOADER_ID++,

                null,
                this
        );
    }

    @Override
    public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
        return new ContactsFavouriteListLoader(this,mContentResolver,matchText);
    }

    @Override
    public void onLoadFinished(Loader<List<Contact>> loader, List<Contact> contacts) {
        // The adapter replaces its whole list with each delivered result.
        mContactsSearchAdapter.setData(contacts);
    }

    @Override
    public void onLoaderReset(Loader<List<Contact>> loader) {
        // Drops the rows so the list no longer shows the reset loader's data.
        mContactsSearchAdapter.setData(null);
    }
}
