package com.galdetix.director.video;

/**
 * The movies of one genre, named by the genre (its name is also its id).
 */
public interface MovieGenre extends MoviesCollection {
}
