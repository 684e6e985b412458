/*
 * Defines what the screens can ask of the streaming-music service and the callbacks they get back.
 * Screens register a RhapsodyListener, ask for the signed-in account with connect or requestUser,
 * sign in and out, read progress flags, and get the browse and search objects. connect,
 * requestUser, login and logout return nothing; their outcomes arrive through the listener
 * callbacks.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.audio.Song;

import java.util.ArrayList;

/**
 * The streaming-music service as the screens see it: reached through the Director, signed in with
 * the service's account, holding the music guide, playlist central, channel guide, search and the
 * signed-in user.
 */
public interface Rhapsody {

    /** The service's state as it changes; callbacks may come on any thread. */
    interface RhapsodyListener {
        /**
         * Sent after a sign-in or sign-out, following the more specific callback for that event.
         */
        void onRhapsodyChanged(Rhapsody rhapsody);

        void onUserLoggedOut(Rhapsody rhapsody);

        void onDisconnected(Rhapsody rhapsody, boolean failure);

        /**
         * Sent for every account answer, whether or not someone is signed in, before the other
         * callbacks for that answer.
         */
        void onRhapsodyConnectedEvent(Rhapsody rhapsody);

        void onUserSignedIn(Rhapsody rhapsody);

        /**
         * Carries text to show the user, such as the reason a sign-in was refused or that the
         * request could not be sent.
         */
        void onRhapsodyMessage(Rhapsody rhapsody, String message);

        void onRhapsodyRefresh(Rhapsody rhapsody);

        /** No one is signed in: the screens ask for the account. */
        void onRhapsodyDialogNeeded(Rhapsody rhapsody);
    }

    /** Told of the songs a tracks request gave, in their order. */
    interface OnRhapsodyTracksRetrievedListener {
        void onTracksRetrieved(Rhapsody rhapsody, ArrayList<Song> songs);
    }

    void addListener(RhapsodyListener listener);

    void removeListener(RhapsodyListener listener);

    /** Asks the Director whether its service is signed in; the listener hears the outcome. */
    void connect(RhapsodyListener listener);

    boolean isConnected();

    /**
     * True from sending an account request until its answer is handled.
     */
    boolean isConnecting();

    /**
     * When the request cannot be sent, listeners get onRhapsodyMessage at once and no answer
     * follows.
     */
    void login(String userName, String password);

    void logout();

    /**
     * True from a sent login until the account answer has been handled.
     */
    boolean isLoggingIn();

    /** The signed-in user, or null. */
    RhapsodyUser getUser();

    /** Takes in what the Director's connection says of the signed-in user. */
    void refreshUser();

    /** Asks for the user of the service; the listener hears of it. */
    void requestUser(RhapsodyListener listener);

    /**
     * True from requestUser until an answer shows someone signed in.
     */
    boolean isUserRequestPending();

    /** The last thing the service said (a refused sign-in, for one), or null. */
    String getStatusMessage();

    /** Whether the screens go back to the home hub when the user signs out. */
    boolean shouldReturnHome();

    RhapsodyMusicGuide getMusicGuide();

    RhapsodyPlaylistCentral getPlaylistCentral();

    RhapsodyChannelGuide getChannelGuide();

    RhapsodySearch getSearch();
}
