/*
 * Tab for incoming calls: it asks CallLogTab for rows of the incoming type, labels them with the
 * incoming string and shows them through IncomingAdapter.
 */
package com.dorlator.contactlist.CallHistory;

import android.app.Activity;
import android.provider.CallLog;
import android.widget.ListAdapter;

import com.dorlator.contactlist.R;

import java.util.List;

/**
 * The incoming calls.
 */
public class IncomingTab extends CallLogTab {
    public IncomingTab() {
        super(CallLog.Calls.INCOMING_TYPE, R.string.incoming);
    }

    @Override
    protected ListAdapter createAdapter(Activity activity, List<CallData> calls) {
        return new IncomingAdapter(activity, calls);
    }
}
