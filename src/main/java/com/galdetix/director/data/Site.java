package com.galdetix.director.data;

/**
 * A site of the project: the first level below the project's root; its children are buildings.
 */
public interface Site extends Location {
}
