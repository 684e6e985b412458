/*
 * Holds identifiers of array resources; their values do not follow declaration order.
 */
package com.galdetix.myhome;

public final class R$array {
    public static final int roboguice_modules = 2131623938;
    public static final int screensaver_times = 2131623936;
    public static final int search_by_options = 2131623937;
}
