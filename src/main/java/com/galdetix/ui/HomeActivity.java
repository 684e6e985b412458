/*
 * Routes the app on start in a fixed order: demo mode skips the checks, an empty systems table
 * marks what's-new as seen and goes to the welcome screen, an unseen what's-new screen comes next,
 * and only then is the Navigator started. createContentView wires each CATEGORIES row to a click
 * that opens its screen, adding the category number as an extra when it is zero or more. navigate
 * runs on create and on every new intent, so a widget can bring home forward with another target.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;

import com.galdetix.myhome.R;
import com.galdetix.provider.HomeControlProvider;

/**
 * The home hub. With no stored system it hands over to the welcome screen; while the what's-new
 * screen has not been seen it shows that first. Otherwise it starts the Navigator, which connects
 * the selected system, and shows the current room with the device categories under the
 * navigation bar. The NavigateTo extra (an Intent, from the widget) opens the screen it names.
 */
public class HomeActivity extends NavigationActivity {

    public static final String EXTRA_NAVIGATE_TO = "NavigateTo";
    public static final String EXTRA_DEVICE_CATEGORY = "com.galdetix.ui.DeviceCategory";

    /**
     * Each category button, the screen it opens and the device category that screen lists (-1 for
     * none).
     */
    private static final Object[][] CATEGORIES = {
            { R.id.watch, DeviceListActivity.class, 5 },
            { R.id.listen, DeviceListActivity.class, 4 },
            { R.id.comfort, DeviceListActivity.class, 2 },
            { R.id.security, DeviceListActivity.class, 3 },
            { R.id.lights, LightsActivity.class, -1 },
            { R.id.cameras, IPCameraListActivity.class, -1 },
            { R.id.more, MoreActivity.class, -1 },
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each branch ends the routing; only the last starts the Navigator.
        if (_director.isDemoMode()) {
            // The demo home is the Director's own; nothing to connect or route.
            navigate(getIntent());
        } else if (HomeControlProvider.isSystemsEmpty(getContentResolver())) {
            // Like the what's-new screen itself when there is no system: nothing new to show.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
            // finish takes home off the back stack, so Back from the welcome screen does not
            // return here.
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else if (!WhatsNewActivity.isWhatsNewViewed(this)) {
            // Home is not finished here and stays under the what's-new screen; the Navigator is
            // not started and NavigateTo is not acted on in this branch.
            startActivity(new Intent(this, WhatsNewActivity.class));
        } else {
            _navigator.start();
            navigate(getIntent());
        }
    }

    @Override
    protected View createContentView() {
        View content = _layoutInflater.inflate(R.layout.home_activity, null);
        for (final Object[] category : CATEGORIES) {
            // Each row's values are cast back to an Integer id, a Class and an Integer category.
            // Example: tapping listen opens DeviceListActivity with EXTRA_DEVICE_CATEGORY 4, while
            // tapping lights opens LightsActivity with no extra.
            content.findViewById((Integer) category[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open((Class<?>) category[1], (Integer) category[2]);
                }
            });
        }
        return content;
    }

    private void open(Class<?> screen, int deviceCategory) {
        Intent intent = new Intent(this, screen);
        // A negative category means none: the extra is left out rather than set to -1.
        if (deviceCategory >= 0) {
            intent.putExtra(EXTRA_DEVICE_CATEGORY, deviceCategory);
        }
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled directly; the routing checks in onCreate do not run again.
        navigate(intent);
    }

    /** Opens the screen of the intent's NavigateTo extra, once. */
    private void navigate(Intent intent) {
        Parcelable target = intent.getParcelableExtra(EXTRA_NAVIGATE_TO);
        if (target instanceof Intent) {
            // The extra is removed before starting the target, so navigating the same intent
            // object again opens nothing. A NavigateTo value that is not an Intent is ignored and
            // left in place.
            intent.removeExtra(EXTRA_NAVIGATE_TO);
            startActivity((Intent) target);
        }
    }
}
