/*
 * Hosts one fragment in R.id.container of an empty single-pane layout. On a fresh start,
 * createFragment runs and the fragment is added under a fixed tag. After recreation, the fragment
 * manager has already restored it, so it is found by tag and not made again, and its original
 * arguments stand.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetix.myhome.R;

/**
 * A screen that shows one fragment. The fragment is made by createFragment and gets the intent's
 * extras as its arguments, with the intent's data under "_uri"; the intent's EXTRA_TITLE, when
 * given, is the screen's title.
 */
public abstract class BaseSinglePaneActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "single_pane";

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane_empty);

        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = createFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FRAGMENT_TAG).commit();
        }
    }

    /**
     * Called only when no fragment with the tag exists yet.
     */
    protected abstract Fragment createFragment();

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * An intent with neither extras nor data gives an empty bundle. An extra already named _uri is
     * overwritten by the intent's data.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent.getExtras() != null) {
            arguments.putAll(intent.getExtras());
        }
        if (intent.getData() != null) {
            arguments.putParcelable("_uri", intent.getData());
        }
        return arguments;
    }
}
