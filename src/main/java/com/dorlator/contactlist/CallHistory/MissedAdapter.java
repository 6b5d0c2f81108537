/*
 * Renders missed-call rows for a list, reusing each inflated history_item through a ViewHolder
 * kept in the view's tag. Only the CallData at the requested position is rebound on reuse. Name,
 * number and type text are shown as stored, and the date as Date's string form. A row shows the
 * missed-call icon only when its type string equals the localized "missed" label; any other value,
 * null included, gets the error icon. When the "theme" preference has any value, freshly inflated
 * rows get fixed card and text colours.
 */
package com.dorlator.contactlist.CallHistory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlator.contactlist.R;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MissedAdapter extends ArrayAdapter<CallData> {
    private List<CallData> listdata=null;
    private LayoutInflater mInflater=null;
    /**
     * The base class is given layout 0 and no items, and its storage stays empty. The list passed
     * in is held by reference and read directly by getCount and getView.
     */
    public MissedAdapter(Activity context, List<CallData> calldata){
        super(context, 0);
        listdata=calldata;
        mInflater=context.getLayoutInflater();
    }
    @Override
    public int getCount() {
        return listdata.size();
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is built both when no view is offered for reuse and when the offered view has
        // no holder tag.
        if(v==null||v.getTag()==null){
            holder=new ViewHolder();
            v=mInflater.inflate(R.layout.history_item,null);
            holder.callname=(TextView) v.findViewById(R.id.textView_callname);
            holder.callnumber=(TextView) v.findViewById(R.id.textView_callnumber);
            holder.calltype=(TextView) v.findViewById(R.id.textView_calltype);
            holder.calldate=(TextView) v.findViewById(R.id.textView_calldate);
            holder.image=(ImageView) v.findViewById(R.id.imageView13);
            holder.card=(CardView) v.findViewById(R.id.mycard);
            // The theme is read only while building a new row. A reused row keeps whatever colours
            // it was given when it was inflated.
            SharedPreferences themepreference = getContext().getSharedPreferences("theme",Context.MODE_WORLD_READABLE);
            if (themepreference.getString("theme",null)!=null){
                holder.card.setCardBackgroundColor(Color.parseColor("#424242"));
                holder.callname.setTextColor(Color.parseColor("#FFFFFF"));
                holder.callnumber.setTextColor(Color.parseColor("#FFFFFF"));
                holder.calldate.setTextColor(Color.parseColor("#FFFFFF"));
            }
            v.setTag(holder);
        }
        else{
            holder=(ViewHolder) v.getTag();
        }
        CallData callData=listdata.get(position);
        String callname=callData.getCallName();
        String callnumber=callData.getCallNumber();
        String calltype=callData.getCallType();
        Date date=callData.getCallDate();

        holder.callname.setText(callname);
        holder.callnumber.setText(callnumber);
        holder.calltype.setText(calltype);
        // A null date shows as the text "null", because String.valueOf does not throw on it.
        holder.calldate.setText(String.valueOf(date));
        // The type is compared with the localized label, so CallData must use that same resource
        // string for the missed icon to appear. A null type simply falls to the error icon.
        if(Objects.equals(calltype, getContext().getString(R.string.missed))){
            holder.image.setImageResource(R.drawable.ic_call_missed_24dp);
        }
        else{
            holder.image.setImageResource(R.drawable.ic_error_24dp);
        }
        return v;
    }
    /**
     * Holds the looked-up views of one inflated row, so rebinding skips findViewById.
     */
    private static class ViewHolder{
        TextView callname;
        TextView callnumber;
        TextView calltype;
        TextView calldate;
        ImageView image;
        CardView card;
    }
}
