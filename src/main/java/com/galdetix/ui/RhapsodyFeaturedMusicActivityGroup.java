/*
 * Tab group that, once created, starts RhapsodyFeaturedMusicActivity in a tab labelled Featured.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyFeaturedMusicActivityGroup extends MusicTabActivityGroup
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startTab(new Intent(this, RhapsodyFeaturedMusicActivity.class), "Featured");
    }

}
