/*
 * Supplies the call-history ViewPager with a new fragment for each page it requests: 0 is
 * OutgoingTab, 1 is IncomingTab and 2 is MissedTab, the same order as the activity's tabs.
 */
package com.dorlator.contactlist.CallHistory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CallHistoryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Number of pages as given by the caller; the activity passes its tab count of three.
     */
    int mNumOfTabs;
    public CallHistoryPagerAdapter(FragmentManager fm,int numOfTabs) {
        super(fm);
        this.mNumOfTabs=numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position){
            case 0: {
                fragment = new OutgoingTab();
                break;
            }
            case 1:{
                fragment = new IncomingTab();
                break;
            }
            case 2:{
                fragment = new MissedTab();
                break;
            }
            default: {
                fragment = null;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
