/*
 * An actor's movie collection: it builds the command that lists this actor's movies, names the
 * container after the actor and passes the actor object under the "actor" parameter.
 */
package com.galdetix.director.video;

import com.galdetix.director.command.CommandFactory;
import com.galdetix.director.command.GetActorMoviesCommand;
import com.galdetix.director.command.GetContainerMoviesCommand;

public class DirectorMovieActor extends DirectorMoviesCollection implements
		MovieActor {

	@Override
	protected GetContainerMoviesCommand createMoviesCommand() {
		GetActorMoviesCommand command = CommandFactory.GetActorMoviesProvider
				.get();
		command.setContainerName(getName());
		command.setParameter("actor", this);
		return command;
	}
}
