package com.galdetix.ui;

import static com.galdetix.director.Control4DirectorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetix.director.rhapsody.Control4Rhapsody;
import com.galdetix.director.rhapsody.StreamingMusicTest;
import com.galdetix.myhome.R;
import com.galdetix.myhome.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import stubs.director.DirectorStandIn;

/** The streaming-music screens against the Director stand-in's music service. */
@RunWith(RobolectricTestRunner.class)
public class StreamingMusicScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectorStandIn standIn;
    private Control4Rhapsody rhapsody;

    @Before
    public void setUp() throws Exception {
        standIn = new DirectorStandIn(0);
        rhapsody = StreamingMusicTest.start(standIn, false);
    }

    @After
    public void tearDown() throws Exception {
        RoboGuice.getInjector(app).getInstance(Navigator.class).getDirector().disconnect();
        standIn.close();
    }

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the account into the sign-in dialog and signs in. */
    static void signIn(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText(StreamingMusicTest.LOGON);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.login).performClick();
    }

    @Test
    public void theAccountScreenSignsInAndShowsTheAccount() throws Exception {
        RhapsodyMyAccountActivity screen = open(RhapsodyMyAccountActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        signIn(dialog, "wrong");
        await(() -> "The account name or password is wrong".equals(((TextView) dialog.findViewById(R.id.status)).getText().toString()));
        assertNull(rhapsody.getUser());
        signIn(dialog, StreamingMusicTest.PASSWORD);
        await(() -> !dialog.isShowing() && "CS-4821-7730".equals(text(screen, R.id.customer_support_text))
                && text(screen, R.id.membership_text).startsWith("Trial - 12"));
        assertEquals(StreamingMusicTest.LOGON, text(screen, R.id.account_info));
        assertEquals("Trial", text(screen, R.id.account_type_text));
        assertEquals("Trial - 12 plays remaining", text(screen, R.id.membership_text));

        screen.onLogoutClicked(null);
        assertNull(rhapsody.getUser());
        assertTrue(screen.isFinishing());
    }
}
