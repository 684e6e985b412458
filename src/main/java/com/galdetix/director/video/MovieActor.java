package com.galdetix.director.video;

/**
 * The movies of one actor, named by the actor (its name is also its id).
 */
public interface MovieActor extends MoviesCollection {
}
