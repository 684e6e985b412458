/*
 * Hosts the movie tabs and owns a single dialog with id 799, which MyMoviesActivity helpers build
 * and fill. Each time the dialog is created or prepared, the top child activity is passed as its
 * click listener if it implements DialogInterface.OnClickListener, and null is passed otherwise.
 * heading, set through setHeading, gives the dialog's title each time it is prepared.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import roboguice.util.Ln;

public class MoviesTabActivityGroup extends TabActivityGroup
{
	private Dialog dialog;
	
	protected String heading = "";
	
    @Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 799 :
			Activity topActivity = getTopActivity();
			
			dialog = MyMoviesActivity.createDialog(this,
				(topActivity instanceof DialogInterface.OnClickListener ? (DialogInterface.OnClickListener) topActivity : null), heading);

			return dialog;
		}
		
		return super.onCreateDialog(id);
	}

    @Override 
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
		case 799 :
			// The title is rewritten on every show because onCreateDialog runs only once per id
			// until removeDialog is called.
			TextView tv = ((TextView)dialog.findViewById(R.id.title));
			if (tv != null)
				tv.setText(heading );
			
			Activity topActivity = getTopActivity();
			
			MyMoviesActivity.setupDialog( this,
					(topActivity instanceof DialogInterface.OnClickListener ? (DialogInterface.OnClickListener) topActivity : null), dialog, heading);
			
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
    	try
    	{
	        // A showing dialog is dismissed and removed, so onCreateDialog builds it fresh the
	        // next time it is needed.
	        if (dialog != null && dialog.isShowing())
	        {
	            dialog.dismiss();            
	            removeDialog(799);
	        }
    	}
    	catch (Exception e)
    	{
    		Ln.e(e);
    	}
        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	try
    	{
	        // Same as on restore: the live dialog is dropped before state is saved rather than
	        // carried over.
	        if (dialog != null && dialog.isShowing())
	        {
		        dialog.dismiss();
		        removeDialog(799);
	        }
    	}
    	catch (Exception e)
    	{
    		Ln.e(e);
    	}
    	super.onSaveInstanceState(outState);
    }
    
    public void setHeading(String heading)
    {
    	this.heading = heading;
    }

    
}
