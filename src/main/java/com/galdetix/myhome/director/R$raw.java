/*
 * Maps each raw resource name to the integer ID that resource lookups take, so code can refer to a
 * bundled raw file by a constant instead of a path. Each ID packs three fields: the high byte is
 * the package (0x7f), the next byte is the resource type (0x06, shared by every entry here), and
 * the low 16 bits are the entry index. The indices run from 0x0000 to 0x004b with no gaps, in the
 * same alphabetical order as the names, giving 76 entries.
 */
package com.galdetix.myhome.director;

/**
 * Every member is a static final int with a constant initializer, so the compiler copies each
 * value into the classes that use it. If an ID here changes, every class that reads it must be
 * recompiled, or it keeps using the old number and may open a different raw file.
 */
public final class R$raw
{ 
    /**
     * The album entries take indices 0x0000 through 0x002f, which is 48 IDs. Their names differ
     * only by the hex groups after the prefix, so the alphabetical order of those groups sets each
     * entry's index.
     */
    public static final int album_013e4d8b_2fbf_4da1_bfff_68b184e56870 = 0x7f060000;
    public static final int album_0330318d_e89f_4666_9e21_392e6702d2cc = 0x7f060001;
    public static final int album_04098836_f132_4f14_9954_4ea01e2384df = 0x7f060002;
    public static final int album_076df163_5172_4977_8217_6c884d58e2c5 = 0x7f060003;
    public static final int album_0943ba75_47da_4fb0_b2d2_c4c00a62875e = 0x7f060004;
    public static final int album_0e509867_1ea5_4b6a_9ec3_074965822cc6 = 0x7f060005;
    public static final int album_133ac23b_f645_4c04_8749_c0aca070486f = 0x7f060006;
    public static final int album_18451db6_dc89_40be_b40c_57c0ad325e31 = 0x7f060007;
    public static final int album_1d9e3b85_746b_44db_b304_884cdfaec7d6 = 0x7f060008;
    public static final int album_1f5ec04d_9a4e_46e3_8e1f_ea7d2df507ab = 0x7f060009;
    public static final int album_21762bb2_016a_4761_b5ff_87f8b8af847f = 0x7f06000a;
    public static final int album_2a92608f_f306_4706_a15d_d4b87f19cdc7 = 0x7f06000b;
    public static final int album_3d1f0645_3539_477e_ae92_471411bbffa6 = 0x7f06000c;
    public static final int album_3d77a710_725c_45e3_9770_2da571ef52d2 = 0x7f06000d;
    public static final int album_4ab07809_7661_4ba0_b048_d2382f6ab805 = 0x7f06000e;
    public static final int album_4d3cbedd_d2b0_4d11_8b21_8ebdadcb7bc4 = 0x7f06000f;
    public static final int album_56060265_7891_4140_be55_467d01b6de5b = 0x7f060010;
    public static final int album_5f170820_6164_468e_82f1_a0989409665f = 0x7f060011;
    public static final int album_61632bb7_2f77_4624_a584_6f76551070ae = 0x7f060012;
    public static final int album_6186eec4_9cc9_443b_a436_1f6636fae90b = 0x7f060013;
    public static final int album_795c8633_2f0e_4f8e_9acf_82416ea5241e = 0x7f060014;
    public static final int album_80193823_14a7_4eda_bb21_c66b2511955b = 0x7f060015;
    public static final int album_83557120_4d05_4c84_9472_c57d73b0b3bd = 0x7f060016;
    public static final int album_83bdb0b7_fb62_45e1_859d_16429f1638bc = 0x7f060017;
    public static final int album_85f8bd38_c38d_4555_9578_60ee902b1025 = 0x7f060018;
    public static final int album_8d4cc1dd_2d54_4348_93c9_70abc5427fe9 = 0x7f060019;
    public static final int album_8d788c7a_5f29_491e_a852_4938355647d1 = 0x7f06001a;
    public static final int album_8e7bd056_49b3_4619_a4cb_6c20cb7dc2c9 = 0x7f06001b;
    public static final int album_914f9b9e_e20c_402f_979d_a83b61d3eee9 = 0x7f06001c;
    public static final int album_97b31016_2ac8_4861_a7da_3a638a8fcaf7 = 0x7f06001d;
    public static final int album_a7cea6ef_05d7_46fb_b154_c7d5b9aea91a = 0x7f06001e;
    public static final int album_aca150db_64e6_445c_a1b6_a4c7d897b958 = 0x7f06001f;
    public static final int album_afe3a123_80dd_4c56_a16f_308abea2a321 = 0x7f060020;
    public static final int album_b4b819c2_47cd_4212_923f_ca916b18e2b8 = 0x7f060021;
    public static final int album_b74eefac_cb65_41ee_8985_2a795d026be1 = 0x7f060022;
    public static final int album_b931ae87_f976_4ca8_af82_a42250c585ab = 0x7f060023;
    public static final int album_c1e4ef95_9e9c_4888_91b8_84581658cd4f = 0x7f060024;
    public static final int album_cd7ea3bf_e84e_4ffc_a97c_088362b3a44e = 0x7f060025;
    public static final int album_cf06c82a_f49e_4665_9cbc_409a7b6c64c3 = 0x7f060026;
    public static final int album_d429fb72_9cda_4de2_8c4f_d5fb94e14e8c = 0x7f060027;
    public static final int album_d777bb4b_e5a3_45b7_bba1_801c61ad7a55 = 0x7f060028;
    public static final int album_db42b7c1_10f5_442e_a451_efca66413cb1 = 0x7f060029;
    public static final int album_dc3c2f83_1305_4763_a312_666af914eb98 = 0x7f06002a;
    public static final int album_e31969cd_1c1f_4287_ae0e_b875a9297fc4 = 0x7f06002b;
    public static final int album_ea65eb09_baea_46f6_94c4_fa33b6a7c9a9 = 0x7f06002c;
    public static final int album_efd27e7f_7e9e_4367_9e80_63845b278dae = 0x7f06002d;
    public static final int album_f0171902_072e_4b3e_9950_ae028f81cc9e = 0x7f06002e;
    public static final int album_f48a331b_f948_43bf_8a9a_190b245f0762 = 0x7f06002f;
    /**
     * Indices continue straight on from the album block: 0x7f060030 splits into package 0x7f, type
     * 0x06 and entry 0x0030, which is 48 and so the 49th entry. Adding or removing any name
     * earlier in the alphabet shifts this and every later value.
     */
    public static final int c4_keystore = 0x7f060030;
    /**
     * The channel demo entries occupy indices 0x0031 through 0x003e, which is 14 IDs. They are
     * ordered by suffix, so the numeric suffixes sort before the lettered ones.
     */
    public static final int channel_demo_6 = 0x7f060031;
    public static final int channel_demo_7 = 0x7f060032;
    public static final int channel_demo_animalplanet = 0x7f060033;
    public static final int channel_demo_cnbc = 0x7f060034;
    public static final int channel_demo_cnn = 0x7f060035;
    public static final int channel_demo_espn = 0x7f060036;
    public static final int channel_demo_espnhd = 0x7f060037;
    public static final int channel_demo_foxnews = 0x7f060038;
    public static final int channel_demo_hbohd = 0x7f060039;
    public static final int channel_demo_msnbc = 0x7f06003a;
    public static final int channel_demo_shohd = 0x7f06003b;
    public static final int channel_demo_tbs = 0x7f06003c;
    public static final int channel_demo_tnt = 0x7f06003d;
    public static final int channel_demo_weather = 0x7f06003e;
    /**
     * This name falls between the channel and demo groups in alphabetical order, so it takes index
     * 0x003f.
     */
    public static final int clevercontrol_pub = 0x7f06003f;
    /**
     * The demo_ prefixed names sort before their unprefixed counterparts further down, which
     * places demo_media and demo_project at 0x0040 and 0x0041. Media and project follow at 0x0043
     * and 0x0044.
     */
    public static final int demo_media = 0x7f060040;
    public static final int demo_project = 0x7f060041;
    public static final int gestures = 0x7f060042;
    public static final int media = 0x7f060043;
    public static final int project = 0x7f060044;
    /**
     * The station demo entries occupy indices 0x0045 through 0x004b, which is 7 IDs. The numeric
     * suffixes sort before wlrn, so that entry is last.
     */
    public static final int station_demo_40s = 0x7f060045;
    public static final int station_demo_50s = 0x7f060046;
    public static final int station_demo_60s = 0x7f060047;
    public static final int station_demo_70s = 0x7f060048;
    public static final int station_demo_80s = 0x7f060049;
    public static final int station_demo_90s = 0x7f06004a;
    /**
     * This is the highest index, 0x004b or 75. With the first index at 0, the class therefore
     * defines 76 raw resource IDs.
     */
    public static final int station_demo_wlrn = 0x7f06004b;
    
}
