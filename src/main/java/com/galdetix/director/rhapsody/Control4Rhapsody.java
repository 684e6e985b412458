/*
 * Holds the sign-in state of the streaming-music service and passes every change to registered
 * RhapsodyListener objects. connect, requestUser and login only send a command through the
 * injected Director and raise the connecting or loggingIn flag. The answer arrives later through
 * setLastError, setUser and updateLoginState, which settles the flags and picks the callbacks. The
 * guide, search and library objects are made by the injector on first use, under this object's
 * lock. The state fields are volatile so that values written while an answer is handled are seen
 * by threads reading the getters.
 */
package com.galdetix.director.rhapsody;

import com.galdetix.director.Control4Director;
import com.galdetix.director.audio.DirectorRhapsodyAudioLibrary;
import com.galdetix.director.command.Command;
import com.galdetix.director.rhapsody.command.GetRhapsodyAuthorizationCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;

import roboguice.util.Ln;

/**
 * The streaming-music service reached through the Director. Each RhapsodyCommand's request goes
 * out through the Director, which wraps it as SendToMusicService; the answer goes to the parser
 * that RhapsodyParserFactory gives for the command's type.
 *
 * Signing in: connect and requestUser ask for the member account the Director's service is signed
 * in with (GetMemberAccount); login signs in with an account (Login) and is answered the same way.
 * The account parser sets the user and calls updateLoginState; an answer without an account (a
 * refused sign-in says why through setLastError) leaves no one signed in, and the screens ask for
 * the account.
 */
@Singleton
public class Control4Rhapsody implements Rhapsody {

    /**
     * Public so that code holding this singleton can make the service's song, album, artist,
     * genre, channel and playlist objects through it.
     */
    @Inject public Provider<C4RhapsodySong> _rhapsodySongProvider;
    @Inject public Provider<C4RhapsodyAlbum> _rhapsodyAlbumProvider;
    @Inject public Provider<C4RhapsodyArtist> _rhapsodyArtistProvider;
    @Inject public Provider<C4RhapsodyGenre> _rhapsodyGenreProvider;
    @Inject public Provider<C4RhapsodyChannel> _rhapsodyChannelProvider;
    @Inject public Provider<C4RhapsodyPlaylist> _rhapsodyPlaylistProvider;

    @Inject private Injector injector;
    @Inject private Control4Director director;

    /**
     * Guarded by its own lock. notifyListeners copies the list under that lock, so callbacks run
     * unlocked and may add or remove listeners.
     */
    private final ArrayList<RhapsodyListener> listeners = new ArrayList<RhapsodyListener>();
    private C4RhapsodyMusicGuide musicGuide;
    private C4RhapsodyPlaylistCentral playlistCentral;
    private C4RhapsodyChannelGuide channelGuide;
    private C4RhapsodySearch search;
    private DirectorRhapsodyAudioLibrary library;

    /**
     * Set by the account answer through setUser. Cleared on logout, on an answer without an email,
     * and by refreshUser when the Director is not connected.
     */
    private volatile C4RhapsodyUser user;
    private volatile String lastError;
    /**
     * Raised by the first account answer and never lowered in this class; isConnected also
     * requires the Director's connection.
     */
    private volatile boolean connected;
    private volatile boolean connecting;
    private volatile boolean loggingIn;
    /**
     * Raised by requestUser and lowered only when an answer shows someone signed in.
     */
    private volatile boolean userRequestPending;
    private volatile boolean demoMode;

    /** Sends the command through the Director; false when it can't go. */
    public boolean sendCommand(Command command) {
        try {
            // A null command is refused without calling the Director. Any exception from sending
            // is logged and reported as false, so callers see only the boolean.
            return (command != null) && director.sendCommand(command);
        } catch (Exception e) {
            Ln.e(e);
            return false;
        }
    }

    /** Nothing can be asked of the service: the Director is not connected. */
    public boolean isDisabled() {
        return !director.isConnected();
    }

    public boolean isUnavailable() {
        return isDisabled();
    }

