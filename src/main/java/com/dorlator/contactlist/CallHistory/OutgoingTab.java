/*
 * Tab for outgoing calls: it asks CallLogTab for rows of the outgoing type, labels them with the
 * outgoing string and shows them through OutgoingAdapter.
 */
package com.dorlator.contactlist.CallHistory;

import android.app.Activity;
import android.provider.CallLog;
import android.widget.ListAdapter;

import com.dorlator.contactlist.R;

import java.util.List;

/**
 * The outgoing calls.
 */
public class OutgoingTab extends CallLogTab {
    public OutgoingTab() {
        super(CallLog.Calls.OUTGOING_TYPE, R.string.outgoing);
    }

    @Override
    protected ListAdapter createAdapter(Activity activity, List<CallData> calls) {
        return new OutgoingAdapter(activity, calls);
    }
}
