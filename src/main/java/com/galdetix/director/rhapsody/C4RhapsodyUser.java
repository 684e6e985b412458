/*
 * Holds one Rhapsody account's properties and sends the two SOAP requests that fill them in.
 * requestAccountInfo puts the escaped email and password into a GetAccountProperties request, and
 * requestSupportId sends a GetCustomerSupportId request; both attach this object as the "user"
 * parameter. Each request raises its own loading flag before sending and lowers it if sendCommand
 * returns false. Lowering a flag is what notifies listeners: onUserRefreshed for account info and
 * onUserChanged for the support id. Both queue methods add to one shared list, so every listener
 * hears both kinds of event.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * Class that represents a Rhapsody user
 */
public class C4RhapsodyUser implements RhapsodyUser {
	/**
	 * Used without a null check by both request methods. If it is null, sendCommand throws a
	 * NullPointerException, which their catch blocks log before returning false.
	 */
	@Inject private Control4Rhapsody _rhapsody;

	/**
	 * Each field holds the value named in its trailing comment and is reached through the accessor
	 * of that name. For example, getAccountId reads firstName and getEmail reads username; country,
	 * email and supportId back getAccountType, getDisplayName and getTrialEndDate.
	 */
	private String firstName; // AccountId
	private String lastName; // AccountFlags
	private String street; //Cobrand
	private String city; //CobrandName
	private String state; //Country
	private String zipCode; // CustomerSupportId
	private String phone; // DateCreated
	private String username; //Email
	private String password;
	private String customerId; // AuthToken
	private String email;
	private String supportId;
	private String country;
	private int status; // FreePlaysAllowed
	private int type; // FreePlaysRemaining
	private long lastSyncTime; // TrialTimeLeft
	/**
	 * One list serves both queue methods, and nothing in this class empties it after a
	 * notification. A listener therefore keeps receiving every later flag clear until
	 * removeUserRefreshListener is called for it.
	 */
	private final ArrayList<RhapsodyUser$OnRhapsodyUserListener> listeners = new ArrayList<RhapsodyUser$OnRhapsodyUserListener>();
	private boolean ready;
	private boolean loading;
	private boolean enabled;

	@Override
	public String getEmail() {
		return username;
	}

	@Override
	public void setEmail(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String userName) {
		this.password = userName;
	}

	@Override
	public String getDisplayName() {
		return email;
	}

	public void setDisplayName(String email) {
		this.email = email;
	}

	@Override
	public String getAccountId() {
		return firstName;
	}

	public void setAccountId(String name) {
		this.firstName = name;
	}

	@Override
	public String getAccountFlags() {
		return lastName;
	}

	public void setAccountFlags(String subscriptionType) {
		this.lastName = subscriptionType;
	}

	@Override
	public String getAccountType() {
		return country;
	}

	public void setAccountType(String fullName) {
		this.country = fullName;
	}

	@Override
	public String getCobrandName() {
		return city;
	}

	public void setCobrandName(String country) {
		this.city = country;
	}

	@Override
	public String getCobrand() {
		return street;
	}

	public void setCobrand(String zipCode) {
		this.street = zipCode;
	}

	@Override
	public String getCustomerSupportId() {
		return zipCode;
	}

	public void setCustomerSupportId(String accountType) {
		this.zipCode = accountType;
	}

	@Override
	public String getCountry() {
		return state;
	}

	public void setCountry(String streamQuality) {
		this.state = streamQuality;
	}

	@Override
	public String getDateCreated() {
		return phone;
	}

	public void setDateCreated(String language) {
		this.phone = language;
	}

	@Override
	public String getAuthToken() {
		return customerId;
	}

	public void setCustomerId(String authToken) {
		this.customerId = authToken;
	}

	@Override
	public int getFreePlaysAllowed() {
		return status;
	}

	public void setFreePlaysAllowed(int maxStreams) {
		this.status = maxStreams;
	}

	@Override
	public int getFreePlaysRemaining() {
		return type;
	}

	public void setFreePlaysRemaining(int playCount) {
		this.type = playCount;
	}

	@Override
	public long getTrialTimeLeft() {
		return lastSyncTime;
	}

