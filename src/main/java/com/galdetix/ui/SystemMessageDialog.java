/*
 * Shows an error dialog about a system and, when the user presses OK, routes to a follow-up screen
 * chosen by the error code. show() packs the title, message, code, subcode, row id, URI and
 * cancelable flag into the arguments, and also sets the system directly on the new instance. If
 * the fragment exists without that field, onCreate starts a loader that rebuilds the system from
 * its row id. The dialog is retained, and its OK action starts nothing while the system is null or
 * being upgraded.
 */
package com.galdetix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdetix.director.Control4System;
import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlContract$Systems;

import roboguice.fragment.RoboDialogFragment;

public class SystemMessageDialog extends RoboDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "SystemMessageDialog";
    public static final String KEY_TITLE_ID = "titleId";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CODE = "code";
    public static final String KEY_SUBCODE = "subcode";
    public static final String KEY_CANCELABLE = "cancelable";

    private int titleId;
    private int messageId;
    int errorCode;
    int errorSubcode;

    Control4System system;

    private TextView messageView;

    /**
     * Convenience overload that shows the dialog as cancelable.
     */
    public static void show(FragmentManager fm, Control4System system, int titleId, int messageId, int code, int subcode) {
        show(fm, system, titleId, messageId, code, subcode, true);
    }

    public static void show(FragmentManager fm, Control4System system, int titleId, int messageId, int code, int subcode, boolean cancelable) {
        SystemMessageDialog dlg = new SystemMessageDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleId);
        args.putInt(KEY_MESSAGE_ID, messageId);
        args.putInt(KEY_CODE, code);
        args.putInt(KEY_SUBCODE, subcode);
        // system must be non-null here; its row id is what the loader later uses to fetch it
        // again.
        args.putLong(BaseColumns._ID, system.getRowId());
        args.putParcelable("_uri", system.getContentUri());
        args.putBoolean(KEY_CANCELABLE, cancelable);

        // The system is assigned directly rather than through the bundle, so it lives only as long
        // as this instance; setRetainInstance keeps it across configuration changes.
        dlg.system = system;
        dlg.setArguments(args);

        dlg.show(fm, TAG);
    }

    public static void dismiss(FragmentManager fm) {
        // Does nothing when no fragment with TAG is attached to this manager.
        SystemMessageDialog dialog = (SystemMessageDialog) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        this.titleId = args.getInt(KEY_TITLE_ID);
        this.messageId = args.getInt(KEY_MESSAGE_ID);
        this.errorCode = args.getInt(KEY_CODE);
        this.errorSubcode = args.getInt(KEY_SUBCODE);

        // Defaults to false when the key is absent, while the shorter show overload passes true.
        setCancelable(args.getBoolean(KEY_CANCELABLE, false));

        // When the framework re-creates the fragment from its arguments alone, system is null, and
        // the loader rebuilds it from the stored row id.
        if (system == null) {
            getLoaderManager().initLoader(0, null, this);
        }

        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss listener keeps a retained dialog fragment from being dismissed when
        // its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog");
        final FragmentActivity activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_system_message, null);
        messageView = (TextView) view.findViewById(R.id.message_view);
        messageView.setText(messageId);
        // DialogFragment later applies its own cancelable flag, set in onCreate, to this dialog,
        // so the builder's setCancelable(false) does not decide whether back cancels it.
        return new AlertDialog.Builder(activity).setView(view).setTitle(titleId)
                .setIcon(R.drawable.icon).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (system != null) {
                            // For an upgrading system, OK only closes the dialog and starts no
                            // intent.
                            if (!system.isUpgrade()) {
                                goToOperation(errorCode, errorSubcode);
                            }
                        }
                    }
                }).create();
    }

    private void goToOperation(int errorCode, int errorSubcode) {
        Log.d(TAG, "goToOperation");
        Intent intent;

        switch (errorCode) {
            case 401:
                // Code 401 opens finish setup with the credentials extra only when the system has
                // a non-empty auth token; otherwise OK just closes the dialog.
                if (system != null && !TextUtils.isEmpty(system.getAuthToken())) {
                    intent = new Intent("com.galdetix.ACTION_FINISH_SETUP", system.getContentUri());
                    intent.putExtra("com.galdetix.extras.SYSTEM", system.toBundle());
                    intent.putExtra("com.galdetix.extras.CREDENTIALS", true);
                    startActivity(intent);
                }

                break;
            // Code 403 and every other code open the same systems list.
            case 403:
                intent = new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI);
                startActivity(intent);

                break;
            default:
                intent = new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI);

                startActivity(intent);

                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // The row id comes from the arguments, not from the "_uri" argument that show() also
        // stores.
        long systemId = getArguments().getLong(BaseColumns._ID);
        Uri uri = HomeControlContract$Systems.buildUriForId(systemId);

        return new CursorLoader(getActivity(), uri, Control4System.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor leaves system null, so the OK button starts nothing.
        if (cursor.moveToFirst()) {
            system = new Control4System(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
