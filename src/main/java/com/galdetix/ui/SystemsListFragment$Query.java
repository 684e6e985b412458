/*
 * Columns the systems list queries; each INDEX constant is that column's position in PROJECTION,
 * so both must change together.
 */
package com.galdetix.ui;

public interface SystemsListFragment$Query
{
    String[] PROJECTION = { "_id", "display_name", "local_address", "remote_access_enabled",};

    int INDEX_ID = 0;
    int INDEX_NAME = 1;
    int INDEX_LOCAL_ADDRESS = 2;
    int INDEX_REMOTE_ACCESS = 3;
}
