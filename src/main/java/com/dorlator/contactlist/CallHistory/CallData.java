package com.dorlator.contactlist.CallHistory;

import java.util.Date;

/**
 * One call-log entry as the tabs' adapters show it; the type is the localized label.
 */
public class CallData {
    /**
     * Every field is set only in the constructor and no setter exists, so an entry never changes
     * once built. callType is display text, not a type code.
     */
    private String callName;
    private String callNumber;
    private String callType;
    private Date callDate;

    public CallData(String callName, String callNumber, String callType, Date callDate) {
        this.callName = callName;
        this.callNumber = callNumber;
        this.callType = callType;
        this.callDate = callDate;
    }

    public String getCallName() {
        return callName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallType() {
        return callType;
    }

    public Date getCallDate() {
        return callDate;
    }
}
