/*
 * Robolectric tests of the call-history screen. setUp fills the system call log with two outgoing
 * calls, one incoming call and one missed call at distinct times, opens the main screen and
 * follows its call-history menu item. The tests read each pager tab row by row to check order,
 * icons and labels. They also add an entry through the form dialog, check that a typeless entry is
 * refused under both themes, and clear the log.
 */
package com.dorlator.contactlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.dorlator.contactlist.CallHistory.IncomingTab;
import com.dorlator.contactlist.CallHistory.MissedTab;
import com.dorlator.contactlist.CallHistory.OutgoingTab;
import com.dorlator.contactlist.Main.MainActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    private Activity history;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // The dates differ from insertion order: Alan (3000) must list above Ada (1000) in the
        // outgoing tab, which proves the DATE DESC sort.
        call("Ada", "555-0101", CallLog.Calls.OUTGOING_TYPE, 1000L);
        call("Alan", "555-0202", CallLog.Calls.OUTGOING_TYPE, 3000L);
        call("Grace", "555-0303", CallLog.Calls.INCOMING_TYPE, 2000L);
        call("Linus", "555-0404", CallLog.Calls.MISSED_TYPE, 4000L);
        MainActivity main = Host.start(MainActivity.class, null);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_callhistory);
        history = Host.next(main);
    }

    /**
     * Writes straight into the system call log provider, without going through the app's screens.
     */
    private static void call(String name, String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        Host.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** The rows of a tab as "name number label", after each one's icon resource. */
    private static List<String> rows(Activity activity, Class<? extends Fragment> tab, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Passing false skips smooth scrolling, so the page switches at once before the pager is
        // laid out.
        pager.setCurrentItem(position, false);
        Host.layout(pager);
        List<String> rows = new ArrayList<>();
        // Scans every fragment because the pager keeps neighbouring pages alive; the class check
        // keeps only the wanted tab.
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Builds a fresh row view for each item rather than reading visible children,
                    // so rows beyond the screen are included.
                    View row = list.getAdapter().getView(i, null, list);
                    // The icon is identified by the resource it was created from, and the row text
                    // starts with that resource's entry name.
                    int icon = Shadows.shadowOf(((ImageView) row.findViewById(R.id.imageView13)).getDrawable()).getCreatedFromResId();
                    rows.add(activity.getResources().getResourceEntryName(icon) + ": "
                            + ((TextView) row.findViewById(R.id.textView_callname)).getText() + " "
                            + ((TextView) row.findViewById(R.id.textView_callnumber)).getText() + " "
                            + ((TextView) row.findViewById(R.id.textView_calltype)).getText());
                }
            }
        }
        return rows;
    }

    @Test
    public void eachTypeListsNewestFirstInItsTabWithItsIcon() {
        // Outgoing has two rows, with the newer one (3000) first.
        assertEquals(List.of("ic_call_made_24dp: Alan 555-0202 Outgoing", "ic_call_made_24dp: Ada 555-0101 Outgoing"),
                rows(history, OutgoingTab.class, 0));
        assertEquals(List.of("ic_call_received_24dp: Grace 555-0303 Incoming"), rows(history, IncomingTab.class, 1));
        assertEquals(List.of("ic_call_missed_24dp: Linus 555-0404 Missed"), rows(history, MissedTab.class, 2));
    }

    @Test
    public void anEntryAddedByHandShowsInItsTab() throws Exception {
        // menu2 opens the manual-entry dialog; the expected missed icon and label show that check3
        // selects the missed type.
        history.findViewById(R.id.menu2).performClick();
        View form = Host.dialog().getCustomView();
        ((MaterialEditText) form.findViewById(R.id.editText2)).setText("Margaret");
        ((MaterialEditText) form.findViewById(R.id.editText3)).setText("555-0505");
        ((RadioButton) form.findViewById(R.id.check3)).setChecked(true);
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The rows are read from the activity that follows the save.
        Activity reloaded = Host.next(history);
        // The new entry is expected above Linus, whose date is 4000.
        assertEquals(List.of("ic_call_missed_24dp: Margaret 555-0505 Missed", "ic_call_missed_24dp: Linus 555-0404 Missed"),
                rows(reloaded, MissedTab.class, 2));
    }

    @Test
    public void bothDialogsRefuseASaveWithNoType() throws Exception {
        // Runs the same check with the default theme (putString with null removes the key) and
        // with the dark one, since each theme leads to its own dialog.
        for (String theme : new String[]{null, "dark"}) {
            history.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putString("theme", theme).commit();
            ShadowToast.reset();
            history.findViewById(R.id.menu2).performClick();
            ((MaterialEditText) Host.dialog().getCustomView().findViewById(R.id.editText2)).setText("Nobody");
            Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // The theme is the assertion message, so a failure names which pass broke.
            assertEquals(theme, "Action aborted! You did not set the log type!", ShadowToast.getTextOfLatestToast());
            // No activity may start after a refused save.
            assertNull(Shadows.shadowOf(history).getNextStartedActivity());
            try (Cursor calls = history.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
                // Still the four rows from setUp, so nothing was written.
                assertEquals(4, calls.getCount());
            }
        }
    }

    @Test
    public void clearingTheHistoryEmptiesAllThreeTabs() throws Exception {
        // menu1 asks for confirmation, and its positive button clears the log.
        history.findViewById(R.id.menu1).performClick();
        Host.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Activity reloaded = Host.next(history);
        // All three tabs must be empty after the clear, not only the one on screen.
        assertEquals(List.of(), rows(reloaded, OutgoingTab.class, 0));
        assertEquals(List.of(), rows(reloaded, IncomingTab.class, 1));
        assertEquals(List.of(), rows(reloaded, MissedTab.class, 2));
    }
}
