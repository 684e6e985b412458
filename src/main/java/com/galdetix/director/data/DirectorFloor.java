/*
 * A floor node of the location tree; the constructor passes buildingId on as its parent id.
 */
package com.galdetix.director.data;

public class DirectorFloor extends DirectorLocation implements Floor {
    public DirectorFloor(int id, String name, int buildingId) {
        super(id, name, buildingId);
    }
}