	public void setTrialTimeLeft(long expiryTime) {
		this.lastSyncTime = expiryTime;
	}

	@Override
	public String getTrialEndDate() {
		return supportId;
	}

	public void setTrialEndDate(String planName) {
		this.supportId = planName;
	}

	@Override
	public boolean isSupportIdLoading() {
		return loading;
	}

	/**
	 * Only clearing the flag notifies anyone: true is stored silently, while false calls
	 * onUserChanged on every queued listener, even if the flag was already false. The loop runs
	 * over a clone, so a listener that calls removeUserRefreshListener from its callback changes
	 * the original list rather than the one being iterated, and no ConcurrentModificationException
	 * occurs. The lock is reentrant, so that same thread can take it again. If a listener throws,
	 * the outer catch logs it and the remaining listeners are skipped.
	 */
	public void setSupportIdLoading(boolean subscriber) {
		try {
			this.loading = subscriber;
	
			if ( ! loading && listeners != null ) {
				synchronized (listeners) {
					ArrayList<RhapsodyUser$OnRhapsodyUserListener> localList = (ArrayList<RhapsodyUser$OnRhapsodyUserListener>) listeners.clone();
					for ( RhapsodyUser$OnRhapsodyUserListener listener : localList ) {
						listener.onUserChanged(this);
					}
				}
			}
		} catch ( Exception ex ) {
			Ln.e(ex);
		}
	}

	@Override
	public boolean isAccountInfoLoading() {
		return ready;
	}

	/**
	 * Same pattern as setSupportIdLoading: onUserRefreshed is sent only when the flag is cleared.
	 */
	public void setAccountInfoLoading(boolean trial) {
		try {
			// This flag is what isAccountInfoLoading returns.
			this.ready = trial;
	
			if ( ! ready && listeners != null ) {
				synchronized (listeners) {
					ArrayList<RhapsodyUser$OnRhapsodyUserListener> localList = (ArrayList<RhapsodyUser$OnRhapsodyUserListener>) listeners.clone();
					for ( RhapsodyUser$OnRhapsodyUserListener listener : localList ) {
						listener.onUserRefreshed(this);
					}
				}
			}
		} catch ( Exception ex ) {
			Ln.e(ex);
		}
	}

	@Override
	public boolean isLoggedIn() {
		return enabled;
	}

	/**
	 * isLoggedIn returns only this flag, and this setter is the only code in the class that
	 * changes it.
	 */
	public void setEnabled(boolean active) {
		this.enabled = active;
	}

	/** Escape characters that have a meaning in XML text */
	private static String escapeXml(String text) {
		// Null stays null. The ampersand is replaced first so the entities added afterwards are
		// not escaped again: "<" becomes "&lt;", not "&amp;lt;".
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public boolean requestAccountInfo(RhapsodyUser$OnRhapsodyUserListener callback) {
		boolean success = false;

		try {
			// The flag is raised before sending, so isAccountInfoLoading reports true for as long
			// as the request is outstanding.
			setAccountInfoLoading(true);
			RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
			// The credentials are concatenated straight into the XML, which is why they are
			// escaped. For example, the password a<b&c is sent as a&lt;b&amp;c, which keeps the
			// Password element well formed.
			command
					.setRequest("<C4SoapRequest><Function>GetAccountProperties</Function><Data><Logon>"
							+ escapeXml(getEmail())
							+ "</Logon><Password>"
							+ escapeXml(getPassword())
							+ "</Password></Data></C4SoapRequest>");
			command.setSoapRequest(true);
			// Only this request is marked secure; requestSupportId's request carries no
			// credentials and does not call setSecure.
			command.setSecure(true);
			command.setCommandId(2);
			command.setParameter("user", this);

			// register the callback to be notified when the user changes
			if (callback != null)
				queueUserListener(callback);

			// The callback is queued before sending, so it is already in the list when the flag is
			// next cleared. If the send returns false, the clear below immediately calls
			// onUserRefreshed on it and on every other queued listener.
			success = _rhapsody.sendCommand(command);
			if (!success) {
				setAccountInfoLoading(false);
			}
		} catch (Exception ex) {
			Ln.e(ex);
			setSupportIdLoading(false);
			success = false;
		}

		return success;
	}

	@Override
	public void queueUserListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		// ArrayList keeps duplicates, so a callback queued twice is notified twice per event. Each
		// removeUserRefreshListener call removes one occurrence.
		synchronized (listeners) {
			listeners.add(callback);
		}
	}

