package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galdetix.provider.HomeControlProvider;

/**
 * The home hub. With no stored system it hands over to the welcome screen; while the what's-new
 * screen has not been seen it shows that first. The hub's own content comes later.
 */
public class HomeActivity extends HomeControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HomeControlProvider.isSystemsEmpty(getContentResolver())) {
            // Like the what's-new screen itself when there is no system: nothing new to show.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(WhatsNewActivity.WHATS_NEW_VIEWED_KEY, true).commit();
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else if (!WhatsNewActivity.isWhatsNewViewed(this)) {
            startActivity(new Intent(this, WhatsNewActivity.class));
        }
    }
}
