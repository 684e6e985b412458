/*
 * A rating's movie collection: its movie-list command is the rating-movies command, named after
 * the rating and carrying the rating object under the "rating" parameter.
 */
package com.galdetix.director.video;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetContainerMoviesCommand;

public class DirectorMovieRating extends DirectorMoviesCollection implements
		MovieRating {

	@Override
	protected GetContainerMoviesCommand createMoviesCommand() {
		GetContainerMoviesCommand command = CommandFactory.GetRatingMoviesProvider
				.get();
		command.setContainerName(getName());
		command.setParameter("rating", this);
		return command;
	}
}
