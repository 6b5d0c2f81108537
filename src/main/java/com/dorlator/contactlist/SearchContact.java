/*
 * Lets the user type a term and search contacts by name, phone or email, listing the matches.
 * Radio buttons store the chosen field in the "search" preferences. The keyboard's search key
 * saves the typed text in matchText and starts a fresh loader, and onLoadFinished hands that
 * loader's results to the list adapter. onCreate also starts an analytics tracker and loads a
 * banner ad only when wifi or mobile is connected. It then shows an intro overlay pointing at the
 * search field and applies dark colors when a theme is stored.
 */
package com.dorlator.contactlist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

public class SearchContact extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<Contact>>
{
    /**
     * Static, so the counter lives across instances of this screen; the first search destroys id
     * 1, which holds nothing, and creates loader 2, leaving the counter at 3, and the next search
     * destroys 2 and creates 3.
     */
    private static int LOADER_ID = 2;

    private ContentResolver mContentResolver;
    private ContactsSearchAdapter mContactsSearchAdapter;
    /**
     * Null until the first search; it must be set before initLoader, because onCreateLoader reads
     * it when building the loader.
     */
    private String matchText;

    /**
     * Both are replaced each time this screen is created.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = GoogleAnalytics.getInstance(this);
        // Hits are held on the device and sent in batches every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);


        setContentView(R.layout.activity_search_contact);
        final RelativeLayout searchcontact=(RelativeLayout)findViewById(R.id.searchcontact);

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Ads are hidden when neither network is connected; a missing network (a wifi-only
            // device has no mobile info) counts as not connected.
            if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {

                AdView adView =(AdView) findViewById(R.id.adView);
                adView.setVisibility(View.GONE);
                Snackbar.make(searchcontact ,R.string.noconnection , Snackbar.LENGTH_LONG).show();

            } else {
                // Any exception while requesting the ad is ignored, so a failed ad request does
                // not stop the screen from opening.
                try {
                    AdView adView = (AdView) findViewById(R.id.adView);

                    AdRequest adRequest = new AdRequest.Builder().
                            build();

                    adView.loadAd(adRequest);
                }catch (Exception e){}
            }


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);

        setSupportActionBar(toolbar);
        // The toolbar set just above is now the action bar, so this call returns it rather than
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow closes this screen, returning to whatever screen opened it.
                finish();
            }
        });

        final ListView listView = (ListView) findViewById(R.id.listView);



        mContentResolver = getContentResolver();
        mContactsSearchAdapter = new ContactsSearchAdapter(this);
        // The one adapter is refilled by each loader result and handed null on each reset.
        listView.setAdapter(mContactsSearchAdapter);

        final RadioButton byName=(RadioButton)findViewById(R.id.check1);
        final RadioButton byPhone=(RadioButton)findViewById(R.id.check2);
        final RadioButton byEmail=(RadioButton)findViewById(R.id.check3);

        // The selected field is stored under "search" for the search loader; byName is checked
        // after the listeners are attached, so a new screen searches by name, as it shows.
        final SharedPreferences searchpref = getSharedPreferences("search",Context.MODE_WORLD_READABLE);
        byName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked callback writes; the unchecked one is ignored, so the stored
                // value follows the button last checked.
                if (isChecked){
                    SharedPreferences.Editor editor = searchpref.edit();
                    editor.putString("search", "name");
                    editor.apply();
                }
            }
        });
        byPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferences.Editor editor = searchpref.edit();
                    editor.putString("search", "phone");
                    editor.apply();
                }
            }
        });
        byEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferences.Editor editor = searchpref.edit();
                    editor.putString("search","email");
                    editor.apply();
                }
            }
        });
        byName.setChecked(true);

        final MaterialEditText search=(MaterialEditText)findViewById(R.id.myEditText);
        // The keyboard stays hidden when the screen opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        search.setShowClearButton(true);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field is not filtered out, so searching with no text starts a
                    // loader with an empty matchText.
                    matchText = search.getText().toString();
                    // Each search uses a new loader id, since initLoader with an existing id would
                    // reuse the old loader and its old matchText instead of querying again. The
                    // previous search's loader is destroyed, so it delivers no stale results.
                    getSupportLoaderManager().destroyLoader(LOADER_ID - 1);
                    getSupportLoaderManager().initLoader(LOADER_ID++, null, SearchContact.this);
                    return true;
                }
                return false;
            }
        });

        // Points the user at the search field after a 500 ms delay; the usage id lets the library
        // tell whether this intro was already shown.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.LEFT)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText(getString(R.string.youcansearchforyourcontacts))
                .setInfoTextSize(20)
                .setTarget(search)
                .setUsageId("intro_card2")
                .show();


        SharedPreferences themepreference=getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
        String theme=themepreference.getString("theme", null);

        // Same rule as the import screen: any stored value selects dark colors.
        if (theme!=null){
            Window window = getWindow();

            // setStatusBarColor exists only from Lollipop, so older devices keep their status bar
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(Color.parseColor("#000000"));

            }

            searchcontact.setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
            toolbar2.setBackgroundColor(Color.parseColor("#212121"));
            search.setBaseColor(Color.WHITE);
            search.setMetTextColor(Color.parseColor("#FFFFFF"));
            search.setMetHintTextColor(Color.parseColor("#FFFFFF"));
            search.setHighlightColor(Color.parseColor("#FFFFFF"));

        }

    }

    /**
     * The id and args are unused; matchText is handed to the loader when it is created, so each
     * loader's query is fixed to the text of the search that made it.
     */
    @Override
    public Loader<List<Contact>> onCreateLoader(final int id, final Bundle args) {
        return new ContactsSearchListLoader(this, mContentResolver, matchText);
    }

    @Override
    public void onLoadFinished(final Loader<List<Contact>> loader, final List<Contact> contacts)
    {
        // Results of the current search replace whatever the list showed before.
        mContactsSearchAdapter.setData(contacts);
    }

    @Override
    public void onLoaderReset(final Loader<List<Contact>> loader)
    {
        // Called when a loader is destroyed or reset, including the previous loader at each new
        // search, so the adapter gets null before the new results arrive.
        mContactsSearchAdapter.setData(null);
    }
}
