/*
 * Maps numeric command types to the parser that reads their replies. Parsers come from Guice
 * providers held in static fields, which only static injection fills, so createParser must not run
 * before that injection has happened. Several command types share one parser kind, and a type with
 * no case gets null.
 */
package com.galdetix.director.rhapsody.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;

public final class RhapsodyParserFactory {

	// Returns the response parser for the given Rhapsody command type, or null if there is none
	public static RhapsodyResponseParser createParser(int commandType) {
		
		// It stays null for any type without a case, for example 28 or 30, and the caller has to
		// check for that.
		RhapsodyResponseParser responseParser = null;

		// Groups of case labels fall through to one assignment, so adding a type to a group gives
		// it that parser, and each group ends in break so a type gets exactly one parser.
		switch (commandType) {
		case 1:
			responseParser = GetRhapsodyAuthorizationProvider.get();
			break;

		case 2:
			responseParser = GetRhapsodyAccountInfoProvider.get();
			break;
		
		case 3:
			responseParser = GetRhapsodyCustomerSupportIdProvider.get();
			break;

		case 4:
			responseParser = GetRhapsodyMemberPlaylistsProvider.get();
			break;

		case 5:
		case 11:
		case 12:
		case 19:
		case 24:
		case 38:
		case 40:
		case 41:
		case 42:
		case 43:
		case 48:
		case 51:
		case 52:
		case 65:
			responseParser = GetRhapsodyAlbumsProvider.get();
			break;

		case 6:
		case 13:
		case 14:
		case 21:
		case 23:
		case 26:
		case 39:
		case 49:
		case 50:
		case 64:
			responseParser = GetRhapsodyArtistsProvider.get();
			break;

		case 7:
		case 44:
		case 45:
			responseParser = GetRhapsodyGenresProvider.get();
			break;

		case 8:
		case 15:
		case 18:
		case 20:
		case 22:
		case 25:

			responseParser = GetRhapsodyTracksProvider.get();
			break;

		case 9:
			responseParser = GetRhapsodyPlaylistTracksProvider.get();
			break;

		case 56:
		case 57:
		case 59:
		case 60:
		case 62:
		case 63:
			responseParser = GetRhapsodyPlaylistsProvider.get();
			break;
			
		case 61:
			responseParser = GetRhapsodyPlaylistCategoriesProvider.get();
			break;

		case 10:
			responseParser = GetRhapsodyAlbumTracksProvider.get();
			break;

		case 16:
			responseParser = GetRhapsodyArtistImagesProvider.get();
			break;

		case 17:
		case 53:
		case 54:
		case 55:
			responseParser = GetRhapsodyStationsProvider.get();
			break;

		// Types 37, 46 and 47 read track lists with the same parser kind as 8 or 15, but the
		// parser is marked not selectable before it is returned.
		case 37:
		case 46:
		case 47:
			GetRhapsodyTracksParser parser = GetRhapsodyTracksProvider.get();
			parser.setSelectable(false);
			responseParser = parser;
			break;

		case 27:
		case 58:
			responseParser = GetRhapsodySearchHistoryProvider.get();
			break;

		case 29:
		case 31:
		case 33:
		case 35:
			responseParser = AddToLibraryProvider.get();
			break;

		}

		return responseParser;
	}
	
	/**
	 * Each call to createParser asks its provider for a parser through get(), so a response is
	 * handled by whatever instance the binding supplies.
	 */
	@Inject
	public static Provider<AddToLibraryParser> AddToLibraryProvider;
	
    /**
     * The account-info, authorization and customer-support providers are protected, so only this
     * package and subclasses can reach them; the others are public.
     */
    @Inject
    protected static Provider<GetRhapsodyAccountInfoParser> GetRhapsodyAccountInfoProvider;

    @Inject
    protected static Provider<GetRhapsodyAuthorizationParser> GetRhapsodyAuthorizationProvider;
  
    @Inject
    protected static Provider<GetRhapsodyCustomerSupportIdParser> GetRhapsodyCustomerSupportIdProvider;
    
    @Inject
    public static Provider<GetRhapsodyMemberPlaylistsParser> GetRhapsodyMemberPlaylistsProvider;

    @Inject
    public static Provider<GetRhapsodyAlbumsParser> GetRhapsodyAlbumsProvider;

    @Inject
    public static Provider<GetRhapsodyArtistsParser> GetRhapsodyArtistsProvider;
    
    @Inject
    public static Provider<GetRhapsodyGenresParser> GetRhapsodyGenresProvider;
    
    @Inject
    public static Provider<GetRhapsodyTracksParser> GetRhapsodyTracksProvider;
    
    @Inject
    public static Provider<GetRhapsodyAlbumTracksParser> GetRhapsodyAlbumTracksProvider;

    @Inject
    public static Provider<GetRhapsodyPlaylistTracksParser> GetRhapsodyPlaylistTracksProvider;
    
    @Inject
    public static Provider<GetRhapsodyArtistImagesParser> GetRhapsodyArtistImagesProvider;
    
	@Inject
	public static Provider<GetRhapsodyPlaylistsParser> GetRhapsodyPlaylistsProvider;
	
	@Inject
	public static Provider<GetRhapsodyPlaylistCategoriesParser> GetRhapsodyPlaylistCategoriesProvider;
	
	@Inject
	public static Provider<GetRhapsodyStationsParser> GetRhapsodyStationsProvider;
	
	@Inject
	public static Provider<GetRhapsodySearchHistoryResponseParser> GetRhapsodySearchHistoryProvider;
	
	@Inject
	public static Provider<RhapsodyAgentParser> RhapsodyAgentProvider;
	
	@Inject
	public static Provider<RhapsodyBrandingParser> RhapsodyBrandingAgentProvider;

}
