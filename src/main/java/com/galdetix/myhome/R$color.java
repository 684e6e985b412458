/*
 * Holds integer identifiers of color resources, which Resources.getColor or getColorStateList turn
 * into a color; which of the two fits depends on how the resource is defined, not on anything in
 * this class.
 */
package com.galdetix.myhome;

public final class R$color {
    /**
     * The 36 values form one unbroken run from 2131296256 (abs__background_holo_dark) to
     * 2131296291 (tab_text_c4) with no duplicates, and the declared order, with
     * GreyListSubItemTextColor first, does not match the value order.
     */
    public static final int GreyListSubItemTextColor = 2131296278;
    public static final int abs__background_holo_dark = 2131296256;
    public static final int abs__background_holo_light = 2131296257;
    public static final int abs__bright_foreground_disabled_holo_dark = 2131296260;
    public static final int abs__bright_foreground_disabled_holo_light = 2131296261;
    public static final int abs__bright_foreground_holo_dark = 2131296258;
    public static final int abs__bright_foreground_holo_light = 2131296259;
    public static final int abs__bright_foreground_inverse_holo_dark = 2131296262;
    public static final int abs__bright_foreground_inverse_holo_light = 2131296263;
    public static final int abs__holo_blue_light = 2131296264;
    public static final int abs__primary_text_disable_only_holo_dark = 2131296281;
    public static final int abs__primary_text_disable_only_holo_light = 2131296282;
    public static final int abs__primary_text_holo_dark = 2131296283;
    public static final int abs__primary_text_holo_light = 2131296284;
    public static final int device_name_text_color = 2131296285;
    /**
     * device_name_text_color and device_name_text_color_default are separate identifiers,
     * 2131296285 and 2131296272; changing the resource behind one leaves the other as it was.
     */
    public static final int device_name_text_color_default = 2131296272;
    public static final int generic_button_text_color = 2131296286;
    public static final int generic_text_color_default = 2131296267;
    public static final int generic_text_color_disabled = 2131296268;
    public static final int home_text_color = 2131296287;
    public static final int home_text_color_default = 2131296270;
    public static final int home_text_color_disabled = 2131296271;
    public static final int link_text_dark = 2131296280;
    public static final int popover_button_text_color = 2131296289;
    public static final int tab_text = 2131296290;
    public static final int tab_text_c4 = 2131296291;
    public static final int tab_unselected = 2131296277;
    public static final int zone_background = 2131296279;
    /**
     * From black onward a second alphabetical group starts; its values, such as 2131296273 for
     * black and 2131296274 for white, lie inside the same run as the first group's.
     */
    public static final int black = 2131296273;
    public static final int charcoal = 2131296275;
    public static final int header_color = 2131296276;
    public static final int light_on_text_color = 2131296269;
    public static final int list_item_text = 2131296288;
    public static final int location_selector_light_on_text_color = 2131296266;
    public static final int semi_transparent_black = 2131296265;
    public static final int white = 2131296274;
}
