/*
 * Robolectric tests of the contact screens, each starting from a freshly started main screen.
 * Contacts enter through the import fragment, which reads contactlist.csv from a "Contact List"
 * folder on external storage. The tests check the list cards, details, search by the chosen field,
 * the connectivity-gated ad, editing with a picture picked from a test gallery provider, deletion
 * and the theme toggle.
 */
package com.dorlator.contactlist;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.dorlator.contactlist.Main.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.install();
        main = Host.start(MainActivity.class, null);
    }

    /**
     * The header fixes the column order as name, email, phone, so each data row must give email
     * before phone. Rows are joined with newlines and the file ends with one. The import then runs
     * through the menu item and its button, with Host.settle after each step.
     */
    private void importCsv(String... rows) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Contact List");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "contactlist.csv"))) {
            writer.write("id,name,email,phone,address,starred,picture\n" + String.join("\n", rows) + "\n");
        }
        Shadows.shadowOf(main).clickMenuItem(R.id.action_import);
        Host.settle();
        main.findViewById(R.id.importbutton).performClick();
        Host.settle();
    }

    private void importThree() throws Exception {
        // Ada is the only starred contact. Grace's phone starts with 777, so a "555" phone search
        // leaves her out. Alan's email ends in .org, so an "example.com" search leaves him out.
        importCsv("1,Ada Lovelace,ada@example.com,555-0101,12 Engine St,starred,/pics/ada.png",
                "2,Alan Turing,alan@example.org,555-0202,3 Bletchley Rd,basic,/pics/alan.png",
                "3,Grace Hopper,grace@example.com,777-0303,9 Harbor Ave,basic,/pics/grace.png");
    }

    private static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Reads the adapter's items directly, so the rows need not be laid out.
            names.add(((Contact) listView.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The card that the list shows at the position, laid out as on a screen. */
    private View card(Activity activity, int position) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        Host.layout(listView);
        // getChildAt counts from the first visible row, so positions match list positions only
        // while the list is scrolled to the top.
        return listView.getChildAt(position);
    }

    @Test
    public void importListsGoodRowsAsCardsAndSkipsRowsWithEmptyCells() throws Exception {
        // The quoted name checks that quotes are stripped; row 3 has an empty email cell and must
        // be skipped, with the emptycells message shown.
        importCsv("1,Ada Lovelace,ada@example.com,555-0101,12 Engine St,starred,/pics/ada.png",
                "2,\"Alan Turing\",alan@example.org,555-0202,3 Bletchley Rd,basic,/pics/alan.png",
                "3,Nobody,,555-0000,Nowhere,basic,/pics/none.png");
        assertTrue(Host.shows(main, R.string.emptycells));
        // Pops the import fragment to get back to the list before reading it.
        main.getSupportFragmentManager().popBackStackImmediate();
        Host.settle();
        assertEquals(List.of("Ada Lovelace", "Alan Turing"), names((ListView) main.findViewById(R.id.listView)));
        // The card shows Ada's phone, which proves the email and phone columns were not swapped.
        assertEquals("555-0101", ((TextView) card(main, 0).findViewById(R.id.contact_phone)).getText().toString());
    }

    @Test
    public void importWithoutTheCsvFileAddsNothing() throws Exception {
        Shadows.shadowOf(main).clickMenuItem(R.id.action_import);
        Host.settle();
        main.findViewById(R.id.importbutton).performClick();
        Host.settle();
        // This test writes no file, so nothing is imported and the list stays empty.
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void tappingACardOpensItsDetails() throws Exception {
        importThree();
        // Card 0 is Ada, because the list is sorted by name.
        card(main, 0).performClick();
        Activity details = Host.next(main);
        assertEquals("Ada Lovelace", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("12 Engine St", ((TextView) details.findViewById(R.id.contact_address)).getText().toString());
        // Ada's starred value is "starred", so the details show the starred string.
        assertTrue(Host.shows(details, R.string.starred));
    }

    @Test
    public void searchMatchesTheChosenFieldOnly() throws Exception {
        importThree();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = Host.next(main);
        MaterialEditText text = (MaterialEditText) search.findViewById(R.id.myEditText);
        ListView results = (ListView) search.findViewById(R.id.listView);

        // Name is the default field, and SQLite's LIKE ignores ASCII case, so "al" matches the
        // "Al" of Alan Turing; neither other name contains it.
        text.setText("al");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(List.of("Alan Turing"), names(results));

        ((RadioButton) search.findViewById(R.id.check2)).setChecked(true);
        text.setText("555");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(List.of("Ada Lovelace", "Alan Turing"), names(results));

        ((RadioButton) search.findViewById(R.id.check3)).setChecked(true);
        text.setText("example.com");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(List.of("Ada Lovelace", "Grace Hopper"), names(results));

        // No email contains "nobody", so the result is empty.
        text.setText("nobody");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(List.of(), names(results));

        // A new search screen shows Name checked and searches by name.
        search = Host.start(SearchContact.class, null);
        text = (MaterialEditText) search.findViewById(R.id.myEditText);
        text.setText("Hopper");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(List.of("Grace Hopper"), names((ListView) search.findViewById(R.id.listView)));
    }

    @Test
    public void searchShowsTheAdOnlyWhenOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A wifi-only device has no mobile network at all.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A connected wifi network alone, with no mobile network, must count as online.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(main).clickMenuItem(R.id.action_search);
        Activity search = Host.next(main);
        assertEquals(View.VISIBLE, search.findViewById(R.id.adView).getVisibility());
        assertFalse(Host.shows(search, R.string.noconnection));

        // With wifi gone too, a freshly started search screen hides the ad and shows the
        // no-connection text.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        search = Host.start(SearchContact.class, null);
        assertEquals(View.GONE, search.findViewById(R.id.adView).getVisibility());
        assertTrue(Host.shows(search, R.string.noconnection));
    }

    @Test
    public void editSavesTheFieldsAndTheStar() throws Exception {
        importThree();
        // Registers the test gallery so the editor can turn the picked image URI into a file path.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // Card 1 is Alan, who is not starred; the long press opens a dialog whose positive button
        // leads to the editor.
        card(main, 1).performLongClick();
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Activity edit = Host.next(main);
        ((MaterialEditText) edit.findViewById(R.id.friendPhone)).setText("555-9999");
        ToggleButton star = (ToggleButton) edit.findViewById(R.id.toggleButton);
        // The toggle starts unchecked because Alan's starred value is "basic".
        assertFalse(star.isChecked());
        star.performClick();
        edit.findViewById(R.id.profile_image).performClick();
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a gallery URI for image 7, which Gallery.query turns into /pictures/7.png.
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + Gallery.AUTHORITY + "/images/7")));
        // The fab saves and finishes the editor, and the next activity must be the main list.
        edit.findViewById(R.id.fab).performClick();
        assertTrue(edit.isFinishing());
        Activity back = Host.next(edit);
        assertTrue(back instanceof MainActivity);

        Shadows.shadowOf(back).clickMenuItem(R.id.action_favourites);
        Activity favourites = Host.next(back);
        // Alan now joins Ada in the favourites, still in name order.
        assertEquals(List.of("Ada Lovelace", "Alan Turing"), names((ListView) favourites.findViewById(R.id.listView)));
        // Card 1 in the favourites is Alan, so his details carry the edited phone and the picked
        // path.
        card(favourites, 1).performClick();
        Activity details = Host.next(favourites);
        assertEquals("555-9999", ((TextView) details.findViewById(R.id.contact_phone)).getText().toString());
        assertEquals("/pictures/7.png", details.getIntent().getStringExtra("contacts_picturepath"));
    }

    /** The phone's gallery, as far as EditContact asks it: the file of a picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Authority that the test registers and that the returned pick URI uses.
         */
        static final String AUTHORITY = "gallery";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row for whatever projection is asked, holding a path built from the
            // URI's last segment; for example, images/7 gives /pictures/7.png.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/pictures/" + uri.getLastPathSegment() + ".png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void editWithoutAPicturePathKeepsTheDefaultPicture() throws Exception {
        // Starts the editor directly with no picture path extra, so the picture must stay the
        // default drawable.
        Activity edit = Host.start(EditContact.class, new Intent(main, EditContact.class).putExtra("_id", "1")
                .putExtra("contacts_name", "Ada Lovelace").putExtra("contacts_starred", "basic"));
        ImageView picture = (ImageView) edit.findViewById(R.id.profile_image);
        assertEquals(R.drawable.default_picture, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void upWithDataAsksBeforeLeaving() throws Exception {
        importThree();
        card(main, 0).performLongClick();
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Activity edit = Host.next(main);
        ((android.support.v7.widget.Toolbar) edit.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertFalse(edit.isFinishing());
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Only the dialog's positive button finishes the editor.
        assertTrue(edit.isFinishing());
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // Uses real touch events instead of performLongClick, idling the main looper past the
        // long-press timeout so the view's own long-press detection fires.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTheContact() throws Exception {
        importThree();
        longPress(card(main, 0));
        // The long press must open the dialog without starting any activity.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The negative button deletes Ada, the first card.
        Host.dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Host.settle();
        assertEquals(List.of("Alan Turing", "Grace Hopper"), names((ListView) main.findViewById(R.id.listView)));
        Intent restart = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The main screen is started again with CLEAR_TOP and SINGLE_TOP, so the existing instance
        // on top receives the intent instead of a new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, restart.getFlags());
    }

    @Test
    public void themeItemTurnsScreensDarkAndBack() throws Exception {
        importThree();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_theme);
        // Any non-null value counts as the dark theme.
        assertNotNull(main.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("theme", null));
        // A new main screen reads the stored value in onCreate; 0xFF303030 is the opaque colour
        // that Color.parseColor gives for "#303030".
        MainActivity dark = Host.start(MainActivity.class, null);
        assertEquals(0xFF303030, ((ColorDrawable) dark.findViewById(R.id.main).getBackground()).getColor());
        card(dark, 0).performClick();
        Activity details = Host.next(dark);
        assertEquals(0xFF303030, ((ColorDrawable) details.findViewById(R.id.contactdetails).getBackground()).getColor());

        // The second toggle removes the key and restores the default.
        Shadows.shadowOf(dark).clickMenuItem(R.id.action_theme);
        assertNull(main.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("theme", null));
    }
}
