package com.galdetix.director.video;

/**
 * The movies of one rating, named by the rating (its name is also its id).
 */
public interface MovieRating extends MoviesCollection {
}
