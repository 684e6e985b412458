/*
 * Holds five menu resource IDs, 2131689472 (0x7F0F0000) through 2131689476, rising by one, for use
 * by menu inflation calls.
 */
package com.galdetix.myhome;

public final class R$menu {
    public static final int menu_edit_system = 2131689472;
    public static final int menu_system = 2131689473;
    public static final int menu_systems = 2131689474;
    public static final int menu_systems_context = 2131689475;
    public static final int navigate_menu = 2131689476;
}
