/*
 * Keeps the streaming service's recent searches as one flat list for a ListView, grouped by search
 * kind in enum order. refresh sends one request per kind and counts the accepted ones in pending.
 * Each answer comes back through resultsListener, is moved onto the UI thread, replaces that
 * kind's entries and lowers the count. The progress bar is hidden once no answers remain, and
 * getView shows only each entry's text.
 */
package com.galdetix.myhome.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.director.rhapsody.RhapsodySearch$OnRecentSearchResults;
import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * The streaming-music service's past searches, of every kind, newest first in each kind; refresh
 * asks the service for them again. A tap runs an entry again (RhapsodySearchActivity).
 */
public class SearchHistoryAdapter extends BaseAdapter {

    /** One past search: its text and its kind. */
    public static class RecentSearch {
        public final String searchText;
        public final RhapsodySearch$SearchType searchType;

        RecentSearch(String searchText, RhapsodySearch$SearchType searchType) {
            this.searchText = searchText;
            this.searchType = searchType;
        }
    }

    /**
     * Used both to post answers to the UI thread and to inflate rows.
     */
    private final Activity activity;
    private final RhapsodySearch search;
    /**
     * Changed only inside the runnables posted to the UI thread, where the list also reads it.
     */
    private final ArrayList<RecentSearch> entries = new ArrayList<RecentSearch>();
    private ProgressBar progressBar;
    /**
     * Counts requests sent and not yet answered; it is raised in refresh and lowered once per
     * answer.
     */
    private int pending;

    public SearchHistoryAdapter(Activity activity, RhapsodySearch search) {
        this.activity = activity;
        this.search = search;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * May be called on any thread, so all changes to the list are made in the posted runnable.
     */
    private final RhapsodySearch$OnRecentSearchResults resultsListener = new RhapsodySearch$OnRecentSearchResults() {
        @Override
        public void onRecentSearchResults(final RhapsodySearch$SearchType type, final ArrayList<String> searchList) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The kind's old entries are dropped first, walking backwards so that a
                    // removal does not shift indices still to be checked; an answer therefore
                    // replaces what its kind showed and never adds to it.
                    for (int i = entries.size() - 1; i >= 0; i--) {
                        if (entries.get(i).searchType == type) entries.remove(i);
                    }
                    // Kinds stay in the order they are asked for, whichever answer comes first.
                    int at = 0;
                    while (at < entries.size() && entries.get(at).searchType.ordinal() < type.ordinal()) at++;
                    // A null list leaves the kind empty. Example: with kinds A(0), B(1), C(2) and
                    // entries [A1, C1], an answer for B of [x, y] starts at index 1 and gives [A1,
                    // x, y, C1].
                    if (searchList != null) {
                        for (String text : searchList) {
                            entries.add(at++, new RecentSearch(text, type));
                        }
                    }
                    // Every answer lowers the count, even an empty one; the <= test still hides
                    // the bar if more answers arrive than were counted.
                    if (--pending <= 0 && progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                    notifyDataSetChanged();
                }
            });
        }
    };

    /** Asks the service for the past searches of every kind. */
    public void refresh() {
        try {
            for (RhapsodySearch$SearchType type : RhapsodySearch$SearchType.values()) {
                // Only kinds for which loadRecentSearches returns true add to pending.
                if (search.loadRecentSearches(type, resultsListener)) pending++;
            }
            // If no request was accepted, the bar is never shown. An exception stops the loop part
            // way, and the requests already counted still wait for their answers.
            if (pending > 0 && progressBar != null) progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Ln.e(e);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return (position >= 0 && position < entries.size()) ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever a refresh reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; every row is assumed to be the one-line TextView
        // that this method inflates.
        TextView view = (TextView) ((convertView != null) ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(entries.get(position).searchText);
        return view;
    }
}
