package com.galdetix.director.rhapsody;

public interface RhapsodyUser
{
    public boolean requestAccountInfo(RhapsodyUser$OnRhapsodyUserListener listener);   
    /**
     * requestAccountInfo and requestSupportId take the same listener type, so one object can be
     * queued through either or both.
     */
    public boolean requestSupportId(RhapsodyUser$OnRhapsodyUserListener listener);
    public void queueUserListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public void queueUserStateListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public void removeUserRefreshListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public boolean isLoggedIn();
    public boolean isSupportIdLoading();
    public boolean isAccountInfoLoading();
    public String getAccountId();
    public String getAccountType();
    public String getCobrandName();
    public String getCobrand();
    public String getCustomerSupportId();
    public String getCountry();
    public String getDateCreated();
    public String getDisplayName();
    public String getAuthToken();
    public long getTrialTimeLeft();
    public int getFreePlaysAllowed();
    public int getFreePlaysRemaining();
    public String getTrialEndDate();
    public String getAccountFlags();
    public String getEmail();
    /**
     * The email (the logon) and the password are the only values settable through this interface;
     * everything else is read-only here.
     */
    public void setEmail(String email);
    public void setPassword(String userName);
}
