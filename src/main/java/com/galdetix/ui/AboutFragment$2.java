package com.galdetix.ui;

import android.view.View;

/**
 * Support button listener. It delegates to sendEmail, which handles a missing mail app itself.
 */
class AboutFragment$2
    implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        fragment.sendEmail();
    }

    AboutFragment$2( AboutFragment fragment )
    {
        this.fragment = fragment;
    }

    final AboutFragment fragment;
}