	@Override
	public boolean requestSupportId(RhapsodyUser$OnRhapsodyUserListener callback) {
		boolean success = false;

		try {
			// Raising the flag notifies nobody. Listeners hear onUserChanged only when it is
			// cleared, either after a failed send below or when some other code clears it later.
			setSupportIdLoading(true);

			RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
			command
					.setRequest("<C4SoapRequest><Function>GetCustomerSupportId</Function><Data/></C4SoapRequest>");
			command.setSoapRequest(true);
			command.setCommandId(3);
			command.setParameter("user", this);

			// register the callback to be notified when the user changes
			if (callback != null)
				queueUserStateListener(callback);

			success = _rhapsody.sendCommand(command);
			if (!success) {
				setSupportIdLoading(false);
			}
		} catch (Exception ex) {
			Ln.e(ex);
			setSupportIdLoading(false);
			success = false;
		}

		return success;
	}

	@Override
	public void queueUserStateListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		// Adds to the same list as queueUserListener, so the two methods differ only in name.
		synchronized (listeners) {
			listeners.add(callback);
		}
	}

	/**
	 * Copy and overwrite rhapsody user information from another rhapsody user
	 * information object
	 * 
	 * @param otherUser the rhapsody user to copy from
	 */
	public void copyFrom(C4RhapsodyUser otherUser) {
		// The strings are copied only when non-empty, so a blank value in otherUser never erases
		// one held here. For example, an AccountId of "" leaves the current AccountId in place.
		// The three numeric values at the end are copied unconditionally, so a zero in otherUser
		// does overwrite. The loading flags, the enabled flag and the listener list are never
		// copied.
		if ( otherUser != null ) {
			try {
				// get string information
				String info = otherUser.getAccountId();
				if (info != null && info.length() > 0)
					setAccountId(info);
				info = otherUser.getAccountFlags();
				if ( info != null && info.length() > 0 )
					setAccountFlags(info);
				info = otherUser.getCobrand();
				if ( info != null && info.length() > 0 )
					setCobrand(info);
				info = otherUser.getCobrandName();
				if ( info != null && info.length() > 0 )
					setCobrandName(info);
				info = otherUser.getCountry();
				if ( info != null && info.length() > 0 )
					setCountry(info);
				info = otherUser.getCustomerSupportId();
				if ( info != null && info.length() > 0 )
					setCustomerSupportId(info);
				info = otherUser.getDateCreated();
				if ( info != null && info.length() > 0 )
					setDateCreated(info);
				info = otherUser.getDisplayName();
				if ( info != null && info.length() > 0 )
					setDisplayName(info);
				info = otherUser.getAuthToken();
				if ( info != null && info.length() > 0 )
					setCustomerId(info);
				info = otherUser.getTrialEndDate();
				if ( info != null && info.length() > 0 )
					setTrialEndDate(info);
	
				info = otherUser.getPassword();
				if ( info != null && info.length() > 0 )
					setPassword(info);
				info = otherUser.getAccountType();
				if ( info != null && info.length() > 0 )
					setAccountType(info);
				info = otherUser.getEmail();
				if ( info != null && info.length() > 0 )
					setEmail(info);
	
				// get numeric information
				setFreePlaysAllowed(otherUser.getFreePlaysAllowed());
				setFreePlaysRemaining(otherUser.getFreePlaysRemaining());
				setTrialTimeLeft(otherUser.getTrialTimeLeft());
			} catch ( Exception ex ) {
				Ln.e(ex);
			}
		}
	}

	@Override
	public void removeUserRefreshListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		// Removes only the first matching entry, and does nothing if the callback is not in the
		// list.
		synchronized (listeners) {
			listeners.remove(callback);
		}
	}
}
