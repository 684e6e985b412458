package com.galdetix.ui;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

/**
 * Base of the screens with an action bar: a fragment activity whose fields RoboGuice injects.
 */
public abstract class BaseActivity extends RoboSherlockFragmentActivity {
}
