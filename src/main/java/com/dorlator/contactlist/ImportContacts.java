/*
 * Shows where the contacts CSV must sit on external storage. When the import button is clicked, it
 * reads that file line by line on the UI thread and inserts each complete row into the contacts
 * table through the content resolver. The header line is skipped, and every later line must give
 * non-empty values in columns one to six. Each data row ends with a snackbar reporting either
 * success or empty cells. A non-null "theme" preference switches the screen to a dark palette.
 */
package com.dorlator.contactlist;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ImportContacts extends Fragment {
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_import_contacts,container,false);
        TextView path=(TextView)v.findViewById(R.id.textView17);
        // Built the same way as the path importDB opens, so both must change together if the
        // folder or file name changes.
        path.setText(Environment.getExternalStorageDirectory() + "/Contact List/contactlist.csv");
        Button importbutton=(Button)v.findViewById(R.id.importbutton);

        importbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Runs on the UI thread; a missing file throws IOException here, and its
                    // message is shown to the user.
                    importDB();
                } catch (IOException e) {
                    // Only opening the file or closing the reader throws to here; read errors
                    // inside importDB's loop are caught there and only logged.
                    e.printStackTrace();
                    Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_LONG).show();
                }

            }
        });

        ScrollView scroll=(ScrollView)v.findViewById(R.id.content);
        CardView card1=(CardView)v.findViewById(R.id.mycard);
        CardView card2=(CardView)v.findViewById(R.id.mycard2);
        TextView textview1=(TextView)v.findViewById(R.id.csvexport);
        TextView textview2=(TextView)v.findViewById(R.id.textViewexport);
        TextView textview3=(TextView)v.findViewById(R.id.uploadcsv);
        TextView textview4=(TextView)v.findViewById(R.id.textViewupload);
        TextView textview5=(TextView)v.findViewById(R.id.textView16);

        SharedPreferences themepreference=getActivity().getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
        String theme=themepreference.getString("theme", null);

        // Any stored theme value, whatever it is, selects the dark colors; only a missing key
        // keeps the layout's own colors.
        if (theme!=null){
            scroll.setBackgroundColor(Color.parseColor("#303030"));
            card1.setCardBackgroundColor(Color.parseColor("#424242"));
            card2.setCardBackgroundColor(Color.parseColor("#424242"));
            textview1.setTextColor(Color.parseColor("#FFFFFF"));
            textview2.setTextColor(Color.parseColor("#FFFFFF"));
            textview3.setTextColor(Color.parseColor("#FFFFFF"));
            textview4.setTextColor(Color.parseColor("#FFFFFF"));
            textview5.setTextColor(Color.parseColor("#FFFFFF"));
            path.setTextColor(Color.parseColor("#FFFFFF"));
        }

        return v;

    }


    //import contacts from the csv file on external storage
    public void importDB() throws IOException {
        getActivity().getDatabasePath("contact.db");
        // Opened outside the try, so a failure to open leaves nothing for the finally block to
        // close.
        FileInputStream inStream = new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/Contact List/"+"contactlist.csv"));
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inStream));
        String line = "";
        try {
            // The counter only marks the first line and stops at 1; a file holding just the header
            // inserts nothing and shows no message.
            int iteration=0;
            while ((line = buffer.readLine()) != null) {
                if (iteration == 0) { // Ignore first line
                    iteration++;
                    continue;
                }
                String[] columns = line.split(",");
                ContentResolver mContentResolver = getActivity().getContentResolver();
                ContentValues cv = new ContentValues();

                // Column 0 is never read, and columns past 6 are ignored; the emptiness check runs
                // before trim, so a cell of only spaces passes and is stored as an empty string.
                if (columns.length > 6 && !(columns[1].isEmpty()) && !(columns[2].isEmpty()) && !(columns[3].isEmpty()) && !(columns[4].isEmpty()) && !(columns[5].isEmpty()) && !(columns[6].isEmpty())) {//no cell is empty

                    String name = columns[1].trim();
                    String email = columns[2].trim();
                    String phone = columns[3].trim();
                    String address = columns[4].trim();
                    // In the file, starred is column 5 and the picture path is column 6.
                    String picturePath = columns[6].trim();
                    String starred = columns[5].trim();
                    // replaceAll removes every double quote anywhere in the value, so "\"Ann\""
                    // becomes Ann and an inner quote is dropped as well.
                    cv.put("contacts_name", name.replaceAll("\"", ""));
                    cv.put("contacts_email", email.replaceAll("\"", ""));
                    cv.put("contacts_phone", phone.replaceAll("\"", ""));
                    cv.put("contacts_address", address.replaceAll("\"", ""));
                    cv.put("contacts_picturepath", picturePath.replaceAll("\"", ""));
                    cv.put("contacts_starred", starred.replaceAll("\"", ""));
                    // Each valid row is inserted on its own, so rows before a rejected or failing
                    // line stay imported.
                    mContentResolver.insert(ContactsContract.URI_TABLE, cv);


                    // A snackbar is made for every data row, and each new one replaces the one
                    // showing, so the message left on screen reflects the last row read.
                    Snackbar snackbar = Snackbar.make(getView(), R.string.thecsvhasbeensuccessfullyimported, Snackbar.LENGTH_LONG);
                    // The empty listener only provides an OK button; tapping it dismisses the bar.
                    snackbar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#009688"));
                    snackbar.show();
                } else {

                    Snackbar snackbar = Snackbar.make(getView(), R.string.emptycells, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#009688"));
                    snackbar.show();

                }
            }


        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the file stream under it, whether the loop ended
            // normally or through a caught error.
            buffer.close();
        }
    }
}
