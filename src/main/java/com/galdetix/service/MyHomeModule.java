/*
 * Sets up the Guice module for the app. configure maps interfaces to the app's implementations,
 * puts some types in singleton scope and requests static injection, which fills those classes'
 * static @Inject members when the injector is created. The provider methods build the single
 * Director and also expose it under its concrete Control4Director type.
 */
package com.galdetix.service;

import com.galdetix.myhome.R;
import com.galdetix.appwidget.MediaAppWidgetUpdateService;
import com.galdetix.director.Control4Director;
import com.galdetix.director.Director;
import com.galdetix.director.DirectorProvider;
import com.galdetix.director.audio.DirectorSong;
import com.galdetix.director.audio.DirectorZoneManager;
import com.galdetix.director.audio.ZoneManager;
import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.device.LightingSceneAgentV2;
import com.galdetix.director.parser.ParserFactory;
import com.galdetix.director.rhapsody.C4RhapsodySong;
import com.galdetix.director.rhapsody.Control4Rhapsody;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.director.rhapsody.parser.RhapsodyParserFactory;
import com.galdetix.myhome.navigator.Navigator;
import com.galdetix.util.CustomLogPrint;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import roboguice.util.Ln;

/**
 * The app's bindings, named in R.array.roboguice_modules; RoboGuice adds its own default module.
 */
public class MyHomeModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PreferenceService.class).to(MyHomePreferenceService.class);
        bind(WidgetPreferences.class).to(MyHomeWidgetPreferences.class);
        // Singleton scope, so every injection point shares one Navigator.
        bind(Navigator.class).in(Singleton.class);
        bind(ZoneManager.class).to(DirectorZoneManager.class);
        // The songs the streaming service's tracks become.
        bind(Key.get(DirectorSong.class, Names.named("rhapsody-song"))).to(C4RhapsodySong.class);
        bind(LightingSceneAgentV2.class).in(Singleton.class);
        // Routes the output of RoboGuice's Ln logger through CustomLogPrint.
        bind(Ln.Print.class).to(CustomLogPrint.class);
        requestStaticInjection(CommandFactory.class, ParserFactory.class, MediaAppWidgetUpdateService.class);
        bind(Control4Rhapsody.class).in(Singleton.class);
        requestStaticInjection(RhapsodyCommandFactory.class, RhapsodyParserFactory.class);
    }

    /**
     * The one Director of the app, made by DirectorProvider and then given its own injections.
     */
    @Provides
    @Singleton
    Director provideDirector(DirectorProvider provider, Injector injector) {
        Director director = provider.createDirector();
        // The provider builds the Director outside Guice, so its @Inject members are filled here;
        // @Singleton makes this happen only once.
        injector.injectMembers(director);
        return director;
    }

    @Provides
    Control4Director provideControl4Director(Director director) {
        // Unscoped, yet it always returns the singleton Director. The cast throws
        // ClassCastException if the provider made a Director of another type.
        return (Control4Director) director;
    }
}
