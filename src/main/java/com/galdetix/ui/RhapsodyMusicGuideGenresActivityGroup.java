/*
 * Tab group that on creation opens the genre list activity as its single starting tab, labelled
 * "Genres".
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class RhapsodyMusicGuideGenresActivityGroup extends MusicTabActivityGroup
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startTab(new Intent(this, RhapsodyMusicGuideGenresActivity.class), "Genres");
    }
}
