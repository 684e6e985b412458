/*
 * Single-method callback handed the RhapsodyMusicGuide when its staff-pick albums are loaded.
 */
package com.galdetix.director.rhapsody;

public interface RhapsodyMusicGuide$OnRhapsodyStaffPickAlbumsListener{
    public void onStaffPickAlbumsLoaded(RhapsodyMusicGuide musicGuide);
}
