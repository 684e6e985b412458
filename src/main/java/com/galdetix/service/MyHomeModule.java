package com.galdetix.service;

import com.google.inject.AbstractModule;

/**
 * The app's bindings, named in R.array.roboguice_modules; RoboGuice adds its own default module.
 */
public class MyHomeModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PreferenceService.class).to(MyHomePreferenceService.class);
        bind(WidgetPreferences.class).to(MyHomeWidgetPreferences.class);
    }
}
