/*
 * Shows one contact read from the launching intent's string extras, under a toolbar whose arrow
 * finishes the screen. Five text views take the name, phone, email, address and a starred or
 * not-starred label. The picture is replaced only when a path extra is present. Any stored theme
 * value repaints the status bar, background, toolbar and all five texts.
 */
package com.dorlator.contactlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one contact from the extras that ContactsSearchAdapter sends.
 */
public class ContactDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar ran on
        // the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The texts are kept in one array so the theme loop below can recolour all five together;
        // the index-based setText calls rely on this order.
        TextView[] texts = {
                (TextView) findViewById(R.id.contact_name),
                (TextView) findViewById(R.id.contact_phone),
                (TextView) findViewById(R.id.contact_email),
                (TextView) findViewById(R.id.contact_address),
                (TextView) findViewById(R.id.contact_starred)};
        texts[0].setText(intent.getStringExtra("contacts_name"));
        texts[1].setText(intent.getStringExtra("contacts_phone"));
        texts[2].setText(intent.getStringExtra("contacts_email"));
        texts[3].setText(intent.getStringExtra("contacts_address"));
        // Only the exact text "starred" counts; a missing extra, "basic" or any other value shows
        // the not-starred string.
        texts[4].setText("starred".equals(intent.getStringExtra("contacts_starred")) ? R.string.starred : R.string.notstarred);
        String picturePath = intent.getStringExtra("contacts_picturepath");
        // Without a path extra, the layout's own picture stays in place.
        if (picturePath != null) {
            ((ImageView) findViewById(R.id.profile_image)).setImageURI(Uri.parse(picturePath));
        }

        // Any stored "theme" value applies the dark colours, as on the other screens.
        if (getSharedPreferences("theme", Context.MODE_WORLD_READABLE).getString("theme", null) != null) {
            // setStatusBarColor exists only from Lollipop on, so older devices keep their status
            // bar colour while the rest is still repainted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
            findViewById(R.id.contactdetails).setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
            for (TextView text : texts) {
                text.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
