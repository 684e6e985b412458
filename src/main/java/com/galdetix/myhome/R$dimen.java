/*
 * Holds integer identifiers of dimension resources for sizes, paddings, margins and text sizes.
 * Resources.getDimension returns the size in pixels as a float, getDimensionPixelOffset truncates
 * it to an int and getDimensionPixelSize rounds it while keeping any non-zero size at least one
 * pixel. The same identifier can therefore yield slightly different numbers depending on the call.
 * The constants are inlined into their users at compile time.
 */
package com.galdetix.myhome;

public final class R$dimen {
    /**
     * The 72 values are unique and run without gaps from 2131361792 (abs__config_prefDialogWidth)
     * to 2131361863 (home_tb_padding_xlarge). The first eleven are declared alphabetically, and
     * from action_button_min_width at 2131361803 onward each declaration holds the previous value
     * plus one.
     */
    public static final int abs__action_bar_default_height = 2131361793;
    public static final int abs__action_bar_icon_vertical_padding = 2131361794;
    public static final int abs__action_bar_subtitle_bottom_margin = 2131361798;
    public static final int abs__action_bar_subtitle_text_size = 2131361796;
    public static final int abs__action_bar_subtitle_top_margin = 2131361797;
    public static final int abs__action_bar_title_text_size = 2131361795;
    /**
     * abs__action_button_min_width and action_button_min_width, 2131361799 and 2131361803, are
     * distinct identifiers, as are abs__alert_dialog_title_height and alert_dialog_title_height.
     * Code that reads one of a pair is not affected by a change to the other's resource.
     */
    public static final int abs__action_button_min_width = 2131361799;
    public static final int abs__alert_dialog_title_height = 2131361800;
    public static final int abs__config_prefDialogWidth = 2131361792;
    public static final int abs__dialog_min_width_major = 2131361801;
    public static final int abs__dialog_min_width_minor = 2131361802;
    public static final int action_button_min_width = 2131361803;
    public static final int alert_dialog_title_height = 2131361804;
    public static final int alert_dialog_button_bar_height = 2131361805;
    public static final int preference_item_padding_inner = 2131361806;
    public static final int preference_item_padding_side = 2131361807;
    public static final int list_section_width = 2131361808;
    public static final int home_custom_button_large_horizontal_padding = 2131361809;
    public static final int home_custom_button_width = 2131361810;
    public static final int home_custom_button_height = 2131361811;
    public static final int custom_button_height = 2131361812;
    public static final int custom_button_text_size = 2131361813;
    public static final int custom_button_vertical_padding = 2131361814;
    public static final int custom_button_horizontal_padding = 2131361815;
    public static final int nav_toolbar_height = 2131361816;
    public static final int popup_toolbar_height = 2131361817;
    public static final int popup_toolbar_width = 2131361818;
    public static final int popup_toolbar_button_height = 2131361819;
    public static final int popup_toolbar_button_width = 2131361820;
    /**
     * The _maw button sizes, 2131361821 and 2131361822, are separate resources from
     * popup_toolbar_button_height and popup_toolbar_button_width at 2131361819 and 2131361820.
     */
    public static final int popup_toolbar_button_height_maw = 2131361821;
    public static final int popup_toolbar_button_width_maw = 2131361822;
    public static final int media_text_width = 2131361823;
    public static final int av_10key_spacing = 2131361824;
    /**
     * av_10key_spacing_land has an identifier of its own, distinct from av_10key_spacing, so the
     * choice between the two is made by whichever code references them. Android's configuration
     * qualifiers only pick among variants that share a single identifier.
     */
    public static final int av_10key_spacing_land = 2131361825;
    public static final int av_10key_size = 2131361826;
    public static final int av_10key_size_land = 2131361827;
    public static final int av_text_size = 2131361828;
    public static final int av_text_size_large = 2131361829;
    public static final int av_grid_page_text_size = 2131361830;
    public static final int av_image_text_size = 2131361831;
    public static final int comfort_button_temperature_top_margin = 2131361832;
    public static final int comfort_button_temperature_text_size = 2131361833;
    public static final int comfort_button_scale_text_size = 2131361834;
    public static final int comfort_button_scale_right_margin = 2131361835;
    public static final int comfort_list_temperature_top_margin = 2131361836;
    public static final int comfort_list_temperature_text_size = 2131361837;
    public static final int comfort_list_scale_text_size = 2131361838;
    public static final int comfort_list_scale_right_margin = 2131361839;
    public static final int ipod_av_button_size = 2131361840;
    public static final int dpad_length = 2131361841;
    public static final int dpad_btn_edge_margin = 2131361842;
    public static final int dpad_center_text_size = 2131361843;
    public static final int av_grid_tab_height = 2131361844;
    public static final int av_rgyb_vertical_padding = 2131361845;
    public static final int av_rgyb_horizontal_padding = 2131361846;
    public static final int all_zones_padding = 2131361847;
    public static final int all_zones_right_margin = 2131361848;
    public static final int av_grid_tab_text_size = 2131361849;
    public static final int av_grid_outer_padding = 2131361850;
    public static final int alert_dialog_min_button_text_height = 2131361851;
    public static final int alert_dialog_max_button_text_height = 2131361852;
    public static final int alert_dialog_max_button_height = 2131361853;
    public static final int alert_dialog_max_button_width = 2131361854;
    public static final int alert_dialog_button_padding_left = 2131361855;
    public static final int alert_dialog_button_padding_right = 2131361856;
    public static final int alert_dialog_button_padding_top = 2131361857;
    public static final int alert_dialog_button_padding_bottom = 2131361858;
    public static final int nav_toolbar_margin = 2131361859;
    public static final int nav_room_button_width = 2131361860;
    public static final int home_lr_padding = 2131361861;
    public static final int home_tb_padding = 2131361862;
    public static final int home_tb_padding_xlarge = 2131361863;
}
