/*
 * Holds one Guice Provider for each answer parser in public static fields, so code without an
 * injector can get a parser by calling get() on a field, for example
 * ParserFactory.GetZonesProvider.get(). Whether each get() gives a new parser depends on how that
 * parser type is bound in Guice. Calling get() before static injection has run throws
 * NullPointerException.
 */
package com.galdetix.director.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * One Guice provider per parser, as public static fields. Guice sets them when static injection
 * is requested for this class; until then they are null.
 */
public final class ParserFactory {

    /**
     * Providers rather than instances let a caller take a parser for each answer. This matters
     * because parsers keep per-document state in their fields, as GetZonesParser does with its
     * zone list.
     */
    @Inject
    public static Provider<HashParser> HashProvider;

    @Inject
    public static Provider<GetLocalAddressParser> GetLocalAddressProvider;

    @Inject
    public static Provider<GetNetworkBindingsParser> GetNetworkBindingsProvider;

    @Inject
    public static Provider<GetProjectParser> GetProjectProvider;

    @Inject
    public static Provider<GetDevicesParser> GetDevicesProvider;

    @Inject
    public static Provider<GetMediaAvailableParser> GetMediaAvailableProvider;

    @Inject
    public static Provider<GetMoviesParser> GetMoviesProvider;

    @Inject
    public static Provider<GetMovieGenresParser> GetMovieGenresProvider;

    @Inject
    public static Provider<GetMovieDirectorsParser> GetMovieDirectorsProvider;

    @Inject
    public static Provider<GetMovieActorsParser> GetMovieActorsProvider;

    @Inject
    public static Provider<GetMovieRatingsParser> GetMovieRatingsProvider;

    @Inject
    public static Provider<GetMovieInfoParser> GetMovieInfoProvider;

    @Inject
    public static Provider<GetBroadcastsParser> GetBroadcastsProvider;

    @Inject
    public static Provider<GetVariablesParser> GetVariablesProvider;

    /**
     * Gives the parser that hands the director and media versions to the Director.
     */
    @Inject
    public static Provider<GetVersionInfoParser> GetVersionInfoProvider;

    @Inject
    public static Provider<GetAlbumsParser> GetAlbumsProvider;

    @Inject
    public static Provider<GetTracksParser> GetTracksProvider;

    @Inject
    public static Provider<GetPlaylistsParser> GetPlaylistsProvider;

    @Inject
    public static Provider<GetQueueInfoParser> GetQueueInfoProvider;

    @Inject
    public static Provider<GetMediaInfoParser> GetMediaInfoProvider;

    /**
     * Gives the parser that replaces the zone manager's zones and marks them loaded.
     */
    @Inject
    public static Provider<GetZonesParser> GetZonesProvider;

    @Inject
    public static Provider<GetIPodResultsParser> GetIPodResultsProvider;

    @Inject
    public static Provider<GetCamerasParser> GetCamerasProvider;
}
