/*
 * Guice provider that builds a new director from the injected PreferenceService on each call to
 * get.
 */
package com.galdetix.director;

import com.galdetix.service.PreferenceService;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class DirectorProvider implements Provider {

	
	@Inject PreferenceService _preferences;
	
	@Override
	public Object get() {
		return createDirector();
	}

	public Director createDirector() {
		return new Control4Director(_preferences);
	}
}
