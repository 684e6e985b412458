/*
 * Inflates the system-not-found layout and attaches this fragment's click listener to its retry
 * button, keeping the instance across configuration changes.
 */
package com.galdetix.ui;

import com.galdetix.myhome.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SystemNotFoundFragment extends Fragment {

	public static final String TAG = "SystemNotFoundFragment";

	public SystemNotFoundFragment() {
	}

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_not_found, container, false);
		View systemStatusButton;
		systemStatusButton = view.findViewById(R.id.retry_button);
        systemStatusButton.setOnClickListener(clickListener);
		// Because setRetainInstance is called here rather than in onCreate, it takes effect on the
		// first view creation and is repeated on each later one.
		setRetainInstance(true);
		return view;
	}
}
