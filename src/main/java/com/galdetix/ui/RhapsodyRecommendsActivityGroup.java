/*
 * Activity group whose onCreate only calls its superclass and starts no tab.
 */
package com.galdetix.ui;

import android.os.Bundle;

public class RhapsodyRecommendsActivityGroup extends MusicTabActivityGroup
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
}
