/*
 * A genre's movie collection: its movie-list command is the genre-movies command, named after the
 * genre and carrying the genre object under the "genre" parameter.
 */
package com.galdetix.director.video;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetContainerMoviesCommand;

public class DirectorMovieGenre extends DirectorMoviesCollection implements
		MovieGenre {

	@Override
	protected GetContainerMoviesCommand createMoviesCommand() {
		GetContainerMoviesCommand command = CommandFactory.GetGenreMoviesProvider
				.get();
		command.setContainerName(getName());
		command.setParameter("genre", this);
		return command;
	}

}
