/*
 * Tab for missed calls: it asks CallLogTab for rows of the missed type, labels them with the
 * missed string and shows them through MissedAdapter.
 */
package com.dorlator.contactlist.CallHistory;

import android.app.Activity;
import android.provider.CallLog;
import android.widget.ListAdapter;

import com.dorlator.contactlist.R;

import java.util.List;

/**
 * The missed calls.
 */
public class MissedTab extends CallLogTab {
    public MissedTab() {
        super(CallLog.Calls.MISSED_TYPE, R.string.missed);
    }

    @Override
    protected ListAdapter createAdapter(Activity activity, List<CallData> calls) {
        return new MissedAdapter(activity, calls);
    }
}
