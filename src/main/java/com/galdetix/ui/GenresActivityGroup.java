/*
 * Tab group for genres that opens GenresListActivity as its first tab, tagged "Genres", when it is
 * created.
 */
package com.galdetix.ui;

import android.content.Intent;
import android.os.Bundle;

public class GenresActivityGroup extends MusicTabActivityGroup
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startTab(new Intent(GenresActivityGroup.this, GenresListActivity.class), "Genres");
	}

}
