/*
 * Hosts music tab activities and owns dialog 77, which is built and refreshed through
 * MyMusicActivity helpers. The topmost child activity receives the dialog's clicks when it
 * implements the click listener. The title comes from setDialogTitle and is rewritten each time
 * the dialog is prepared. On saving and restoring instance state a showing dialog is dismissed and
 * removed, so it is rebuilt rather than restored.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import roboguice.util.Ln;

public class MusicTabActivityGroup extends TabActivityGroup
{
	private Dialog dialog;
    protected String dialogTitle = "";

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        case 77:
	        	Activity top = getTopActivity();
	        	// The top child activity handles clicks only if it implements OnClickListener;
	        	// otherwise the listener is null.
	        	DialogInterface.OnClickListener ocl = (top instanceof DialogInterface.OnClickListener)?(DialogInterface.OnClickListener)top:null;
	        	dialog = MyMusicActivity.createDialog(this, ocl, dialogTitle);
	            return dialog;
        }
        return super.onCreateDialog( id );
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
        case 77:
    		// A created dialog is reused, so the latest title is written into its message view on
    		// every prepare.
    		TextView title = (TextView)dialog.findViewById(R.id.message);
    		if (title != null)
            	title.setText(dialogTitle);
    		Activity top = getTopActivity();
    		DialogInterface.OnClickListener ocl = (top instanceof DialogInterface.OnClickListener)?(DialogInterface.OnClickListener)top:null;
    		MyMusicActivity.setupDialog(this, ocl, dialog, dialogTitle);
        	break;
        }
        super.onPrepareDialog(id, dialog);
    }
    
    public void setDialogTitle(String value)
    {
    	// Read by both onCreateDialog and onPrepareDialog.
    	dialogTitle = value;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	try
    	{
	    	if (dialog != null)
	    	{
		        if ( dialog.isShowing() )
		        {
		        	dialog.dismiss();
		        	// removeDialog makes the next showDialog for 77 go through onCreateDialog
		        	// again.
		        	removeDialog(77);
		        }
	    	}
	    }
	    catch (Exception e)
	    {
	    	Ln.e(e);
	    }
        super.onRestoreInstanceState( savedInstanceState );
    }

	@Override
	protected void onSaveInstanceState(Bundle paramBundle)
	{
    	try
    	{
	    	if (dialog != null)
	    	{
		        if ( dialog.isShowing() )
		        {
		        	dialog.dismiss();
		        	removeDialog(77);
		        }
	    	}
	    }
	    catch (Exception e)
	    {
	    	Ln.e(e);
	    }
		super.onSaveInstanceState(paramBundle);
	}
    
	
}
