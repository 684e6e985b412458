/*
 * Loads stored systems through a CursorLoader into the row adapter, then routes taps to the host
 * activity's listener via selectPosition. Long-press in single-pane mode checks the row and starts
 * an action mode whose edit and remove items act on the list's checked position, so the check must
 * stay set until those actions have read it. The fragment is retained across configuration
 * changes, keeping selectedPosition, while its view setup and loader start again in
 * onActivityCreated. In split mode each finished load selects a row whenever the list is
 * non-empty.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.service.PreferenceService;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;

/**
 * Lists stored systems from the content provider. A tap reports the system to the host activity.
 * Long-press opens an edit and delete action mode, in single-pane mode only.
 */
public class SystemsListFragment extends RoboSherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    private static final String KEY_CONNECTED_SYSTEM_ID = "connected_system_id";
    private static final String KEY_SELECTED_POSITION = "selected_position";
    private static final String KEY_SPLIT_PLANE_MODE = "split_plane_mode";

    public static final String FRAGMENT_TAG = "SystemsListFragment";

    /**
     * Both values go into the arguments so they survive fragment recreation; onCreate reads them
     * back with -1 and false as defaults.
     */
    public static SystemsListFragment newInstance(boolean splitPlaneMode, long connectedSystemId)
    {
        SystemsListFragment fragment = new SystemsListFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_CONNECTED_SYSTEM_ID, connectedSystemId);
        arguments.putBoolean(KEY_SPLIT_PLANE_MODE, splitPlaneMode);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Inject
    private Director director;
    @Inject
    private PreferenceService preferences;

    private SystemsListFragment$OnSystemSelectedListener listener;
    private CursorAdapter adapter;
    private long connectedSystemId;
    private boolean splitPlaneMode = false;

    /**
     * Last row picked by tap or long-press, or INVALID_POSITION (-1) when none; it is saved in the
     * instance state and read back in onActivityCreated.
     */
    int selectedPosition = GridView.INVALID_POSITION;
    /**
     * Non-null only while the edit and remove mode is open; the long-press listener uses it to
     * refuse starting a second mode.
     */
    ActionMode actionMode;

    final ActionMode.Callback actionModeCallback = new ActionMode.Callback()
    {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_systems_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false tells the framework the menu was not changed, so the items inflated
            // at creation stay as they are.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            boolean handled = true;
            switch (item.getItemId())
            {
                case R.id.menu_edit:
                {
                    // The edit must run before finish, because finishing calls
                    // onDestroyActionMode, which unchecks the row; editSelectedSystem would then
                    // read INVALID_POSITION and do nothing.
                    editSelectedSystem();
                    mode.finish();
                    break;
                }
                case R.id.menu_remove:
                {
                    // Same order as edit: deleteSelectedSystem needs the row still checked when it
                    // reads the checked position.
                    deleteSelectedSystem();
                    mode.finish();
                    break;
                }
                default:
                    handled = false;
            }

            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            ListView list = getListView();
            // Unchecking here and clearing actionMode lets the next long-press start a fresh mode.
            list.setItemChecked(selectedPosition, false);
            actionMode = null;
        }
    };

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long iid)
        {
            boolean handled = true;

            if (actionMode != null)
            {
                // A mode is already open, so the press is left unconsumed and no new mode starts.
                handled = false;
            }
            else
            {
                selectedPosition = position;

                ListView list = getListView();
                // Checking the row is what edit and remove later read through
                // getCheckedItemPosition.
                list.setItemChecked(selectedPosition, true);

                actionMode = getSherlockActivity().startActionMode(actionModeCallback);
                view.setSelected(true);
            }

            return handled;
        }

    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof SystemsListFragment$OnSystemSelectedListener)
        {
            listener = (SystemsListFragment$OnSystemSelectedListener) activity;
        }
        else
        {
            // Fails at attach time, so a host without the callback is caught before any selection
            // reaches a null listener.
            throw new ClassCastException("Activity must implement OnSystemSelectedListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as selectedPosition across rotation; onAttach
        // and onActivityCreated still run again and rebind the listener, adapter and list.
        setRetainInstance(true);

        connectedSystemId = getArguments().getLong(KEY_CONNECTED_SYSTEM_ID, -1);
        splitPlaneMode = getArguments().getBoolean(KEY_SPLIT_PLANE_MODE, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getString(R.string.no_systems_available));

        adapter = new SystemsListFragment$SystemsListAdapter(this, getActivity(), connectedSystemId);
        setListAdapter(adapter);

        ListView list = getListView();        
        if (!splitPlaneMode)
        {
            list.setOnItemLongClickListener(itemLongClickListener);
        }
        // Single choice mode keeps at most one checked position, which selectPosition, edit and
        // delete all rely on.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (savedInstanceState != null)
        {
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, GridView.INVALID_POSITION);
        }

        // Start out with a progress indicator.
        setListShown(false);

        LoaderManager lm = getLoaderManager();
        // Loader id 0 is the only loader here; initLoader reuses an existing one after recreation
        // and reports its cursor through onLoadFinished.
        lm.initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long iid)
    {
        selectPosition(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_systems, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean processed = false;

        switch (item.getItemId())
        {
            case R.id.menu_add_system:
            {
                addSystem();
                processed = true;
                break;
            }
            default:
                processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

    final void editSelectedSystem()
    {
        ListView list = getListView();
        // Example: after a long-press on row 2 the checked position is 2, and the cursor moved to
        // row 2 supplies the id for the edit URI and the name for the title.
        int itemPosition = list.getCheckedItemPosition();
        if (itemPosition != GridView.INVALID_POSITION)
        {
            Cursor cursor = (Cursor) adapter.getItem(itemPosition);
            Intent intent = new Intent(Intent.ACTION_EDIT, HomeControlContract$Systems.buildUriForId(cursor.getLong(SystemsListFragment$Query.INDEX_ID)));
            intent.putExtra(Intent.EXTRA_TITLE, cursor.getString(SystemsListFragment$Query.INDEX_NAME));
            startActivity(intent);
        }
    }

    /**
     * Deletes the checked system; deleting the connected one disconnects from it, as the edit
     * screen does.
     */
    final void deleteSelectedSystem()
    {
        int itemPosition = getListView().getCheckedItemPosition();
        if (itemPosition != GridView.INVALID_POSITION)
        {
            long id = ((Cursor) adapter.getItem(itemPosition)).getLong(SystemsListFragment$Query.INDEX_ID);
            // connectedSystemId is the value given at creation, so this compares with the system
            // that was connected when the list was built.
            if (id == connectedSystemId)
            {
                director.disconnect();
                preferences.setSelectedSystem(null);
            }
            getActivity().getContentResolver().delete(HomeControlContract$Systems.buildUriForId(id), null, null);
        }
    }

    private void addSystem()
    {
        Intent intent = new Intent(Intent.ACTION_INSERT, HomeControlContract$Systems.CONTENT_URI);

        startActivity(intent);
    }

    private void selectPosition(int position)
    {
        ListView list = getListView();

        // A previous selection is unchecked and any open action mode is closed before the new row
        // is taken.
        if (selectedPosition != GridView.INVALID_POSITION)
        {
            list.setItemChecked(selectedPosition, false);
            if (actionMode != null)
            {
                actionMode.finish();
            }
        }

        selectedPosition = position;
        // The row stays checked only in split mode, where it marks the system shown in the detail
        // pane; single-pane mode opens another screen instead.
        list.setItemChecked(position, splitPlaneMode);

        Cursor cursor = (Cursor) adapter.getItem(position);
        listener.onSystemSelected(cursor.getLong(SystemsListFragment$Query.INDEX_ID), cursor.getString(SystemsListFragment$Query.INDEX_NAME));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        return new CursorLoader(getActivity(), HomeControlContract$Systems.CONTENT_URI, SystemsListFragment$Query.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        adapter.swapCursor(cursor);

        // In split mode the pane always gets a system: the restored selection, or the first row
        // when none was selected or that row no longer exists. An empty list selects nothing.
        if (splitPlaneMode && adapter.getCount() > 0)
        {
            // Example with 3 rows: a restored selection of 1 stays 1, while 5 or -1 becomes 0.
            int position = (selectedPosition == GridView.INVALID_POSITION || selectedPosition >= adapter.getCount()) ? 0 : selectedPosition;
            selectPosition(position);
        }
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Dropping the cursor here keeps the adapter from holding one the loader is about to
        // close.
        adapter.swapCursor(null);
    }

}