    public synchronized C4RhapsodyMusicGuide getMusicGuide() {
        // Made on first use; the method is synchronized so that two threads asking at once get the
        // same instance.
        if (musicGuide == null) musicGuide = injector.getInstance(C4RhapsodyMusicGuide.class);
        return musicGuide;
    }

    public synchronized C4RhapsodyPlaylistCentral getPlaylistCentral() {
        if (playlistCentral == null) playlistCentral = injector.getInstance(C4RhapsodyPlaylistCentral.class);
        return playlistCentral;
    }

    public synchronized C4RhapsodyChannelGuide getChannelGuide() {
        if (channelGuide == null) channelGuide = injector.getInstance(C4RhapsodyChannelGuide.class);
        return channelGuide;
    }

    public synchronized C4RhapsodySearch getSearch() {
        if (search == null) search = injector.getInstance(C4RhapsodySearch.class);
        return search;
    }

    /** The user's library on the service ("my library"). */
    public synchronized DirectorRhapsodyAudioLibrary getLibrary() {
        if (library == null) library = injector.getInstance(DirectorRhapsodyAudioLibrary.class);
        return library;
    }

    // listeners

    @Override
    public void addListener(RhapsodyListener listener) {
        // Null is ignored, and a listener added twice is kept once, so it hears each event only
        // once.
        if (listener == null) return;
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RhapsodyListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * One callback to run for each listener, so every event shares the copy-and-catch loop of
     * notifyListeners.
     */
    private interface Notification {
        void notify(RhapsodyListener listener);
    }

    private void notifyListeners(Notification notification) {
        ArrayList<RhapsodyListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<RhapsodyListener>(listeners);
        }
        // An exception from one listener is logged and does not stop the others from being told.
        for (RhapsodyListener listener : copy) {
            try {
                notification.notify(listener);
            } catch (Exception e) {
                Ln.e(e);
            }
        }
    }

    // signing in

    @Override
    public void connect(RhapsodyListener listener) {
        addListener(listener);
        // Unlike requestUser, this leaves userRequestPending as it was.
        requestAccount();
    }

    /** The user is awaited from then until someone signs in. */
    @Override
    public void requestUser(RhapsodyListener listener) {
        addListener(listener);
        // Raised before sending, so it stays raised even when the send fails.
        userRequestPending = true;
        requestAccount();
    }

    /** Asks the Director which account its service is signed in with. */
    private boolean requestAccount() {
        GetRhapsodyAuthorizationCommand command = RhapsodyCommandFactory.GetRhapsodyAuthorizationProvider.get();
        // connecting records only whether the request went out. A failed send leaves it false, and
        // updateLoginState lowers it when the answer arrives.
        connecting = sendCommand(command);
        return connecting;
    }

