/*
 * Listener with two events, user changed and user refreshed, each given the RhapsodyUser.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyUser$OnRhapsodyUserListener{
    public void onUserChanged(RhapsodyUser user);
    public void onUserRefreshed(RhapsodyUser user);
    
}
