package com.galdetix.director.data;

/** ------------------------------------------------------------------------------------------------
 * A location that represents a floor.
 */
public interface Floor extends Location
{
}
