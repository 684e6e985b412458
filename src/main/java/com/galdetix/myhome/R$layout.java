/*
 * Maps each layout resource name to the int ID that the packaged resource table stores for that
 * layout, as one public static final int per layout. The IDs rise by exactly one in declaration
 * order, from 2130903040 (0x7F030000) to 2130903248 (0x7F0300D0). All 209 therefore share the same
 * upper 16 bits and differ only in the low 16-bit entry index. The class has no methods and no
 * mutable state. Callers read the constants and pass them to framework calls such as
 * Activity.setContentView or LayoutInflater.inflate, which resolve the number against the resource
 * table at run time.
 */
package com.galdetix.myhome;

/**
 * Every field here is a compile-time constant, so javac copies the literal value into each class
 * that reads it instead of loading it from this class. Changing or renumbering a value only takes
 * effect in readers that are recompiled. A value that matches no entry in the packaged table makes
 * the lookup throw Resources.NotFoundException. A value that matches another layout's entry
 * inflates that other layout without any error.
 */
public final class R$layout {
    /**
     * Worked example of the number layout: 2130903040 is 0x7F030000. In the standard Android
     * resource ID layout, the top byte 0x7F marks the application's own package. The next byte,
     * 0x03, is the resource type shared by every field in this class. The low 16 bits, 0x0000,
     * make this entry 0. Every other field's entry index is its value minus 2130903040.
     */
    public static final int about_activity = 2130903040;
    public static final int about_info = 2130903041;
    public static final int about_links = 2130903042;
    /**
     * 2130903043 − 2130903040 = 3, so this is entry 3. The fields sharing the abs__ prefix run
     * contiguously from here up to entry 22 at abs__screen_simple_overlay_action_mode. The
     * numbering gives them no separate range: they take the next indices exactly like any other
     * name.
     */
    public static final int abs__action_bar_home = 2130903043;
    public static final int abs__action_bar_tab = 2130903044;
    public static final int abs__action_bar_tab_bar_view = 2130903045;
    public static final int abs__action_bar_title_item = 2130903046;
    public static final int abs__action_menu_item_layout = 2130903047;
    public static final int abs__action_menu_layout = 2130903048;
    public static final int abs__action_mode_bar = 2130903049;
    public static final int abs__action_mode_close_item = 2130903050;
    public static final int abs__activity_chooser_view = 2130903051;
    public static final int abs__activity_chooser_view_list_item = 2130903052;
    public static final int abs__dialog_title_holo = 2130903053;
    public static final int abs__list_menu_item_checkbox = 2130903054;
    public static final int abs__list_menu_item_icon = 2130903055;
    public static final int abs__list_menu_item_layout = 2130903056;
    public static final int abs__list_menu_item_radio = 2130903057;
    public static final int abs__popup_menu_item_layout = 2130903058;
    public static final int abs__screen_action_bar = 2130903059;
    public static final int abs__screen_action_bar_overlay = 2130903060;
    public static final int abs__screen_simple = 2130903061;
    public static final int abs__screen_simple_overlay_action_mode = 2130903062;
    /**
     * Entry 23 (0x7F030017) picks up immediately after the prefixed group ends. No gap is left
     * between groups anywhere in the class, so an index cannot be reserved for a future layout.
     */
    public static final int activity_add_system = 2130903063;
    public static final int activity_singlepane_empty = 2130903064;
    public static final int activity_systems = 2130903065;
    public static final int activity_welcome = 2130903066;
    public static final int activity_whats_new = 2130903067;
    public static final int album_activity = 2130903068;
    public static final int album_grid_item = 2130903069;
    public static final int album_popup = 2130903070;
    public static final int album_popup_song_list_item = 2130903071;
    public static final int artists_list_activity = 2130903072;
    public static final int authentication_activity = 2130903073;
    public static final int av_dpad_grid = 2130903074;
    public static final int av_grid_tab_indicator_no_image = 2130903075;
    public static final int av_main = 2130903076;
    public static final int av_navigate = 2130903077;
    public static final int av_numpad = 2130903078;
    public static final int av_pvr = 2130903079;
    public static final int cablebox_activity = 2130903080;
    public static final int cablebox_grid_activity = 2130903081;
    public static final int cablebox_grid_main = 2130903082;
    public static final int channel_grid_item = 2130903083;
    public static final int channels_list_activity = 2130903084;
    public static final int checked_text_view = 2130903085;
    public static final int config_activity = 2130903086;
    public static final int connect_activity = 2130903087;
    public static final int connect_dialog = 2130903088;
    public static final int custom_buttons_popup_left = 2130903089;
    public static final int custom_buttons_popup_right = 2130903090;
    public static final int devicelist_activity = 2130903091;
    public static final int dialog_add_system_auth = 2130903092;
    public static final int director_activity = 2130903093;
    public static final int director_list_item = 2130903094;
    public static final int dvd_activity = 2130903095;
    public static final int dvd_dvr = 2130903096;
    public static final int dvd_grid_activity = 2130903097;
    public static final int dvd_grid_main = 2130903098;
    public static final int dvd_main = 2130903099;
    public static final int dvd_navigate = 2130903100;
    public static final int feature_not_supported_activity = 2130903101;
    public static final int featured_genre_music_activity = 2130903102;
    public static final int featured_music_activity = 2130903103;
    public static final int fragment_about = 2130903104;
    public static final int fragment_about_webview = 2130903105;
    public static final int fragment_add_new_system = 2130903106;
    public static final int fragment_lights_list = 2130903107;
    public static final int fragment_settings = 2130903108;
    public static final int fragment_system_add_instructions = 2130903109;
    public static final int fragment_system_add_manual = 2130903110;
    public static final int fragment_system_detail = 2130903111;
    public static final int fragment_system_edit = 2130903112;
    public static final int fragment_system_message = 2130903113;
    public static final int fragment_system_not_found = 2130903114;
    public static final int grid_num_pad = 2130903115;
    /**
     * 2130903116 − 2130903040 = 76, which gives 0x7F03004C. This is the only place the number is
     * kept. Passing the name rather than a hard-coded literal keeps a caller correct when the
     * table is regenerated.
     */
    public static final int home_activity = 2130903116;
    public static final int ip_camera_activity = 2130903117;
    public static final int ip_camera_grid_item = 2130903118;
    public static final int ip_camera_list_activity = 2130903119;
    public static final int ipod_activity = 2130903120;
    public static final int item_actor = 2130903121;
    public static final int item_actor_no_header = 2130903122;
    public static final int item_album = 2130903123;
    public static final int item_album_no_header = 2130903124;
    public static final int item_artist = 2130903125;
    public static final int item_artist_no_header = 2130903126;
    public static final int item_genre = 2130903127;
    /**
     * Entry 87 (0x7F030057) is a plain header layout, distinct from the item_*_no_header variants
     * around it. Those variants are separate entries with their own IDs, so choosing the
     * header-less form means passing the other constant; no flag on a shared ID selects it.
     */
    public static final int item_header = 2130903128;
    public static final int item_ipod_list = 2130903129;
    public static final int item_recent_search = 2130903130;
    public static final int item_rhapsody_music_album_no_header = 2130903131;
    public static final int item_rhapsody_music_artist_no_header = 2130903132;
    public static final int item_rhapsody_music_song_with_art = 2130903133;
    public static final int landscape_refresh_activity = 2130903134;
    public static final int light_list_item = 2130903135;
    public static final int light_list_item_divider = 2130903136;
    public static final int light_name = 2130903137;
    public static final int light_toggle_list_item = 2130903138;
    public static final int lightingscene_list_item = 2130903139;
    public static final int lights_activity = 2130903140;
    public static final int lights_all_tab = 2130903141;
    public static final int lights_dialog = 2130903142;
    public static final int list_activity_standard = 2130903143;
    public static final int list_activity_with_title = 2130903144;
    public static final int list_activity_with_title_standard = 2130903145;
    public static final int list_item = 2130903146;
    public static final int list_item_light_dimmer = 2130903147;
    public static final int list_item_light_switch = 2130903148;
    public static final int list_item_lighting_scene = 2130903149;
    public static final int list_item_location_selector = 2130903150;
    public static final int list_item_location_selector_drop_down = 2130903151;
    public static final int list_item_more = 2130903152;
    public static final int list_item_room_header = 2130903153;
    public static final int list_item_system = 2130903154;
    public static final int list_section_view = 2130903155;
    public static final int login_dialog = 2130903156;
    /**
     * 2130903157 − 2130903040 = 117, which gives 0x7F030075. The short name does not put it first:
     * its position follows the declaration order, between login_dialog and media_appwidget.
     */
    public static final int main = 2130903157;
    public static final int media_appwidget = 2130903158;
    public static final int more_activity = 2130903159;
    public static final int motors_sensors_activity = 2130903160;
    public static final int movie_activity = 2130903161;
    public static final int movie_grid_item = 2130903162;
    public static final int movie_popup = 2130903163;
    public static final int multiselect_list_dialog = 2130903164;
    public static final int music_now_playing_activity = 2130903165;
    public static final int my_music_grid_activity = 2130903166;
    public static final int my_music_grid_activity_with_title = 2130903167;
    public static final int my_music_grid_item = 2130903168;
    public static final int mymusic_activity = 2130903169;
    public static final int nav_activity = 2130903170;
    public static final int play_movie_dialog = 2130903171;
    public static final int play_options_dialog = 2130903172;
    public static final int playlist_list_activity = 2130903173;
    public static final int playlist_list_item = 2130903174;
    public static final int playlists_list_activity = 2130903175;
    public static final int preferences_activity = 2130903176;
    public static final int queue_activity = 2130903177;
    public static final int receiver_activity = 2130903178;
    public static final int reconnect_dialog = 2130903179;
    public static final int rhapsody_artist_activity = 2130903180;
    public static final int rhapsody_artist_channel_activity = 2130903181;
    public static final int rhapsody_genre_activity = 2130903182;
    public static final int rhapsody_home_activity = 2130903183;
    public static final int rhapsody_home_tablet_activity = 2130903184;
    public static final int rhapsody_my_account_activity = 2130903185;
    public static final int rhapsody_search_activity = 2130903186;
    public static final int room_picker = 2130903187;
    public static final int save_playlist_dialog = 2130903188;
    public static final int screensaver = 2130903189;
    public static final int security_device_activity = 2130903190;
    public static final int security_keypad = 2130903191;
    public static final int security_other = 2130903192;
    public static final int sensor_grid_item = 2130903193;
    public static final int setpoint = 2130903194;
    /**
     * Entry 155 (0x7F03009B) begins a run of setting layouts: setting, setting_button,
     * setting_edit, setting_header and setting_switch hold consecutive IDs 155 to 159. Each is a
     * separate entry, so a list adapter that mixes them must pass the matching constant for each
     * row kind.
     */
    public static final int setting = 2130903195;
    public static final int setting_button = 2130903196;
    public static final int setting_edit = 2130903197;
    public static final int setting_header = 2130903198;
    public static final int setting_switch = 2130903199;
    public static final int sherlock_spinner_dropdown_item = 2130903200;
    public static final int sherlock_spinner_item = 2130903201;
    /**
     * This name also exists among the platform's own layouts. This constant, however, points at
     * this application's entry: platform IDs carry package byte 0x01. Here 2130903202 − 2130903040
     * = 162 gives 0x7F0300A2. Mixing up the two constants inflates a different layout without any
     * error.
     */
    public static final int simple_list_item_2 = 2130903202;
    public static final int simple_list_item_single_choice_highlight = 2130903203;
    public static final int single_line_song_list_item = 2130903204;
    public static final int song_list_item = 2130903205;
    public static final int surround_mode_grid_item = 2130903206;
    public static final int system_details = 2130903207;
    public static final int tab_indicator = 2130903208;
    public static final int tab_indicator_c4 = 2130903209;
    public static final int tab_indicator_no_image = 2130903210;
    public static final int tab_indicator_no_image_vertical = 2130903211;
    public static final int tab_indicator_vertical = 2130903212;
    /**
     * Entry 173 (0x7F0300AD). The value is only an index: the layout's contents live in the
     * packaged resource, and editing that resource does not change this number as long as the name
     * is unchanged.
     */
    public static final int thermostat_activity = 2130903213;
    public static final int thermostat_list_item = 2130903214;
    public static final int toolbar_media = 2130903215;
    public static final int toolbar_volume = 2130903216;
    public static final int top_music_activity = 2130903217;
    public static final int tune_buttons = 2130903218;
    public static final int tuner_activity = 2130903219;
    public static final int tuner_grid_activity = 2130903220;
    public static final int tuner_grid_main = 2130903221;
    public static final int tuner_keypad = 2130903222;
    public static final int tuner_main = 2130903223;
    public static final int tuner_numpad = 2130903224;
    public static final int tuner_preset_item = 2130903225;
    public static final int tuner_preset_list = 2130903226;
    public static final int tv_activity = 2130903227;
    public static final int tv_grid_activity = 2130903228;
    public static final int tv_grid_main = 2130903229;
    public static final int tv_main = 2130903230;
    public static final int tv_navigate = 2130903231;
    public static final int vcr_activity = 2130903232;
    public static final int vcr_dvr = 2130903233;
    public static final int vcr_grid_activity = 2130903234;
    public static final int vcr_grid_main = 2130903235;
    public static final int vcr_main = 2130903236;
    public static final int vcr_navigate = 2130903237;
    /**
     * Entry 198 (0x7F0300C6), in the last few entries before the zone layouts that close the
     * table.
     */
    public static final int wakeup_activity = 2130903238;
    public static final int welcome_content = 2130903239;
    public static final int welcome_header = 2130903240;
    public static final int welcome_item = 2130903241;
    public static final int whats_new_content = 2130903242;
    public static final int zone_editor = 2130903243;
    public static final int zone_footer_list_item = 2130903244;
    public static final int zone_header_list_item = 2130903245;
    public static final int zone_list_item = 2130903246;
    public static final int zone_room_list_item = 2130903247;
    /**
     * The last entry is 208: 2130903248 − 2130903040 = 208 = 0xD0. Adding or removing a layout
     * regenerates this numbering. Because the constants are inlined, every class that reads them
     * must be rebuilt together with the table; otherwise it keeps the old numbers.
     */
    public static final int zones_activity = 2130903248;
}
