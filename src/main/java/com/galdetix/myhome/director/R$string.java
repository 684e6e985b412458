/*
 * Maps each string resource of the app to the integer ID that Android's resource system uses to
 * find it, as int constants in one final holder class. An ID from here is the kind of value
 * Android calls such as Context.getString(int) or TextView.setText(int) take, and the platform
 * resolves it against the compiled resource table for the current configuration. The class has no
 * state and no logic, and each member is a static final int fixed at compile time, so no call
 * order matters. The numbers must stay in step with the packaged resources: an ID that points to
 * no entry makes lookup throw Resources.NotFoundException, and one that points to another entry
 * shows the wrong text.
 */
package com.galdetix.myhome.director;

/**
 * The class holds only constants and declares no constructor, so Java supplies an implicit public
 * no-argument one, and because it is final it cannot be subclassed. The dollar sign is a legal
 * Java identifier character, so references spell the class name exactly as R$string. Nothing here
 * can change after class loading, so the constants can be read from any thread without locking.
 */
public final class R$string {
		 /**
		  * Each field is a static final int set from a literal, which makes it a compile-time
		  * constant: javac copies the number into every class that reads it instead of loading it
		  * from here at run time. A changed value here has no effect on callers that are already
		  * compiled until they are rebuilt, and until then their stale copy asks the resource
		  * table for a different entry. A leading underscore is a legal way to start an
		  * identifier, and it makes this a separate constant from add_to_queue further down, which
		  * has its own value.
		  */
		 public static final int _add_to_queue = 2131493027;
		 public static final int _play_movie = 2131493034;
		 public static final int _play_now = 2131493028;
		 public static final int about = 2131493099;
		 public static final int about_msg = 2131493103;
		 /**
		  * The values follow the usual Android resource ID layout 0xPPTTEEEE. This first abs__
		  * entry, 2131492864, is 0x7F0C0000: package byte 0x7F, type byte 0x0C and entry index 0.
		  * Every field in the class lies between 2131492864 and 2131493367, so all of them share
		  * the 0x7F0C prefix and only the low 16 bits tell entries apart. Because the top byte
		  * 0x7F is below 0x80, the sign bit is clear and each value is a positive int well under
		  * Integer.MAX_VALUE.
		  */
		 public static final int abs__action_bar_home_description = 2131492864;
		 public static final int abs__action_bar_up_description = 2131492865;
		 public static final int abs__action_menu_overflow_description = 2131492866;
		 public static final int abs__action_mode_done = 2131492867;
		 /**
		  * Fields are listed by name, not by value. This entry is 2131492869, while the field
		  * declared just after it is 2131492868. Neither Java nor the resource lookup depends on
		  * declaration order, so fields can be reordered freely as long as each keeps its number.
		  */
		 public static final int abs__activity_chooser_view_dialog_title_default = 2131492869;
		 public static final int abs__activity_chooser_view_see_all = 2131492868;
		 public static final int abs__activitychooserview_choose_application = 2131492871;
		 public static final int abs__share_action_provider_share_with = 2131492870;
		 public static final int abs__shareactionprovider_share_with = 2131492872;
		 public static final int abs__shareactionprovider_share_with_application = 2131492873;
		 public static final int access_denied_on_mydot = 2131493349;
		 public static final int account_email = 2131493257;
		 public static final int account_email_hint = 2131493258;
		 public static final int account_info = 2131493061;
		 public static final int account_info_details = 2131493256;
		 public static final int account_password = 2131493259;
		 public static final int account_password_hint = 2131493260;
		 public static final int account_type = 2131493064;
		 public static final int activation_alert_error_title = 2131493130;
		 public static final int activation_alert_success_title = 2131493131;
		 public static final int activation_button = 2131493127;
		 public static final int activation_email_instructions = 2131493126;
		 public static final int activation_generic_error = 2131493129;
		 public static final int activation_instructions = 2131493125;
		 public static final int activation_link_text = 2131493128;
		 public static final int actor = 2131493036;
		 public static final int actors = 2131492899;
		 public static final int add = 2131492957;
		 public static final int add_director = 2131493200;
		 public static final int add_new_system = 2131493247;
		 public static final int add_system_advance_retry_message = 2131493284;
		 public static final int add_system_instructions = 2131493276;
		 /**
		  * The three add_system_item entries happen to take consecutive values, 2131493355 to
		  * 2131493357, but nothing in the class makes related names adjacent or ordered. The
		  * welcome_ and thermostat_ groups below, for example, run in an order unlike their
		  * alphabetical listing. Each text therefore has to be reached through its own field, not
		  * by adding an offset to a neighbour's value.
		  */
		 public static final int add_system_item1 = 2131493355;
		 public static final int add_system_item2 = 2131493356;
		 public static final int add_system_item3 = 2131493357;
		 public static final int add_system_manually = 2131493282;
		 public static final int add_system_manually_instructions = 2131493283;
		 public static final int add_system_message = 2131493340;
		 public static final int add_system_no_system_error = 2131493281;
		 public static final int add_system_no_wifi_error = 2131493277;
		 /**
		  * This constant is distinct from _add_to_queue at the top of the class: that one is
		  * 2131493027 and this one is 2131493005, so the two select different resource entries
		  * even though their names differ only by the underscore. The same holds for _play_now
		  * (2131493028) and play_now (2131493004).
		  */
		 public static final int add_to_queue = 2131493005;
		 public static final int added_channel_to_library = 2131493214;
		 public static final int added_to_library = 2131493216;
		 public static final int advanced = 2131493279;
		 public static final int advanced_system_message = 2131493341;
		 public static final int alarm = 2131493201;
		 public static final int album = 2131493188;
		 public static final int albums = 2131492892;
		 public static final int albums_search = 2131493193;
		 public static final int all = 2131493236;
		 public static final int all_albums = 2131493171;
		 public static final int all_channels = 2131492922;
		 public static final int all_lights = 2131493143;
		 public static final int all_motors_sensors = 2131493121;
		 public static final int all_motors_sensors_detailed = 2131493150;
		 public static final int all_rooms = 2131493240;
		 public static final int all_scenes = 2131493144;
		 public static final int all_songs = 2131492896;
		 public static final int all_zones = 2131493043;
		 public static final int app_disabled_message = 2131493079;
		 public static final int app_disabled_title = 2131493078;
		 public static final int app_expired = 2131492904;
		 /**
		  * Subtracting the first value of the range gives the entry index. Here 2131493367 -
		  * 2131492864 = 503, which is 0x1F7, so app_name is 0x7F0C01F7 and holds the highest index
		  * used in this class. In the same way, about gives 2131493099 - 2131492864 = 235, which
		  * is 0x7F0C00EB.
		  */
		 public static final int app_name = 2131493367;
		 public static final int art = 2131493086;
		 public static final int artist = 2131493189;
		 public static final int artist_channel = 2131493173;
		 public static final int artist_sampler = 2131493172;
		 public static final int artists = 2131492893;
		 public static final int artists_search = 2131493194;
		 public static final int authenticating = 2131493324;
		 public static final int authentication = 2131493151;
		 public static final int authentication_required_msg = 2131493152;
		 public static final int authentication_success_msg = 2131493153;
		 public static final int auto = 2131492929;
		 public static final int auto_focus = 2131493117;
		 /**
		  * The av_ entries fill 2131493007 through 2131493022, sixteen values for sixteen fields,
		  * but not in name order: av_recall is the lowest of them at 2131493007 even though it
		  * sorts near the end of the group. av_cancel (2131493013) is a different entry from the
		  * plain cancel constant (2131493006).
		  */
		 public static final int av_aspect = 2131493022;
		 public static final int av_cancel = 2131493013;
		 public static final int av_cc = 2131493020;
		 public static final int av_channel = 2131493015;
		 public static final int av_dvr = 2131493021;
		 public static final int av_eject = 2131493019;
		 public static final int av_enter = 2131493017;
		 public static final int av_guide = 2131493009;
		 public static final int av_info = 2131493008;
		 public static final int av_input = 2131493010;
		 public static final int av_menu = 2131493011;
		 public static final int av_page = 2131493016;
		 public static final int av_prev = 2131493014;
		 public static final int av_pvr = 2131493012;
		 public static final int av_recall = 2131493007;
		 public static final int av_tv_video = 2131493018;
		 public static final int available_licenses = 2131493268;
		 public static final int available_licenses_exceeded = 2131493329;
		 public static final int available_licenses_text = 2131493269;
		 public static final int away = 2131493203;
		 public static final int back = 2131493280;
		 public static final int blinds = 2131492906;
		 public static final int browse = 2131493044;
		 public static final int browser_not_found = 2131493316;
		 public static final int bullet = 2131493354;
		 public static final int cancel = 2131493006;
		 public static final int capital_off = 2131493245;
		 public static final int capital_on = 2131493244;
		 public static final int cast = 2131493035;
		 public static final int channel = 2131493234;
		 public static final int channel_guide = 2131493046;
		 public static final int channels = 2131492901;
		 public static final int checkin_error = 2131493137;
		 public static final int choose_a_building = 2131492971;
		 public static final int choose_a_floor = 2131492969;
		 public static final int choose_a_room = 2131492968;
		 public static final int choose_a_site = 2131492970;
		 public static final int choose_email_client = 2131493293;
		 public static final int clear_queue_prompt = 2131493077;
		 public static final int clear_queue_title = 2131493076;
		 public static final int comfort = 2131492947;
		 public static final int common_name_mismatch_message = 2131493345;
		 public static final int common_name_mismatch_title = 2131493344;
		 public static final int composer = 2131493192;
		 public static final int composers_search = 2131493197;
		 public static final int config_completed = 2131492965;
		 public static final int config_completed_description = 2131492966;
		 public static final int configuration = 2131493100;
		 public static final int connect = 2131492953;
		 public static final int connect_button = 2131492964;
		 public static final int connect_details = 2131492958;
		 public static final int connect_failed = 2131493138;
		 public static final int connect_now = 2131493308;
		 public static final int connect_now_desc = 2131493309;
		 public static final int connect_system = 2131493249;
		 public static final int connect_text_label = 2131492959;
		 public static final int connect_to_director = 2131492954;
		 public static final int connecting_progress = 2131493250;
		 public static final int contact_support_chooser = 2131493120;
		 public static final int contact_support_email = 2131492936;
		 public static final int contact_support_email_subject = 2131492937;
		 public static final int contact_support_email_text = 2131492938;
		 public static final int control4_for_android = 2131493285;
		 public static final int controller = 2131493271;
		 public static final int copyright_control4 = 2131493286;
		 public static final int copyright_msg = 2131493104;
		 public static final int copyright_msg_land = 2131493105;
		 public static final int current_room = 2131493241;
		 public static final int customer_support = 2131493062;
		 public static final int deactivation_alert_error_title = 2131493135;
		 public static final int deactivation_alert_success_title = 2131493136;
		 public static final int deactivation_button = 2131493133;
		 public static final int deactivation_generic_error = 2131493134;
		 public static final int deactivation_instructions = 2131493132;
		 public static final int dedicated_mode = 2131493107;
		 public static final int dedicated_mode_desc = 2131493306;
		 public static final int default_display_name = 2131493363;
		 public static final int demo = 2131493040;
		 public static final int demo_app = 2131493310;
		 public static final int demo_app_desc = 2131493311;
		 public static final int demo_mode = 2131493023;
		 public static final int device_activation = 2131493102;
		 public static final int device_disabled_on_mydot = 2131493346;
		 public static final int device_disabled_title = 2131493362;
		 public static final int device_id = 2131492997;
		 public static final int director = 2131493001;
		 public static final int director_version = 2131492999;
		 public static final int directors = 2131492898;
		 public static final int disarmed = 2131493202;
		 public static final int done = 2131492967;
		 public static final int dynamic = 2131493183;
		 public static final int dynamic_playlists = 2131492919;
		 public static final int edit_scene = 2131493239;
		 public static final int edit_system = 2131493248;
		 public static final int empty = 2131493039;
		 public static final int empty_list = 2131492941;
		 public static final int end_user_license_agreement = 2131493290;
		 public static final int error = 2131493155;
		 public static final int error_no_email = 2131493321;
		 public static final int error_no_password = 2131493322;
		 public static final int error_no_system_name = 2131493317;
		 public static final int exclusive_albums = 2131492916;
		 public static final int exclusives = 2131493170;
		 public static final int failed_reconnect_message = 2131492992;
		 public static final int failed_reconnect_positive = 2131492993;
		 public static final int fan = 2131492979;
		 public static final int feature_not_supported = 2131493106;
		 public static final int featured = 2131493169;
		 public static final int featured_music = 2131493177;
		 public static final int featured_playlists = 2131492918;
		 public static final int finding_system = 2131493323;
		 public static final int focus_far = 2131493115;
		 public static final int focus_near = 2131493116;
		 public static final int forgot_credentials = 2131493262;
		 public static final int forgot_password = 2131493261;
		 public static final int free_plays_remaining = 2131493212;
		 public static final int genre = 2131493235;
		 public static final int genres = 2131492895;
		 public static final int get_connected = 2131493300;
		 public static final int get_connected_desc = 2131493301;
		 public static final int get_info = 2131493314;
		 public static final int get_info_desc = 2131493315;
		 public static final int give_system_friendly_name = 2131493252;
		 public static final int grandfather_license_text = 2131493365;
		 /**
		  * The grid_av_ constants are separate IDs from the av_ ones above. For example,
		  * grid_av_cancel_txt is 2131493229 and av_cancel is 2131493013, so using a field from one
		  * family in place of its look-alike in the other picks up a different resource entry.
		  */
		 public static final int grid_av_aspect_txt = 2131493225;
		 public static final int grid_av_cancel_txt = 2131493229;
		 public static final int grid_av_cc_txt = 2131493230;
		 public static final int grid_av_dpad_select = 2131493221;
		 public static final int grid_av_eject_txt = 2131493233;
		 public static final int grid_av_guide_txt = 2131493226;
		 public static final int grid_av_info_txt = 2131493232;
		 public static final int grid_av_input_txt = 2131493228;
		 public static final int grid_av_menu_txt = 2131493231;
		 public static final int grid_av_page_down = 2131493222;
		 public static final int grid_av_page_up = 2131493223;
		 public static final int grid_av_power_txt = 2131493224;
		 public static final int grid_av_recall_txt = 2131493227;
		 public static final int hello = 2131492874;
		 public static final int high = 2131492933;
		 public static final int history = 2131493186;
		 public static final int hold = 2131492980;
		 public static final int home = 2131493204;
		 public static final int identify_button = 2131493154;
		 public static final int image_mode = 2131493112;
		 public static final int in_control_everywhere = 2131493296;
		 public static final int in_control_everywhere_desc = 2131493297;
		 public static final int invalid_email_or_password = 2131493326;
		 /**
		  * ip_address at 2131493270 is a different entry from ip_address_label (2131492960) and
		  * ip_address_hint (2131492962). The label and hint fields for the address and for the
		  * name interleave across 2131492960 to 2131492963, with name_label at 2131492961 and
		  * name_hint at 2131492963.
		  */
		 public static final int ip_address = 2131493270;
		 public static final int ip_address_hint = 2131492962;
		 public static final int ip_address_label = 2131492960;
		 public static final int ip_cameras = 2131492903;
		 public static final int just_added = 2131492912;
		 public static final int key_albums = 2131493181;
		 public static final int key_artists = 2131493180;
		 public static final int keyword = 2131493191;
		 public static final int keyword_search = 2131493196;
		 public static final int license_check_required = 2131493088;
		 /**
		  * These three fields take consecutive values, 2131493122 to 2131493124. As with the other
		  * numbered groups, each line is a separate resource entry reached through its own field.
		  */
		 public static final int licenser_key_line1 = 2131493122;
		 public static final int licenser_key_line2 = 2131493123;
		 public static final int licenser_key_line3 = 2131493124;
		 public static final int light_it_up = 2131493298;
		 public static final int light_it_up_desc = 2131493299;
		 public static final int lighting = 2131492945;
		 public static final int lighting_scenes = 2131493146;
		 public static final int lights = 2131492946;
		 public static final int listen = 2131492943;
		 public static final int loading_new_project = 2131492882;
		 public static final int logging = 2131493307;
		 public static final int login = 2131493055;
		 public static final int login_error_title = 2131493358;
		 public static final int login_text_label = 2131493059;
		 public static final int logout = 2131493057;
		 public static final int low = 2131492931;
		 public static final int media_version = 2131493000;
		 public static final int media_widget_disconnected = 2131493089;
		 public static final int medium = 2131492932;
		 public static final int membership_plan = 2131493063;
		 public static final int minutes = 2131493038;
		 public static final int more = 2131492948;
		 public static final int motors_sensors = 2131492905;
		 public static final int movie_mode = 2131493111;
		 public static final int movies = 2131492897;
		 public static final int music_guide = 2131493049;
		 public static final int music_now_playing = 2131493205;
		 public static final int my_account = 2131493048;
		 public static final int my_music = 2131492891;
		 public static final int my_rhapsody = 2131493047;
		 public static final int name_hint = 2131492963;
		 public static final int name_label = 2131492961;
		 public static final int napster_title = 2131492935;
		 public static final int navigator_version = 2131492998;
		 public static final int new_releases = 2131492910;
		 public static final int new_this_week = 2131493178;
		 public static final int next = 2131493033;
		 public static final int no = 2131493085;
		 public static final int no_active_zones = 2131493110;
		 public static final int no_channels = 2131493147;
		 /**
		  * The no_connection group takes three adjacent values: title at 2131493359, message at
		  * 2131493360 and message_ssl at 2131493361. The message and message_ssl constants are two
		  * independent entries, so changing one leaves the other's text untouched.
		  */
		 public static final int no_connection_message = 2131493360;
		 public static final int no_connection_message_ssl = 2131493361;
		 public static final int no_connection_title = 2131493359;
		 public static final int no_email_client_error = 2131493294;
		 public static final int no_internet_connection = 2131493325;
		 public static final int no_internet_connection_title = 2131493353;
		 public static final int no_license_issued_on_mydot = 2131493347;
		 public static final int no_lights_available = 2131493237;
		 public static final int no_motors_or_sensors = 2131493148;
		 public static final int no_motors_or_sensors_in_room = 2131493149;
		 public static final int no_music_queued = 2131493210;
		 public static final int no_registered_controller = 2131493332;
		 public static final int no_results_found = 2131493213;
		 public static final int no_scenes_available = 2131493238;
		 public static final int no_services_found = 2131493331;
		 public static final int no_surround_modes = 2131493219;
		 public static final int no_systems_available = 2131493251;
		 public static final int not_authorized_message = 2131493333;
		 public static final int now_playing = 2131492908;
		 /**
		  * number_of_songs (2131493002) and one_song (2131493003) are two separate resource
		  * entries. Each is looked up on its own through its field.
		  */
		 public static final int number_of_songs = 2131493002;
		 public static final int of = 2131493031;
		 public static final int off = 2131492930;
		 public static final int offline = 2131493087;
		 public static final int ok = 2131492978;
		 public static final int on = 2131492928;
		 public static final int one_song = 2131493003;
		 public static final int orientation_label = 2131493139;
		 public static final int out_of_licenses_on_mydot = 2131493348;
		 /**
		  * password and password_hint (2131493052, 2131493054) are separate entries from
		  * account_password and account_password_hint (2131493259, 2131493260). username sits
		  * between the first pair at 2131493051, and username_hint at 2131493053.
		  */
		 public static final int password = 2131493052;
		 public static final int password_hint = 2131493054;
		 public static final int permanent = 2131492924;
		 public static final int play = 2131493029;
		 public static final int play_now = 2131493004;
		 public static final int play_save = 2131493175;
		 public static final int playlist_central = 2131493050;
		 public static final int playlist_control4 = 2131493072;
		 public static final int playlist_control4_desc = 2131493074;
		 public static final int playlist_rhapsody = 2131493073;
		 public static final int playlist_rhapsody_desc = 2131493075;
		 public static final int playlists = 2131492894;
		 public static final int please_enter_search_text = 2131493198;
		 public static final int preferences = 2131493101;
		 public static final int prefs_debug_email = 2131493119;
		 public static final int prefs_debug_logging = 2131493118;
		 public static final int privacy_policy = 2131493289;
		 /**
		  * queue (2131493030) is a separate entry from queue_clear and queue_save (2131493065,
		  * 2131493066) and from the clear_queue_title and clear_queue_prompt pair (2131493076,
		  * 2131493077).
		  */
		 public static final int queue = 2131493030;
		 public static final int queue_clear = 2131493065;
		 public static final int queue_save = 2131493066;
		 public static final int ratings = 2131492900;
		 public static final int recent = 2131493182;
		 public static final int recent_playlists = 2131492920;
		 public static final int recommends = 2131492923;
		 public static final int reconnect = 2131493058;
		 public static final int reconnect_message = 2131492990;
		 public static final int reconnect_negative = 2131492991;
		 public static final int reconnect_title = 2131492989;
		 public static final int refresh = 2131492955;
		 public static final int related_artists = 2131493174;
		 public static final int remote_access = 2131493265;
		 public static final int remote_access_disabled = 2131493266;
		 public static final int remote_access_enabled = 2131493267;
		 public static final int remove = 2131492956;
		 public static final int retry = 2131493278;
		 public static final int rhapsody_failed_reconnect_message = 2131492995;
		 public static final int rhapsody_failed_reconnect_positive = 2131492996;
		 public static final int rhapsody_failed_reconnect_title = 2131492994;
		 public static final int rhapsody_login = 2131493056;
		 public static final int rhapsody_login_successful = 2131493060;
		 public static final int rhapsody_recommends = 2131493184;
		 public static final int room = 2131492878;
		 public static final int room_lights = 2131493142;
		 public static final int room_off_confirmation_message = 2131493081;
		 public static final int room_off_confirmation_title = 2131493080;
		 public static final int room_off_label = 2131493141;
		 public static final int rooms = 2131492879;
		 public static final int rpapsody_title = 2131492934;
		 public static final int sampler = 2131493179;
		 public static final int save = 2131493335;
		 public static final int save_playlist_button = 2131493071;
		 public static final int save_playlist_label = 2131493069;
		 public static final int save_playlist_prompt = 2131493070;
		 public static final int save_playlist_text = 2131493068;
		 /**
		  * The five save_playlist_ fields take 2131493067 to 2131493071 in the order title, text,
		  * label, prompt, button, which is not their alphabetical order, so no field's value can
		  * be worked out from where its name sorts.
		  */
		 public static final int save_playlist_title = 2131493067;
		 public static final int save_system_info_message = 2131493338;
		 public static final int save_system_message = 2131493337;
		 public static final int save_system_title = 2131493336;
		 public static final int scenes = 2131493145;
		 public static final int screen_orientation = 2131493304;
		 public static final int screen_saver = 2131493108;
		 public static final int screensaver_preview = 2131493220;
		 public static final int search = 2131493045;
		 public static final int search_for_music = 2131493185;
		 public static final int search_rhapsody = 2131493187;
		 public static final int security = 2131492944;
		 public static final int select_zones = 2131493042;
		 public static final int send_feedback = 2131493287;
		 public static final int send_feedback_subject = 2131493292;
		 public static final int set_orientation = 2131493140;
		 public static final int set_screen_timeout = 2131493199;
		 public static final int settings = 2131493303;
		 public static final int site_access_denied = 2131493330;
		 public static final int site_licenses_text = 2131493364;
		 public static final int song = 2131493190;
		 public static final int source = 2131493206;
		 public static final int source_digital_audio = 2131493209;
		 public static final int source_rhapsody = 2131493207;
		 public static final int source_rhapsody_channel = 2131493208;
		 public static final int staff_picks = 2131492911;
		 public static final int start_controlling = 2131493302;
		 public static final int stations = 2131492902;
		 public static final int stay_connected = 2131493109;
		 public static final int stay_connected_desc = 2131493305;
		 public static final int sub_genres = 2131493176;
		 /**
		  * Several on and off pairs exist with their own IDs: on and off are 2131492928 and
		  * 2131492930, switch_on and switch_off are 2131493242 and 2131493243, and capital_on and
		  * capital_off are 2131493244 and 2131493245. Each pair is independent, so swapping a
		  * field from one pair for its look-alike in another changes which resource is fetched.
		  */
		 public static final int switch_off = 2131493243;
		 public static final int switch_on = 2131493242;
		 public static final int sync_button_text = 2131493366;
		 public static final int sync_settings = 2131493254;
		 public static final int sync_settings_details = 2131493255;
		 public static final int system_address_title = 2131493350;
		 public static final int system_already_connected = 2131493320;
		 public static final int system_edit_cancel = 2131493272;
		 public static final int system_edit_done = 2131493273;
		 public static final int system_edit_remove = 2131493274;
		 public static final int system_edit_remove_confirm = 2131493275;
		 public static final int system_incomplete_message = 2131493339;
		 public static final int system_info = 2131493263;
		 public static final int system_info_details = 2131493264;
		 public static final int system_mismatch_message = 2131493343;
		 public static final int system_name = 2131493253;
		 public static final int system_name_hint = 2131493334;
		 public static final int system_not_found_title = 2131493351;
		 public static final int system_removed = 2131493319;
		 public static final int system_saved = 2131493318;
		 public static final int systems = 2131493246;
		 public static final int terms_use = 2131493288;
		 /**
		  * The thermostat_ constants occupy two separate runs. The mode texts sit at 2131492883 to
		  * 2131492889, and the fan and hold texts at 2131492981 to 2131492988. The plain fan and
		  * hold fields just before the second run, 2131492979 and 2131492980, are yet other IDs.
		  */
		 public static final int thermostat_auto = 2131492888;
		 public static final int thermostat_cool = 2131492886;
		 public static final int thermostat_fan_auto = 2131492981;
		 public static final int thermostat_fan_on = 2131492982;
		 public static final int thermostat_fan_title = 2131492983;
		 public static final int thermostat_heat = 2131492887;
		 public static final int thermostat_hold_off = 2131492987;
		 public static final int thermostat_hold_permanent = 2131492984;
		 public static final int thermostat_hold_title = 2131492988;
		 public static final int thermostat_hold_twohours = 2131492985;
		 public static final int thermostat_hold_until = 2131492986;
		 /**
		  * The three thermostat_mode_format fields take 2131492883 to 2131492885, with _off lowest
		  * and the unsuffixed one highest. They are separate entries from thermostat_auto and
		  * thermostat_off at 2131492888 and 2131492889.
		  */
		 public static final int thermostat_mode_format = 2131492885;
		 public static final int thermostat_mode_format_auto = 2131492884;
		 public static final int thermostat_mode_format_off = 2131492883;
		 public static final int thermostat_off = 2131492889;
		 public static final int time_am = 2131492939;
		 public static final int time_pm = 2131492940;
		 public static final int to_library = 2131493218;
		 public static final int to_next = 2131492926;
		 public static final int top = 2131493168;
		 public static final int top_albums = 2131492914;
		 public static final int top_artists = 2131492915;
		 public static final int top_channels = 2131492921;
		 public static final int top_playlists = 2131492917;
		 public static final int top_tracks = 2131492913;
		 public static final int track = 2131493032;
		 public static final int tracks = 2131492890;
		 public static final int tracks_search = 2131493195;
		 public static final int trial = 2131493211;
		 public static final int troubleshoot = 2131493342;
		 public static final int troubleshoot_title = 2131493352;
		 /**
		  * The tuner_ values run from 2131493156 for tuner_text to 2131493167 for tuner_minus:
		  * twelve IDs for twelve fields with no gaps, but scrambled relative to alphabetical
		  * order. The value of a new tuner_ field therefore cannot be worked out from where its
		  * name would sort.
		  */
		 public static final int tuner_am = 2131493161;
		 public static final int tuner_band = 2131493164;
		 public static final int tuner_fm = 2131493162;
		 public static final int tuner_minus = 2131493167;
		 public static final int tuner_plus = 2131493166;
		 public static final int tuner_preset = 2131493158;
		 public static final int tuner_preset_list = 2131493165;
		 public static final int tuner_seek = 2131493157;
		 public static final int tuner_station = 2131493159;
		 public static final int tuner_text = 2131493156;
		 public static final int tuner_tune = 2131493160;
		 public static final int tuner_xm = 2131493163;
		 /**
		  * The three tv_ fields, 2131493024 to 2131493026, are separate from their av_
		  * look-alikes: av_info is 2131493008, av_input is 2131493010 and av_aspect is 2131493022.
		  */
		 public static final int tv_aspect = 2131493026;
		 public static final int tv_info = 2131493024;
		 public static final int tv_input = 2131493025;
		 public static final int two_hours = 2131492925;
		 public static final int unable_to_add = 2131493217;
		 public static final int unable_to_add_channel_to_library = 2131493215;
		 public static final int unable_to_authenticate = 2131493327;
		 public static final int unable_to_update_project = 2131492977;
		 public static final int unable_to_update_project_device_not_authenticated = 2131492976;
		 public static final int unauthorized = 2131493328;
		 public static final int unknown_rating = 2131493037;
		 public static final int until_next = 2131492927;
		 public static final int update_button = 2131492951;
		 public static final int update_details = 2131492950;
		 public static final int update_project = 2131492972;
		 public static final int update_project_description = 2131492973;
		 public static final int update_project_negative = 2131492975;
		 public static final int update_project_positive = 2131492974;
		 public static final int updating = 2131492952;
		 /**
		  * The updating_ entries and loading_new_project lie within 2131492876 to 2131492882,
		  * interleaved with room and rooms at 2131492878 and 2131492879. Each value in that span
		  * belongs to exactly one of these fields.
		  */
		 public static final int updating_custom_buttons = 2131492881;
		 public static final int updating_lighting_scenes = 2131492880;
		 public static final int updating_project_info = 2131492876;
		 public static final int updating_room_info = 2131492877;
		 public static final int username = 2131493051;
		 public static final int username_hint = 2131493053;
		 public static final int video_overview = 2131493312;
		 public static final int video_overview_desc = 2131493313;
		 public static final int volume = 2131492949;
		 public static final int wakeups = 2131492909;
		 public static final int warranty = 2131493291;
		 public static final int watch = 2131492942;
		 /**
		  * The welcome_ fields fill 2131493090 to 2131493098. Each title is one below its message
		  * (for example, welcome_test_title is 2131493091 and welcome_test_msg is 2131493092),
		  * with welcome_msg first at 2131493090.
		  */
		 public static final int welcome_config_msg = 2131493096;
		 public static final int welcome_config_title = 2131493095;
		 public static final int welcome_like_msg = 2131493094;
		 public static final int welcome_like_title = 2131493093;
		 public static final int welcome_msg = 2131493090;
		 public static final int welcome_test_msg = 2131493092;
		 public static final int welcome_test_title = 2131493091;
		 public static final int welcome_video_msg = 2131493098;
		 public static final int welcome_video_title = 2131493097;
		 public static final int whats_new_in_version = 2131493295;
		 /**
		  * yes and no take 2131493084 and 2131493085, directly after the zone_off_confirmation
		  * title and message at 2131493082 and 2131493083. Those follow the room_off_confirmation
		  * pair at 2131493080 and 2131493081.
		  */
		 public static final int yes = 2131493084;
		 public static final int zone = 2131492875;
		 public static final int zone_off_confirmation_message = 2131493083;
		 public static final int zone_off_confirmation_title = 2131493082;
		 public static final int zones = 2131492907;
		 public static final int zones_add_zone = 2131493041;
		 public static final int zoom_in = 2131493113;
		 /**
		  * This is the last field in the listing, but its value, 2131493114, is not the largest in
		  * the class: app_name's 2131493367 is. zoom_in, zoom_out, focus_far, focus_near and
		  * auto_focus run consecutively from 2131493113 to 2131493117. Placing a new constant at
		  * the end of the file says nothing about the number it should take; that number has to
		  * match the resource table the app is packaged with.
		  */
		 public static final int zoom_out = 2131493114;
};