    @Override
    public void login(String userName, String password) {
        RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
        // The user name and password are escaped for &, < and > before they go into the request
        // text; for example, a password a<b is sent as a&lt;b.
        command.setRequest("<C4SoapRequest><Function>Login</Function><Data><Logon>" + escapeXml(userName)
                + "</Logon><Password>" + escapeXml(password) + "</Password></Data></C4SoapRequest>");
        command.setCommandId(1);
        command.setEnabled(true);
        command.setSecure(true);
        // Cleared first, so any message after this attempt comes from this attempt's answer or
        // from the send failure below.
        lastError = null;
        // Stays true until updateLoginState runs, which uses this value to decide whether to show
        // the error message.
        loggingIn = sendCommand(command);
        if (!loggingIn) {
            // No answer will come for a request that was not sent, so listeners get the message at
            // once and loggingIn stays false.
            lastError = "Not connected";
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyMessage(Control4Rhapsody.this, lastError);
                }
            });
        }
    }

    @Override
    public void logout() {
        RhapsodyCommand command = RhapsodyCommandFactory.commandProvider.get();
        command.setRequest("<C4SoapRequest><Function>Logout</Function><Data/></C4SoapRequest>");
        command.setEnabled(true);
        // The send result is ignored: the local user is cleared and listeners are told even when
        // the request cannot go out.
        sendCommand(command);
        // Read once into old so that the user disabled is the same user that was cleared, even if
        // setUser runs in between.
        C4RhapsodyUser old = user;
        user = null;
        if (old != null) old.setEnabled(false);
        // Listeners hear onUserLoggedOut before the general onRhapsodyChanged.
        notifyListeners(new Notification() {
            @Override
            public void notify(RhapsodyListener listener) {
                listener.onUserLoggedOut(Control4Rhapsody.this);
            }
        });
        notifyListeners(new Notification() {
            @Override
            public void notify(RhapsodyListener listener) {
                listener.onRhapsodyChanged(Control4Rhapsody.this);
            }
        });
    }

    /**
     * The account answer is in (the parser has set the user): someone is signed in when the user
     * has a logon; otherwise no one is, and the screens ask for the account.
     */
    public void updateLoginState(boolean loggingIn, boolean fromPing) {
        // The flag's value before this answer; it tells an answer to login, which may show an
        // error, from a plain account check, which does not.
        boolean wasLoggingIn = this.loggingIn;
        this.loggingIn = loggingIn;
        // Any account answer ends connecting and marks the service as reached.
        connecting = false;
        connected = true;
        // Read once so that the test and the enabling below act on the same user, even if setUser
        // runs in between.
        C4RhapsodyUser u = user;
        // Signed in means a user with a non-empty email; for example, a user whose email is ""
        // counts as no one and is dropped below.
        boolean signedIn = (u != null) && (u.getEmail() != null) && (u.getEmail().length() > 0);
        // Callbacks go out in the order connected, signed in, changed.
        if (signedIn) {
            lastError = null;
            userRequestPending = false;
            u.setEnabled(true);
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyConnectedEvent(Control4Rhapsody.this);
                }
            });
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onUserSignedIn(Control4Rhapsody.this);
                }
            });
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyChanged(Control4Rhapsody.this);
                }
            });
        } else {
            // The user without an email is cleared so that getUser and isLoggedOut agree with the
            // sign-in dialog being requested.
            user = null;
            // Captured as final for the anonymous class, so a later setLastError does not change
            // what this answer reports.
            final String message = lastError;
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyConnectedEvent(Control4Rhapsody.this);
                }
            });
            // Shown only when a login was out. For example, after a refused login with lastError
            // set, onRhapsodyMessage runs before onRhapsodyDialogNeeded; after connect or
            // requestUser alone, no message is shown.
            if (wasLoggingIn && (message != null)) notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyMessage(Control4Rhapsody.this, message);
                }
            });
            notifyListeners(new Notification() {
                @Override
                public void notify(RhapsodyListener listener) {
                    listener.onRhapsodyDialogNeeded(Control4Rhapsody.this);
                }
            });
        }
    }

    /** What the service last said went wrong. */
    public void setLastError(String error) {
        lastError = error;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setUser(RhapsodyUser user) {
        // The cast means the argument must be a C4RhapsodyUser; any other RhapsodyUser throws
        // ClassCastException, and null clears the user.
        this.user = (C4RhapsodyUser) user;
    }

    /** No one is signed in to the service. */
    public boolean isLoggedOut() {
        return user == null;
    }

    @Override
    public RhapsodyUser getUser() {
        return user;
    }

    /** Without the Director's connection no one is signed in through it. */
    @Override
    public void refreshUser() {
        // This only clears: when the Director is connected, the user is left as it is.
        if (!director.isConnected()) user = null;
    }

    @Override
    public boolean isConnected() {
        // connected stays true once any answer has come, so the Director's current connection
        // decides the result.
        return connected && director.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isLoggingIn() {
        return loggingIn;
    }

    @Override
    public boolean isUserRequestPending() {
        return userRequestPending;
    }

    @Override
    public String getStatusMessage() {
        return lastError;
    }

    @Override
    public boolean shouldReturnHome() {
        // The same test as isLoggedOut: with no user, the screens return home.
        return user == null;
    }

    private static String escapeXml(String text) {
        if (text == null) return "";
        // & is replaced first so that the & inside &lt; and &gt; is not escaped again; for
        // example, "a<&" becomes "a&lt;&amp;". Null becomes empty text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
