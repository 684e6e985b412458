package com.galdetix.director.rhapsody;

public interface RhapsodyUser
{
    public boolean addUserListener(RhapsodyUser$OnRhapsodyUserListener listener);   
    /**
     * Both add methods take the same listener type, so one object can be registered through either
     * or both.
     */
    public boolean addUserStateListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public void removeUserListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public void removeUserStateListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public void removeUserRefreshListener(RhapsodyUser$OnRhapsodyUserListener listener);
    public boolean isLoggedIn();
    public boolean isSubscriber();
    public boolean isTrial();
    public String getUserName();
    public String getFullName();
    public String getCountry();
    public String getZipCode();
    public String getAccountType();
    public String getStreamQuality();
    public String getLanguage();
    public String getSessionId();
    public String getAuthToken();
    public long getExpiryTime();
    public int getMaxStreams();
    public int getPlayCount();
    public String getPlanName();
    public String getSubscriptionType();
    public String getEmail();
    /**
     * Email and user name are the only values settable through this interface; everything else is
     * read-only here.
     */
    public void setEmail(String email);
    public void setUserName(String userName);
}
