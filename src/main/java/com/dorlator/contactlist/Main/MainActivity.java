/*
 * Launcher screen that lists every contact through a loader and routes menu choices. onCreate
 * attaches the adapter before initLoader, and the loader, built with no selection, pushes each
 * fresh list into that adapter. Menu items start the search, favourites and call-history screens,
 * or put the import fragment into the container with a back-stack entry. The theme item toggles
 * the stored theme value and recreates the activity, so onCreate applies the colours again.
 */
package com.dorlator.contactlist.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorlator.contactlist.CallHistory.CallHistory;
import com.dorlator.contactlist.Contact;
import com.dorlator.contactlist.ContactsListLoader;
import com.dorlator.contactlist.ContactsSearchAdapter;
import com.dorlator.contactlist.Favourites;
import com.dorlator.contactlist.ImportContacts;
import com.dorlator.contactlist.R;
import com.dorlator.contactlist.SearchContact;

import java.util.List;

/**
 * Launcher screen: every contact as a card, and a menu that leads to the other screens, hosts the
 * import screen and switches the dark theme.
 */
public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<Contact>> {

    /**
     * Scoped to this activity's LoaderManager; after recreation, initLoader with the same id
     * reconnects to the existing loader and its cached list.
     */
    private static final int LOADER_ID = 1;
    private ContactsSearchAdapter mContactsSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ListView listView = (ListView) findViewById(R.id.listView);
        mContactsSearchAdapter = new ContactsSearchAdapter(this);
        listView.setAdapter(mContactsSearchAdapter);
        // Must come after the adapter is created: a retained loader can call onLoadFinished during
        // this call, and that callback uses mContactsSearchAdapter.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        // Any stored "theme" value applies the dark colours, as on the other screens.
        SharedPreferences themepreference = getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
        // Only presence is checked; the stored value itself is never read here.
        if (themepreference.getString("theme", null) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
            ((RelativeLayout) findViewById(R.id.main)).setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchContact.class));
                return true;
            case R.id.action_favourites:
                startActivity(new Intent(this, Favourites.class));
                return true;
            case R.id.action_callhistory:
                startActivity(new Intent(this, CallHistory.class));
                return true;
            case R.id.action_import:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ImportContacts())
                        .addToBackStack(null)
                        .commit();
                return true;
            case R.id.action_theme:
                SharedPreferences themepreference = getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
                SharedPreferences.Editor editor = themepreference.edit();
                // A toggle: when absent it becomes "dark", when present it is removed, so two taps
                // restore the default look.
                if (themepreference.getString("theme", null) == null) {
                    editor.putString("theme", "dark");
                } else {
                    editor.remove("theme");
                }
                editor.apply();
                // recreate runs onCreate again, the only place in this class that applies the
                // theme colours.
                recreate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<List<Contact>> onCreateLoader(int id, Bundle args) {
        // A null selection and null args load every contact, ordered by name.
        return new ContactsListLoader(this, getContentResolver(), null, null);
    }

    @Override
    public void onLoadFinished(Loader<List<Contact>> loader, List<Contact> contacts) {
        mContactsSearchAdapter.setData(contacts);
    }

    @Override
    public void onLoaderReset(Loader<List<Contact>> loader) {
        // Hands null to the adapter when the loader's data is being discarded.
        mContactsSearchAdapter.setData(null);
    }
}
