/*
 * Sends Rhapsody catalog searches and recent-search lookups through the director's Rhapsody
 * connection. Each public method gets the Rhapsody object from the injected director and builds a
 * command from the matching factory provider. It stores the caller's listener on the command as a
 * parameter and returns what sendCommand returned. When no Rhapsody object is available, or the
 * director is in demo mode, nothing is sent and the result is false. The boolean only reports
 * whether the command went out, so the listener parameter is the only way back to the caller.
 */
package com.galdetix.director.rhapsody;

import android.app.Application;

import com.galdetix.director.Control4Director;
import com.galdetix.director.rhapsody.command.GetRhapsodyRecentSearchesCommand;
import com.galdetix.director.rhapsody.command.RhapsodyCommandFactory;
import com.galdetix.director.rhapsody.command.RhapsodySearchForAlbumsCommand;
import com.galdetix.director.rhapsody.command.RhapsodySearchForArtistsCommand;
import com.galdetix.director.rhapsody.command.RhapsodySearchForComposersCommand;
import com.galdetix.director.rhapsody.command.RhapsodySearchForTracksByKeywordCommand;
import com.galdetix.director.rhapsody.command.RhapsodySearchForTracksByNameCommand;
import com.google.inject.Inject;

import roboguice.util.Ln;

public class C4RhapsodySearch implements RhapsodySearch {
	@Inject
	protected Application _context;

	@Inject
	protected Control4Director _director;

	/**
	 * Returns null when the director was not injected; every caller treats that the same as demo
	 * mode and sends nothing.
	 */
	private Control4Rhapsody getRhapsody() {
		return _director != null ? _director.getRhapsody() : null;
	}

	@Override
	public boolean searchArtists(String query,
			RhapsodySearch$OnSearchForArtistResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			// The null test on rhapsody comes first, so && short-circuits before isDemoMode. A
			// non-null rhapsody can only come from a non-null _director, so that call cannot throw
			// a NullPointerException here.
			if (rhapsody != null && !_director.isDemoMode()) {
				RhapsodySearchForArtistsCommand command = RhapsodyCommandFactory.RhapsodySearchForArtistsProvider
						.get();
				command.setQuery(query);
				// Every catalog search sets "results in library" to false and passes its listener
				// under "results-listener". These keys are plain strings, so a changed spelling
				// must also be changed wherever they are read.
				command.setParameter("results in library", false);
				command.setParameter("results-listener", results);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}
		return success;
	}

	@Override
	public boolean searchAlbums(String query,
			RhapsodySearch$OnSearchForAlbumsResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if (rhapsody != null && !_director.isDemoMode()) {
				RhapsodySearchForAlbumsCommand command = RhapsodyCommandFactory.RhapsodySearchForAlbumsProvider
						.get();
				command.setQuery(query);
				command.setParameter("results in library", false);
				command.setParameter("results-listener", results);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}
		return success;
	}

	@Override
	public boolean searchTracks(String query,
			RhapsodySearch$OnSearchForTracksResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if (rhapsody != null && !_director.isDemoMode()) {
				// Uses the by-name track command. searchTracksByKeyword differs only in the
				// command type and accepts the same listener type.
				RhapsodySearchForTracksByNameCommand command = RhapsodyCommandFactory.RhapsodySearchForTracksByNameProvider
						.get();
				command.setQuery(query);
				command.setParameter("results in library", false);
				command.setParameter("results-listener", results);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}
		return success;
	}

	@Override
	public boolean searchTracksByKeyword(String query,
			RhapsodySearch$OnSearchForTracksResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if (rhapsody != null && !_director.isDemoMode()) {
				RhapsodySearchForTracksByKeywordCommand command = RhapsodyCommandFactory.RhapsodySearchForTracksByKeywordProvider
						.get();
				command.setQuery(query);
				command.setParameter("results in library", false);
				command.setParameter("results-listener", results);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}
		return success;
	}

	@Override
	public boolean searchComposers(String query,
			RhapsodySearch$OnSearchForComposersResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if (rhapsody != null && !_director.isDemoMode()) {
				RhapsodySearchForComposersCommand command = RhapsodyCommandFactory.RhapsodySearchForComposersProvider
						.get();
				command.setQuery(query);
				command.setParameter("results in library", false);
				command.setParameter("results-listener", results);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}
		return success;
	}

	@Override
	public boolean loadRecentSearches(
			RhapsodySearch$SearchType searchType,
			RhapsodySearch$OnRecentSearchResults results) {
		boolean success = false;

		try {
			Control4Rhapsody rhapsody = getRhapsody();
			if (rhapsody != null && !_director.isDemoMode()) {
				GetRhapsodyRecentSearchesCommand command = RhapsodyCommandFactory.GetRhapsodyRecentSearchesProvider
						.get();
				// The search type goes both into the command's setter and into the "search-type"
				// parameter beside the listener. There is no query here, and "results in library"
				// is not set.
				command.setSearchType(searchType);
				command.setParameter("results-listener", results);
				command.setParameter("search-type", searchType);
				success = rhapsody.sendCommand(command);
			}
		} catch (Exception e) {
			Ln.e(e);
			success = false;
		}

		return success;
	}

}
