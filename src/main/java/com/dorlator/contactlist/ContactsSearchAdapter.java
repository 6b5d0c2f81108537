/*
 * Binds each Contact to a card row in a list and turns touches on the card into navigation.
 * getView inflates or reuses a row, fills name, phone and email, and tints it dark when the shared
 * "theme" preference holds any value. A tap opens ContactDetails with the contact's fields as
 * string extras. A long press shows an edit-or-delete dialog: edit opens EditContact with the same
 * extras, and delete removes the row through the content resolver and returns to MainActivity.
 * setData replaces the adapter's whole list, and Favourites feeds it from its loader callbacks.
 */
package com.dorlator.contactlist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlator.contactlist.Main.MainActivity;

import java.util.List;

public class ContactsSearchAdapter extends ArrayAdapter<Contact>{

        /**
         * Looked up once from the context's system services and reused for every row inflation.
         */
        private LayoutInflater mLayoutInflater;

        public ContactsSearchAdapter(Context context) {
            // The adapter starts with no items; rows only appear after setData adds contacts.
            super(context,android.R.layout.simple_list_item_2);
            mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


    /**
     * Builds the row for one position. A recycled convertView still carries the previous contact's
     * texts and listeners, so every text is written again and both listeners are replaced on each
     * call. The finals below are captured by those listeners, so each card acts on the contact it
     * last showed.
     */
    @TargetApi(19)
    @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Inflating only when no view is offered for reuse keeps scrolling from allocating a
            // view per row; attachToRoot false leaves attaching the row to the ListView.
            if(convertView==null){
                convertView= mLayoutInflater.inflate(R.layout.contact_item2,parent,false);
            }
            /*get item from adapter*/
            final Contact contact=getItem(position);

            /*setup data*/

            final int _id = contact.getId();
            // Copied into finals so the anonymous listeners can still read them after getView has
            // returned.
            final String name = contact.getName();
            final String phone = contact.getPhone();
            final String email = contact.getEmail();
            final String address = contact.getAddress();
            final String starred = contact.getStarred();
            final String stringPicturePath = contact.getPicturepath();


            // Only name, phone and email are displayed; address, starred and picture path are only
            // forwarded in the intents.
            TextView contactName= (TextView)convertView.findViewById(R.id.contact_name);
            contactName.setText(name);
            TextView contactPhone= (TextView)convertView.findViewById(R.id.contact_phone);
            contactPhone.setText(phone);
            TextView contactEmail= (TextView)convertView.findViewById(R.id.contact_email);
            contactEmail.setText(email);

            CardView mycard=(CardView) convertView.findViewById(R.id.mycard);

            // The preference is read on every bind. Any non-null value under "theme" counts as
            // dark, whatever the string is; with no value the layout's own colors stay.
            SharedPreferences themepreference = getContext().getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
            String theme= themepreference.getString("theme",null);
            if (theme!=null) {
                mycard.setCardBackgroundColor(Color.parseColor("#424242"));
                contactName.setTextColor(Color.parseColor("#FFFFFF"));
                contactPhone.setTextColor(Color.parseColor("#FFFFFF"));
                contactEmail.setTextColor(Color.parseColor("#FFFFFF"));


            }

            // Setting a listener replaces the one left from the row's previous contact, so a
            // recycled card never opens the old entry.
            mycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This cast needs the adapter's context to be an Activity, as it is when
                    // Favourites passes itself; overridePendingTransition below exists only on
                    // Activity.
                    Activity activity = (Activity) getContext();


                    Intent intent = new Intent(getContext(), ContactDetails.class);
                    // The id travels as a String, and EditContact reads each of these keys with
                    // getStringExtra, so the key names must match those reads exactly.
                    intent.putExtra("_id", String.valueOf(_id));
                    intent.putExtra("contacts_name", name);
                    intent.putExtra("contacts_phone", phone);
                    intent.putExtra("contacts_email", email);
                    intent.putExtra("contacts_address", address);
                    intent.putExtra("contacts_picturepath", stringPicturePath);
                    intent.putExtra("contacts_starred", starred);
                    getContext().startActivity(intent);
                    // Called straight after startActivity so the push-down animations replace the
                    // default transition for this launch.
                    activity.overridePendingTransition(R.anim.pushdown,R.anim.pushdownout);
                }
            });
            mycard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    SharedPreferences themepreference = getContext().getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
                    String theme= themepreference.getString("theme",null);
                    // The two dialog builds differ only in Theme.DARK versus Theme.LIGHT; any
                    // change to buttons or actions has to be made in both branches.
                    if (theme!=null) {
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.chooseaction)
                                .content(R.string.doyouwanttoeditordelete)
                                .positiveText(R.string.edit)
                                .negativeText(R.string.delete)
                                .neutralText(R.string.cancel)
                                .titleGravity(GravityEnum.CENTER)
                                .theme(Theme.DARK)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Sends the same seven extras as the tap handler, so the
                                        // edit screen starts filled with this contact's values.
                                        Intent intent = new Intent(getContext(), EditContact.class);
                                        intent.putExtra("_id", String.valueOf(_id));
                                        intent.putExtra("contacts_name", name);
                                        intent.putExtra("contacts_phone", phone);
                                        intent.putExtra("contacts_email", email);
                                        intent.putExtra("contacts_address", address);
                                        intent.putExtra("contacts_picturepath", stringPicturePath);
                                        intent.putExtra("contacts_starred", starred);
                                        getContext().startActivity(intent);
                                    }

                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // The delete passes no selection or arguments, so the URI
                                        // built from the id alone decides which row goes.
                                        ContentResolver contentResolver = getContext().getContentResolver();
                                        Uri uri = ContactsContract.Contacts.buildContactUri(String.valueOf(_id));
                                        contentResolver.delete(uri, null, null);

                                        // CLEAR_TOP together with SINGLE_TOP brings an existing
                                        // MainActivity to the front and finishes the activities
                                        // above it instead of stacking another copy, so the list
                                        // is shown again after the delete.
                                        Intent intent = new Intent(getContext().getApplicationContext(), MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        getContext().startActivity(intent);
                                    }
                                })
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    } else {
                        // Light-theme twin of the dialog above; only the theme differs.
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.chooseaction)
                                .content(R.string.doyouwanttoeditordelete)
                                .positiveText(R.string.edit)
                                .negativeText(R.string.delete)
                                .neutralText(R.string.cancel)
                                .titleGravity(GravityEnum.CENTER)
                                .theme(Theme.LIGHT)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(getContext(), EditContact.class);
                                        intent.putExtra("_id", String.valueOf(_id));
                                        intent.putExtra("contacts_name", name);
                                        intent.putExtra("contacts_phone", phone);
                                        intent.putExtra("contacts_email", email);
                                        intent.putExtra("contacts_address", address);
                                        intent.putExtra("contacts_picturepath", stringPicturePath);
                                        intent.putExtra("contacts_starred", starred);
                                        getContext().startActivity(intent);
                                    }

                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        ContentResolver contentResolver = getContext().getContentResolver();
                                        Uri uri = ContactsContract.Contacts.buildContactUri(String.valueOf(_id));
                                        contentResolver.delete(uri, null, null);

                                        Intent intent = new Intent(getContext().getApplicationContext(), MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        getContext().startActivity(intent);
                                    }
                                })
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    }
                    // Returning true consumes the long press, so releasing it does not also click
                    // the card.
                    return true;
                }
            });

            return convertView;
        }


        /**
         * Clears first, then adds one contact at a time; ArrayAdapter notifies the list on each
         * change by default. A null list, as onLoaderReset passes, leaves the adapter empty.
         */
        public void setData(List<Contact> contacts) {
            clear();
            if (contacts != null) {
                for (Contact contact : contacts) {
                    add(contact);
                }
            }
        }

    }
