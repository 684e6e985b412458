package com.galdetix.ui;

import android.view.View;
import android.widget.Button;

/**
 * Turns a link button click into onAboutItemSelected. Callbacks must already be set by onAttach.
 */
class AboutFragment$1 implements View.OnClickListener
{

   AboutFragment$1( AboutFragment fragment )
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        Button button = (Button)view;
        // The label is used as the title and the tag as the URL. The tag must be a String set by
        // bindUrlButton.
        fragment.callbacks.onAboutItemSelected(button.getText().toString(), (String)button.getTag());
    }

    final AboutFragment fragment;
}
