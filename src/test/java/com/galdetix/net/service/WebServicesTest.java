/*
 * Runs the app's web-service clients end to end against WebServicesStandIn: locator,
 * authentication, accounts, licence, invite, disconnect, auth token and the ConnectionBroker. Each
 * client only starts an IntentService. runStartedServices takes the started intents from
 * Robolectric's shadow application, runs each service to completion and then idles the main
 * looper, so the results reach the listener. One Recorder listens to every call, logging each
 * callback as text and keeping the last parsed answer, and tests read it only after the services
 * have run. The helpers chain calls as the app does: the locator gives the authentication URL,
 * sign-in gives a token, and the token unlocks more endpoints from the locator.
 */
package com.galdetix.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.galdetix.connection.ConnectionBroker;
import com.galdetix.connection.ConnectionRequest;
import com.galdetix.director.Control4System;
import com.galdetix.net.UrlUtil;
import com.galdetix.net.response.AccountsInfoResponse;
import com.galdetix.net.response.AuthenticationResponse;
import com.galdetix.net.response.InviteResponse;
import com.galdetix.net.response.LicenseInfoResponse;
import com.galdetix.net.response.LocationsServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import stubs.webservices.WebServicesStandIn;

/** The web-service calls as the app makes them, answered by the stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    /**
     * The account email that the sign-ins use, with the right password, in most tests.
     */
    private static final String USER = "owner@home.test";
    /**
     * The controller common name that the accounts answer must report for USER; system() also sets
     * it as the system's common name.
     */
    private static final String CONTROLLER = "homecontroller0001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every call in a test, so result holds whatever the most recent error, failure or
     * answer callback left.
     */
    private final Recorder recorder = new Recorder();
    private WebServicesStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new WebServicesStandIn(0);
        System.setProperty(UrlUtil.PORT_PROPERTY, String.valueOf(standIn.getPort()));
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        System.clearProperty(UrlUtil.PORT_PROPERTY);
    }

    /** Runs the services that the app started, as Android would, and delivers their results. */
    private void runStartedServices() throws Exception {
        Intent intent;
        // The loop drains the queue, so services started while another one runs are picked up too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
        }
    }

    /** Runs one started service and delivers its result. */
    private void runService(Intent intent) throws Exception {
        // The service class comes from the intent's component name, so any IntentService the app
        // starts can run here without being listed.
        Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        // create, handleIntent and destroy run the service's whole life synchronously on the test
        // thread.
        Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
        // Results are posted to the main looper, and idling it delivers them before the caller
        // reads the recorder.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocationsServiceResponse locations(String token) throws Exception {
        new LocationsService(recorder).start(app, token);
        runStartedServices();
        // After an error or failure, result is null, and so is the value returned here.
        return (LocationsServiceResponse) recorder.result;
    }

    private String signIn(String user, String password) throws Exception {
        // With no token the locator still names the authentication endpoint, and buildRestUrl
        // makes a full URL from it.
        String authUrl = UrlUtil.buildRestUrl(locations(null).getEndpoint("AUTHENTICATION"));
        new AuthenticationService(recorder, authUrl).startWithCredentials(app, user, password);
        runStartedServices();
        // Returns null instead of throwing when sign-in ended in an error, so the caller can then
        // check recorder.last().
        return recorder.result instanceof AuthenticationResponse ? ((AuthenticationResponse) recorder.result).getToken() : null;
    }

    private AccountsInfoResponse accounts(String token) throws Exception {
        // The locator is asked again with the token, because the ACCOUNT endpoint is listed only
        // for a signed-in caller.
        new AccountsInfoService(recorder, UrlUtil.buildAccountsUrl(locations(token).getEndpoint("ACCOUNT")), token).startRequest(app);
        runStartedServices();
        return (AccountsInfoResponse) recorder.result;
    }

    /**
     * Builds an unsaved system for USER and CONTROLLER with a loopback local address.
     */
    private Control4System system(String token) {
        Control4System system = new Control4System();
        system.setCommonName(CONTROLLER);
        system.setAuthToken(token);
        system.setUserEmail(USER);
        system.setLocalAddress("127.0.0.1");
        return system;
    }

    @Test
    public void locatorWithoutTokenNamesOnlyAuthentication() throws Exception {
        LocationsServiceResponse response = locations(null);
        assertTrue(response.hasService("AUTHENTICATION"));
        assertFalse(response.hasService("ACCOUNT"));
    }

    @Test
    public void signInGivesTokenThatOpensTheAccountService() throws Exception {
        String token = signIn(USER, "home-pin-2468");
        assertFalse(token.isEmpty());
        assertTrue(locations(token).hasService("ACCOUNT"));
    }

    @Test
    public void wrongPasswordReachesCallerAsHttpError() throws Exception {
        signIn(USER, "wrong");
        // The listener gets both the HTTP status and the code from the answer, and the server's
        // BAD_CREDENTIALS value must pass through unchanged.
        assertEquals("error AuthenticationService 401 " + WebServicesStandIn.BAD_CREDENTIALS, recorder.last());
    }

    @Test
    public void initSignInWithControllerCredentials() throws Exception {
        String authUrl = UrlUtil.buildRestUrl(locations(null).getEndpoint("AUTHENTICATION"));
        new AuthenticationInitService(recorder, authUrl).startWithCredentials(app, USER, "home-pin-2468");
        runStartedServices();
        assertEquals("authenticated", recorder.last());
    }

    @Test
    public void authTokenIsAccepted() throws Exception {
        new AuthTokenService(recorder).start(app, signIn(USER, "home-pin-2468"));
        runStartedServices();
        assertEquals("auth token received", recorder.last());
    }

    @Test
    public void accountsNameTheController() throws Exception {
        AccountsInfoResponse account = accounts(signIn(USER, "home-pin-2468"));
        // The accounts answer must name CONTROLLER for USER, and its href must end in the home
        // account path.
        assertEquals(CONTROLLER, account.getControllerCommonName());
        assertTrue(account.getHref().endsWith("/accounts/home"));
    }

    @Test
    public void accountWithoutControllerIsRefusedByTheApp() throws Exception {
        accounts(signIn("new@home.test", "new-pin-1357"));
        // An account with no controller reaches the listener as HTTP error 403 with code -1.
        assertEquals("error AccountsInfoService 403 -1", recorder.last());
    }

    @Test
    public void licenceInfoIsRefused() throws Exception {
        String token = signIn(USER, "home-pin-2468");
        // The licence call needs the account href, which needs the token, so sign-in runs first
        // and accounts second.
        new LicenseInfoService(recorder, token, accounts(token).getHref()).startRequest(app);
        runStartedServices();
        assertEquals("error LicenseInfoService 403 " + WebServicesStandIn.LICENSE_REFUSED, recorder.last());
    }

    @Test
    public void inviteAnswersWhereToReachTheDirector() throws Exception {
        String token = signIn(USER, "home-pin-2468");
        LocationsServiceResponse services = locations(token);
        // The invite goes to the CONNECTIONMANAGER endpoint in the realm that the signed-in
        // locator answer named.
        new InviteService(recorder, services.getEndpoint("CONNECTIONMANAGER"), services.getRealm(), system(token),
                ConnectionRequest.createDefault()).startRequest(app);
        runStartedServices();
        InviteResponse answer = (InviteResponse) recorder.result;
        // The answer points at the system's local address and the default port and carries a
        // non-empty link key.
        assertEquals("127.0.0.1", answer.getHost());
        assertEquals(ConnectionRequest.DEFAULT_PORT, answer.getPort());
        assertFalse(answer.getLinkKey().isEmpty());
    }

    @Test
    public void brokerTriesARefusedInviteAgainAndHandsTheAnswerOn() throws Exception {
        Control4System system = system(signIn(USER, "home-pin-2468"));
        List<Bundle> answers = new ArrayList<Bundle>();
        // While the controller is offline, the server refuses invites and records none.
        standIn.setControllerOnline(false);
        // A ResultReceiver with no handler runs onReceiveResult on the thread that sends the
        // result.
        RoboGuice.getInjector(app).getInstance(ConnectionBroker.class).requestAddress(system, "127.0.0.1", 5020,
                ConnectionBroker.TYPE_DIRECTOR, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        data.putInt("result", code);
                        answers.add(data);
                    }
                });
        // Services are run one at a time here, so the state can be checked between the refused
        // invite and the next attempt.
        runService(shadowOf(app).getNextStartedService()); // the locator
        runService(shadowOf(app).getNextStartedService()); // the invite, refused
        // The refusal is not handed to the caller, and no invite was recorded.
        assertTrue(answers.isEmpty() && standIn.invites().isEmpty());
        standIn.setControllerOnline(true);
        // With the controller back online, running whatever the broker started must give exactly
        // one answer, with code 200.
        runStartedServices();
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getInt("result"));
        // The server logs each invite as type, port and link key, and that key must be the one the
        // broker handed to the caller.
        assertEquals("director 5020 " + answers.get(0).getString(ConnectionBroker.LINK_KEY), standIn.invites().get(0));
    }

    @Test
    public void byeDisconnects() throws Exception {
        String token = signIn(USER, "home-pin-2468");
        // BYE selects the kind of disconnect that is sent.
        new DisconnectService(recorder, locations(token).getEndpoint("CONNECTIONMANAGER"), "home.test", system(token),
                ConnectionRequest.createDefault(), DisconnectService$DisconnectType.BYE).startRequest(app);
        runStartedServices();
        assertEquals("disconnected", recorder.last());
    }

    @Test
    public void unreachableServiceReachesCallerAsFailure() throws Exception {
        // With the server stopped, nothing answers on its port, and this must reach the listener
        // as onFailure, not as an HTTP error.
        standIn.stop();
        new LocationsService(recorder).start(app, null);
        runStartedServices();
        assertEquals("failure LocationsService", recorder.last());
    }

    /** One listener for every call: keeps what reached it, in order, and the last parsed answer. */
    private static class Recorder implements LocationsService$LocationsServiceListener,
            AuthenticationService$AuthenticationServiceListener, AccountsInfoService$AccountsInfoListener,
            LicenseInfoService$LicenseInfoServiceListener, InviteService$InviteServiceListener,
            DisconnectService$DisconnectServiceListener, AuthTokenService$AuthTokenServiceListener {
        /**
         * Every callback in the order it arrived, including onSuccess, which leaves result alone.
         */
        final List<String> events = new ArrayList<String>();
        Object result;

        String last() {
            // Throws if no callback has arrived yet, because the index is then -1.
            return events.get(events.size() - 1);
        }

        /**
         * Logs the event and replaces result, so an error or failure clears any earlier answer.
         */
        private void got(String event, Object response) {
            events.add(event);
            result = response;
        }

        public void onSuccess(String requestId) {
            events.add("started " + requestId);
        }

        public void onHttpError(String requestId, int httpCode, int code) {
            got("error " + requestId + " " + httpCode + " " + code, null);
        }

        public void onFailure(String requestId) {
            got("failure " + requestId, null);
        }

        public void onLocationsReceived(LocationsServiceResponse response) {
            got("locations", response);
        }

        public void onAuthenticated(AuthenticationResponse response) {
            got("authenticated", response);
        }

        public void onAccountsInfo(AccountsInfoResponse response) {
            got("accounts", response);
        }

        public void onLicenseInfo(LicenseInfoResponse response) {
            got("licence", response);
        }

        public void onInviteResponse(InviteResponse response) {
            got("invite", response);
        }

        public void onDisconnected() {
            got("disconnected", null);
        }

        public void onAuthTokenReceived() {
            got("auth token received", null);
        }
    }
}
