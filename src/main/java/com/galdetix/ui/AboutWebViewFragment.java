/*
 * Inflates a WebView and loads the URL stored under EXTRA_ABOUT_URL in the fragment's arguments.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

public class AboutWebViewFragment extends SherlockFragment {
	public static final String EXTRA_ABOUT_URL = "com.galdetix.extras.ABOUT_URL";

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final WebView view = (WebView) inflater.inflate(
				R.layout.fragment_about_webview, container, false);
		final Bundle args = getArguments();
		final String url = args.getString(EXTRA_ABOUT_URL);
		view.loadUrl(url);
		// A plain WebViewClient keeps links opened from the page inside this WebView instead of
		// handing them to a browser.
		view.setWebViewClient(new WebViewClient());

		return view;
	}
}
