/*
 * Holds static providers that code uses to get new command instances without injecting them. For
 * example, RoomBroadcastCollection calls GetBroadcastsProvider.get() and fills in the command
 * before sending it. The fields are public and static, so any code can read them. A get() before
 * static injection throws a NullPointerException.
 */
package com.galdetix.director.command;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * One Guice provider per Director command, as public static fields. Guice sets them when static
 * injection is requested for this class; until then they are null. Each get() gives a new command.
 */
public final class CommandFactory {

    @Inject
    public static Provider<GetProjectCommand> GetProjectProvider;

    @Inject
    public static Provider<GetDevicesCommand> GetDevicesProvider;

    @Inject
    public static Provider<GetMediaAvailableCommand> GetMediaAvailableProvider;

    @Inject
    public static Provider<GetZonesCommand> GetZonesProvider;

    @Inject
    public static Provider<AllZonesOffCommand> AllZonesOffProvider;

    @Inject
    public static Provider<JoinRoomsToZoneCommand> JoinRoomsToZoneProvider;

    @Inject
    public static Provider<RemoveRoomsFromZoneCommand> RemoveRoomsFromZoneProvider;

    @Inject
    public static Provider<RegisterEventListenerCommand> RegisterEventListenerProvider;

    @Inject
    public static Provider<UnregisterEventListenerCommand> UnregisterEventListenerProvider;

    @Inject
    public static Provider<EnableEventsCommand> EnableEventsProvider;

    @Inject
    public static Provider<SendToDeviceCommand> SendToDeviceProvider;

    @Inject
    public static Provider<GetLightingSceneCommand> GetLightingSceneProvider;

    /**
     * Genre and rating lists share one command class. The field the caller picks shows which kind
     * of container it means, and the container name itself is set on the command.
     */
    @Inject
    public static Provider<GetContainerMoviesCommand> GetGenreMoviesProvider;

    /**
     * Has the same type as GetGenreMoviesProvider, so both give GetContainerMovies requests.
     */
    @Inject
    public static Provider<GetContainerMoviesCommand> GetRatingMoviesProvider;

    /**
     * The actor and director providers give subclasses that change only the function name that is
     * sent.
     */
    @Inject
    public static Provider<GetActorMoviesCommand> GetActorMoviesProvider;

    @Inject
    public static Provider<GetDirectorMoviesCommand> GetDirectorMoviesProvider;

    @Inject
    public static Provider<GetMoviesCommand> GetMoviesProvider;

    @Inject
    public static Provider<GetMovieGenresCommand> GetMovieGenresProvider;

    @Inject
    public static Provider<GetMovieDirectorsCommand> GetMovieDirectorsProvider;

    @Inject
    public static Provider<GetMovieActorsCommand> GetMovieActorsProvider;

    @Inject
    public static Provider<GetMovieRatingsCommand> GetMovieRatingsProvider;

    @Inject
    public static Provider<GetMovieInfoCommand> GetMovieInfoProvider;

    @Inject
    public static Provider<GetBroadcastsCommand> GetBroadcastsProvider;

    @Inject
    public static Provider<GetVariablesCommand> GetVariablesProvider;

    @Inject
    public static Provider<GetVersionInfoCommand> GetVersionInfoProvider;

    @Inject
    public static Provider<GetAlbumsCommand> GetAlbumsProvider;

    @Inject
    public static Provider<GetTracksCommand> GetTracksProvider;

    @Inject
    public static Provider<GetPlaylistsCommand> GetPlaylistsProvider;

    @Inject
    public static Provider<GetQueueInfoCommand> GetQueueInfoProvider;

    @Inject
    public static Provider<GetMediaInfoCommand> GetMediaInfoProvider;

    @Inject
    public static Provider<GetIPodResultsCommand> GetIPodResultsProvider;

    /**
     * One command serves both a room's cameras and a single camera; which one depends on whether a
     * device id is set.
     */
    @Inject
    public static Provider<GetCamerasCommand> GetCamerasProvider;
}
