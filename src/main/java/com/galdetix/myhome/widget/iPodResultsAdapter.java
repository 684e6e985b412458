/*
 * Lists an iPod's results by name and fetches them from the device as rows need them. setIpod must
 * come first: it stores the device and asks for a refresh when the device needs results and has no
 * request pending. The row count comes from the results' total, so rows can exist before their
 * entries arrive, and getView then asks for a block of 20 starting at any row that still has no
 * name. Until setIpod is called the device is null, so the count is 0 and the exception is logged.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetix.director.data.DirectorResults;
import com.galdetix.director.data.Result;
import com.galdetix.director.device.iPod;
import com.galdetix.myhome.R;

import roboguice.util.Ln;

public class iPodResultsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Object[] placeholders = new String[0];
    private final int[] positions = null;
    private iPod ipod;

    private final int noSelection = -1;

    public iPodResultsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setIpod(iPod ipod) {
        this.ipod = ipod;
        requestResults();
    }

    public void requestResults() {
        try {
            // Checking for a pending request first stops repeated calls from stacking refreshes.
            if (ipod.needsResults()) {
                if (!ipod.isRequestPending()) {
                    ipod.refreshResults();
                }
            }
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public int getCount() {
        try {
	        DirectorResults<Result> rs = ipod.getResults();
            // The row count is the list's length (getTotal); with no results it is 0.
            if (rs != null) return rs.getTotal();
        } catch (Exception e) {
            Ln.e(e);
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        try {
            DirectorResults rs = ipod.getResults();
            if (rs != null) {
                return rs.getAt(i);
            }
        } catch (Exception e) {
            Ln.e(e);
        }
        // With no result list this returns 0, not null.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ipod_list, null);
                holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.position = position;
            String s = "";
            Result result = (Result) getItem(position);
            if (result != null) {
                s = result.getName();
            }
            holder.name.setText(s);
            // A null or empty name marks a row that is not loaded yet, and no request is made
            // while another is pending; an unnamed row 40, for example, asks for results 40 to 59.
            if (s == null || s.length() == 0) {
                if (!ipod.isRequestPending()) {
                    // No name for this position yet: request a block of 20 results starting here.
                    ipod.requestResults(position, 20);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing device, is logged, and the row is returned as far as
            // it was bound.
            Ln.e(e);
        }
        return convertView;
    }

    public class Holder {
        public int position;
        TextView name;
    }
}
