/*
 * Maps each raw resource name to its int ID. Raw resources are packaged byte for byte and read
 * through Resources.openRawResource, which takes one of these IDs and returns an InputStream over
 * the unchanged file. The 76 IDs rise by one from 2131099648 (0x7F060000) to 2131099723
 * (0x7F06004B). Their type byte 0x06 differs from the 0x03 used for layouts and the 0x0F used for
 * menus, so the same entry index in two types never yields the same ID. As compile-time constants,
 * the values are inlined into readers, which must be recompiled whenever the table is regenerated.
 */
package com.galdetix.myhome;

public final class R$raw {
    /**
     * Entry 0. The album_ fields occupy entries 0 through 47, ending at 2131099695. The text after
     * the prefix is kept verbatim in the field name, and the ID is only the entry's position, not
     * derived from that text.
     */
    public static final int album_013e4d8b_2fbf_4da1_bfff_68b184e56870 = 2131099648;
    public static final int album_0330318d_e89f_4666_9e21_392e6702d2cc = 2131099649;
    public static final int album_04098836_f132_4f14_9954_4ea01e2384df = 2131099650;
    public static final int album_076df163_5172_4977_8217_6c884d58e2c5 = 2131099651;
    public static final int album_0943ba75_47da_4fb0_b2d2_c4c00a62875e = 2131099652;
    public static final int album_0e509867_1ea5_4b6a_9ec3_074965822cc6 = 2131099653;
    public static final int album_133ac23b_f645_4c04_8749_c0aca070486f = 2131099654;
    public static final int album_18451db6_dc89_40be_b40c_57c0ad325e31 = 2131099655;
    public static final int album_1d9e3b85_746b_44db_b304_884cdfaec7d6 = 2131099656;
    public static final int album_1f5ec04d_9a4e_46e3_8e1f_ea7d2df507ab = 2131099657;
    public static final int album_21762bb2_016a_4761_b5ff_87f8b8af847f = 2131099658;
    public static final int album_2a92608f_f306_4706_a15d_d4b87f19cdc7 = 2131099659;
    public static final int album_3d1f0645_3539_477e_ae92_471411bbffa6 = 2131099660;
    public static final int album_3d77a710_725c_45e3_9770_2da571ef52d2 = 2131099661;
    public static final int album_4ab07809_7661_4ba0_b048_d2382f6ab805 = 2131099662;
    public static final int album_4d3cbedd_d2b0_4d11_8b21_8ebdadcb7bc4 = 2131099663;
    public static final int album_56060265_7891_4140_be55_467d01b6de5b = 2131099664;
    public static final int album_5f170820_6164_468e_82f1_a0989409665f = 2131099665;
    public static final int album_61632bb7_2f77_4624_a584_6f76551070ae = 2131099666;
    public static final int album_6186eec4_9cc9_443b_a436_1f6636fae90b = 2131099667;
    public static final int album_795c8633_2f0e_4f8e_9acf_82416ea5241e = 2131099668;
    public static final int album_80193823_14a7_4eda_bb21_c66b2511955b = 2131099669;
    public static final int album_83557120_4d05_4c84_9472_c57d73b0b3bd = 2131099670;
    public static final int album_83bdb0b7_fb62_45e1_859d_16429f1638bc = 2131099671;
    public static final int album_85f8bd38_c38d_4555_9578_60ee902b1025 = 2131099672;
    public static final int album_8d4cc1dd_2d54_4348_93c9_70abc5427fe9 = 2131099673;
    public static final int album_8d788c7a_5f29_491e_a852_4938355647d1 = 2131099674;
    public static final int album_8e7bd056_49b3_4619_a4cb_6c20cb7dc2c9 = 2131099675;
    public static final int album_914f9b9e_e20c_402f_979d_a83b61d3eee9 = 2131099676;
    public static final int album_97b31016_2ac8_4861_a7da_3a638a8fcaf7 = 2131099677;
    public static final int album_a7cea6ef_05d7_46fb_b154_c7d5b9aea91a = 2131099678;
    public static final int album_aca150db_64e6_445c_a1b6_a4c7d897b958 = 2131099679;
    public static final int album_afe3a123_80dd_4c56_a16f_308abea2a321 = 2131099680;
    public static final int album_b4b819c2_47cd_4212_923f_ca916b18e2b8 = 2131099681;
    public static final int album_b74eefac_cb65_41ee_8985_2a795d026be1 = 2131099682;
    public static final int album_b931ae87_f976_4ca8_af82_a42250c585ab = 2131099683;
    public static final int album_c1e4ef95_9e9c_4888_91b8_84581658cd4f = 2131099684;
    public static final int album_cd7ea3bf_e84e_4ffc_a97c_088362b3a44e = 2131099685;
    public static final int album_cf06c82a_f49e_4665_9cbc_409a7b6c64c3 = 2131099686;
    public static final int album_d429fb72_9cda_4de2_8c4f_d5fb94e14e8c = 2131099687;
    public static final int album_d777bb4b_e5a3_45b7_bba1_801c61ad7a55 = 2131099688;
    public static final int album_db42b7c1_10f5_442e_a451_efca66413cb1 = 2131099689;
    public static final int album_dc3c2f83_1305_4763_a312_666af914eb98 = 2131099690;
    public static final int album_e31969cd_1c1f_4287_ae0e_b875a9297fc4 = 2131099691;
    public static final int album_ea65eb09_baea_46f6_94c4_fa33b6a7c9a9 = 2131099692;
    public static final int album_efd27e7f_7e9e_4367_9e80_63845b278dae = 2131099693;
    public static final int album_f0171902_072e_4b3e_9950_ae028f81cc9e = 2131099694;
    public static final int album_f48a331b_f948_43bf_8a9a_190b245f0762 = 2131099695;
    /**
     * Entry 48 (2131099696 − 2131099648 = 48, which gives 0x7F060030) directly follows the last
     * album_ entry. Because raw resources are not compiled, a reader that opens this ID gets
     * exactly the packaged bytes and must parse them itself.
     */
    public static final int c4_keystore = 2131099696;
    /**
     * The channel_demo_ fields fill entries 49 through 62. Each has its own ID, so a caller that
     * picks a channel by name must map that name to the matching constant; no arithmetic on one ID
     * reaches another entry safely once the table is regenerated.
     */
    public static final int channel_demo_6 = 2131099697;
    public static final int channel_demo_7 = 2131099698;
    public static final int channel_demo_animalplanet = 2131099699;
    public static final int channel_demo_cnbc = 2131099700;
    public static final int channel_demo_cnn = 2131099701;
    public static final int channel_demo_espn = 2131099702;
    public static final int channel_demo_espnhd = 2131099703;
    public static final int channel_demo_foxnews = 2131099704;
    public static final int channel_demo_hbohd = 2131099705;
    public static final int channel_demo_msnbc = 2131099706;
    public static final int channel_demo_shohd = 2131099707;
    public static final int channel_demo_tbs = 2131099708;
    public static final int channel_demo_tnt = 2131099709;
    public static final int channel_demo_weather = 2131099710;
    /**
     * Entry 63 (0x7F06003F), between the channel_demo_ and demo_ groups.
     */
    public static final int clevercontrol_pub = 2131099711;
    /**
     * demo_media (entry 64) and media (entry 67) are separate raw files with distinct IDs, as are
     * demo_project (65) and project (68). Switching between the two variants means passing the
     * other constant.
     */
    public static final int demo_media = 2131099712;
    public static final int demo_project = 2131099713;
    public static final int gestures = 2131099714;
    public static final int media = 2131099715;
    public static final int project = 2131099716;
    /**
     * The station_demo_ fields take entries 69 through 75, ending at the last raw ID, 2131099723.
     */
    public static final int station_demo_40s = 2131099717;
    public static final int station_demo_50s = 2131099718;
    public static final int station_demo_60s = 2131099719;
    public static final int station_demo_70s = 2131099720;
    public static final int station_demo_80s = 2131099721;
    public static final int station_demo_90s = 2131099722;
    public static final int station_demo_wlrn = 2131099723;
}
