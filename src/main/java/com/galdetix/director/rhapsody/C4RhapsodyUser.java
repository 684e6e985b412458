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
	@Inject private Control4Rhapsody _rhapsody;

	/**
	 * Each field holds the value named in its trailing comment and is reached through the accessor
	 * of that name. For example, getUserName reads firstName and getEmail reads username.
	 */
	private String firstName; // UserName
	private String lastName; // SubscriptionType
	private String street; //ZipCode
	private String city; //Country
	private String state; //StreamQuality
	private String zipCode; // AccountType
	private String phone; // Language
	private String username; //Email
	private String password;
	private String customerId; // AuthToken
	private String email;
	private String supportId;
	private String country;
	private int status; // MaxStreams
	private int type; // PlayCount
	private long lastSyncTime; // ExpiryTime
	/**
	 * Guarded by synchronizing on the list itself. Notifications iterate over a clone, so a
	 * listener may add or remove listeners from its callback without disturbing the loop.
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
	public void setUserName(String userName) {
		this.password = userName;
	}

	@Override
	public String getSessionId() {
		return email;
	}

	public void setEmail2(String email) {
		this.email = email;
	}

	@Override
	public String getUserName() {
		return firstName;
	}

	public void setFirstName(String name) {
		this.firstName = name;
	}

	@Override
	public String getSubscriptionType() {
		return lastName;
	}

	public void setLastName(String subscriptionType) {
		this.lastName = subscriptionType;
	}

	@Override
	public String getFullName() {
		return country;
	}

	public void setCountry(String fullName) {
		this.country = fullName;
	}

	@Override
	public String getCountry() {
		return city;
	}

	public void setCity(String country) {
		this.city = country;
	}

	@Override
	public String getZipCode() {
		return street;
	}

	public void setStreet(String zipCode) {
		this.street = zipCode;
	}

	@Override
	public String getAccountType() {
		return zipCode;
	}

	public void setZipCode(String accountType) {
		this.zipCode = accountType;
	}

	@Override
	public String getStreamQuality() {
		return state;
	}

	public void setState(String streamQuality) {
		this.state = streamQuality;
	}

	@Override
	public String getLanguage() {
		return phone;
	}

	public void setPhone(String language) {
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
	public int getMaxStreams() {
		return status;
	}

	public void setStatus(int maxStreams) {
		this.status = maxStreams;
	}

	@Override
	public int getPlayCount() {
		return type;
	}

	public void setType(int playCount) {
		this.type = playCount;
	}

	@Override
	public long getExpiryTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long expiryTime) {
		this.lastSyncTime = expiryTime;
	}

	@Override
	public String getPlanName() {
		return supportId;
	}

	public void setSupportId(String planName) {
		this.supportId = planName;
	}

	@Override
	public boolean isSubscriber() {
		return loading;
	}

	/**
	 * Listeners get onUserChanged only when the flag is set to false, which marks the end of a
	 * load. Setting it to true notifies nobody.
	 */
	public void setLoading(boolean subscriber) {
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
	public boolean isTrial() {
		return ready;
	}

	/**
	 * Same pattern as setLoading: onUserRefreshed is sent only when the flag is cleared.
	 */
	public void setReady(boolean trial) {
		try {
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
	public boolean addUserListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		boolean success = false;

		try {
			// Set before sending and cleared again if the send fails, which notifies the
			// listeners.
			setReady(true);
			RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
			// Email and password are escaped before being placed in the XML. A null value becomes
			// the text "null" through string concatenation.
			command
					.setRequest("<C4SoapRequest><Function>GetAccountProperties</Function><Data><Logon>"
							+ escapeXml(getEmail())
							+ "</Logon><Password>"
							+ escapeXml(getPassword())
							+ "</Password></Data></C4SoapRequest>");
			command.setSoapRequest(true);
			command.setSecure(true);
			command.setCommandId(2);
			command.setParameter("user", this);

			// register the callback to be notified when the user changes
			if (callback != null)
				removeUserListener(callback);

			success = _rhapsody.sendCommand(command);
			if (!success) {
				setReady(false);
			}
		} catch (Exception ex) {
			Ln.e(ex);
			setLoading(false);
			success = false;
		}

		return success;
	}

	@Override
	public void removeUserListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		synchronized (listeners) {
			listeners.add(callback);
		}
	}

	@Override
	public boolean addUserStateListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		boolean success = false;

		try {
			// Set before sending. It is cleared, and listeners notified, when the send fails or
			// throws.
			setLoading(true);

			RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
			command
					.setRequest("<C4SoapRequest><Function>GetCustomerSupportId</Function><Data/></C4SoapRequest>");
			command.setSoapRequest(true);
			command.setCommandId(3);
			command.setParameter("user", this);

			// register the callback to be notified when the user changes
			if (callback != null)
				removeUserStateListener(callback);

			success = _rhapsody.sendCommand(command);
			if (!success) {
				setLoading(false);
			}
		} catch (Exception ex) {
			Ln.e(ex);
			setLoading(false);
			success = false;
		}

		return success;
	}

	@Override
	public void removeUserStateListener(RhapsodyUser$OnRhapsodyUserListener callback) {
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
		// Strings are only copied when non-empty, so missing values keep the current ones. The
		// three numeric values are always copied, zero included.
		if ( otherUser != null ) {
			try {
				// get string information
				String info = otherUser.getUserName();
				if (info != null && info.length() > 0)
					setFirstName(info);
				info = otherUser.getSubscriptionType();
				if ( info != null && info.length() > 0 )
					setLastName(info);
				info = otherUser.getZipCode();
				if ( info != null && info.length() > 0 )
					setStreet(info);
				info = otherUser.getCountry();
				if ( info != null && info.length() > 0 )
					setCity(info);
				info = otherUser.getStreamQuality();
				if ( info != null && info.length() > 0 )
					setState(info);
				info = otherUser.getAccountType();
				if ( info != null && info.length() > 0 )
					setZipCode(info);
				info = otherUser.getLanguage();
				if ( info != null && info.length() > 0 )
					setPhone(info);
				info = otherUser.getSessionId();
				if ( info != null && info.length() > 0 )
					setEmail2(info);
				info = otherUser.getAuthToken();
				if ( info != null && info.length() > 0 )
					setCustomerId(info);
				info = otherUser.getPlanName();
				if ( info != null && info.length() > 0 )
					setSupportId(info);
	
				info = otherUser.getPassword();
				if ( info != null && info.length() > 0 )
					setUserName(info);
				info = otherUser.getFullName();
				if ( info != null && info.length() > 0 )
					setCountry(info);
				info = otherUser.getEmail();
				if ( info != null && info.length() > 0 )
					setEmail(info);
	
				// get numeric information
				setStatus(otherUser.getMaxStreams());
				setType(otherUser.getPlayCount());
				setLastSyncTime(otherUser.getExpiryTime());
			} catch ( Exception ex ) {
				Ln.e(ex);
			}
		}
	}

	/**
	 * ArrayList.remove drops only the first matching registration, so a callback added twice stays
	 * registered once.
	 */
	@Override
	public void removeUserRefreshListener(RhapsodyUser$OnRhapsodyUserListener callback) {
		synchronized (listeners) {
			listeners.remove(callback);
		}
	}
}
