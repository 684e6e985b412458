/*
 * Hosts the about screen as a single fragment and serves as that fragment's callback target,
 * turning each chosen about item into a web-view screen that shows the item's page under its
 * title.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class AboutActivity extends BaseSinglePaneActivity implements
		AboutFragment$Callbacks {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.galdetix.ui.BaseSinglePaneActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galdetix.ui.BaseSinglePaneActivity#createFragment()
	 */
	@Override
	protected Fragment createFragment() {
		return new AboutFragment();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.galdetix.ui.AboutFragment$Callbacks#onAboutItemSelected(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public void onAboutItemSelected(final String title, final String url) {
		// The title and URL travel as intent extras, and the web-view fragment reads the URL under
		// its own key.
		final Intent intent = new Intent(this, AboutWebViewActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(AboutWebViewFragment.EXTRA_ABOUT_URL, url);
		startActivity(intent);
	}
}
