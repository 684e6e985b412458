/*
 * Holds one static Guice Provider for each Rhapsody command class, so a caller can obtain a
 * command through a static field without being injected itself. Guice fills static @Inject fields
 * only when static injection is requested for this class, and until then each field is null.
 * Calling get on a field asks Guice for an instance; whether that instance is new on each call
 * depends on the binding's scope, which matters because the commands keep per-request state set
 * through their setters.
 */
package com.galdetix.director.rhapsody.command;

import com.google.inject.Inject;
import com.google.inject.Provider;

public final class RhapsodyCommandFactory {

	@Inject
	public static Provider<CreateRhapsodyMemberPlaylistCommand> CreateRhapsodyMemberPlaylistProvider;

	@Inject
	public static Provider<GetRhapsodyAuthorizationCommand> GetRhapsodyAuthorizationProvider;

	@Inject
	public static Provider<GetRhapsodyPlaylistGenresCommand> GetRhapsodyPlaylistGenresProvider;

	@Inject
	public static Provider<GetRhapsodyGenresCommand> GetRhapsodyGenresProvider;

	@Inject
	public static Provider<GetRhapsodySubGenresCommand> GetRhapsodySubGenresProvider;

	/**
	 * Provides the plain base command, whose buildRequest returns whatever setRequest stored, so
	 * it can carry a request built elsewhere.
	 */
	@Inject
	public static Provider<RhapsodyCommand> commandProvider;

	/**
	 * These are the channel providers; the top-channels command pages with start and count
	 * defaulting to 0 and 25.
	 */
	@Inject
	public static Provider<GetRhapsodyTopChannelsCommand> GetRhapsodyTopChannelsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreChannelsCommand> GetRhapsodyGenreChannelsProvider;

	@Inject
	public static Provider<GetRhapsodyAllChannelsCommand> GetRhapsodyAllChannelsProvider;

	/**
	 * These are the artist list providers; GetRhapsodyTopArtistsCommand keeps its paging fields
	 * private, unlike the album and track variants.
	 */
	@Inject
	public static Provider<GetRhapsodyTopArtistsCommand> GetRhapsodyTopArtistsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreTopArtistsCommand> GetRhapsodyGenreTopArtistsProvider;

	/**
	 * These are the album list providers; GetRhapsodyTopAlbumsCommand pages with start 0 and count
	 * 25 by default.
	 */
	@Inject
	public static Provider<GetRhapsodyTopAlbumsCommand> GetRhapsodyTopAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyAlbumsCommand> getRhapsodyAlbumsProvider;

	/**
	 * Top tracks command; its protected start and count are also used by the artist-specific
	 * tracks command.
	 */
	@Inject
	public static Provider<GetRhapsodyTopTracksCommand> GetRhapsodyTopTracksProvider;

	@Inject
	public static Provider<GetRhapsodyPlaylistsCommand> GetRhapsodyPlaylistsProvider;

	@Inject
	public static Provider<GetRhapsodyDynamicPlaylistsCommand> GetRhapsodyDynamicPlaylistsProvider;

	@Inject
	public static Provider<GetRhapsodyFeaturedPlaylistsCommand> GetRhapsodyFeaturedPlaylistsProvider;

	@Inject
	public static Provider<GetRhapsodyTopPlaylistsCommand> GetRhapsodyTopPlaylistsProvider;

	@Inject
	public static Provider<GetRhapsodyRecommendsAlbumsCommand> GetRhapsodyRecommendsAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreTopAlbumsCommand> GetRhapsodyGenreTopAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreTopTracksCommand> GetRhapsodyGenreTopTracksProvider;

	@Inject
	public static Provider<GetRhapsodyGenreNewAlbumsCommand> GetRhapsodyGenreNewAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyGenrePlaylistsCommand> GetRhapsodyGenrePlaylistsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreSamplerTracksCommand> GetRhapsodyGenreSamplerTracksProvider;

	@Inject
	public static Provider<GetRhapsodyGenreKeyArtistsCommand> GetRhapsodyGenreKeyArtistsProvider;

	@Inject
	public static Provider<GetRhapsodyGenreKeyAlbumsCommand> GetRhapsodyGenreKeyAlbumsProvider;

	/**
	 * In these per-artist providers, the top-tracks command declares its own artistId, while the
	 * top-albums command inherits its artistId from GetRhapsodyAllAlbumsForArtistCommand.
	 */
	@Inject
	public static Provider<GetRhapsodyTopTracksForArtistCommand> GetRhapsodyTopTracksForArtistProvider;

