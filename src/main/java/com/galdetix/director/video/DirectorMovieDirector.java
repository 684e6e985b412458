/*
 * A director's movie collection: it builds the command that lists this director's movies, names
 * the container after the director and passes the director object under the "director" parameter.
 */
package com.galdetix.director.video;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetContainerMoviesCommand;
import com.galdetix.director.command.GetDirectorMoviesCommand;

public class DirectorMovieDirector extends DirectorMoviesCollection implements
		MovieDirector {

	@Override
	protected GetContainerMoviesCommand createMoviesCommand() {
		GetDirectorMoviesCommand command = CommandFactory.GetDirectorMoviesProvider
				.get();
		command.setContainerName(getName());
		command.setParameter("director", this);
		return command;
	}
}
