/*
 * Holds identifiers of six boolean resources, with the values 2131230720 to 2131230725;
 * Resources.getBoolean turns an identifier into its true or false value.
 */
package com.galdetix.myhome;

public final class R$bool {
    public static final int abs__action_bar_embed_tabs = 2131230720;
    public static final int abs__action_bar_expanded_action_views_exclusive = 2131230722;
    public static final int abs__config_actionMenuItemAllCaps = 2131230724;
    public static final int abs__config_allowActionMenuItemTextWithIcon = 2131230725;
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 2131230723;
    public static final int abs__split_action_bar_is_narrow = 2131230721;
}
