/*
 * Edits one stored contact. onCreate fills four text fields, a favourite toggle and a picture from
 * the string extras the list adapter sends, applies dark colors when the "theme" preference is
 * set, and wires the listeners. The imagePath field is the state they share: onCreate seeds it
 * from the incoming path or a default drawable URI, onActivityResult replaces it after a gallery
 * pick, and the save button writes it along with the other fields. Saving updates the row for the
 * incoming _id through the content resolver and then opens MainActivity, while the back arrow asks
 * for confirmation whenever a field holds text.
 */
package com.dorlator.contactlist;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlator.contactlist.Main.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Objects;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

public class EditContact extends AppCompatActivity {

    /**
     * The request code used when picking an image. onActivityResult checks for this value.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    /**
     * Picture value that the save button stores. It changes only in onCreate and after a
     * successful gallery pick, so a cancelled pick keeps the earlier value.
     */
    String imagePath;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown here, and its click is handled by the toolbar listener set next.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are filled from the intent before any click can happen, so a contact
                // with any non-empty field makes the arrow ask first; only a form with all four
                // fields empty closes at once.
                if (someDataEntered()) {
                    SharedPreferences themepreference = getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
                    String theme= themepreference.getString("theme",null);
                    if (theme!=null) {
                        // Same dialog as the light branch except for Theme.DARK; keep the two in
                        // step.
                        new MaterialDialog.Builder(EditContact.this)
                                .title(R.string.exit)
                                .content(R.string.areyousurewanttoexitwithoutsaving)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.yes)
                                .theme(Theme.DARK)
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Closing without saving leaves the stored row untouched,
                                        // since only the save button writes to the resolver.
                                        finish();
                                    }

                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    } else {
                        new MaterialDialog.Builder(EditContact.this)
                                .title(R.string.exit)
                                .content(R.string.areyousurewanttoexitwithoutsaving)
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.yes)
                                .theme(Theme.LIGHT)
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        finish();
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
                else {
                    finish();
                }
            }
        });

        /*save view component*/
        final MaterialEditText mNameEditText = (MaterialEditText)findViewById(R.id.friendName);
        final MaterialEditText mEmailEditText = (MaterialEditText)findViewById(R.id.friendEmail);
        final MaterialEditText mPhoneEditText = (MaterialEditText)findViewById(R.id.friendPhone);
        final MaterialEditText mAddressEditText = (MaterialEditText)findViewById(R.id.friendAddress);

        // Formats the phone number while the user types, following the device locale's numbering
        // rules.
        mPhoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        SharedPreferences themepreference = getSharedPreferences("theme", Context.MODE_WORLD_READABLE);
        String theme= themepreference.getString("theme",null);
        final RelativeLayout background = (RelativeLayout)findViewById(R.id.editcontact);

        TextView favouritestext = (TextView) findViewById(R.id.textView);

        // Any stored theme value selects the dark palette; with none, the colors from the layout
        // remain.
        if (theme!=null) {
            Window window = getWindow();
            // setStatusBarColor exists only from Lollipop on, so older devices keep their own
            // status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(Color.parseColor("#000000"));
            background.setBackgroundColor(Color.parseColor("#303030"));
            toolbar.setBackgroundColor(Color.parseColor("#212121"));
            favouritestext.setTextColor(Color.parseColor("#FFFFFF"));
            mNameEditText.setBaseColor(Color.WHITE);
            mPhoneEditText.setBaseColor(Color.WHITE);
            mEmailEditText.setBaseColor(Color.WHITE);
            mAddressEditText.setBaseColor(Color.WHITE);
            mNameEditText.setMetTextColor(Color.parseColor("#FFFFFF"));
            mPhoneEditText.setMetTextColor(Color.parseColor("#FFFFFF"));
            mEmailEditText.setMetTextColor(Color.parseColor("#FFFFFF"));
            mAddressEditText.setMetTextColor(Color.parseColor("#FFFFFF"));
            mNameEditText.setMetHintTextColor(Color.parseColor("#FFFFFF"));
            mPhoneEditText.setMetHintTextColor(Color.parseColor("#FFFFFF"));
            mEmailEditText.setMetHintTextColor(Color.parseColor("#FFFFFF"));
            mAddressEditText.setMetHintTextColor(Color.parseColor("#FFFFFF"));
            mNameEditText.setHighlightColor(Color.parseColor("#FFFFFF"));
            mPhoneEditText.setFloatingLabelTextColor(Color.parseColor("#FFFFFF"));
            mEmailEditText.setFloatingLabelTextColor(Color.parseColor("#FFFFFF"));
            mAddressEditText.setFloatingLabelTextColor(Color.parseColor("#FFFFFF"));
        }

        /*save content resolver reffrence*/
        final ContentResolver mContentResolver = getContentResolver();
        /*receive intent*/
        Intent intent = getIntent();
        // Every value is read as a String, so a launch without a key gives null. The id stays text
        // and is used as is to build the update URI.
        final String _id = intent.getStringExtra("_id");
        final String name = intent.getStringExtra("contacts_name");
        final String phone = intent.getStringExtra("contacts_phone");
        final String email = intent.getStringExtra("contacts_email");
        final String address = intent.getStringExtra("contacts_address");
        final String picPath = intent.getStringExtra("contacts_picturepath");
        final String starred = intent.getStringExtra("contacts_starred");

        /*setup data*/
        mNameEditText.setText(name);
        mPhoneEditText.setText(phone);
        mEmailEditText.setText(email);
        mAddressEditText.setText(address);

        final ToggleButton star=(ToggleButton)findViewById(R.id.toggleButton);

        final SmallBang mSmallBang = SmallBang.attach2Window(this);

        // The burst is only decoration; the ToggleButton flips its own checked state on click, and
        // that state is what the save step reads.
        star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSmallBang.bang(star,120, new SmallBangListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {

                            }
                        });

                    }
                });

        // Only the exact string "starred" checks the toggle; the save step writes "starred" or
        // "basic" back.
        if(starred.equals("starred")){
            star.setChecked(true);
        }


        /*setup image*/
        final Uri path = Uri.parse("android.resource://com.dorlator.contactlist/" + R.drawable.default_picture);
        // imagePath is still null in a fresh instance, so this takes the incoming path when there
        // is one and the default drawable URI otherwise. With picPath "/sdcard/a.jpg", imagePath
        // becomes that string; with picPath null, it becomes the android.resource URI built just
        // above.
        if(!Objects.equals(picPath, imagePath))
            imagePath = picPath;
        else
            imagePath=path.toString();
        ImageView profilePicture = (ImageView)findViewById(R.id.profile_image);
        // The image is loaded from the incoming path, not from imagePath; a null path loads
        // nothing and leaves the layout's picture.
        profilePicture.setImageURI(picPath != null ? Uri.parse(picPath) : null);
        /*pick a new image from the gallery*/
        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery's image chooser; the result arrives in onActivityResult tagged
                // with RESULT_LOAD_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i,RESULT_LOAD_IMAGE);
            }
        });




        /*save changes*/

        FloatingActionButton fab =(FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The column keys match the extra names. Every field is written, so a field the
                // user cleared is saved as an empty string rather than kept.
                ContentValues values = new ContentValues();

                values.put("contacts_name", mNameEditText.getText().toString());
                values.put("contacts_email", mEmailEditText.getText().toString());
                values.put("contacts_phone", mPhoneEditText.getText().toString());
                values.put("contacts_address", mAddressEditText.getText().toString());
                // Holds the incoming path, the default drawable URI string, or whatever getPath
                // returned for a picked image.
                values.put("contacts_picturepath", imagePath);

                if(star.isChecked()){
                    values.put("contacts_starred", "starred");
                } else
                    values.put("contacts_starred", "basic");

                // The id comes unchanged from the intent extra, so this edits the same row the
                // list showed.
                Uri uri = ContactsContract.Contacts.buildContactUri(_id);

                // No selection is given, so the URI built from the id alone chooses the row to
                // update.
                mContentResolver.update(uri, values, null, null);

                // MainActivity is started, then this screen finishes so it does not stay on the
                // back stack.
                Intent intent = new Intent(EditContact.this, MainActivity.class);
                startActivity(intent);
                finish();


            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick comes back with a different result code or null data and changes
        // nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The path to save comes from getPath, while the preview is shown straight from the
            // content URI.
            imagePath = getPath(selectedImage);
            ImageView profilePicture = (ImageView)findViewById(R.id.profile_image);
            profilePicture.setImageURI(selectedImage);


        }

    }

    /**
     * Turns a media content URI into the file path held in its DATA column. A provider without
     * that column gives the URI itself.
     */
    public String getPath(Uri uri) {
        // Asks only for the DATA column of the picked item; for a MediaStore image URI this is the
        // image's file path.
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery leaves the cursor's lifecycle to this activity, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0)
            return uri.toString();
        // An item URI returns one row, so the cursor is moved onto it before the read.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * True when any of the four fields holds at least one character. The views are looked up again
     * each time because onCreate keeps them only in locals.
     */
    private boolean someDataEntered()
    {
        final MaterialEditText mNameEditText = (MaterialEditText)findViewById(R.id.friendName);
        final MaterialEditText mEmailEditText = (MaterialEditText)findViewById(R.id.friendEmail);
        final MaterialEditText mPhoneEditText = (MaterialEditText)findViewById(R.id.friendPhone);
        final MaterialEditText mAddressEditText = (MaterialEditText)findViewById(R.id.friendAddress);

        return mNameEditText.getText().toString().length() > 0 ||
                mPhoneEditText.getText().toString().length() > 0 ||
                mAddressEditText.getText().toString().length() > 0 ||
                mEmailEditText.getText().toString().length() > 0;
    }

}
