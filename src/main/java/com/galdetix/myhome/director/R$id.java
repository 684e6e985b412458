/*
 * Declares a fixed table of named integer constants in the Android resource ID format, with no
 * methods, no state and no logic acting on them. Every value shares the prefix 0x7f07: 0x7f is the
 * application package byte and 0x07 the resource type byte, so only the low 16 bits tell entries
 * apart. Other code reads the constants by name. Nothing has to be called or set up first, because
 * each field is a compile-time constant.
 */
package com.galdetix.myhome.director;

/**
 * The class is final and holds only static fields, so it is not subclassed and needs no instance;
 * since no constructor is written, Java still supplies a public no-argument one. Each field is a
 * public static final int with a constant initializer, so every use elsewhere is compiled in as a
 * copy of the number. Editing a value here therefore changes nothing in other classes until they
 * are recompiled against it. The same property lets these names serve as case labels in a switch,
 * where any two labels in one switch must hold different values.
 */
public final class R$id {
	/**
	 * Java names are case-sensitive, so this and frameLayout1 are separate constants with
	 * different values: 0x7f0701a5 here and 0x7f070227 there. Using the wrong capitalisation still
	 * compiles but refers to a different id.
	 */
	public final static int FrameLayout1 = 0x7f0701a5;
	public final static int H = 0x7f070154;
	/**
	 * LinearLayout1 (0x7f070224) and linearLayout1 (0x7f070082) differ only in the case of the
	 * first letter, yet they are unrelated values.
	 */
	public final static int LinearLayout1 = 0x7f070224;
	public final static int LinearLayout2 = 0x7f070228;
	/**
	 * RelativeLayout1 here is 0x7f070221, while relativeLayout1 further down is 0x7f070236, so the
	 * two spellings are not interchangeable.
	 */
	public final static int RelativeLayout1 = 0x7f070221;
	public final static int RelativeLayout2 = 0x7f070253;
	/**
	 * The TextView0N values alternate with the tableRowN values: tableRow1 0x7f0700c7, TextView01
	 * 0x7f0700c9, tableRow2 0x7f0700ca, TextView02 0x7f0700cb, tableRow3 0x7f0700cc, TextView03
	 * 0x7f0700cd. None of them equals textView1 (0x7f070098), despite the similar name.
	 */
	public final static int TextView01 = 0x7f0700c9;
	public final static int TextView02 = 0x7f0700cb;
	public final static int TextView03 = 0x7f0700cd;
	public final static int a = 0x7f070091;
	/**
	 * How one value splits: 0x7f070010 has package byte 0x7f, type byte 0x07 and entry 0x0010,
	 * which is entry 16 of this type.
	 */
	public final static int about_body_layout = 0x7f070010;
	public final static int about_device = 0x7f07001d;
	public final static int about_director = 0x7f07001e;
	public final static int about_director_version = 0x7f07001f;
	public final static int about_extra = 0x7f0701d5;
	public final static int about_media_version = 0x7f070020;
	public final static int about_navigator = 0x7f07001c;
	/**
	 * The abs__ names use a double underscore. Writing them with a single underscore names no
	 * constant here and fails to compile. The container entry sits just below the bar itself:
	 * abs__action_bar_container is 0x7f070039 and this one is 0x7f07003a.
	 */
	public final static int abs__action_bar = 0x7f07003a;
	public final static int abs__action_bar_container = 0x7f070039;
	public final static int abs__action_bar_subtitle = 0x7f070029;
	/**
	 * The title and subtitle are adjacent values, 0x7f070028 and 0x7f070029, so the subtitle
	 * equals the title plus 1.
	 */
	public final static int abs__action_bar_title = 0x7f070028;
	public final static int abs__action_context_bar = 0x7f07003b;
	public final static int abs__action_menu_divider = 0x7f07000c;
	public final static int abs__action_menu_presenter = 0x7f07000d;
	/**
	 * The stub comes just before the bar it belongs to: abs__action_mode_bar_stub is 0x7f07003d
	 * and this one is 0x7f07003e.
	 */
	public final static int abs__action_mode_bar = 0x7f07003e;
	public final static int abs__action_mode_bar_stub = 0x7f07003d;
	public final static int abs__action_mode_close_button = 0x7f07002c;
	public final static int abs__activity_chooser_view_content = 0x7f07002d;
	public final static int abs__checkbox = 0x7f070036;
	public final static int abs__content = 0x7f070035;
	public final static int abs__default_activity_button = 0x7f070030;
	public final static int abs__expand_activities_button = 0x7f07002e;
	public final static int abs__home = 0x7f07000a;
	public final static int abs__icon = 0x7f070032;
	public final static int abs__image = 0x7f07002f;
	public final static int abs__imageButton = 0x7f07002a;
	public final static int abs__list_item = 0x7f070031;
	/**
	 * The circular and horizontal progress entries are consecutive, 0x7f07000e and 0x7f07000f.
	 */
	public final static int abs__progress_circular = 0x7f07000e;
	public final static int abs__progress_horizontal = 0x7f07000f;
	public final static int abs__radio = 0x7f070038;
	public final static int abs__shortcut = 0x7f070037;
	public final static int abs__split_action_bar = 0x7f07003c;
	public final static int abs__textButton = 0x7f07002b;
	public final static int abs__title = 0x7f070033;
	public final static int abs__titleDivider = 0x7f070034;
	public final static int abs__up = 0x7f07000b;
	public final static int account_info = 0x7f0700de;
	public final static int account_type_text = 0x7f0701d2;
	public final static int action_button = 0x7f0701a8;
	public final static int add = 0x7f070054;
	public final static int addChannel = 0x7f0701b5;
	public final static int add_zone = 0x7f070266;
	public final static int advanced = 0x7f0700e6;
	public final static int album = 0x7f0701e8;
	public final static int albumTitle = 0x7f070120;
	public final static int album_cover = 0x7f07004b;
	public final static int album_layout = 0x7f07004e;
	public final static int album_name = 0x7f07004c;
	public final static int album_text = 0x7f070046;
	public final static int albums = 0x7f0700c1;
	/**
	 * The room and all radio buttons are adjacent but in reverse order of the source lines:
	 * roomRadioButton is 0x7f070171, allRadioButton is 0x7f070172, and sensors_radio_group sits
	 * just before both at 0x7f070170.
	 */
	public final static int allRadioButton = 0x7f070172;
	public final static int all_albums = 0x7f0701ad;
	public final static int all_off = 0x7f07026a;
	public final static int all_off_layout = 0x7f070268;
	public final static int all_zones = 0x7f070269;
	public final static int am = 0x7f070223;
	public final static int arrow = 0x7f070208;
	public final static int artAndTextLayout = 0x7f07018c;
	public final static int artist = 0x7f070123;
	public final static int artistChannel = 0x7f0701b3;
	public final static int artistGenre = 0x7f0701a9;
	public final static int artistName = 0x7f070047;
	public final static int artistTitle = 0x7f07011f;
	public final static int artist_bio = 0x7f0701ac;
	public final static int artist_buttons = 0x7f0701ab;
	/**
	 * artist_channel (0x7f0701b1) and artistChannel (0x7f0701b3) differ only in underscore and
	 * case, and their values are two apart. Each spelling must be used exactly as declared.
	 */
	public final static int artist_channel = 0x7f0701b1;
	public final static int artist_name = 0x7f07004d;
	public final static int artist_play = 0x7f070125;
	public final static int artist_sampler = 0x7f0701b0;
	public final static int artists = 0x7f0700c2;
	public final static int auto = 0x7f070200;
	public final static int auto_focus = 0x7f070111;
	public final static int av_blue = 0x7f07006b;
	public final static int av_cancel = 0x7f070067;
	public final static int av_cc = 0x7f070066;
	public final static int av_channel_down = 0x7f070084;
	/**
	 * The up entry is the lower number here (0x7f070083) and down is 0x7f070084. This is the
	 * reverse of the volume group further down, where the down entry comes first.
	 */
	public final static int av_channel_up = 0x7f070083;
	public final static int av_dvr = 0x7f070065;
	public final static int av_eject = 0x7f070252;
	public final static int av_enter = 0x7f07006f;
	public final static int av_fastforward = 0x7f07008b;
	public final static int av_green = 0x7f070069;
	public final static int av_guide = 0x7f070062;
	public final static int av_info = 0x7f070061;
	public final static int av_input = 0x7f070063;
	public final static int av_menu = 0x7f070064;
	public final static int av_nav_down = 0x7f070073;
	/**
	 * The av_nav_ values run left 0x7f070070, right 0x7f070071, up 0x7f070072, down 0x7f070073.
	 * The dpad_ group runs up 0x7f070059, left 0x7f07005a, right 0x7f07005b, down 0x7f07005c. So
	 * no single offset maps one group onto the other: left differs by 0x16, but up differs by
	 * 0x19.
	 */
	public final static int av_nav_left = 0x7f070070;
	public final static int av_nav_right = 0x7f070071;
	public final static int av_nav_up = 0x7f070072;
	/**
	 * Zero comes after the other digits, at 0x7f070080, following av_num9 (0x7f07007e) and
	 * av_num_minus (0x7f07007f). Taking av_num1 minus 1 as the zero key gives 0x7f070075, which is
	 * the value of buttons.
	 */
	public final static int av_num0 = 0x7f070080;
	/**
	 * Digits one through nine have consecutive values from 0x7f070076 to 0x7f07007e. So av_num1 +
	 * (n − 1) gives av_numN only for n from 1 to 9. Example: n = 7 gives 0x76 + 6 = 0x7c, which
	 * matches av_num7.
	 */
	public final static int av_num1 = 0x7f070076;
	public final static int av_num2 = 0x7f070077;
	public final static int av_num3 = 0x7f070078;
	public final static int av_num4 = 0x7f070079;
	public final static int av_num5 = 0x7f07007a;
	public final static int av_num6 = 0x7f07007b;
	public final static int av_num7 = 0x7f07007c;
	public final static int av_num8 = 0x7f07007d;
	public final static int av_num9 = 0x7f07007e;
	public final static int av_num_enter = 0x7f070081;
	public final static int av_num_minus = 0x7f07007f;
	/**
	 * Most av_ values fall between av_prev (0x7f070060) and av_trackforward (0x7f07008c), but
	 * av_page_down (0x7f07024f), av_recall (0x7f07024a), av_eject (0x7f070252) and av_playpause
	 * (0x7f07011a) lie outside that span. A numeric range test over the av_ block would therefore
	 * include av_page_up (0x7f07006d) but not av_page_down.
	 */
	public final static int av_page_down = 0x7f07024f;
	public final static int av_page_up = 0x7f07006d;
	public final static int av_pause = 0x7f070089;
	/**
	 * The transport entries run play 0x85, stop 0x86, rewind 0x87, trackback 0x88, pause 0x89,
	 * record 0x8a, fastforward 0x8b, trackforward 0x8c in their low bytes. Their numeric order is
	 * therefore not a rewind-to-forward order, and anything sorted by value gets this sequence.
	 */
	public final static int av_play = 0x7f070085;
	public final static int av_playpause = 0x7f07011a;
	public final static int av_prev = 0x7f070060;
	public final static int av_pvr = 0x7f07006c;
	public final static int av_recall = 0x7f07024a;
	public final static int av_record = 0x7f07008a;
	/**
	 * The four colour entries are consecutive: red 0x7f070068, green 0x7f070069, yellow
	 * 0x7f07006a, blue 0x7f07006b.
	 */
	public final static int av_red = 0x7f070068;
	public final static int av_rewind = 0x7f070087;
	public final static int av_stop = 0x7f070086;
	public final static int av_trackback = 0x7f070088;
	public final static int av_trackforward = 0x7f07008c;
	public final static int av_yellow = 0x7f07006a;
	public final static int available_licenses = 0x7f0700e2;
	public final static int b = 0x7f070140;
	public final static int band = 0x7f07021c;
	public final static int band_freq = 0x7f07021b;
	public final static int band_number = 0x7f07021a;
	public final static int bioScrollView = 0x7f0701aa;
	public final static int bottom_left_button = 0x7f0700fd;
	public final static int bottom_right_button = 0x7f0700fe;
	public final static int bottom_row = 0x7f0700f4;
	public final static int bottom_screen_button = 0x7f0700aa;
	public final static int browse_label = 0x7f0701bc;
	public final static int building = 0x7f0701db;
	public final static int bulb_button_separator = 0x7f07012b;
	public final static int bullet = 0x7f0700c8;
	public final static int busy = 0x7f07016e;
	public final static int busy_layout = 0x7f07016d;
	/**
	 * Buttons and dividers alternate from button2 onward: div1 0x9f, button2 0xa0, div2 0xa1,
	 * button3 0xa2, and so on up to div6 0xa9. So buttonN = 0x7f0700a0 + 2 × (N − 2) for N from 2
	 * to 6; for example, button4 is 0xa0 + 4 = 0xa4. button1, at 0x7f070097, does not fit this
	 * formula.
	 */
	public final static int button1 = 0x7f070097;
	public final static int button2 = 0x7f0700a0;
	public final static int button3 = 0x7f0700a2;
	public final static int button4 = 0x7f0700a4;
	public final static int button5 = 0x7f0700a6;
	public final static int button6 = 0x7f0700a8;
	public final static int button_container = 0x7f070022;
	public final static int buttons = 0x7f070075;
	public final static int buttons2 = 0x7f0700b3;
	public final static int c = 0x7f070152;
	public final static int camera_cycle_layout = 0x7f070115;
	public final static int camera_name = 0x7f070113;
	public final static int camera_next = 0x7f070114;
	/**
	 * The camera controls form one run: camera_previous 0x7f070112, camera_name 0x7f070113,
	 * camera_next 0x7f070114 and camera_cycle_layout 0x7f070115.
	 */
	public final static int camera_previous = 0x7f070112;
	/**
	 * Each numbered cast entry is its title plus its number: cast_title is 0x7f07017b, so cast2 is
	 * 0x17b + 2 = 0x17d. The director entries follow the same rule from director_title 0x7f07017f,
	 * so director3 is 0x182.
	 */
	public final static int cast1 = 0x7f07017c;
	public final static int cast2 = 0x7f07017d;
	public final static int cast3 = 0x7f07017e;
	public final static int cast_title = 0x7f07017b;
	public final static int channel_guide = 0x7f0701c0;
	public final static int check = 0x7f0700bb;
	public final static int check_cont = 0x7f0701f8;
	public final static int clear = 0x7f0701a6;
	public final static int close = 0x7f070215;
	public final static int comfort = 0x7f0700f5;
	public final static int comfort_text = 0x7f0700f6;
	public final static int company = 0x7f070178;
	public final static int connect = 0x7f07009c;
	public final static int connect_now = 0x7f070259;
	public final static int connect_progress = 0x7f0700b7;
	public final static int connected_icon = 0x7f0700ba;
	public final static int connected_ip = 0x7f0700af;
	public final static int container = 0x7f07003f;
	public final static int controller = 0x7f0700e4;
	/**
	 * The thermostat mode values run cool 0x7f0701fe, heat 0x7f0701ff, auto 0x7f070200, off
	 * 0x7f070201. setpoint_cool (0x7f070206) and setpoint_heat (0x7f070207) also put cool before
	 * heat.
	 */
	public final static int cool = 0x7f0701fe;
	public final static int copyright_text = 0x7f07001b;
	public final static int cover = 0x7f07015d;
	public final static int cover_art = 0x7f070175;
	public final static int coverart = 0x7f070044;
	public final static int current_all_toggle = 0x7f070135;
	public final static int current_section = 0x7f07011b;
	public final static int customer_support_header = 0x7f0701cb;
	public final static int customer_support_layout = 0x7f0701ca;
	public final static int customer_support_text = 0x7f0701cc;
	public final static int d = 0x7f070151;
	public final static int date = 0x7f0701e3;
	public final static int debug_logging_toggle = 0x7f0701a3;
	public final static int debugging = 0x7f0701a2;
	public final static int dedicated_mode = 0x7f0700d3;
	/**
	 * The dedicated_mode (0x7f0700d3) and dedicated_toggle (0x7f07019d) entries are far apart in
	 * value, so neither can be derived from the other.
	 */
	public final static int dedicated_toggle = 0x7f07019d;
	public final static int demo = 0x7f07018f;
	public final static int demo_app = 0x7f07025a;
	public final static int demo_mode = 0x7f0700d6;
	public final static int demo_mode_toggle = 0x7f0701a0;
	public final static int description = 0x7f070095;
	public final static int detail = 0x7f070043;
	public final static int deviceName = 0x7f070090;
	public final static int device_details = 0x7f070209;
	public final static int device_display_name = 0x7f0700bd;
	/**
	 * In the about group, each text entry is its header plus 1: device_id 0x11 and 0x12,
	 * navigator_version 0x13 and 0x14, director 0x15 and 0x16, director_version 0x17 and 0x18,
	 * media_version 0x19 and 0x1a.
	 */
	public final static int device_id_header = 0x7f070011;
	public final static int device_id_text = 0x7f070012;
	public final static int device_name = 0x7f07012c;
	public final static int director1 = 0x7f070180;
	public final static int director2 = 0x7f070181;
	public final static int director3 = 0x7f070182;
	public final static int director_header = 0x7f070015;
	public final static int director_list = 0x7f0700b1;
	public final static int director_list_layout = 0x7f0700b0;
	public final static int director_text = 0x7f070016;
	public final static int director_title = 0x7f07017f;
	public final static int director_version = 0x7f0700e3;
	public final static int director_version_header = 0x7f070017;
	public final static int director_version_text = 0x7f070018;
	public final static int disableHome = 0x7f070009;
	public final static int disconnected_text = 0x7f07016c;
	public final static int div = 0x7f070257;
	public final static int div0 = 0x7f07009e;
	public final static int div1 = 0x7f07009f;
	public final static int div2 = 0x7f0700a1;
	public final static int div3 = 0x7f0700a3;
	public final static int div4 = 0x7f0700a5;
	public final static int div5 = 0x7f0700a7;
	public final static int div6 = 0x7f0700a9;
	public final static int divider = 0x7f07025d;
	public final static int done = 0x7f0701dd;
	public final static int down = 0x7f070218;
	public final static int dpad = 0x7f070092;
	public final static int dpad_center = 0x7f07005d;
	public final static int dpad_center_text = 0x7f07005e;
	public final static int dpad_down = 0x7f07005c;
	public final static int dpad_left = 0x7f07005a;
	public final static int dpad_right = 0x7f07005b;
	/**
	 * The dpad entries run up, left, right, down from 0x7f070059 to 0x7f07005c, and dpad_center
	 * and dpad_center_text follow at 0x7f07005d and 0x7f07005e.
	 */
	public final static int dpad_up = 0x7f070059;
	public final static int duration = 0x7f07017a;
	public final static int dvr_tab = 0x7f0700bc;
	public final static int e = 0x7f070141;
	public final static int email = 0x7f0700ac;
	public final static int email_address = 0x7f0700df;
	/**
	 * email_log (0x7f0701a4) and email_logs (0x7f0700d9) differ by one letter but have unrelated
	 * values, so a typo between them compiles without warning.
	 */
	public final static int email_log = 0x7f0701a4;
	public final static int email_logs = 0x7f0700d9;
	public final static int empty = 0x7f0700cf;
	public final static int enable_header = 0x7f070254;
	public final static int error = 0x7f07015c;
	public final static int f = 0x7f070142;
	public final static int fan = 0x7f070205;
	public final static int featured_music = 0x7f0701ba;
	public final static int floor = 0x7f0701dc;
	public final static int fm = 0x7f070222;
	/**
	 * The lens entries are grouped as zoom_in 0x10d, zoom_out 0x10e, focus_far 0x10f, focus_near
	 * 0x110 and auto_focus 0x111. Far comes before near.
	 */
	public final static int focus_far = 0x7f07010f;
	public final static int focus_near = 0x7f070110;
	public final static int forgot_password = 0x7f0700ae;
	public final static int frame = 0x7f0701e0;
	public final static int frameLayout1 = 0x7f070227;
	public final static int g = 0x7f070153;
	public final static int genre = 0x7f070179;
	public final static int genre_name = 0x7f070126;
	public final static int get_info = 0x7f07025c;
	public final static int grace_note = 0x7f070185;
	public final static int grid_view = 0x7f070096;
	public final static int header = 0x7f070127;
	public final static int heat = 0x7f0701ff;
	public final static int history = 0x7f0701d8;
	public final static int hold = 0x7f070204;
	public final static int homeAsUp = 0x7f070006;
	public final static int i = 0x7f070143;
	public final static int icon = 0x7f07013a;
	public final static int identify = 0x7f070057;
	public final static int imageView1 = 0x7f070255;
	public final static int imageView2 = 0x7f07006e;
	public final static int indent = 0x7f07025f;
	public final static int indicator = 0x7f07013d;
	public final static int input = 0x7f0700ab;
	public final static int ip_address = 0x7f07009a;
	public final static int ipod_name = 0x7f070118;
	public final static int is_playing = 0x7f0701fb;
	public final static int item_text = 0x7f070116;
	public final static int j = 0x7f070144;
	public final static int just_added = 0x7f0700c5;
	public final static int k = 0x7f070145;
	public final static int keypad = 0x7f0701e9;
	public final static int l = 0x7f070146;
	public final static int label = 0x7f070131;
	public final static int layout1 = 0x7f0701be;
	public final static int layout2 = 0x7f0701c1;
	public final static int layout3 = 0x7f0701c4;
	public final static int lcd = 0x7f070219;
	public final static int lcd_line1 = 0x7f070229;
	public final static int lcd_line2 = 0x7f07022a;
	public final static int lcd_line3 = 0x7f07022b;
	public final static int lcd_line4 = 0x7f07022c;
	public final static int led = 0x7f070132;
	public final static int left_divider = 0x7f070137;
	public final static int light_dimmer = 0x7f07013b;
	public final static int light_switch = 0x7f07013c;
	public final static int lighting_scene = 0x7f070133;
	public final static int lights = 0x7f0700f2;
	public final static int lights_radio_group = 0x7f0700bf;
	public final static int lights_text = 0x7f0700f3;
	/**
	 * The lowercase linearLayoutN values are 0x82, 0x176, 0x225 and 0x226, so they do not form an
	 * arithmetic sequence.
	 */
	public final static int linearLayout1 = 0x7f070082;
	public final static int linearLayout2 = 0x7f070176;
	public final static int linearLayout3 = 0x7f070225;
	public final static int linearLayout4 = 0x7f070226;
	public final static int linearlayoutrow5 = 0x7f070093;
	public final static int list = 0x7f070186;
	public final static int listMode = 0x7f070002;
	public final static int list_container = 0x7f0700ce;
	public final static int list_progress = 0x7f0700b2;
	public final static int list_view = 0x7f070048;
	public final static int listen = 0x7f0700ee;
	public final static int listen_text = 0x7f0700ef;
	public final static int location = 0x7f0700b8;
	public final static int location_list = 0x7f0701df;
	public final static int location_name = 0x7f07013e;
	public final static int location_selector = 0x7f070136;
	public final static int logging = 0x7f0700d8;
	public final static int login = 0x7f07015b;
	public final static int logo = 0x7f0700ea;
	public final static int logout_button = 0x7f0701d4;
	public final static int m = 0x7f070155;
	public final static int main = 0x7f07011c;
	public final static int main_tab = 0x7f07008d;
	public final static int media_device_name = 0x7f0700ff;
	public final static int media_info = 0x7f0701e7;
	public final static int media_info_container = 0x7f0701e6;
	public final static int media_mute = 0x7f070212;
	public final static int media_power = 0x7f070210;
	public final static int media_text = 0x7f07015e;
	public final static int media_toolbar = 0x7f070197;
	public final static int media_version_header = 0x7f070019;
	public final static int media_version_text = 0x7f07001a;
	public final static int media_volume = 0x7f07020d;
	public final static int media_volume_down = 0x7f07020c;
	public final static int media_volume_up = 0x7f07020e;
	public final static int membership_header = 0x7f0701ce;
	public final static int membership_layout = 0x7f0701cd;
	public final static int membership_text = 0x7f0701cf;
	/**
	 * The menu_ entries take seven consecutive values from 0x7f07026c to 0x7f070272, in this
	 * order: done, remove, confirm_delete, cancel_delete, connect, edit, add_system.
	 */
	public final static int menu_add_system = 0x7f070272;
	public final static int menu_cancel_delete = 0x7f07026f;
	public final static int menu_confirm_delete = 0x7f07026e;
	public final static int menu_connect = 0x7f070270;
	public final static int menu_done = 0x7f07026c;
	public final static int menu_edit = 0x7f070271;
	public final static int menu_remove = 0x7f07026d;
	public final static int message = 0x7f070056;
	public final static int more = 0x7f0700f9;
	public final static int more_text = 0x7f0700fa;
	public final static int movie_description = 0x7f070184;
	public final static int movie_info_layout = 0x7f070174;
	public final static int movie_mode = 0x7f070105;
	public final static int movie_title = 0x7f070173;
	public final static int music_guide = 0x7f0701c2;
	public final static int music_toolbar = 0x7f0700e9;
	public final static int mute = 0x7f070168;
	public final static int mute_divider = 0x7f070211;
	public final static int my_account = 0x7f0701c6;
	public final static int my_rhapsody = 0x7f0701c3;
	public final static int n = 0x7f070147;
	public final static int name = 0x7f070045;
	public final static int nav_back = 0x7f07018e;
	public final static int nav_home = 0x7f070164;
	public final static int nav_layout = 0x7f07018d;
	public final static int nav_lights = 0x7f070192;
	public final static int nav_tab = 0x7f07008e;
	public final static int nav_toolbar = 0x7f0700e8;
	public final static int nav_volume = 0x7f070193;
	public final static int nav_zones = 0x7f070196;
	public final static int navigator_version_header = 0x7f070013;
	public final static int navigator_version_text = 0x7f070014;
	/**
	 * negative (0x7f070040) and positive (0x7f070041) are adjacent, with negative first.
	 */
	public final static int negative = 0x7f070040;
	public final static int new_releases = 0x7f0700c3;
	public final static int new_this_week = 0x7f0701bb;
	/**
	 * prev_room is 0x7f070165 and next_room is 0x7f070166, so previous comes one below next even
	 * though the names sort the other way.
	 */
	public final static int next_room = 0x7f070166;
	public final static int noActiveZonesText = 0x7f07026b;
	public final static int no_results_label = 0x7f070049;
	public final static int normal = 0x7f070001;
	public final static int num_bottom = 0x7f070150;
	public final static int num_top = 0x7f07013f;
	public final static int o = 0x7f070148;
	public final static int off = 0x7f070201;
	public final static int ok = 0x7f070139;
	public final static int other = 0x7f0701ea;
	public final static int other_layout = 0x7f0701ee;
	public final static int p = 0x7f070149;
	/**
	 * The pan entries run left 0x108, up 0x109, right 0x10a, down 0x10b. This is a third ordering,
	 * distinct from both the dpad_ and av_nav_ groups.
	 */
	public final static int pan_down = 0x7f07010b;
	public final static int pan_left = 0x7f070108;
	public final static int pan_right = 0x7f07010a;
	public final static int pan_up = 0x7f070109;
	public final static int password = 0x7f0700ad;
	public final static int percentage = 0x7f07012f;
	public final static int percentage_separator = 0x7f07012e;
	public final static int play = 0x7f070055;
	public final static int playAlbum = 0x7f070124;
	public final static int playChannel = 0x7f0701b4;
	/**
	 * playSave (0x7f0701b6) and play_save (0x7f0701b7) are two constants whose names differ only
	 * in underscore and case. They are adjacent in value but not equal.
	 */
	public final static int playSave = 0x7f0701b6;
	public final static int play_save = 0x7f0701b7;
	public final static int playlist_add = 0x7f070199;
	public final static int playlist_central = 0x7f0701c5;
	public final static int playlist_name = 0x7f070198;
	public final static int playlist_play = 0x7f07019a;
	public final static int positive = 0x7f070041;
	public final static int power = 0x7f07012a;
	public final static int power_divider = 0x7f07020f;
	public final static int preset = 0x7f07021e;
	/**
	 * preset_layout is 0x7f070100, and preset_N = preset_layout + N for N from 1 to 4. For
	 * example, preset_3 is 0x7f070103.
	 */
	public final static int preset_1 = 0x7f070101;
	public final static int preset_2 = 0x7f070102;
	public final static int preset_3 = 0x7f070103;
	public final static int preset_4 = 0x7f070104;
	public final static int preset_layout = 0x7f070100;
	public final static int preset_list = 0x7f070220;
	public final static int prev_room = 0x7f070165;
	public final static int preview = 0x7f0700d5;
	public final static int privacy_policy = 0x7f070025;
	public final static int program_buttons = 0x7f070074;
	public final static int progress = 0x7f070051;
	public final static int progressBar = 0x7f07004a;
	public final static int progress_bar = 0x7f07010c;
	public final static int progress_container = 0x7f0700d0;
	public final static int pvr_tab = 0x7f07008f;
	public final static int q = 0x7f07014a;
	public final static int queue = 0x7f070188;
	public final static int queue_divider = 0x7f070213;
	public final static int r = 0x7f070156;
	public final static int rating = 0x7f070177;
	public final static int recommends = 0x7f0701bd;
	public final static int reconnect = 0x7f0701d3;
	public final static int refresh = 0x7f0700b4;
	public final static int related_artists = 0x7f0701b2;
	public final static int relativeLayout1 = 0x7f070236;
	public final static int relativeLayout2 = 0x7f0700e7;
	public final static int remote_access = 0x7f0700e1;
	public final static int remove = 0x7f0700b6;
	public final static int repeat = 0x7f07018a;
	public final static int room = 0x7f07012d;
	public final static int roomRadioButton = 0x7f070171;
	public final static int room_button = 0x7f070190;
	public final static int room_controls = 0x7f070163;
	public final static int room_off_configuration = 0x7f0700d7;
	public final static int room_off_toggle = 0x7f0701a1;
	public final static int room_text = 0x7f070191;
	public final static int rooms = 0x7f070265;
	public final static int s = 0x7f07014b;
	public final static int save = 0x7f0701a7;
	public final static int scenes = 0x7f070138;
	public final static int screen_orientation = 0x7f0700d1;
	public final static int screen_saver = 0x7f0700d4;
	public final static int screensaver_container = 0x7f07019e;
	public final static int scrollView1 = 0x7f070183;
	public final static int search = 0x7f0701bf;
	public final static int searchBySpinner = 0x7f0701d7;
	public final static int searchHistoryListView = 0x7f0701d9;
	public final static int searchText = 0x7f0701d6;
	public final static int section_view = 0x7f070119;
	public final static int security = 0x7f0700f0;
	public final static int security_lcd = 0x7f0701ef;
	public final static int security_lcd_other = 0x7f0701f0;
	public final static int security_state = 0x7f0701eb;
	/**
	 * The _other security entries are not at a fixed distance from their base names:
	 * security_state 0x1eb becomes 0x1f1 (+6), security_lcd 0x1ef becomes 0x1f0 (+1), and
	 * security_text 0x0f1 becomes 0x1f2.
	 */
	public final static int security_state_other = 0x7f0701f1;
	public final static int security_text = 0x7f0700f1;
	public final static int security_text_other = 0x7f0701f2;
	public final static int seek = 0x7f07021d;
	public final static int seekbar = 0x7f070130;
	public final static int selected_text = 0x7f0701de;
	public final static int send_feedback = 0x7f070023;
	public final static int sensors_radio_group = 0x7f070170;
	public final static int sensors_title = 0x7f07016f;
	public final static int set_orientation = 0x7f07019b;
	public final static int set_timeout = 0x7f07019f;
	/**
	 * The setpoint controls form one run: type 0x1f3, temp 0x1f4, temp_scale 0x1f5, up 0x1f6, down
	 * 0x1f7. Up is the lower value.
	 */
	public final static int setpoint_cool = 0x7f070206;
	public final static int setpoint_down = 0x7f0701f7;
	public final static int setpoint_heat = 0x7f070207;
	public final static int setpoint_temp = 0x7f0701f4;
	public final static int setpoint_temp_scale = 0x7f0701f5;
	public final static int setpoint_type = 0x7f0701f3;
	public final static int setpoint_up = 0x7f0701f6;
	public final static int showCustom = 0x7f070008;
	public final static int showHome = 0x7f070005;
	public final static int showTitle = 0x7f070007;
	public final static int shuffle = 0x7f070189;
	public final static int site = 0x7f0701da;
	public final static int skip_back = 0x7f07015f;
	public final static int skip_fwd = 0x7f070160;
	public final static int song = 0x7f070128;
	public final static int songTitle = 0x7f07011e;
	public final static int song_count = 0x7f07004f;
	public final static int song_list = 0x7f070050;
	public final static int song_name = 0x7f070053;
	public final static int song_number = 0x7f070052;
	public final static int song_play = 0x7f070129;
	public final static int song_text = 0x7f0701fc;
	public final static int sourceTitle = 0x7f070187;
	public final static int staff_picks = 0x7f0700c4;
	public final static int start_controlling = 0x7f07025e;
	/**
	 * Each setting and its toggle are separated by about 0xca: stay_connected 0xd2 and its toggle
	 * 0x19c, dedicated_mode 0xd3 and 0x19d. The pattern fails for demo_mode, which is 0xd6 with a
	 * toggle at 0x1a0.
	 */
	public final static int stay_connected = 0x7f0700d2;
	public final static int stay_connected_toggle = 0x7f07019c;
	public final static int sub_genres = 0x7f0701b9;
	public final static int sync_button = 0x7f0700dd;
	public final static int sync_settings = 0x7f0700dc;
	public final static int system_info = 0x7f0700e0;
	public final static int system_message = 0x7f0700e5;
	public final static int system_name = 0x7f0700da;
	public final static int systems = 0x7f070042;
	public final static int t = 0x7f07014c;
	public final static int tabMode = 0x7f070003;
	public final static int tableRow1 = 0x7f0700c7;
	public final static int tableRow2 = 0x7f0700ca;
	public final static int tableRow3 = 0x7f0700cc;
	public final static int table_ab = 0x7f0701ec;
	public final static int table_cde = 0x7f0701ed;
	public final static int temperature = 0x7f070202;
	public final static int temperature_scale = 0x7f070203;
	public final static int temperature_text = 0x7f0700f7;
	public final static int temperature_text_scale = 0x7f0700f8;
	public final static int terms_use = 0x7f070024;
	public final static int test = 0x7f070058;
	public final static int text1 = 0x7f0701f9;
	public final static int text2 = 0x7f0701fa;
	/**
	 * ip_address (0x7f07009a) sits between textView2 (0x99) and textView3 (0x9b), so textView3 is
	 * not textView1 + 2.
	 */
	public final static int textView1 = 0x7f070098;
	public final static int textView2 = 0x7f070099;
	public final static int textView3 = 0x7f07009b;
	public final static int thermostat_mode = 0x7f0701fd;
	public final static int thumbnail = 0x7f070094;
	public final static int time = 0x7f0701e2;
	/**
	 * timeElapsed (0x7f070121) and timeRemaining (0x7f070122) are adjacent.
	 */
	public final static int timeElapsed = 0x7f070121;
	public final static int timePicker = 0x7f070258;
	public final static int timeRemaining = 0x7f070122;
	public final static int time_display = 0x7f070256;
	public final static int time_layout = 0x7f0701e1;
	public final static int title = 0x7f07005f;
	public final static int title_layout = 0x7f0700be;
	public final static int top_albums = 0x7f0701ae;
	public final static int top_artists = 0x7f0701b8;
	/**
	 * The four corner buttons are in row-major order: top_left 0xfb, top_right 0xfc, bottom_left
	 * 0xfd, bottom_right 0xfe.
	 */
	public final static int top_left_button = 0x7f0700fb;
	public final static int top_right_button = 0x7f0700fc;
	public final static int top_row = 0x7f0700eb;
	public final static int top_screen_button = 0x7f07009d;
	public final static int top_tracks = 0x7f0701af;
	public final static int trackInfo = 0x7f07011d;
	public final static int tracks = 0x7f0700c0;
	public final static int tune = 0x7f07021f;
	public final static int tunerDisplay = 0x7f070237;
	public final static int tunerKeypadDisplay = 0x7f070235;
	public final static int tuner_am = 0x7f07022e;
	public final static int tuner_ff = 0x7f070230;
	public final static int tuner_fm = 0x7f07022f;
	public final static int tuner_fr = 0x7f07022d;
	public final static int tuner_num0 = 0x7f070247;
	/**
	 * Tuner digits one through nine run from 0x7f07023d to 0x7f070245, followed by tuner_num_minus
	 * 0x246, tuner_num0 0x247 and tuner_num_hash 0x248. As with av_num, zero comes after nine; for
	 * example, tuner_num9 is 0x23d + 8.
	 */
	public final static int tuner_num1 = 0x7f07023d;
	public final static int tuner_num2 = 0x7f07023e;
	public final static int tuner_num3 = 0x7f07023f;
	public final static int tuner_num4 = 0x7f070240;
	public final static int tuner_num5 = 0x7f070241;
	public final static int tuner_num6 = 0x7f070242;
	public final static int tuner_num7 = 0x7f070243;
	public final static int tuner_num8 = 0x7f070244;
	public final static int tuner_num9 = 0x7f070245;
	public final static int tuner_num_hash = 0x7f070248;
	public final static int tuner_num_minus = 0x7f070246;
	public final static int tuner_preset_down = 0x7f070233;
	public final static int tuner_preset_list = 0x7f070238;
	public final static int tuner_preset_up = 0x7f070232;
	public final static int tuner_presets = 0x7f070249;
	public final static int tuner_sb = 0x7f070231;
	public final static int tuner_seek_down = 0x7f07023a;
	public final static int tuner_seek_up = 0x7f070239;
	public final static int tuner_sf = 0x7f070234;
	public final static int tuner_tune_down = 0x7f07023c;
	public final static int tuner_tune_up = 0x7f07023b;
	public final static int tv_aspect = 0x7f070251;
	public final static int tv_cancel = 0x7f070250;
	/**
	 * In this block the tv_ and av_ names interleave: tv_guide 0x24b, tv_menu 0x24c, tv_info
	 * 0x24d, tv_input 0x24e, av_page_down 0x24f, tv_cancel 0x250, tv_aspect 0x251, av_eject 0x252.
	 */
	public final static int tv_guide = 0x7f07024b;
	public final static int tv_info = 0x7f07024d;
	public final static int tv_input = 0x7f07024e;
	public final static int tv_menu = 0x7f07024c;
	public final static int type_header = 0x7f0701d1;
	public final static int type_layout = 0x7f0701d0;
	public final static int u = 0x7f07014d;
	public final static int udn = 0x7f0700b9;
	public final static int unlock = 0x7f0701e5;
	public final static int unlock_layout = 0x7f0701e4;
	public final static int up = 0x7f070217;
	public final static int update = 0x7f0700b5;
	public final static int useLogo = 0x7f070004;
	public final static int user_agreement = 0x7f070026;
	public final static int username = 0x7f07015a;
	/**
	 * These account rows come in layout, header, text triples: username 0x1c7 to 0x1c9,
	 * customer_support 0x1ca to 0x1cc, membership 0x1cd to 0x1cf. The last triple breaks the
	 * naming pattern: type_layout 0x1d0, type_header 0x1d1, account_type_text 0x1d2.
	 */
	public final static int username_header = 0x7f0701c8;
	public final static int username_layout = 0x7f0701c7;
	public final static int username_text = 0x7f0701c9;
	public final static int v = 0x7f07014e;
	public final static int value = 0x7f0700db;
	public final static int version = 0x7f070021;
	public final static int verticalLinearLayout = 0x7f07018b;
	public final static int video_layout = 0x7f070107;
	public final static int video_overview = 0x7f07025b;
	public final static int view_pager = 0x7f070134;
	/**
	 * The plain volume entry sits between its down and up buttons: volume_down 0x169, volume
	 * 0x16a, volume_up 0x16b, with mute just before them at 0x168. The media_ versions repeat this
	 * as 0x20c, 0x20d, 0x20e.
	 */
	public final static int volume = 0x7f07016a;
	public final static int volume_controls = 0x7f070167;
	public final static int volume_divider = 0x7f07020b;
	public final static int volume_down = 0x7f070169;
	public final static int volume_mute = 0x7f070264;
	public final static int volume_seekbar = 0x7f070216;
	public final static int volume_toggle = 0x7f070162;
	public final static int volume_toolbar = 0x7f070194;
	public final static int volume_up = 0x7f07016b;
	public final static int w = 0x7f070157;
	public final static int warranty = 0x7f070027;
	public final static int watch = 0x7f0700ec;
	public final static int watch_text = 0x7f0700ed;
	public final static int webview = 0x7f0700c6;
	public final static int webview_frame = 0x7f070117;
	/**
	 * The full value here is 0x7f070000, not zero, even though its entry index is 0. Entries 0
	 * through 9 go to wrap_content, normal, listMode, tabMode, useLogo, showHome, homeAsUp,
	 * showTitle, showCustom and disableHome, in that order.
	 */
	public final static int wrap_content = 0x7f070000;
	public final static int x = 0x7f070158;
	public final static int y = 0x7f070159;
	public final static int z = 0x7f07014f;
	public final static int zone_editor = 0x7f070267;
	/**
	 * The zone row entries form one run: zone_title 0x260, zone_volume 0x261, zone_subtitle 0x262,
	 * zone_single_title 0x263. volume_mute, rooms, add_zone and zone_editor continue it from 0x264
	 * to 0x267.
	 */
	public final static int zone_single_title = 0x7f070263;
	public final static int zone_subtitle = 0x7f070262;
	public final static int zone_title = 0x7f070260;
	public final static int zone_volume = 0x7f070261;
	public final static int zones = 0x7f070161;
	public final static int zones_and_queue_divider = 0x7f070214;
	public final static int zones_divider = 0x7f07020a;
	public final static int zones_toolbar = 0x7f070195;
	public final static int zoom_in = 0x7f07010d;
	public final static int zoom_layout = 0x7f070106;
	public final static int zoom_out = 0x7f07010e;
}
