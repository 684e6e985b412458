/*
 * Shows the Rhapsody account: email, customer support id, account type, membership and a status
 * message, with logout and reconnect actions. refreshAccountInfo reads the current user, starts
 * any missing requests and merges values cached by accountListener with the user's own fields. It
 * fills "-" for missing values and then writes the views. It runs from onResume and
 * setRhapsodyUserPresent, and again through runOnUiThread when accountListener receives data. The
 * two retrieved flags stop repeat requests until a reconnect clears them.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.director.rhapsody.Rhapsody;
import com.galdetix.director.rhapsody.RhapsodyUser;
import com.galdetix.director.rhapsody.RhapsodyUser$OnRhapsodyUserListener;

import roboguice.util.Ln;

public class RhapsodyMyAccountActivity extends RhapsodyActivity
{
	private TextView accountNameView;
	private TextView customerSupportIdView;
	private TextView membershipView;
	private TextView accountTypeView;
	private TextView headerView;
	private TextView messageView;
	private Button reconnectButton;

    /**
     * These are written by accountListener callbacks and read in refreshAccountInfo; volatile
     * makes each write visible to the thread that reads it next.
     */
    volatile boolean accountInfoRetrieved = false;
    volatile boolean customerSupportRetrieved = false;
    /**
     * The first non-empty id is kept, because onUserChanged only assigns it while it is null or
     * empty.
     */
    volatile String customerSupportId = null;
    volatile String accountType = null;
    volatile String membership = null;
	
	@Override
    protected void onResume()
    {
    	try
    	{
	    	// Views are looked up again on each resume; a failure is logged and the refresh still
	    	// runs.
	    	accountNameView = (TextView)findViewById(R.id.account_info);
	    	customerSupportIdView = (TextView)findViewById(R.id.customer_support_text);
	    	membershipView = (TextView)findViewById(R.id.membership_text);
	    	accountTypeView = (TextView)findViewById(R.id.account_type_text);
	    	messageView = (TextView)findViewById(R.id.account_message);
	    	reconnectButton = (Button)findViewById(R.id.reconnect);

    	}
    	catch(Exception ex){ Ln.e(ex); }

    	refreshAccountInfo();
    	
    	super.onResume();

    }
	
	@Override
	protected View createContentView()
	{
		return _layoutInflater.inflate(R.layout.rhapsody_my_account_activity, null);
	}
	
	/**
	 * The userPresent flag is only logged; the display is refreshed whether or not a user is
	 * present.
	 */
	@Override
	protected void setRhapsodyUserPresent(boolean userPresent)
	{
		try
		{
			Ln.v("Showing Account Info from showLoginProgress " + userPresent);
			
			refreshAccountInfo();
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
	/**
	 * Logs out, then navigates back out of the account screen.
	 */
	public void onLogoutClicked(View v)
	{
		try
		{
			_director.getRhapsody().logout();
			onNavBackClicked(null);
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
	/**
	 * Clearing both flags lets the next refresh request account info and the support id again.
	 */
	public void onReconnectClicked(View v)
	{
		try
		{
			_director.reconnect();
			
			accountInfoRetrieved = false;
			customerSupportRetrieved = false;
		}
		catch(Exception ex){ Ln.e(ex); }
	}
	
    public void refreshAccountInfo()
    {
    	try
    	{
	    	// Serializes refreshes from onResume, setRhapsodyUserPresent and the posted callback
	    	// runnables.
	    	synchronized (this)
	    	{
		    	Rhapsody rhapsody = _director.getRhapsody();
		    	
		    	RhapsodyUser user = rhapsody.getUser();
		    	
		    	// The user is read before this refresh call, so this pass uses the previous user
		    	// object.
		    	rhapsody.refreshUser();
		    	
		    	// A new user request is made only when no login or user request is already in
		    	// progress, so requests are not duplicated.
		    	if(user == null && !rhapsody.isLoggingIn() && !rhapsody.isUserRequestPending())
		    	{
		    		rhapsody.requestUser(rhapsodyListener);
		    	}
	

	    		// Values cached by the callbacks come first; the user's fields fill in only what
	    		// is missing.
	    		String accountNameText = customerSupportId;
	    		String accountTypeText = accountType;
	    		String membershipText = membership;

		    	if(user != null)
		    	{
		    		String email = user.getEmail();
					if(email == null)
						email = "-";
	
					accountNameView.setText(email);
				    	
					if(accountNameText == null || accountNameText.length() == 0)
						accountNameText = user.getCustomerSupportId();
					
					if(!accountInfoRetrieved && !user.isAccountInfoLoading())
			    	{
		    			user.requestAccountInfo(accountListener);
		    		}
					
		    		// Example: with no cached id, no id on the user, no earlier retrieval and no
		    		// request in flight, the field shows "" instead of "-" while the request runs.
		    		if((!customerSupportRetrieved) && (accountNameText == null || accountNameText.length() == 0) && !user.isSupportIdLoading())
		    		{
		    			accountNameText = ""; 
		    			
			    		Ln.v("* No Customer Support ID.  Will Retrieve: true");
			    		
		    			user.requestSupportId(accountListener);
		    		}

		    		if(accountTypeText == null)
		    		{
		    			accountTypeText = user.getAccountType();
		    		}
	
		    		// When a user exists, the cobrand name always replaces the cached membership,
		    		// so a null cobrand ends as "-".
		    		membershipText = user.getCobrandName();
		    	}
		    	else
		    	{
		    		accountNameView.setText("-");
		    	}
		    	
		    	// All three fields get "-" before the trial check, so equalsIgnoreCase below never
		    	// runs on null.
		    	if(accountTypeText == null)
		    	{
		    		accountTypeText = "-";
		    	}
		    	
		    	if(accountNameText == null)
		    	{
		    		accountNameText = "-";
		    	}
		    	
		    	if(membershipText == null)
		    	{
		    		membershipText = "-";
		    	}
		    	    		
	    	    // Trial accounts show the remaining play count as membership.
	    	    if(accountTypeText.equalsIgnoreCase("RHAPSODY_25"))
	    	    {
	    	    	Ln.v("* Rhapsody is a TRIAL Account for " + ((user != null)? user.getEmail(): "null"));
	    	    	accountTypeText = getString(R.string.account_trial);
	    	    	
	    	    	int playCount = -1;
	    	    	if(user != null)
	    	    	{
	    	    		playCount = user.getFreePlaysRemaining();
	    	    	}
	    	    	
			    	// Example: a play count of 3 gives the trial string, " - 3 " and the
			    	// free-plays string; with no user the count stays at -1 and only the trial
			    	// string is shown.
			    	if(playCount >= 0)
			    	{
			    		membershipText = accountTypeText + " - " + playCount + " " + getString(R.string.free_plays_remaining);
			    	}
			    	else
			    	{
			    		membershipText = accountTypeText;
			    	}
		    	}

		    	Ln.v("Showing Account Info: Type: " + accountTypeText + ", Membership: " + membershipText + ", Customer Support ID: " + accountNameText);

		    	accountTypeView.setText(accountTypeText);
		    	customerSupportIdView.setText(accountNameText);
		    	membershipView.setText(membershipText);
		    	
		    	// The message line is visible only when Rhapsody has a status message; otherwise
		    	// it is emptied and hidden.
		    	String message = rhapsody.getStatusMessage();
		    	if(message != null)
		    	{
		    		messageView.setText(message);
		    		messageView.setVisibility(View.VISIBLE);		    	
		    	}
		    	else
		    	{
		    		messageView.setText("");
		    		messageView.setVisibility(View.INVISIBLE);
		    	}
	    	}
    	}
    	catch(Exception ex){ Ln.e(ex); }
	}
    
    /**
     * One listener serves both the account-info and support-id requests; each callback removes it
     * only when the other request is no longer loading.
     */
    private final RhapsodyUser$OnRhapsodyUserListener accountListener = new RhapsodyUser$OnRhapsodyUserListener()
    {
    	@Override
		public void onUserChanged(RhapsodyUser user)
		{
			// Set even when no id arrives, so later refreshes do not request the support id again.
			customerSupportRetrieved = true;
			
		    if((customerSupportId == null || customerSupportId.length() == 0))
		    {
				if(user != null)
				{
					customerSupportId = user.getCustomerSupportId();
				}
		    }
			
			Ln.v("* Rhapsody Customer Support ID Retrieved: " + customerSupportId);
				
			if(user != null && !user.isAccountInfoLoading())
			{
				user.removeUserRefreshListener(this);
			}
				
			// The screen is redrawn only when a non-empty id arrived; otherwise only an error is
			// logged.
			if(customerSupportId != null && customerSupportId.length() > 0)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						refreshAccountInfo();
					}
					
				});
		    }
			else
			{
				Ln.e("*** Unable to retrieve Rhapsody customer support id!");
			}
		}

    	@Override
		public void onUserRefreshed(RhapsodyUser user)
		{
    		// Marked done whatever arrives, so refreshAccountInfo stops re-requesting account
    		// info.
    		accountInfoRetrieved = true;
			
			if(user != null && user.getAccountType() != null)
		    {
				accountType = user.getAccountType();
		    }
			
			if(user != null && user.getCobrandName() != null)
	    	{
	    		membership = user.getCobrandName();
	    	}
				
			if(user != null && !user.isSupportIdLoading())
			{
				user.removeUserRefreshListener(this);
			}
				
			Ln.v("* Rhapsody Account Type Retrieved: " + accountType + ", with Membership: " + membership);
				
			// A redraw is posted only when either the type or the membership is non-empty.
			if((accountType != null && accountType.length() > 0) || (membership != null && membership.length() > 0))
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						Ln.v("Showing Account info from onAccountInfoRetrievedCallback for account type: " + accountType + ", with membership: " + membership);
						
						refreshAccountInfo();
					}
					
				});
		    }
			else
			{
				Ln.e("*** Unable to retrieve Rhapsody User Account Info!");
			}
		}
    };

}
