/*
 * Maps readable names to Android view id integers, so a caller can refer to a view by constant
 * rather than by raw number. For example, it can pass volume_up to a lookup such as findViewById,
 * or compare it with View.getId() when a click arrives. The class holds only public static final
 * int fields and no methods, so it has no changing state, no shared mutable data and no call order
 * to respect. Every value lies between 0x7f070000 and 0x7f070272. Fields are listed by name, not
 * by value, so neighbours in the source are rarely neighbours in number.
 */
package com.galdetix.myhome;

/**
 * Declared final with only constant fields, and Java gives it an implicit public no-argument
 * constructor, but nothing here needs an instance. Each field is a static final int set from a
 * literal, which makes it a compile-time constant. Classes compiled against it copy the number
 * into their own code and may use it as a switch case label. A value changed here reaches those
 * classes only after they are recompiled.
 */
public final class R$id {
	/**
	 * Names are case-sensitive, and upper case sorts before lower case, so FrameLayout1
	 * (0x7f0701a5) and frameLayout1 (0x7f070227) further down are two different ids. Using the
	 * wrong one still compiles but finds a different view or none.
	 */
	public static final int FrameLayout1 = 0x7f0701a5;
	public static final int H = 0x7f070154;
	/**
	 * LinearLayout1 is 0x7f070224 while linearLayout1 is 0x7f070082. LinearLayout2 (0x7f070228) is
	 * not next to LinearLayout1, because linearLayout3, linearLayout4 and frameLayout1 take
	 * 0x7f070225 to 0x7f070227 in between, so no arithmetic links the two spellings.
	 */
	public static final int LinearLayout1 = 0x7f070224;
	public static final int LinearLayout2 = 0x7f070228;
	/**
	 * RelativeLayout1 (0x7f070221) differs from relativeLayout1 (0x7f070236), and RelativeLayout2
	 * (0x7f070253) differs from relativeLayout2 (0x7f0700e7); only the exact spelling selects
	 * between them.
	 */
	public static final int RelativeLayout1 = 0x7f070221;
	public static final int RelativeLayout2 = 0x7f070253;
	/**
	 * TextView01 to TextView03 take 0x7f0700c9, 0x7f0700cb and 0x7f0700cd, alternating with
	 * tableRow2 (0x7f0700ca) and tableRow3 (0x7f0700cc), so stepping from one to the next needs
	 * +2, not +1. TextView01 is also a different id from textView1 (0x7f070098).
	 */
	public static final int TextView01 = 0x7f0700c9;
	public static final int TextView02 = 0x7f0700cb;
	public static final int TextView03 = 0x7f0700cd;
	/**
	 * Letter-named fields carry values that do not follow their names: a is 0x7f070091, b is
	 * 0x7f070140, c is 0x7f070152 and d is 0x7f070151. A letter therefore cannot be turned into an
	 * id by adding its distance from another letter.
	 */
	public static final int a = 0x7f070091;
	public static final int about_body_layout = 0x7f070010;
	public static final int about_device = 0x7f07001d;
	public static final int about_director = 0x7f07001e;
	public static final int about_director_version = 0x7f07001f;
	public static final int about_extra = 0x7f0701d5;
	public static final int about_media_version = 0x7f070020;
	public static final int about_navigator = 0x7f07001c;
	/**
	 * The abs__ names contain a double underscore that is part of the Java identifier and must be
	 * written exactly. These entries sit low in the range, from 0x7f07000a (abs__home) up to
	 * 0x7f07003e (abs__action_mode_bar).
	 */
	public static final int abs__action_bar = 0x7f07003a;
	public static final int abs__action_bar_container = 0x7f070039;
	public static final int abs__action_bar_subtitle = 0x7f070029;
	public static final int abs__action_bar_title = 0x7f070028;
	public static final int abs__action_context_bar = 0x7f07003b;
	public static final int abs__action_menu_divider = 0x7f07000c;
	public static final int abs__action_menu_presenter = 0x7f07000d;
	public static final int abs__action_mode_bar = 0x7f07003e;
	public static final int abs__action_mode_bar_stub = 0x7f07003d;
	public static final int abs__action_mode_close_button = 0x7f07002c;
	public static final int abs__activity_chooser_view_content = 0x7f07002d;
	public static final int abs__checkbox = 0x7f070036;
	public static final int abs__content = 0x7f070035;
	public static final int abs__default_activity_button = 0x7f070030;
	public static final int abs__expand_activities_button = 0x7f07002e;
	public static final int abs__home = 0x7f07000a;
	public static final int abs__icon = 0x7f070032;
	public static final int abs__image = 0x7f07002f;
	public static final int abs__imageButton = 0x7f07002a;
	public static final int abs__list_item = 0x7f070031;
	public static final int abs__progress_circular = 0x7f07000e;
	public static final int abs__progress_horizontal = 0x7f07000f;
	public static final int abs__radio = 0x7f070038;
	public static final int abs__shortcut = 0x7f070037;
	public static final int abs__split_action_bar = 0x7f07003c;
	public static final int abs__textButton = 0x7f07002b;
	public static final int abs__title = 0x7f070033;
	public static final int abs__titleDivider = 0x7f070034;
	public static final int abs__up = 0x7f07000b;
	public static final int account_info = 0x7f0700de;
	public static final int account_type_text = 0x7f0701d2;
	public static final int action_button = 0x7f0701a8;
	public static final int add = 0x7f070054;
	public static final int addChannel = 0x7f0701b5;
	public static final int add_zone = 0x7f070266;
	public static final int advanced = 0x7f0700e6;
	public static final int album = 0x7f0701e8;
	public static final int albumTitle = 0x7f070120;
	/**
	 * Four separate ids exist under cover-related names: album_cover (0x7f07004b), coverart
	 * (0x7f070044), cover (0x7f07015d) and cover_art (0x7f070175). Each matches only a view
	 * carrying that exact id, so swapping one for another finds a different view or nothing.
	 */
	public static final int album_cover = 0x7f07004b;
	public static final int album_layout = 0x7f07004e;
	public static final int album_name = 0x7f07004c;
	public static final int album_text = 0x7f070046;
	public static final int albums = 0x7f0700c1;
	public static final int allRadioButton = 0x7f070172;
	public static final int all_albums = 0x7f0701ad;
	public static final int all_off = 0x7f07026a;
	public static final int all_off_layout = 0x7f070268;
	public static final int all_zones = 0x7f070269;
	public static final int am = 0x7f070223;
	public static final int arrow = 0x7f070208;
	public static final int artAndTextLayout = 0x7f07018c;
	public static final int artist = 0x7f070123;
	public static final int artistChannel = 0x7f0701b3;
	public static final int artistGenre = 0x7f0701a9;
	/**
	 * artistName (0x7f070047) and artist_name (0x7f07004d) are distinct ids despite the similar
	 * names, as are artist (0x7f070123) and artistTitle (0x7f07011f).
	 */
	public static final int artistName = 0x7f070047;
	public static final int artistTitle = 0x7f07011f;
	public static final int artist_bio = 0x7f0701ac;
	public static final int artist_buttons = 0x7f0701ab;
	public static final int artist_channel = 0x7f0701b1;
	public static final int artist_name = 0x7f07004d;
	public static final int artist_play = 0x7f070125;
	public static final int artist_sampler = 0x7f0701b0;
	public static final int artists = 0x7f0700c2;
	public static final int auto = 0x7f070200;
	public static final int auto_focus = 0x7f070111;
	public static final int av_blue = 0x7f07006b;
	public static final int av_cancel = 0x7f070067;
	public static final int av_cc = 0x7f070066;
	/**
	 * Channel up and down take adjacent values, 0x7f070083 and 0x7f070084, with up first. Several
	 * other up/down pairs in this table keep the same up-before-down order, such as setpoint_up
	 * and setpoint_down, or tuner_seek_up and tuner_seek_down.
	 */
	public static final int av_channel_down = 0x7f070084;
	public static final int av_channel_up = 0x7f070083;
	public static final int av_dvr = 0x7f070065;
	public static final int av_eject = 0x7f070252;
	public static final int av_enter = 0x7f07006f;
	public static final int av_fastforward = 0x7f07008b;
	public static final int av_green = 0x7f070069;
	public static final int av_guide = 0x7f070062;
	public static final int av_info = 0x7f070061;
	public static final int av_input = 0x7f070063;
	public static final int av_menu = 0x7f070064;
	/**
	 * The four av_nav ids run left, right, up, down from 0x7f070070 to 0x7f070073. That differs
	 * from the dpad_ group (up, left, right, down from 0x7f070059) and the pan_ group (left, up,
	 * right, down from 0x7f070108), so an index table built for one group cannot be reused for
	 * another.
	 */
	public static final int av_nav_down = 0x7f070073;
	public static final int av_nav_left = 0x7f070070;
	public static final int av_nav_right = 0x7f070071;
	public static final int av_nav_up = 0x7f070072;
	/**
	 * Digit ids are contiguous only for 1 to 9: av_num1 is 0x7f070076 and av_num9 is 0x7f07007e,
	 * so av_num1 + (n - 1) gives digit n; for n = 5 that is 0x7f07007a, which is av_num5. Zero
	 * breaks the rule: av_num1 - 1 is 0x7f070075 (buttons), and av_num0 is 0x7f070080, after
	 * av_num_minus at 0x7f07007f. Digit 0 has to be looked up by name.
	 */
	public static final int av_num0 = 0x7f070080;
	public static final int av_num1 = 0x7f070076;
	public static final int av_num2 = 0x7f070077;
	public static final int av_num3 = 0x7f070078;
	public static final int av_num4 = 0x7f070079;
	public static final int av_num5 = 0x7f07007a;
	public static final int av_num6 = 0x7f07007b;
	public static final int av_num7 = 0x7f07007c;
	public static final int av_num8 = 0x7f07007d;
	public static final int av_num9 = 0x7f07007e;
	public static final int av_num_enter = 0x7f070081;
	public static final int av_num_minus = 0x7f07007f;
	/**
	 * av_page_down (0x7f07024f) is far from av_page_up (0x7f07006d), unlike the channel pair, so
	 * neither page id can be reached from the other by an offset.
	 */
	public static final int av_page_down = 0x7f07024f;
	public static final int av_page_up = 0x7f07006d;
	public static final int av_pause = 0x7f070089;
	public static final int av_play = 0x7f070085;
	public static final int av_playpause = 0x7f07011a;
	public static final int av_prev = 0x7f070060;
	public static final int av_pvr = 0x7f07006c;
	public static final int av_recall = 0x7f07024a;
	public static final int av_record = 0x7f07008a;
	public static final int av_red = 0x7f070068;
	public static final int av_rewind = 0x7f070087;
	public static final int av_stop = 0x7f070086;
	public static final int av_trackback = 0x7f070088;
	public static final int av_trackforward = 0x7f07008c;
	public static final int av_yellow = 0x7f07006a;
	public static final int available_licenses = 0x7f0700e2;
	public static final int b = 0x7f070140;
	public static final int band = 0x7f07021c;
	public static final int band_freq = 0x7f07021b;
	public static final int band_number = 0x7f07021a;
	public static final int bioScrollView = 0x7f0701aa;
	public static final int bottom_left_button = 0x7f0700fd;
	public static final int bottom_right_button = 0x7f0700fe;
	public static final int bottom_row = 0x7f0700f4;
	public static final int bottom_screen_button = 0x7f0700aa;
	public static final int browse_label = 0x7f0701bc;
	public static final int building = 0x7f0701db;
	public static final int bulb_button_separator = 0x7f07012b;
	public static final int bullet = 0x7f0700c8;
	public static final int busy = 0x7f07016e;
	public static final int busy_layout = 0x7f07016d;
	/**
	 * button1 stands apart at 0x7f070097, while button2 to button6 run from 0x7f0700a0 to
	 * 0x7f0700a8 in steps of two, each followed by the div of the same number. For n from 2 to 6
	 * the id is 0x7f0700a0 + 2 * (n - 2); for example, button4 is 0x7f0700a4.
	 */
	public static final int button1 = 0x7f070097;
	public static final int button2 = 0x7f0700a0;
	public static final int button3 = 0x7f0700a2;
	public static final int button4 = 0x7f0700a4;
	public static final int button5 = 0x7f0700a6;
	public static final int button6 = 0x7f0700a8;
	public static final int button_container = 0x7f070022;
	public static final int buttons = 0x7f070075;
	public static final int buttons2 = 0x7f0700b3;
	public static final int c = 0x7f070152;
	public static final int camera_cycle_layout = 0x7f070115;
	public static final int camera_name = 0x7f070113;
	public static final int camera_next = 0x7f070114;
	public static final int camera_previous = 0x7f070112;
	/**
	 * cast_title, cast1 to cast3, director_title and director1 to director3 form one unbroken run
	 * from 0x7f07017b to 0x7f070182, so within each group the numbered ids are consecutive, such
	 * as cast2 at 0x7f07017d.
	 */
	public static final int cast1 = 0x7f07017c;
	public static final int cast2 = 0x7f07017d;
	public static final int cast3 = 0x7f07017e;
	public static final int cast_title = 0x7f07017b;
	public static final int channel_guide = 0x7f0701c0;
	public static final int check = 0x7f0700bb;
	public static final int check_cont = 0x7f0701f8;
	public static final int clear = 0x7f0701a6;
	public static final int close = 0x7f070215;
	public static final int comfort = 0x7f0700f5;
	public static final int comfort_text = 0x7f0700f6;
	public static final int company = 0x7f070178;
	public static final int connect = 0x7f07009c;
	public static final int connect_now = 0x7f070259;
	public static final int connect_progress = 0x7f0700b7;
	public static final int connected_icon = 0x7f0700ba;
	public static final int connected_ip = 0x7f0700af;
	public static final int container = 0x7f07003f;
	public static final int controller = 0x7f0700e4;
	public static final int cool = 0x7f0701fe;
	public static final int copyright_text = 0x7f07001b;
	public static final int cover = 0x7f07015d;
	public static final int cover_art = 0x7f070175;
	public static final int coverart = 0x7f070044;
	public static final int current_all_toggle = 0x7f070135;
	public static final int current_section = 0x7f07011b;
	public static final int customer_support_header = 0x7f0701cb;
	public static final int customer_support_layout = 0x7f0701ca;
	public static final int customer_support_text = 0x7f0701cc;
	public static final int d = 0x7f070151;
	public static final int date = 0x7f0701e3;
	public static final int debug_logging_toggle = 0x7f0701a3;
	public static final int debugging = 0x7f0701a2;
	/**
	 * Several names come in pairs split across two runs: one in 0x7f0700d1 to 0x7f0700d9, and one
	 * in 0x7f07019b to 0x7f0701a4. For example, dedicated_mode is 0x7f0700d3 while
	 * dedicated_toggle is 0x7f07019d, and stay_connected is 0x7f0700d2 while stay_connected_toggle
	 * is 0x7f07019c.
	 */
	public static final int dedicated_mode = 0x7f0700d3;
	public static final int dedicated_toggle = 0x7f07019d;
	public static final int demo = 0x7f07018f;
	public static final int demo_app = 0x7f07025a;
	public static final int demo_mode = 0x7f0700d6;
	public static final int demo_mode_toggle = 0x7f0701a0;
	public static final int description = 0x7f070095;
	public static final int detail = 0x7f070043;
	public static final int deviceName = 0x7f070090;
	public static final int device_details = 0x7f070209;
	public static final int device_display_name = 0x7f0700bd;
	public static final int device_id_header = 0x7f070011;
	public static final int device_id_text = 0x7f070012;
	public static final int device_name = 0x7f07012c;
	public static final int director1 = 0x7f070180;
	public static final int director2 = 0x7f070181;
	public static final int director3 = 0x7f070182;
	public static final int director_header = 0x7f070015;
	public static final int director_list = 0x7f0700b1;
	public static final int director_list_layout = 0x7f0700b0;
	public static final int director_text = 0x7f070016;
	public static final int director_title = 0x7f07017f;
	public static final int director_version = 0x7f0700e3;
	public static final int director_version_header = 0x7f070017;
	public static final int director_version_text = 0x7f070018;
	public static final int disableHome = 0x7f070009;
	public static final int disconnected_text = 0x7f07016c;
	public static final int div = 0x7f070257;
	/**
	 * div0 (0x7f07009e) comes just before button2. div1 to div6 take the odd values 0x7f07009f,
	 * 0x7f0700a1, 0x7f0700a3, 0x7f0700a5, 0x7f0700a7 and 0x7f0700a9, interleaved with button2 to
	 * button6.
	 */
	public static final int div0 = 0x7f07009e;
	public static final int div1 = 0x7f07009f;
	public static final int div2 = 0x7f0700a1;
	public static final int div3 = 0x7f0700a3;
	public static final int div4 = 0x7f0700a5;
	public static final int div5 = 0x7f0700a7;
	public static final int div6 = 0x7f0700a9;
	public static final int divider = 0x7f07025d;
	public static final int done = 0x7f0701dd;
	public static final int down = 0x7f070218;
	public static final int dpad = 0x7f070092;
	/**
	 * The dpad_ ids run up, left, right, down, center over 0x7f070059 to 0x7f07005d, and
	 * dpad_center_text follows at 0x7f07005e. dpad itself is not part of that run; it is
	 * 0x7f070092.
	 */
	public static final int dpad_center = 0x7f07005d;
	public static final int dpad_center_text = 0x7f07005e;
	public static final int dpad_down = 0x7f07005c;
	public static final int dpad_left = 0x7f07005a;
	public static final int dpad_right = 0x7f07005b;
	public static final int dpad_up = 0x7f070059;
	public static final int duration = 0x7f07017a;
	public static final int dvr_tab = 0x7f0700bc;
	public static final int e = 0x7f070141;
	public static final int email = 0x7f0700ac;
	public static final int email_address = 0x7f0700df;
	public static final int email_log = 0x7f0701a4;
	public static final int email_logs = 0x7f0700d9;
	public static final int empty = 0x7f0700cf;
	public static final int enable_header = 0x7f070254;
	public static final int error = 0x7f07015c;
	public static final int f = 0x7f070142;
	public static final int fan = 0x7f070205;
	public static final int featured_music = 0x7f0701ba;
	public static final int floor = 0x7f0701dc;
	public static final int fm = 0x7f070222;
	/**
	 * focus_far (0x7f07010f) comes before focus_near (0x7f070110). zoom_in and zoom_out sit just
	 * before at 0x7f07010d and 0x7f07010e, and auto_focus follows at 0x7f070111, so these five ids
	 * form one run.
	 */
	public static final int focus_far = 0x7f07010f;
	public static final int focus_near = 0x7f070110;
	public static final int forgot_password = 0x7f0700ae;
	public static final int frame = 0x7f0701e0;
	public static final int frameLayout1 = 0x7f070227;
	public static final int g = 0x7f070153;
	public static final int genre = 0x7f070179;
	public static final int genre_name = 0x7f070126;
	public static final int get_info = 0x7f07025c;
	public static final int grace_note = 0x7f070185;
	public static final int grid_view = 0x7f070096;
	public static final int header = 0x7f070127;
	public static final int heat = 0x7f0701ff;
	public static final int history = 0x7f0701d8;
	public static final int hold = 0x7f070204;
	public static final int homeAsUp = 0x7f070006;
	public static final int i = 0x7f070143;
	public static final int icon = 0x7f07013a;
	public static final int identify = 0x7f070057;
	public static final int imageView1 = 0x7f070255;
	public static final int imageView2 = 0x7f07006e;
	public static final int indent = 0x7f07025f;
	public static final int indicator = 0x7f07013d;
	public static final int input = 0x7f0700ab;
	public static final int ip_address = 0x7f07009a;
	public static final int ipod_name = 0x7f070118;
	public static final int is_playing = 0x7f0701fb;
	public static final int item_text = 0x7f070116;
	public static final int j = 0x7f070144;
	public static final int just_added = 0x7f0700c5;
	public static final int k = 0x7f070145;
	public static final int keypad = 0x7f0701e9;
	public static final int l = 0x7f070146;
	public static final int label = 0x7f070131;
	public static final int layout1 = 0x7f0701be;
	public static final int layout2 = 0x7f0701c1;
	public static final int layout3 = 0x7f0701c4;
	public static final int lcd = 0x7f070219;
	/**
	 * lcd_line1 to lcd_line4 are contiguous, 0x7f070229 to 0x7f07022c, so line n is lcd_line1 + (n
	 * - 1) for n from 1 to 4. lcd itself is 0x7f070219 and is outside that run.
	 */
	public static final int lcd_line1 = 0x7f070229;
	public static final int lcd_line2 = 0x7f07022a;
	public static final int lcd_line3 = 0x7f07022b;
	public static final int lcd_line4 = 0x7f07022c;
	public static final int led = 0x7f070132;
	public static final int left_divider = 0x7f070137;
	public static final int light_dimmer = 0x7f07013b;
	public static final int light_switch = 0x7f07013c;
	public static final int lighting_scene = 0x7f070133;
	public static final int lights = 0x7f0700f2;
	public static final int lights_radio_group = 0x7f0700bf;
	public static final int lights_text = 0x7f0700f3;
	/**
	 * linearLayout1 to linearLayout4 are not a run: they are 0x7f070082, 0x7f070176, 0x7f070225
	 * and 0x7f070226, so only 3 and 4 are adjacent.
	 */
	public static final int linearLayout1 = 0x7f070082;
	public static final int linearLayout2 = 0x7f070176;
	public static final int linearLayout3 = 0x7f070225;
	public static final int linearLayout4 = 0x7f070226;
	public static final int linearlayoutrow5 = 0x7f070093;
	public static final int list = 0x7f070186;
	public static final int listMode = 0x7f070002;
	public static final int list_container = 0x7f0700ce;
	public static final int list_progress = 0x7f0700b2;
	public static final int list_view = 0x7f070048;
	/**
	 * listen and listen_text are adjacent (0x7f0700ee, 0x7f0700ef). The same name-then-name_text
	 * pairing holds for watch, security, lights, comfort and more between 0x7f0700ec and
	 * 0x7f0700fa, with top_row at 0x7f0700eb and bottom_row at 0x7f0700f4 among them.
	 */
	public static final int listen = 0x7f0700ee;
	public static final int listen_text = 0x7f0700ef;
	public static final int location = 0x7f0700b8;
	public static final int location_list = 0x7f0701df;
	public static final int location_name = 0x7f07013e;
	public static final int location_selector = 0x7f070136;
	public static final int logging = 0x7f0700d8;
	public static final int login = 0x7f07015b;
	public static final int logo = 0x7f0700ea;
	public static final int logout_button = 0x7f0701d4;
	public static final int m = 0x7f070155;
	public static final int main = 0x7f07011c;
	public static final int main_tab = 0x7f07008d;
	public static final int media_device_name = 0x7f0700ff;
	public static final int media_info = 0x7f0701e7;
	public static final int media_info_container = 0x7f0701e6;
	public static final int media_mute = 0x7f070212;
	public static final int media_power = 0x7f070210;
	public static final int media_text = 0x7f07015e;
	public static final int media_toolbar = 0x7f070197;
	public static final int media_version_header = 0x7f070019;
	public static final int media_version_text = 0x7f07001a;
	public static final int media_volume = 0x7f07020d;
	public static final int media_volume_down = 0x7f07020c;
	public static final int media_volume_up = 0x7f07020e;
	public static final int membership_header = 0x7f0701ce;
	public static final int membership_layout = 0x7f0701cd;
	public static final int membership_text = 0x7f0701cf;
	/**
	 * The menu_ ids hold the highest values in the table, from 0x7f07026c for menu_done through
	 * 0x7f070272 for menu_add_system, the upper end of the whole range.
	 */
	public static final int menu_add_system = 0x7f070272;
	public static final int menu_cancel_delete = 0x7f07026f;
	public static final int menu_confirm_delete = 0x7f07026e;
	public static final int menu_connect = 0x7f070270;
	public static final int menu_done = 0x7f07026c;
	public static final int menu_edit = 0x7f070271;
	public static final int menu_remove = 0x7f07026d;
	public static final int message = 0x7f070056;
	public static final int more = 0x7f0700f9;
	public static final int more_text = 0x7f0700fa;
	public static final int movie_description = 0x7f070184;
	public static final int movie_info_layout = 0x7f070174;
	public static final int movie_mode = 0x7f070105;
	public static final int movie_title = 0x7f070173;
	public static final int music_guide = 0x7f0701c2;
	public static final int music_toolbar = 0x7f0700e9;
	public static final int mute = 0x7f070168;
	public static final int mute_divider = 0x7f070211;
	public static final int my_account = 0x7f0701c6;
	public static final int my_rhapsody = 0x7f0701c3;
	public static final int n = 0x7f070147;
	public static final int name = 0x7f070045;
	public static final int nav_back = 0x7f07018e;
	public static final int nav_home = 0x7f070164;
	public static final int nav_layout = 0x7f07018d;
	public static final int nav_lights = 0x7f070192;
	public static final int nav_tab = 0x7f07008e;
	public static final int nav_toolbar = 0x7f0700e8;
	public static final int nav_volume = 0x7f070193;
	public static final int nav_zones = 0x7f070196;
	public static final int navigator_version_header = 0x7f070013;
	public static final int navigator_version_text = 0x7f070014;
	public static final int negative = 0x7f070040;
	public static final int new_releases = 0x7f0700c3;
	public static final int new_this_week = 0x7f0701bb;
	public static final int next_room = 0x7f070166;
	public static final int noActiveZonesText = 0x7f07026b;
	public static final int no_results_label = 0x7f070049;
	public static final int normal = 0x7f070001;
	public static final int num_bottom = 0x7f070150;
	public static final int num_top = 0x7f07013f;
	public static final int o = 0x7f070148;
	public static final int off = 0x7f070201;
	public static final int ok = 0x7f070139;
	public static final int other = 0x7f0701ea;
	public static final int other_layout = 0x7f0701ee;
	public static final int p = 0x7f070149;
	public static final int pan_down = 0x7f07010b;
	public static final int pan_left = 0x7f070108;
	public static final int pan_right = 0x7f07010a;
	public static final int pan_up = 0x7f070109;
	public static final int password = 0x7f0700ad;
	public static final int percentage = 0x7f07012f;
	public static final int percentage_separator = 0x7f07012e;
	public static final int play = 0x7f070055;
	public static final int playAlbum = 0x7f070124;
	public static final int playChannel = 0x7f0701b4;
	/**
	 * playSave (0x7f0701b6) and play_save (0x7f0701b7) are two ids that differ only in spelling.
	 * The same holds for progressBar (0x7f07004a) and progress_bar (0x7f07010c), with progress
	 * separate at 0x7f070051.
	 */
	public static final int playSave = 0x7f0701b6;
	public static final int play_save = 0x7f0701b7;
	public static final int playlist_add = 0x7f070199;
	public static final int playlist_central = 0x7f0701c5;
	public static final int playlist_name = 0x7f070198;
	public static final int playlist_play = 0x7f07019a;
	public static final int positive = 0x7f070041;
	public static final int power = 0x7f07012a;
	public static final int power_divider = 0x7f07020f;
	public static final int preset = 0x7f07021e;
	/**
	 * preset_1 to preset_4 are contiguous from 0x7f070101 to 0x7f070104, just after preset_layout
	 * at 0x7f070100, so preset n is preset_1 + (n - 1) for n from 1 to 4. preset (0x7f07021e) and
	 * preset_list are separate ids.
	 */
	public static final int preset_1 = 0x7f070101;
	public static final int preset_2 = 0x7f070102;
	public static final int preset_3 = 0x7f070103;
	public static final int preset_4 = 0x7f070104;
	public static final int preset_layout = 0x7f070100;
	public static final int preset_list = 0x7f070220;
	public static final int prev_room = 0x7f070165;
	public static final int preview = 0x7f0700d5;
	public static final int privacy_policy = 0x7f070025;
	public static final int program_buttons = 0x7f070074;
	public static final int progress = 0x7f070051;
	public static final int progressBar = 0x7f07004a;
	public static final int progress_bar = 0x7f07010c;
	public static final int progress_container = 0x7f0700d0;
	public static final int pvr_tab = 0x7f07008f;
	public static final int q = 0x7f07014a;
	public static final int queue = 0x7f070188;
	public static final int queue_divider = 0x7f070213;
	public static final int r = 0x7f070156;
	public static final int rating = 0x7f070177;
	public static final int recommends = 0x7f0701bd;
	public static final int reconnect = 0x7f0701d3;
	public static final int refresh = 0x7f0700b4;
	public static final int related_artists = 0x7f0701b2;
	public static final int relativeLayout1 = 0x7f070236;
	public static final int relativeLayout2 = 0x7f0700e7;
	public static final int remote_access = 0x7f0700e1;
	public static final int remove = 0x7f0700b6;
	public static final int repeat = 0x7f07018a;
	public static final int room = 0x7f07012d;
	public static final int roomRadioButton = 0x7f070171;
	public static final int room_button = 0x7f070190;
	public static final int room_controls = 0x7f070163;
	public static final int room_off_configuration = 0x7f0700d7;
	public static final int room_off_toggle = 0x7f0701a1;
	public static final int room_text = 0x7f070191;
	public static final int rooms = 0x7f070265;
	public static final int s = 0x7f07014b;
	public static final int save = 0x7f0701a7;
	public static final int scenes = 0x7f070138;
	public static final int screen_orientation = 0x7f0700d1;
	public static final int screen_saver = 0x7f0700d4;
	public static final int screensaver_container = 0x7f07019e;
	public static final int scrollView1 = 0x7f070183;
	public static final int search = 0x7f0701bf;
	public static final int searchBySpinner = 0x7f0701d7;
	public static final int searchHistoryListView = 0x7f0701d9;
	public static final int searchText = 0x7f0701d6;
	public static final int section_view = 0x7f070119;
	public static final int security = 0x7f0700f0;
	public static final int security_lcd = 0x7f0701ef;
	public static final int security_lcd_other = 0x7f0701f0;
	public static final int security_state = 0x7f0701eb;
	public static final int security_state_other = 0x7f0701f1;
	public static final int security_text = 0x7f0700f1;
	public static final int security_text_other = 0x7f0701f2;
	public static final int seek = 0x7f07021d;
	public static final int seekbar = 0x7f070130;
	public static final int selected_text = 0x7f0701de;
	public static final int send_feedback = 0x7f070023;
	public static final int sensors_radio_group = 0x7f070170;
	public static final int sensors_title = 0x7f07016f;
	public static final int set_orientation = 0x7f07019b;
	public static final int set_timeout = 0x7f07019f;
	public static final int setpoint_cool = 0x7f070206;
	/**
	 * setpoint_up (0x7f0701f6) and setpoint_down (0x7f0701f7) follow setpoint_type, setpoint_temp
	 * and setpoint_temp_scale (0x7f0701f3 to 0x7f0701f5). setpoint_cool and setpoint_heat sit
	 * apart at 0x7f070206 and 0x7f070207.
	 */
	public static final int setpoint_down = 0x7f0701f7;
	public static final int setpoint_heat = 0x7f070207;
	public static final int setpoint_temp = 0x7f0701f4;
	public static final int setpoint_temp_scale = 0x7f0701f5;
	public static final int setpoint_type = 0x7f0701f3;
	public static final int setpoint_up = 0x7f0701f6;
	public static final int showCustom = 0x7f070008;
	public static final int showHome = 0x7f070005;
	public static final int showTitle = 0x7f070007;
	public static final int shuffle = 0x7f070189;
	public static final int site = 0x7f0701da;
	public static final int skip_back = 0x7f07015f;
	public static final int skip_fwd = 0x7f070160;
	public static final int song = 0x7f070128;
	public static final int songTitle = 0x7f07011e;
	public static final int song_count = 0x7f07004f;
	public static final int song_list = 0x7f070050;
	public static final int song_name = 0x7f070053;
	public static final int song_number = 0x7f070052;
	public static final int song_play = 0x7f070129;
	public static final int song_text = 0x7f0701fc;
	public static final int sourceTitle = 0x7f070187;
	public static final int staff_picks = 0x7f0700c4;
	public static final int start_controlling = 0x7f07025e;
	public static final int stay_connected = 0x7f0700d2;
	public static final int stay_connected_toggle = 0x7f07019c;
	public static final int sub_genres = 0x7f0701b9;
	public static final int sync_button = 0x7f0700dd;
	public static final int sync_settings = 0x7f0700dc;
	public static final int system_info = 0x7f0700e0;
	public static final int system_message = 0x7f0700e5;
	public static final int system_name = 0x7f0700da;
	public static final int systems = 0x7f070042;
	public static final int t = 0x7f07014c;
	public static final int tabMode = 0x7f070003;
	public static final int tableRow1 = 0x7f0700c7;
	public static final int tableRow2 = 0x7f0700ca;
	public static final int tableRow3 = 0x7f0700cc;
	public static final int table_ab = 0x7f0701ec;
	public static final int table_cde = 0x7f0701ed;
	public static final int temperature = 0x7f070202;
	public static final int temperature_scale = 0x7f070203;
	public static final int temperature_text = 0x7f0700f7;
	public static final int temperature_text_scale = 0x7f0700f8;
	public static final int terms_use = 0x7f070024;
	public static final int test = 0x7f070058;
	public static final int text1 = 0x7f0701f9;
	public static final int text2 = 0x7f0701fa;
	/**
	 * textView1 and textView2 are adjacent at 0x7f070098 and 0x7f070099, but textView3 is
	 * 0x7f07009b, with ip_address at 0x7f07009a in between. So textView1 + 2 is ip_address, not
	 * textView3.
	 */
	public static final int textView1 = 0x7f070098;
	public static final int textView2 = 0x7f070099;
	public static final int textView3 = 0x7f07009b;
	public static final int thermostat_mode = 0x7f0701fd;
	public static final int thumbnail = 0x7f070094;
	public static final int time = 0x7f0701e2;
	public static final int timeElapsed = 0x7f070121;
	public static final int timePicker = 0x7f070258;
	public static final int timeRemaining = 0x7f070122;
	public static final int time_display = 0x7f070256;
	public static final int time_layout = 0x7f0701e1;
	public static final int title = 0x7f07005f;
	public static final int title_layout = 0x7f0700be;
	public static final int top_albums = 0x7f0701ae;
	public static final int top_artists = 0x7f0701b8;
	public static final int top_left_button = 0x7f0700fb;
	public static final int top_right_button = 0x7f0700fc;
	public static final int top_row = 0x7f0700eb;
	public static final int top_screen_button = 0x7f07009d;
	public static final int top_tracks = 0x7f0701af;
	public static final int trackInfo = 0x7f07011d;
	public static final int tracks = 0x7f0700c0;
	public static final int tune = 0x7f07021f;
	public static final int tunerDisplay = 0x7f070237;
	public static final int tunerKeypadDisplay = 0x7f070235;
	/**
	 * tuner_am and tuner_fm (0x7f07022e, 0x7f07022f) are different ids from am and fm (0x7f070223,
	 * 0x7f070222), and in the second pair fm has the lower value.
	 */
	public static final int tuner_am = 0x7f07022e;
	public static final int tuner_ff = 0x7f070230;
	public static final int tuner_fm = 0x7f07022f;
	public static final int tuner_fr = 0x7f07022d;
	/**
	 * Tuner digits repeat the av_num pattern: tuner_num1 to tuner_num9 run from 0x7f07023d to
	 * 0x7f070245, then tuner_num_minus at 0x7f070246, tuner_num0 at 0x7f070247 and tuner_num_hash
	 * at 0x7f070248. tuner_num1 - 1 is 0x7f07023c, which is tuner_tune_down, so an offset covers
	 * only digits 1 to 9. For example, digit 7 is 0x7f07023d + 6 = 0x7f070243, which is
	 * tuner_num7.
	 */
	public static final int tuner_num0 = 0x7f070247;
	public static final int tuner_num1 = 0x7f07023d;
	public static final int tuner_num2 = 0x7f07023e;
	public static final int tuner_num3 = 0x7f07023f;
	public static final int tuner_num4 = 0x7f070240;
	public static final int tuner_num5 = 0x7f070241;
	public static final int tuner_num6 = 0x7f070242;
	public static final int tuner_num7 = 0x7f070243;
	public static final int tuner_num8 = 0x7f070244;
	public static final int tuner_num9 = 0x7f070245;
	public static final int tuner_num_hash = 0x7f070248;
	public static final int tuner_num_minus = 0x7f070246;
	/**
	 * tuner_preset_up (0x7f070232) comes before tuner_preset_down (0x7f070233). tuner_presets
	 * (0x7f070249) and tuner_preset_list (0x7f070238) are separate ids from both.
	 */
	public static final int tuner_preset_down = 0x7f070233;
	public static final int tuner_preset_list = 0x7f070238;
	public static final int tuner_preset_up = 0x7f070232;
	public static final int tuner_presets = 0x7f070249;
	public static final int tuner_sb = 0x7f070231;
	/**
	 * The seek and tune pairs form one run with up before down: tuner_seek_up 0x7f070239,
	 * tuner_seek_down 0x7f07023a, tuner_tune_up 0x7f07023b and tuner_tune_down 0x7f07023c,
	 * immediately before tuner_num1.
	 */
	public static final int tuner_seek_down = 0x7f07023a;
	public static final int tuner_seek_up = 0x7f070239;
	public static final int tuner_sf = 0x7f070234;
	public static final int tuner_tune_down = 0x7f07023c;
	public static final int tuner_tune_up = 0x7f07023b;
	public static final int tv_aspect = 0x7f070251;
	public static final int tv_cancel = 0x7f070250;
	public static final int tv_guide = 0x7f07024b;
	public static final int tv_info = 0x7f07024d;
	public static final int tv_input = 0x7f07024e;
	public static final int tv_menu = 0x7f07024c;
	public static final int type_header = 0x7f0701d1;
	public static final int type_layout = 0x7f0701d0;
	public static final int u = 0x7f07014d;
	public static final int udn = 0x7f0700b9;
	public static final int unlock = 0x7f0701e5;
	public static final int unlock_layout = 0x7f0701e4;
	public static final int up = 0x7f070217;
	public static final int update = 0x7f0700b5;
	public static final int useLogo = 0x7f070004;
	public static final int user_agreement = 0x7f070026;
	public static final int username = 0x7f07015a;
	public static final int username_header = 0x7f0701c8;
	public static final int username_layout = 0x7f0701c7;
	public static final int username_text = 0x7f0701c9;
	public static final int v = 0x7f07014e;
	public static final int value = 0x7f0700db;
	public static final int version = 0x7f070021;
	public static final int verticalLinearLayout = 0x7f07018b;
	public static final int video_layout = 0x7f070107;
	public static final int video_overview = 0x7f07025b;
	public static final int view_pager = 0x7f070134;
	/**
	 * Volume ids form two runs, each in down, level, up order: volume_down, volume and volume_up
	 * at 0x7f070169 to 0x7f07016b, and media_volume_down, media_volume and media_volume_up at
	 * 0x7f07020c to 0x7f07020e. volume_mute (0x7f070264) is a different id from mute (0x7f070168).
	 */
	public static final int volume = 0x7f07016a;
	public static final int volume_controls = 0x7f070167;
	public static final int volume_divider = 0x7f07020b;
	public static final int volume_down = 0x7f070169;
	public static final int volume_mute = 0x7f070264;
	public static final int volume_seekbar = 0x7f070216;
	public static final int volume_toggle = 0x7f070162;
	public static final int volume_toolbar = 0x7f070194;
	public static final int volume_up = 0x7f07016b;
	public static final int w = 0x7f070157;
	public static final int warranty = 0x7f070027;
	public static final int watch = 0x7f0700ec;
	public static final int watch_text = 0x7f0700ed;
	public static final int webview = 0x7f0700c6;
	public static final int webview_frame = 0x7f070117;
	/**
	 * wrap_content holds the lowest value, 0x7f070000, which is 2131165184 in decimal. The
	 * largest, 0x7f070272, is 2131165810, still below Integer.MAX_VALUE (2147483647), so every id
	 * here is a positive int and none equals 0 or View.NO_ID (-1).
	 */
	public static final int wrap_content = 0x7f070000;
	public static final int x = 0x7f070158;
	public static final int y = 0x7f070159;
	public static final int z = 0x7f07014f;
	/**
	 * The zone_ entries from zone_title to zone_single_title are contiguous, 0x7f070260 to
	 * 0x7f070263, followed by volume_mute at 0x7f070264 and rooms at 0x7f070265. zone_editor
	 * (0x7f070267) and zones (0x7f070161) lie outside that run.
	 */
	public static final int zone_editor = 0x7f070267;
	public static final int zone_single_title = 0x7f070263;
	public static final int zone_subtitle = 0x7f070262;
	public static final int zone_title = 0x7f070260;
	public static final int zone_volume = 0x7f070261;
	public static final int zones = 0x7f070161;
	public static final int zones_and_queue_divider = 0x7f070214;
	public static final int zones_divider = 0x7f07020a;
	public static final int zones_toolbar = 0x7f070195;
	/**
	 * zoom_in (0x7f07010d) and zoom_out (0x7f07010e) are adjacent, but zoom_layout sits lower at
	 * 0x7f070106, with video_layout, the pan_ ids and progress_bar between it and the zoom pair.
	 */
	public static final int zoom_in = 0x7f07010d;
	public static final int zoom_layout = 0x7f070106;
	public static final int zoom_out = 0x7f07010e;
}
