/*
 * Binds each systems-list row from a cursor laid out by SystemsListFragment$Query: the name, the
 * local address or an incomplete-system message when the address is empty, a check mark on the
 * connected system, and an icon for remote access. The adapter starts with no cursor; the fragment
 * supplies one through swapCursor when loading ends.
 */
package com.galdetix.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.myhome.R;

public class SystemsListFragment$SystemsListAdapter extends ResourceCursorAdapter
{
    final SystemsListFragment fragment;
    private final long connectedSystemId;

    public SystemsListFragment$SystemsListAdapter(SystemsListFragment fragment, Context context, long connectedSystemId)
    {
        // The final false turns off automatic requery, so new data reaches the adapter only
        // through swapCursor.
        super(context, R.layout.list_item_system, null, false);
        this.fragment = fragment;
        this.connectedSystemId = connectedSystemId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        CheckedTextView nameView = (CheckedTextView) view.findViewById(android.R.id.text1);
        TextView addressView = (TextView) view.findViewById(android.R.id.text2);
        ImageView iconView = (ImageView) view.findViewById(android.R.id.selectedIcon);

        nameView.setText(cursor.getString(SystemsListFragment$Query.INDEX_NAME));
        String address = cursor.getString(SystemsListFragment$Query.INDEX_LOCAL_ADDRESS);
        addressView.setText(TextUtils.isEmpty(address) ? fragment.getString(R.string.system_incomplete_message) : address);
        long systemId = cursor.getLong(SystemsListFragment$Query.INDEX_ID);
        nameView.setChecked(systemId == connectedSystemId);
        int remoteAccess = cursor.getInt(SystemsListFragment$Query.INDEX_REMOTE_ACCESS);
        // Only a value of exactly 1 picks the connect icon; 0 or any other value shows the home
        // icon.
        iconView.setImageResource(remoteAccess == 1 ? R.drawable.ico_ras_connect : R.drawable.ico_ras_home);
    }
}
