/*
 * Builds the about screen: it shows the app version, links a support button to an email composer,
 * and links four legal buttons to pages. Each legal button carries its URL in its view tag and
 * shares one listener. That listener passes the button's label and URL to the host through the
 * callbacks set in onAttach. The host must implement those callbacks, or attaching fails.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.galdetix.util.ApplicationUtil;

public class AboutFragment extends SherlockFragment {
	/**
	 * Set in onAttach from the host activity and read at click time by the URL listener.
	 */
	AboutFragment$Callbacks callbacks;

	public static final String SUPPORT_EMAIL = "support@vendor.example";
	public static final String TERMS_URL = "http://www.vendor.example/legal/tou";
	public static final String PRIVACY_URL = "http://www.vendor.example/legal/privacy";
	public static final String EULA_URL = "http://www.vendor.example/legal/eula";
	public static final String WARRANTY_URL = "http://www.vendor.example/legal/warranty";

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_about, container,
				false);
		final IcsLinearLayout layout = (IcsLinearLayout) view
				.findViewById(R.id.buttons);
		// Draws the section divider only between buttons, never before the first or after the
		// last.
		layout.setShowDividers(IcsLinearLayout.SHOW_DIVIDER_MIDDLE);
		layout.setDividerDrawable(getResources().getDrawable(
				R.drawable.switch_section_divider));
		final TextView versionName = (TextView) view
				.findViewById(R.id.about_app_version);
		versionName.setText(ApplicationUtil
				.getAppVersionName(getActivity()));

		final Button support = (Button) view
				.findViewById(R.id.about_btn_contact_support);
		support.setOnClickListener(emailClickListener);

		final Button terms = (Button) view.findViewById(R.id.about_btn_terms);
		bindUrlButton(terms, TERMS_URL);

		final Button privacy = (Button) view
				.findViewById(R.id.about_btn_privacy);
		bindUrlButton(privacy, PRIVACY_URL);

		final Button eula = (Button) view.findViewById(R.id.about_btn_eula);
		bindUrlButton(eula, EULA_URL);

		final Button warranty = (Button) view
				.findViewById(R.id.about_btn_warranty);
		bindUrlButton(warranty, WARRANTY_URL);

		return view;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// A host that lacks the callbacks is rejected here with a clearer message, before any
			// click could need them.
			callbacks = (AboutFragment$Callbacks) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement fragment's callbacks.");
		}
	}

	/**
	 * Created along with the fragment, so both listeners already exist when onCreateView binds
	 * them to buttons.
	 */
	private final View.OnClickListener urlClickListener = new UrlClickListener(this);

	private final View.OnClickListener emailClickListener = new EmailClickListener(this);

	final void sendEmail() {
		// Builds a mailto URI with the encoded subject string and an empty body; ACTION_SENDTO
		// limits the choice to apps that handle mailto.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL + "?subject=" + Uri.encode(getString(R.string.about_email_subject)) + "&body="));
		try {
			startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			// With no email app installed, starting the intent throws, so the user sees a short
			// toast instead of a crash.
			Toast.makeText(getActivity(), R.string.about_no_email_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void bindUrlButton(final Button button, final String url) {
		// The tag holds the URL, which lets one shared listener serve every legal button.
		button.setTag(url);
		button.setOnClickListener(urlClickListener);
	}

	private static class UrlClickListener implements View.OnClickListener
	{

	   UrlClickListener( AboutFragment fragment )
	    {
	        this.fragment = fragment;
	    }

	    public void onClick(View view)
	    {
	        Button button = (Button)view;
	        // The button's visible label becomes the title of the page screen.
	        fragment.callbacks.onAboutItemSelected(button.getText().toString(), (String)button.getTag());
	    }

	    final AboutFragment fragment;
	}

	private static class EmailClickListener
	    implements android.view.View.OnClickListener
	{

	    public void onClick(View view)
	    {
	        fragment.sendEmail();
	    }

	    EmailClickListener( AboutFragment fragment )
	    {
	        this.fragment = fragment;
	    }

	    final AboutFragment fragment;
	}
}
