package com.galdetix.director.data;

/**
 * A building of a site; its children are floors.
 */
public interface Building extends Location {
}
