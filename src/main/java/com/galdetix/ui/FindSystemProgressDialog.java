/*
 * Shows a spinner dialog that cannot be cancelled while an SSDPService searches for a system, then
 * reports the outcome to a listener. show() puts the common name and delay into the fragment
 * arguments, and onCreate reads them back and retains the instance. onActivityCreated creates the
 * service once, with a receiver that stores the result code and host on the dialog. The receiver
 * calls handleResult at once only if the fragment is attached; otherwise the stored result is
 * delivered on the next onActivityCreated. handleResult picks the callback, dismisses the dialog
 * and releases the orientation lock.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.myhome.R;

import java.net.HttpURLConnection;

import com.galdetix.connection.SSDPService;

public class FindSystemProgressDialog extends DialogFragment
{
    public static final String   TAG           = "FindSystemDialog";
    
    public static final String   ARG_COMMON_NAME = "common_name";
    public static final String   ARG_DELAY      = "delay";
    public static final int TIMEOUT_MS = 5000;

    /**
     * Set by the constructor, or taken from the host activity in onAttach when the constructor got
     * null.
     */
    private FindSystemProgressDialog$FindSystemListener   listener;
    private SSDPService          ssdpService;
    private String               commonName;
    private long                 delay;
    /**
     * Set by the receiver and cleared at the end of handleResult, so a result that arrives while
     * detached is delivered exactly once, later.
     */
    Boolean                      resultReceived = false;
    int                          resultCode;
    String                       host;

    public FindSystemProgressDialog(FindSystemProgressDialog$FindSystemListener listener) 
    {
    	this.listener = listener;
    }

    /**
     * Builds the dialog, stores commonName and delay as arguments and shows it under TAG.
     */
    public static void show(FragmentManager fm, String commonName, long delay, FindSystemProgressDialog$FindSystemListener listener) 
    {
    	FindSystemProgressDialog downloadProgressDialog = new FindSystemProgressDialog(listener);

    	Bundle args = new Bundle();
    	args.putString(ARG_COMMON_NAME, commonName);
    	args.putLong(ARG_DELAY, delay);
	    downloadProgressDialog.setArguments(args);
    	downloadProgressDialog.show(fm, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
    	commonName = getArguments().getString(ARG_COMMON_NAME);
    	delay = getArguments().getLong(ARG_DELAY);
    	// Retaining the instance keeps ssdpService and any pending result across activity
    	// recreation such as rotation, so the search is not created again.
    	setRetainInstance(true);
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateDialog");

		//Lock orientation before launching dialog
        getActivity().setRequestedOrientation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Indeterminate and not cancelable, so the back key cannot close it; handleResult is what
        // dismisses it.
        return ProgressDialog.show(getActivity(), null, 
        		getString(R.string.finding_system),
                true, false);
    }

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);

        Log.d(TAG, "onAttach");

		// Verify that the host activity implements the callback interface
		if (listener == null) {
			// Reached only when no listener was given, in which case the activity itself must act
			// as the listener.
			try {
				listener = (FindSystemProgressDialog$FindSystemListener) activity;
			} catch (ClassCastException e) {
				// The activity doesn't implement the interface, throw exception
				throw new ClassCastException("Activity must implement fragment FindSystemListener.");
			}
		}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated");

		// A result stored while the fragment was detached is delivered now that an activity exists
		// again.
		if (resultReceived) {
			Log.d(TAG, "mResultReceived = true");
			handleResult(resultCode, host);
		} else {
			Log.d(TAG, "mResultReceived = false");
		}

        // Because the instance is retained, this check creates the service only on the first
        // onActivityCreated.
        if (null == ssdpService) 
        {
        	Log.d(TAG, "Creating SSDPService...");
    		// The Handler is created here on the calling thread, so the receiver's onReceiveResult
    		// is posted back to that thread.
    		ssdpService = new SSDPService(commonName, "c4:director", delay, new SearchResultReceiver(this, new Handler()));
        }
    }

	/**
	 * With HTTP_OK and a non-empty host it calls onHostFound; any other code, such as 404, calls
	 * onSearchFailed. In every case the dialog is dismissed, orientation is unlocked and the
	 * pending flag is cleared.
	 */
	final void handleResult(int resultCode, String host){
		Log.d(TAG, "onSSDPResultReceived");

		if (HttpURLConnection.HTTP_OK == resultCode) 
		{
			if (!TextUtils.isEmpty(host)) 
			{
				Log.d(TAG, "Host: " + host);
				listener.onHostFound(host);
			}
		} 
		else 
		{
			listener.onSearchFailed();
		}

		dismiss();
		// Unlock orientation again
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		resultReceived = false;
	}

    /**
     * Static so that it holds only the explicit dialog reference, which it updates with each
     * result.
     */
    private static class SearchResultReceiver extends ResultReceiver {
    	final FindSystemProgressDialog dialog;

    	SearchResultReceiver(FindSystemProgressDialog dialog, Handler handler) {
    		super(handler);
    		this.dialog = dialog;
    	}

    	@Override
    	protected void onReceiveResult(int resultCode, Bundle resultData) {
    		dialog.resultCode = resultCode;
    		dialog.host = resultData.getString("host");

    		Log.d("FindSystemDialog", "onReceiverResults");

    		// The flag is set before the isAdded check, so a result arriving while detached is
    		// kept for onActivityCreated.
    		dialog.resultReceived = true;

    		if (dialog.isAdded())
    			dialog.handleResult(dialog.resultCode, dialog.host);
    	}

    }
}
