/*
 * Shows the call log in three tabs: outgoing, incoming and missed. The toolbar's back arrow closes
 * the screen, and a ViewPager fed by CallHistoryPagerAdapter stays in step with the tabs. A
 * floating menu offers two actions on the system call log. One asks for confirmation and then
 * deletes every row. The other opens a form and inserts one row from a typed name, a number and a
 * chosen call type. Both write only when WRITE_CALL_LOG is already granted, and then restart this
 * activity so the screen is built again. Whether the "theme" preference holds any value decides
 * between dark and light dialogs, and between fixed or layout colours for the bars and background.
 */
package com.dorlator.contactlist.CallHistory;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlator.contactlist.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CallHistory extends AppCompatActivity {

    /**
     * Wires every view in one pass. The listeners created here capture the locals toolbar,
     * tabLayout, viewPager and fab, which is why those locals are declared final.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before. A click on the arrow it shows is handled by the navigation listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whatever lies below this activity in the back
                // stack.
                finish();
            }
        });

        final TabLayout tabLayout=(TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in the order outgoing, incoming, missed. This order must match positions
        // 0, 1 and 2, which CallHistoryPagerAdapter.getItem maps to OutgoingTab, IncomingTab and
        // MissedTab.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.outgoing)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.incoming)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.missed)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager=(ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, three, read after all addTab calls. Building
        // the adapter before those calls would give it zero pages.
        CallHistoryPagerAdapter adapter=new CallHistoryPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // The two listeners keep the widgets in step both ways: swiping moves the tab indicator,
        // and selecting a tab moves the pager to the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final FloatingActionMenu fab = (FloatingActionMenu)findViewById(R.id.fab);
        final FloatingActionButton deleteHistory=(FloatingActionButton)findViewById(R.id.menu1);
        deleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes with its animation before the dialog opens, so it is not left
                // expanded behind it.
                fab.close(true);
                // Any non-null string under the "theme" key selects the dark dialog; the value
                // itself is never read. When the key is absent, the else branch builds the same
                // dialog with Theme.LIGHT.
                SharedPreferences themepreference=getSharedPreferences("theme",MODE_WORLD_READABLE);
                if(themepreference.getString("theme",null)!= null) {
                    new MaterialDialog.Builder(CallHistory.this)
                            .title(getString(R.string.deletecallhistory))
                            .content(getString(R.string.rusuredeletecallhistory))
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.yes)
                            .theme(Theme.DARK)
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Deletion runs only if the permission is already granted.
                                    // Otherwise the dialog closes with no request and no message.
                                    // A null selection and null arguments delete every call-log
                                    // row, not only one tab's kind.
                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                                        getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
                                        // Starting this same activity with CLEAR_TOP replaces the
                                        // current instance, so the tabs are built again over the
                                        // emptied log. NO_ANIMATION hides the swap.
                                        Intent intent = new Intent(getApplicationContext(), CallHistory.class);
                                        // addFlags keeps NO_ANIMATION beside CLEAR_TOP.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .show();
                }
                else{
                    // Light copy of the dialog above. Any change to its text, buttons or delete
                    // step has to be made in both branches.
                    new MaterialDialog.Builder(CallHistory.this)
                            .title(getString(R.string.deletecallhistory))
                            .content(getString(R.string.rusuredeletecallhistory))
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.yes)
                            .theme(Theme.LIGHT)
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                                        getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
                                        Intent intent = new Intent(getApplicationContext(), CallHistory.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .show();
                }
            }
        });
        FloatingActionButton addCallLog=(FloatingActionButton)findViewById(R.id.menu2);
        addCallLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                // The same preference test picks the dark or light form layout. Both layouts must
                // contain editText2, editText3, check1, check2 and check3, which are looked up
                // below.
                final SharedPreferences themepreference = getSharedPreferences("theme",MODE_WORLD_READABLE);
                if(themepreference.getString("theme",null)!=null){
                    // canceledOnTouchOutside(false) keeps a stray tap from losing a half-filled
                    // form. show() returns the built dialog, and its custom view and action
                    // buttons are wired by hand afterwards.
                    final MaterialDialog dialog = new MaterialDialog.Builder(CallHistory.this)
                            .theme(Theme.DARK)
                            .title(R.string.addcalllog)
                            .titleGravity(GravityEnum.CENTER)
                            .customView(R.layout.content_edittext_dark, true)
                            .positiveText(R.string.save)
                            .negativeText(R.string.cancel)
                            .buttonsGravity(GravityEnum.CENTER)
                            .canceledOnTouchOutside(false)
                            .show();
                    View customView=dialog.getCustomView();
                    MaterialEditText name = null;
                    MaterialEditText number = null;
                    RadioButton outgoing = null;
                    RadioButton incoming = null;
                    RadioButton missed = null;
                    // The views start as null and are filled only when the dialog has a custom
                    // view. The copies into final locals below let the anonymous listeners capture
                    // them.
                    if(customView!=null) {
                        name = (MaterialEditText) customView.findViewById(R.id.editText2);
                        number = (MaterialEditText) customView.findViewById(R.id.editText3);
                        outgoing = (RadioButton) customView.findViewById(R.id.check1);
                        incoming = (RadioButton) customView.findViewById(R.id.check2);
                        missed = (RadioButton) customView.findViewById(R.id.check3);
                    }
                    final MaterialEditText finalName = name;
                    final MaterialEditText finalNumber = number;
                    final RadioButton finalOutgoing = outgoing;
                    final RadioButton finalIncoming = incoming;
                    final RadioButton finalMissed = missed;
                    assert finalOutgoing != null;
                    assert finalIncoming != null;
                    assert finalMissed != null;
                    // values is shared by the three radio listeners and the save handler. The
                    // listeners write TYPE, and save adds the remaining columns to the same object
                    // before inserting it.
                    final ContentValues values = new ContentValues();
                    // All three buttons start unchecked, so save is refused until the user picks
                    // one. This runs before the listeners are attached, so it puts nothing into
                    // values.
                    finalOutgoing.setChecked(false);
                    finalIncoming.setChecked(false);
                    finalMissed.setChecked(false);
                    // Each listener writes TYPE only when its button becomes checked. A later
                    // choice overwrites the key, so the last button checked wins: tapping outgoing
                    // and then missed leaves TYPE as MISSED_TYPE.
                    finalOutgoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.OUTGOING_TYPE);
                            }
                        }
                    });
                    finalIncoming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.INCOMING_TYPE);
                            }
                        }
                    });
                    finalMissed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.MISSED_TYPE);
                            }
                        }
                    });
                    // The action buttons get plain click listeners instead of builder callbacks,
                    // so cancel has to dismiss the dialog itself, and a refused save leaves the
                    // form open with its input intact.
                    View negative=dialog.getActionButton(DialogAction.NEGATIVE);
                    View positive=dialog.getActionButton(DialogAction.POSITIVE);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // As in the light branch, save is refused with a toast until a log type is
                    // chosen.
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if((!finalOutgoing.isChecked()) && (!finalIncoming.isChecked()) && (!finalMissed.isChecked())) {
                                Toast.makeText(getApplicationContext(), "Action aborted! You did not set the log type!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Name and number are stored as typed, and either may be empty. DATE
                            // is the current time in epoch milliseconds, DURATION is 0 and NEW is
                            // 1.
                            values.put(CallLog.Calls.CACHED_NAME,finalName.getText().toString());
                            values.put(CallLog.Calls.NUMBER,finalNumber.getText().toString());
                            values.put(CallLog.Calls.DATE,System.currentTimeMillis());
                            values.put(CallLog.Calls.DURATION, 0);
                            values.put(CallLog.Calls.NEW, 1);
                            // Without the permission, values is filled but nothing is inserted,
                            // and the dialog stays open with no message.
                            if(ActivityCompat.checkSelfPermission(CallHistory.this,(Manifest.permission.WRITE_CALL_LOG)) == PackageManager.PERMISSION_GRANTED){
                                getContentResolver().insert(CallLog.Calls.CONTENT_URI,values);
                                // After the insert the activity restarts as it does after
                                // deletion, so the screen is built again with the new row. Both
                                // flags are added here, so their order does not matter.
                                Intent intent=new Intent(getApplicationContext(),CallHistory.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            }
                        }
                    });
                }
                else {
                    // Light counterpart of the form above, using content_edittext_light. Its save
                    // handler uses if/else instead of an early return, to the same effect.
                    final MaterialDialog dialog = new MaterialDialog.Builder(CallHistory.this)
                            .theme(Theme.LIGHT)
                            .title(R.string.addcalllog)
                            .titleGravity(GravityEnum.CENTER)
                            .customView(R.layout.content_edittext_light, true)
                            .positiveText(R.string.save)
                            .negativeText(R.string.cancel)
                            .buttonsGravity(GravityEnum.CENTER)
                            .canceledOnTouchOutside(false)
                            .show();
                    View customView = dialog.getCustomView();
                    MaterialEditText name = null;
                    MaterialEditText number = null;
                    RadioButton outgoing = null;
                    RadioButton incoming = null;
                    RadioButton missed = null;
                    if (customView != null) {
                        name = (MaterialEditText) customView.findViewById(R.id.editText2);
                        number = (MaterialEditText) customView.findViewById(R.id.editText3);
                        outgoing = (RadioButton) customView.findViewById(R.id.check1);
                        incoming = (RadioButton) customView.findViewById(R.id.check2);
                        missed=(RadioButton)customView.findViewById(R.id.check3);
                    }
                    final MaterialEditText finalName = name;
                    final MaterialEditText finalNumber = number;
                    final RadioButton finalOutgoing = outgoing;
                    final RadioButton finalIncoming = incoming;
                    final RadioButton finalMissed = missed;
                    assert finalOutgoing != null;
                    assert finalIncoming != null;
                    assert finalMissed != null;
                    final ContentValues values=new ContentValues();
                    finalOutgoing.setChecked(false);
                    finalIncoming.setChecked(false);
                    finalMissed.setChecked(false);
                    // As in the dark form, the last radio button checked decides TYPE.
                    finalOutgoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.OUTGOING_TYPE);
                            }
                        }
                    });
                    finalIncoming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.INCOMING_TYPE);
                            }
                        }
                    });
                    finalMissed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(b){
                                values.put(CallLog.Calls.TYPE,CallLog.Calls.MISSED_TYPE);
                            }
                        }
                    });
                    View negative=dialog.getActionButton(DialogAction.NEGATIVE);
                    View positive=dialog.getActionButton(DialogAction.POSITIVE);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if((!finalOutgoing.isChecked()) && (!finalIncoming.isChecked()) && (!finalMissed.isChecked())) {
                                Toast.makeText(getApplicationContext(), "Action aborted! You did not set the log type!", Toast.LENGTH_LONG).show();
                            }
                            else {
                                values.put(CallLog.Calls.CACHED_NAME, finalName.getText().toString());
                                values.put(CallLog.Calls.NUMBER, finalNumber.getText().toString());
                                values.put(CallLog.Calls.DATE, System.currentTimeMillis());
                                values.put(CallLog.Calls.DURATION, 0);
                                values.put(CallLog.Calls.NEW, 1);
                                if (ActivityCompat.checkSelfPermission(CallHistory.this, (Manifest.permission.WRITE_CALL_LOG)) == PackageManager.PERMISSION_GRANTED) {
                                    getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                                    Intent intent = new Intent(getApplicationContext(), CallHistory.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        });
        // The screen's own colours are set last, once all views exist. With no theme value, the
        // layout's colours stay as they are.
        RelativeLayout main=(RelativeLayout)findViewById(R.id.callhistorylayout);
        SharedPreferences themepreference = getSharedPreferences("theme",MODE_WORLD_READABLE);
        if(themepreference.getString("theme",null)!=null){
            Window window=getWindow();
            // Window.setStatusBarColor exists only from API 21 (LOLLIPOP). Older devices keep
            // their status bar colour, while the background, toolbar and tabs still change.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
            main.setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
            tabLayout.setBackgroundColor(Color.parseColor("#212121"));
        }

    }
}
