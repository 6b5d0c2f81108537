/*
 * Builds one call-history tab from the system call log. Each subclass passes a call type and a
 * label string resource to the constructor and supplies its own adapter. onCreateView queries the
 * log for that type, newest date first, and turns each row into a CallData that carries the
 * localized label. It then hands the list to the subclass's adapter.
 */
package com.dorlator.contactlist.CallHistory;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlator.contactlist.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One tab of CallHistory: the call log's rows of one type, newest first, through the tab's own
 * adapter.
 */
public abstract class CallLogTab extends Fragment {
    /**
     * The CallLog.Calls.TYPE value that the query matches, sent as a string selection argument.
     */
    private final int mType;
    /**
     * String resource id, resolved once per view creation and shared by every row of the tab.
     */
    private final int mLabel;

    CallLogTab(int type, int label) {
        mType = type;
        mLabel = label;
    }

    protected abstract ListAdapter createAdapter(Activity activity, List<CallData> calls);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_calls, container, false);
        List<CallData> calls = new ArrayList<>();
        String label = getString(mLabel);
        // The rows are read by position below, so this projection order (name, number, date) must
        // match indices 0, 1 and 2.
        Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(mType)}, CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                calls.add(new CallData(cursor.getString(0), cursor.getString(1), label, new Date(cursor.getLong(2))));
            }
            cursor.close();
        }
        // The list is complete before the adapter is built, so the adapter never sees a partly
        // filled list.
        listView.setAdapter(createAdapter(getActivity(), calls));
        return listView;
    }
}
