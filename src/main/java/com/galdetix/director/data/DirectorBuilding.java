/*
 * A building node of the location tree; the constructor passes siteId on as its parent id.
 */
package com.galdetix.director.data;

public class DirectorBuilding extends DirectorLocation implements Building {
    public DirectorBuilding(int id, String name, int siteId) {
        super(id, name, siteId);
    }
}
