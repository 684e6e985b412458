/*
 * Hosts an about page in a single pane with up navigation in the action bar; the page itself comes
 * from the web-view fragment it creates.
 */
package com.galdetix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class AboutWebViewActivity extends BaseSinglePaneActivity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.galdetix.ui.BaseSinglePaneActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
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
		return new AboutWebViewFragment();
	}

}