	@Inject
	public static Provider<GetRhapsodyTopAlbumsForArtistCommand> GetRhapsodyTopAlbumsForArtistProvider;

	@Inject
	public static Provider<GetRhapsodyAllAlbumsForArtistCommand> GetRhapsodyAllAlbumsForArtistProvider;

	@Inject
	public static Provider<GetRhapsodyArtistSamplerCommand> GetRhapsodyArtistSamplerProvider;

	@Inject
	public static Provider<GetRhapsodyArtistImageURLsCommand> GetRhapsodyArtistImageURLsProvider;

	/**
	 * The related-artists command reuses the top-albums-for-artist class's artistId but sends no
	 * paging.
	 */
	@Inject
	public static Provider<GetRhapsodyRelatedArtistsCommand> GetRhapsodyRelatedArtistsProvider;

	/**
	 * Tracks by id; this command returns null when it is given no ids.
	 */
	@Inject
	public static Provider<GetRhapsodyTracksCommand> GetRhapsodyTracksProvider;

	/**
	 * In these search providers, the album, artist and composer search commands set their search
	 * type in the constructor and entity-escape the query before writing it.
	 */
	@Inject
	public static Provider<RhapsodySearchForTracksByNameCommand> RhapsodySearchForTracksByNameProvider;

	@Inject
	public static Provider<RhapsodySearchForTracksByKeywordCommand> RhapsodySearchForTracksByKeywordProvider;

	@Inject
	public static Provider<RhapsodySearchForArtistsCommand> RhapsodySearchForArtistsProvider;

	@Inject
	public static Provider<RhapsodySearchForAlbumsCommand> RhapsodySearchForAlbumsProvider;

	@Inject
	public static Provider<RhapsodySearchForComposersCommand> RhapsodySearchForComposersProvider;

	@Inject
	public static Provider<GetRhapsodyRecentSearchesCommand> GetRhapsodyRecentSearchesProvider;

	@Inject
	public static Provider<GetRhapsodyNewReleaseAlbumsCommand> GetRhapsodyNewReleaseAlbumsProvider;

	/**
	 * These are the library additions; each Remove command extends the matching Add command and
	 * reads its data field.
	 */
	@Inject
	public static Provider<AddRhapsodyAlbumsToLibraryCommand> addRhapsodyAlbumsToLibraryProvider;

	@Inject
	public static Provider<AddRhapsodyPlaylistToLibraryCommand> addRhapsodyPlaylistToLibraryProvider;

	@Inject
	public static Provider<AddRhapsodySongsToLibraryCommand> addRhapsodySongsToLibraryProvider;

	@Inject
	public static Provider<AddRhapsodyChannelToLibraryCommand> addRhapsodyChannelToLibraryProvider;

	/**
	 * The removal commands return the empty string instead of a request when their album list,
	 * song list, channel or playlist is null, and the list-based ones also do so when the list is
	 * empty.
	 */
	@Inject
	public static Provider<RemoveRhapsodyAlbumsFromLibraryCommand> removeRhapsodyAlbumsFromLibraryProvider;

	@Inject
	public static Provider<RemoveRhapsodyPlaylistFromLibraryCommand> removeRhapsodyPlaylistFromLibraryProvider;

	@Inject
	public static Provider<RemoveRhapsodySongsFromLibraryCommand> removeRhapsodySongsFromLibraryProvider;

	@Inject
	public static Provider<RemoveRhapsodyChannelFromLibraryCommand> removeRhapsodyChannelFromLibraryProvider;

	/**
	 * History command; its InterestFlags value comes from setFlags rather than a fixed 2.
	 */
	@Inject
	public static Provider<PutRhapsodyHistoryCommand> RhapsodyPutHistoryProvider;

	@Inject
	public static Provider<GetRhapsodyJustAddedAlbumsCommand> GetRhapsodyJustAddedAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyRecentPlaylistsCommand> GetRhapsodyRecentPlaylistsProvider;

	/**
	 * Staff picks default to a count of 100 rather than 25.
	 */
	@Inject
	public static Provider<GetRhapsodyStaffPickAlbumsCommand> GetRhapsodyStaffPickAlbumsProvider;

	@Inject
	public static Provider<GetRhapsodyExclusiveAlbumsCommand> GetRhapsodyExclusiveAlbumsProvider;

}
