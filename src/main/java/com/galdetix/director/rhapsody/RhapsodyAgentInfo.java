package com.galdetix.director.rhapsody;

import com.galdetix.director.data.HashIndex;

import roboguice.util.Ln;

/**
 * Simple class to contain basic rhapsody user information
 * 
 */
public class RhapsodyAgentInfo {
	private String agentId;
	private String currentUserKey;
	private String userKey;
	/**
	 * Created on the first addUser. Until then the count is 0 and lookups return null.
	 */
	private HashIndex<String, RhapsodyUser> usersByKey;
	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}


	/**
	 * Get the agentId.
	 * 
	 * @return the agentId
	 */
	public String getAgentId() {
		return agentId;
	}

	/**
	 * Set the agentId.
	 * 
	 * @param agentId
	 *            the agentId to set
	 */
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	/**
	 * Get the currentUserKey. The current user key is the key of the current
	 * rhapsody user.
	 * 
	 * @return the currentUserKey
	 */
	public String getCurrentUserKey() {
		return currentUserKey;
	}

	/**
	 * Set the currentUserKey. The current user key is the key of the current
	 * rhapsody user.
	 * 
	 * @param currentUserKey
	 *            the currentUserKey to set
	 */
	public void setCurrentUserKey(String currentUserKey) {
		this.currentUserKey = currentUserKey;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	/**
	 * Get the total number of users maintained
	 * 
	 * @return the total count (0 if none available)
	 */
	public int getUserCount() {
		return usersByKey != null ? usersByKey.size() : 0;
	}

	public RhapsodyUser getUserAt(int index) {
		return usersByKey != null ? usersByKey.getAt(index) : null;
	}

	public RhapsodyUser getUserByKey(String userKey) {
		return usersByKey != null ? usersByKey.get(userKey) : null;
	}

	public void addUser(RhapsodyUser theUser) {
		if ( theUser != null ) {
			try {
				// Users are indexed by user name, and null or empty names are ignored.
				String userKey = theUser.getAccountId();
				if ( userKey != null && userKey.length() != 0 ) {
					// An existing entry is updated in place, so references already handed out stay
					// current. Both users must be C4RhapsodyUser. Any other type throws and is
					// logged without adding anything.
					C4RhapsodyUser existingUser = (C4RhapsodyUser) getUserByKey(userKey);
					if ( existingUser != null )
						existingUser.copyFrom((C4RhapsodyUser) theUser);
					else {
						if ( usersByKey == null ) {
							usersByKey = new HashIndex<String, RhapsodyUser>();
							usersByKey.setAllowDuplicates(false);
						}
						usersByKey.put(userKey, theUser);
					}
				}
			} catch (Exception ex) {
				Ln.e(ex);
			}
		}
	}

	/**
	 * Get the current user if available
	 * 
	 * @return the user info object
	 */
	public RhapsodyUser getCurrentUser() {
		RhapsodyUser result = null;
		try {
			result = getUserByKey(currentUserKey);
		} catch ( Exception ex ) {
			Ln.e(ex);
			result = null;
		}
		return result;
	}
	
}
