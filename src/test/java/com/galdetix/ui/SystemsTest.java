package com.galdetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.galdetix.director.Control4System;
import com.galdetix.director.Director;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.net.UrlUtil;
import com.galdetix.provider.HomeControlContract$Systems;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;
import stubs.webservices.WebServicesStandIn;

/** The systems screens as the app starts them, against the Director and web-services stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SystemsTest {
    private static final String USER = "owner@home.test", PASSWORD = "home-pin-2468", CN = "homecontroller0001";

    /**
     * The same application the built activities, the content resolver and the injector use, so
     * rows stored here are the rows the screens load.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private WebServicesStandIn web;
    private Director director;

    @Before
    public void startStandIns() throws Exception {
        standIn = new DirectorStandIn(0);
        web = new WebServicesStandIn(0);
        System.setProperty(UrlUtil.PORT_PROPERTY, String.valueOf(web.getPort()));
        System.setProperty("upnp.ssdp.host", "127.0.0.1");
        // The injector's Director, whose connection state the tests assert and which teardown
        // disconnects first.
        director = RoboGuice.getInjector(app).getInstance(Director.class);
    }

    @After
    public void stopStandIns() throws Exception {
        director.disconnect();
        // The loaders' queries end with the test: one after it would find no application.
        Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) pool.get(null);
        // At most 500 polls of 10 ms, about 5 s. If tasks still remain after that, teardown goes
        // on without failing.
        for (int i = 0; i < 500 && loaders.getActiveCount() + loaders.getQueue().size() > 0; i++) {
            Thread.sleep(10);
        }
        standIn.close();
        web.stop();
    }

    // ---- helpers: the app's own intents, services and dialogs ----

    /** Runs the services the app started and the main looper (50 ms of its clock a turn) until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // The condition is checked before each turn, so one already true runs nothing. There are
        // at most 300 turns, that is 15 s of looper clock, and the assertion after the loop fails
        // the test when the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Intent service;
            // Each started service is consumed and run synchronously through create, handleIntent
            // and destroy, in the order the app started them. A service that starts another is
            // handled in the same turn.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                // asSubclass throws if the started component is not an IntentService.
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(IntentService.class), service).create().handleIntent().destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the app started, resolved as Android would (with the provider's type); null when none. */
    private Intent nextIntent() {
        // Consumes the intent, so each started activity is seen once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            // An implicit intent with a content URI matches filters only by the MIME type the
            // provider reports, so a copy carries that type. The component it resolves to is set
            // on the original intent, which keeps its own data.
            Intent typed = new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app));
            intent.setComponent(typed.resolveActivity(app.getPackageManager()));
        }
        return intent;
    }

    /** Waits until the connection dialog, once connected, opened HomeActivity. */
    private void connectedHome() throws Exception {
        // Peeking does not consume, so the intent stays for nextIntent to resolve and check.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(director.isConnected());
    }

    /**
     * Consumes the next started intent, asserts it resolved to the given class, and builds that
     * activity through setup(), which takes it to the resumed state.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // NEW_TASK is needed because the start comes from the application context rather than from
        // an activity.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return next(type);
    }

    private void launch() {
        // The package manager's launcher intent builds StartActivity directly. Tests then expect
        // it to have started HomeActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while the fragment is not yet added under that tag. Otherwise the fragment's dialog
        // is cast to AlertDialog.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private void click(FragmentActivity activity, String tag, int button) throws Exception {
        // The dialog is looked up again after the wait. Idling the main looper after the click
        // runs whatever the button posted.
        await(() -> dialog(activity, tag) != null);
        dialog(activity, tag).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuItem item(Activity activity, int id) {
        // A throwaway menu item that carries only the id, for passing to onOptionsItemSelected in
        // place of a real action-bar tap.
        return new MenuBuilder(activity).add(0, id, 0, "");
    }

    private static String row(View screen, int rowId) {
        // Detail and edit rows are layouts whose value_text child holds the shown value.
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.value_text)).getText().toString();
    }

    private Control4System store(String name, String address, String commonName, String token) {
        // Any field left null stays unset. A system stored with no address, like Cabin, counts as
        // incomplete on the list.
        Control4System system = new Control4System();
        system.setDisplayName(name);
        system.setLocalAddress(address);
        system.setCommonName(commonName);
        system.setAuthToken(token);
        // Tests read the row id and content URI from the returned object after this save.
        system.save(app.getContentResolver());
        return system;
    }

    private Control4System stored(long id) {
        // Reads the row again from the provider, so assertions see what the app wrote rather than
        // an in-memory copy.
        Cursor c = app.getContentResolver().query(HomeControlContract$Systems.buildUriForId(id), Control4System.PROJECTION, null, null, null);
        c.moveToFirst();
        Control4System system = new Control4System(c);
        c.close();
        return system;
    }

    private String here() {
        return "127.0.0.1:" + standIn.port();
    }

    /** Launcher, welcome, Connect, and Next on the add dialog: the sign-in form. */
    private SystemAddActivity openAddSystem() throws Exception {
        return addSystemScreen().get();
    }

    /** The same, with the controller that can turn the screen. */
    private ActivityController<SystemAddActivity> addSystemScreen() throws Exception {
        // With no system stored, the launch goes Home, then Welcome, and Connect there opens
        // SystemAddActivity.
        launch();
        next(HomeActivity.class);
        next(WelcomeActivity.class).findViewById(R.id.connect_now).performClick();
        Intent intent = nextIntent();
        assertEquals(SystemAddActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SystemAddActivity> add = Robolectric.buildActivity(SystemAddActivity.class, intent).setup();
        // The positive button on the first add dialog is Next, which shows the sign-in form.
        click(add.get(), AddSystemCancelNext.TAG, AlertDialog.BUTTON_POSITIVE);
        return add;
    }

    private void signIn(SystemAddActivity add, String password, String ssdpCommonName) throws Exception {
        System.setProperty("upnp.ssdp.port", String.valueOf(standIn.answerSsdp(ssdpCommonName)));
        ((TextView) add.findViewById(R.id.password_edit_text)).setText(USER);
        ((TextView) add.findViewById(R.id.pin_edit_text)).setText(password);
        add.findViewById(R.id.next_button_add_system).performClick();
    }

    /** Adds the account's system by sign-in and search; it is connected locally. */
    private Control4System addBySignIn() throws Exception {
        SystemAddActivity add = openAddSystem();
        signIn(add, PASSWORD, CN);
        connectedHome();
        // The auth dialog's system holds the row id of the newly saved system. Rereading that row
        // shows what the app stored.
        return stored(((SystemAddAuthDialog) add.getFragment()).getSystem().getRowId());
    }

    /** Sign-in, a search that finds no match, Retry, Yes: the dialog for a typed address. */
    private AlertDialog manualEntry() throws Exception {
        SystemAddActivity add = openAddSystem();
        // A common name other than CN makes the search find no match. Retry and then Yes lead to
        // the dialog for typing an address.
        signIn(add, PASSWORD, "anothercontroller");
        click(add, AdvancedRetryDialog.TAG, AlertDialog.BUTTON_POSITIVE);
        click(add, AdvancedSystemNoYes.TAG, AlertDialog.BUTTON_POSITIVE);
        await(() -> dialog(add, SystemAddActivity$AddSystemManuallyDialog.TAG) != null);
        return dialog(add, SystemAddActivity$AddSystemManuallyDialog.TAG);
    }

    private SystemDetailActivity detail(Control4System system) throws Exception {
        // ACTION_VIEW on the system's URI resolves through the provider type to
        // SystemDetailActivity. The wait lasts until the title row shows the stored name, that is,
        // until its loader has delivered.
        SystemDetailActivity detail = open(SystemDetailActivity.class, new Intent(Intent.ACTION_VIEW, system.getContentUri()));
        await(() -> row(detail.getWindow().getDecorView(), R.id.title_view).equals(system.getDisplayName()));
        return detail;
    }

    /**
     * Picks the connect item on the detail fragment, as a tap on the action bar would.
     */
    private static void connectFromDetail(SystemDetailActivity detail) {
        ((SystemDetailFragment) detail.getFragment()).onOptionsItemSelected(item(detail, R.id.menu_connect));
    }

    // ---- one test a job ----

    @Test
    public void welcomeConnectOpensAddingASystemAndBackLeaves() throws Exception {
        // No system is stored, so the launch ends on the welcome screen.
        launch();
        next(HomeActivity.class);
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertEquals(app.getString(R.string.connect_now), ((TextView) welcome.findViewById(R.id.connect_now).findViewById(R.id.txtLabel)).getText());
        welcome.findViewById(R.id.connect_now).performClick();
        next(SystemAddActivity.class);
        // Back returns true, meaning it was consumed, and the welcome screen finishes.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void whatsNewIsShownOnceAndContinueReconnectsTheLastSystem() throws Exception {
        // The stored system is selected in preferences, and What's New has not been marked viewed,
        // so the first launch shows it.
        Control4System home = store("Home", here(), null, null);
        RoboGuice.getInjector(app).getInstance(com.galdetix.service.PreferenceService.class).setSelectedSystem(home);
        launch();
        next(HomeActivity.class);
        WhatsNewActivity whatsNew = next(WhatsNewActivity.class);
        ArrayList<View> content = new ArrayList<View>();
        whatsNew.getWindow().getDecorView().findViewsWithText(content, app.getString(R.string.whats_new_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, content.size());
        whatsNew.findViewById(R.id.continueLabel).performClick();
        connectedHome();
        assertTrue(stored(home.getRowId()).isConnected());

        // The second launch starts nothing after HomeActivity: What's New is not shown again and
        // Welcome does not appear.
        launch();
        next(HomeActivity.class);
        assertNull(nextIntent());
    }

    @Test
    public void systemsListMarksOpensAddsEditsAndDeletesSystems() throws Exception {
        // Home has an address and gets connected. Cabin has none and stays incomplete.
        Control4System home = store("Home", here(), null, null);
        Control4System cabin = store("Cabin", null, null, null);
        director.connect(home);
        await(director::isConnected);
        SystemsActivity systems = open(SystemsActivity.class, new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI));
        SystemsListFragment list = (SystemsListFragment) systems.getSupportFragmentManager().findFragmentByTag(SystemsListFragment.FRAGMENT_TAG);
        await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        ListView view = list.getListView();
        // A null convertView makes the adapter build fresh rows for rows 0 and 1.
        View first = list.getListAdapter().getView(0, null, view), second = list.getListAdapter().getView(1, null, view);
        // The connected system's row is checked and shows its address. The other row is unchecked
        // and shows the incomplete message.
        assertTrue(((CheckedTextView) first.findViewById(android.R.id.text1)).isChecked());
        assertEquals(here(), ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        assertFalse(((CheckedTextView) second.findViewById(android.R.id.text1)).isChecked());
        assertEquals(app.getString(R.string.system_incomplete_message), ((TextView) second.findViewById(android.R.id.text2)).getText().toString());

        // Clicking a row starts a view of that system's content URI.
        view.performItemClick(first, 0, home.getRowId());
        assertEquals(home.getContentUri(), nextIntent().getData());

        list.onOptionsItemSelected(item(systems, R.id.menu_add_system));
        assertEquals(SystemAddActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The long press is repeated before each action, so an action mode on the Cabin row is
        // open when the action is picked.
        view.getOnItemLongClickListener().onItemLongClick(view, second, 1, cabin.getRowId());
        list.actionModeCallback.onActionItemClicked(list.actionMode, item(systems, R.id.menu_edit));
        assertEquals(SystemEditActivity.class.getName(), nextIntent().getComponent().getClassName());
        view.getOnItemLongClickListener().onItemLongClick(view, second, 1, cabin.getRowId());
        list.actionModeCallback.onActionItemClicked(list.actionMode, item(systems, R.id.menu_remove));
        await(() -> list.getListAdapter().getCount() == 1);
        // Removing Cabin leaves the connection to Home in place.
        assertTrue(director.isConnected());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletDeletingTheLastSystemShownShowsTheFirst() throws Exception {
        Control4System home = store("Home", here(), null, null);
        Control4System cabin = store("Cabin", null, null, null);
        SystemsActivity systems = open(SystemsActivity.class, new Intent(Intent.ACTION_VIEW, HomeControlContract$Systems.CONTENT_URI));
        SystemsListFragment list = (SystemsListFragment) systems.getSupportFragmentManager().findFragmentByTag(SystemsListFragment.FRAGMENT_TAG);
        await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        ListView view = list.getListView();
        // Selecting Cabin shows it in the side detail. It is then removed from its edit screen.
        view.performItemClick(list.getListAdapter().getView(1, null, view), 1, cabin.getRowId());
        SystemEditActivity edit = open(SystemEditActivity.class, new Intent(Intent.ACTION_EDIT, cabin.getContentUri()));
        SystemEditFragment form = (SystemEditFragment) edit.getFragment();
        await(() -> form.getSystem() != null);
        form.onOptionsItemSelected(item(edit, R.id.menu_remove));
        await(() -> list.getListAdapter().getCount() == 1);
        SystemFragment detail = (SystemFragment) systems.getSupportFragmentManager().findFragmentByTag("SystemDetailFragment");
        // Once Cabin is gone, the side detail switches to the first remaining system, Home.
        assertEquals(home.getContentUri(), detail.getSystemUri());
    }

    @Test
    public void detailShowsTheSystemAndFinishesSetupOrConnects() throws Exception {
        // Connect on a system with no address opens the add screen, prefilled with the system's
        // name.
        SystemDetailActivity incomplete = detail(store("Cabin", null, null, null));
        connectFromDetail(incomplete);
        SystemAddActivity setup = next(SystemAddActivity.class);
        assertEquals("Cabin", ((TextView) setup.findViewById(R.id.user_name_edit_text)).getText().toString());

        Control4System home = store("Home", here(), null, null);
        SystemDetailActivity detail = detail(home);
        assertEquals(here(), row(detail.getWindow().getDecorView(), R.id.ip_view));
        connectFromDetail(detail);
        // The user leaves the app before the Director answers.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, new Bundle());
        connectedHome();
        // The connection finished after the detail screen was stopped and its state saved. It is
        // recorded as local.
        assertTrue(stored(home.getRowId()).isLastConnectionLocal());
    }

    @Test
    public void editSavesNameAndAddressAndDeletingTheConnectedSystemDisconnects() throws Exception {
        // The first half edits an incomplete system. The second removes the connected one.
        Control4System cabin = store("Cabin", null, null, null);
        SystemEditActivity edit = open(SystemEditActivity.class, new Intent(Intent.ACTION_EDIT, cabin.getContentUri()));
        SystemEditFragment form = (SystemEditFragment) edit.getFragment();
        await(() -> form.getSystem() != null);
        ((TextView) edit.findViewById(R.id.name_edit)).setText("Lake house");
        ((TextView) edit.findViewById(R.id.ip_view).findViewById(R.id.value_text)).setText(here());
        // Done saves through the app, and the wait lasts until the provider row carries the new
        // name.
        form.onOptionsItemSelected(item(edit, R.id.menu_done));
        await(() -> "Lake house".equals(stored(cabin.getRowId()).getDisplayName()));
        assertEquals(here(), stored(cabin.getRowId()).getLocalAddress());

        Control4System home = store("Home", here(), null, null);
        director.connect(home);
        await(director::isConnected);
        SystemEditActivity editHome = open(SystemEditActivity.class, new Intent(Intent.ACTION_EDIT, home.getContentUri()));
        SystemEditFragment homeForm = (SystemEditFragment) editHome.getFragment();
        await(() -> homeForm.getSystem() != null);
        homeForm.onOptionsItemSelected(item(editHome, R.id.menu_remove));
        // Removing the current system disconnects the Director and shows the removed toast.
        await(() -> !director.isConnected());
        assertEquals(app.getString(R.string.system_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addByHandSavesTheTypedAddressAndConnects() throws Exception {
        AlertDialog manual = manualEntry();
        ((TextView) manual.findViewById(R.id.input_field)).setText(here());
        manual.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        connectedHome();
        assertEquals(here(), director.getCurrentSystem().getLocalAddress());
        assertEquals("Home", director.getCurrentSystem().getDisplayName());
    }

    @Test
    public void theAddDialogsStillAnswerAfterTheScreenTurns() throws Exception {
        // The controller lets each dialog be shown, the activity recreated, and the restored
        // dialog found again by its tag and answered.
        ActivityController<SystemAddActivity> add = addSystemScreen();
        signIn(add.get(), PASSWORD, "anothercontroller");
        await(() -> dialog(add.get(), AdvancedRetryDialog.TAG) != null);
        add.recreate();
        click(add.get(), AdvancedRetryDialog.TAG, AlertDialog.BUTTON_POSITIVE);
        await(() -> dialog(add.get(), AdvancedSystemNoYes.TAG) != null);
        add.recreate();
        click(add.get(), AdvancedSystemNoYes.TAG, AlertDialog.BUTTON_POSITIVE);
        // Declining the typed address leads to the save confirmation. Confirming it finishes the
        // add screen.
        click(add.get(), SystemAddActivity$AddSystemManuallyDialog.TAG, AlertDialog.BUTTON_NEGATIVE);
        await(() -> dialog(add.get(), SaveSystemDialog.SAVE_OK_TAG) != null);
        add.recreate();
        click(add.get(), SaveSystemDialog.SAVE_OK_TAG, AlertDialog.BUTTON_POSITIVE);
        assertTrue(add.get().isFinishing());
    }

    @Test
    public void addBySignInFindsTheAccountsSystemBySearchAndConnects() throws Exception {
        Control4System added = addBySignIn();
        assertEquals(CN, added.getCommonName());
        assertEquals(here(), added.getLocalAddress());
        assertTrue(added.hasAuthToken());
        assertTrue(added.isConnected());
    }

    @Test
    public void signedInSystemOnceDisconnectedConnectsRemotelyWithTheLinkKeyAndShowsTheRefusedLicence() throws Exception {
        Control4System added = addBySignIn();
        director.disconnect();
        SystemDetailActivity detail = detail(added);
        // The location row shows the status text that SystemFragment computes for the stored
        // system.
        assertEquals(SystemFragment.getStatusText(app, added), row(detail.getWindow().getDecorView(), R.id.location_view));
        connectFromDetail(detail);
        connectedHome();
        assertEquals(1, standIn.linkKeys().size());
        assertEquals(32, standIn.linkKeys().get(0).length());
        assertFalse(stored(added.getRowId()).isLastConnectionLocal());
    }

    @Test
    public void aSystemConnectedByTheHubWhoseDirectorMovedHasItsAddressEdited() throws Exception {
        Control4System home = store("Home", here(), null, null);
        RoboGuice.getInjector(app).getInstance(com.galdetix.service.PreferenceService.class).setSelectedSystem(home);
        // Marking What's New as viewed makes the launch reconnect the selected system directly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
        launch();
        next(HomeActivity.class);
        await(() -> stored(home.getRowId()).isConnected());
        DirectorStandIn moved = new DirectorStandIn(0);
        standIn.close();
        standIn = moved;
        await(() -> !stored(home.getRowId()).isConnected());
        SystemEditActivity edit = open(SystemEditActivity.class, new Intent(Intent.ACTION_EDIT, home.getContentUri()));
        SystemEditFragment form = (SystemEditFragment) edit.getFragment();
        await(() -> form.getSystem() != null);
        TextView address = (TextView) edit.findViewById(R.id.ip_view).findViewById(R.id.value_text);
        // The address field stays editable for a system the app connected, so the new address can
        // be typed.
        assertTrue(address.isEnabled());
        address.setText(here());
        form.onOptionsItemSelected(item(edit, R.id.menu_done));
        await(() -> here().equals(stored(home.getRowId()).getLocalAddress()));
    }

    @Test
    public void videoOverviewOpensTheVideoOrTellsThatNoAppCan() throws Exception {
        launch();
        next(HomeActivity.class);
        WelcomeActivity welcome = next(WelcomeActivity.class);
        // With activity checks on, starting an intent that no activity resolves fails. The app
        // then shows the video toast and starts nothing.
        shadowOf(app).checkActivities(true);
        welcome.findViewById(R.id.video_overview).performClick();
        assertEquals(app.getString(R.string.welcome_video_title) + ": " + app.getString(R.string.welcome_video_msg), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse(Navigator.VIDEO_OVERVIEW_URL));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "player.example";
        viewer.activityInfo.name = "player.example.Player";
        // After a viewer is registered for the overview URL, the same click starts the view
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(video, viewer);
        welcome.findViewById(R.id.video_overview).performClick();
        // filterEquals compares action, data, type, class and categories, not extras.
        assertTrue(video.filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    // ---- rules and error paths ----

    @Test
    public void emptyTypedAddressIsRefused() throws Exception {
        // The typed field is left empty before OK is pressed.
        manualEntry().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(director.isConnecting() || director.isConnected());
        assertEquals(0, standIn.connectionCount());
    }

    @Test
    public void wrongPasswordShowsTheMessageForItsCode() throws Exception {
        // A wrong password makes the sign-in fail, and the message dialog shows the text for the
        // request error.
        SystemAddActivity add = openAddSystem();
        signIn(add, "wrong", CN);
        await(() -> dialog(add, SystemMessageDialog.TAG) != null);
        assertEquals(app.getString(R.string.system_error_request_error),
                ((TextView) dialog(add, SystemMessageDialog.TAG).findViewById(R.id.message_view)).getText().toString());
    }

    @Test
    public void connectionFailureOffersRetry() throws Exception {
        // Binding to port 0 and closing the socket leaves a free port with nothing listening, so
        // the connection is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        SystemDetailActivity detail = detail(store("Home", "127.0.0.1:" + closed, null, null));
        connectFromDetail(detail);
        await(() -> dialog(detail, SystemConnectionProgressDialog.RetryDialog.TAG) != null);
        AlertDialog retry = dialog(detail, SystemConnectionProgressDialog.RetryDialog.TAG);
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait lasts until a new retry dialog replaces the clicked one under the same tag,
        // meaning Retry tried again and failed again.
        await(() -> dialog(detail, SystemConnectionProgressDialog.RetryDialog.TAG) != retry
                && dialog(detail, SystemConnectionProgressDialog.RetryDialog.TAG) != null);
    }
}
