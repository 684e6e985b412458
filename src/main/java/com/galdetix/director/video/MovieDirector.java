package com.galdetix.director.video;

/**
 * The movies of one director, named by the director (its name is also its id).
 */
public interface MovieDirector extends MoviesCollection {
}
