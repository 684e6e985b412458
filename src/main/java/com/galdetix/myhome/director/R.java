package com.galdetix.myhome.director;

/**
 * Application resources.
 * <p/>
 * Holds compiled resource IDs.
 */
public final class R
{

  /**
   * Animation resources.
   */
  public static final class anim
  {
    /**
     * Scale from bottom. R.anim.grow_from_bottom
     */
    public static final int grow_from_bottom = 2130968576;
    /**
     * Scale from top. R.anim.grow_from_top
     */
    public static final int grow_from_top = 2130968577;
    /**
     * Scale to bottom. R.anim.shrink_from_bottom
     */
    public static final int shrink_from_bottom = 2130968578;
    /**
     * Scale to top. R.anim.shrink_from_top
     */
    public static final int shrink_from_top = 2130968579;
    /**
     * Slide up from bottom. R.anim.slide_in_bottom
     */
    public static final int slide_in_bottom = 2130968580;
    /**
     * Slide down from top. R.anim.slide_in_top
     */
    public static final int slide_in_top = 2130968581;
    /**
     * Slide down to bottom. R.anim.slide_out_bottom
     */
    public static final int slide_out_bottom = 2130968582;
    /**
     * Slide up to top. R.anim.slide_out_top
     */
    public static final int slide_out_top = 2130968583;
  }

  /**
   * Array resources.
   */
  public static final class array
  {
    /** RoboGuice modules. R.array.roboguice_modules */
    public static final int roboguice_modules = 2131623938;
    /** Screensaver times. R.array.screensaver_times */
    public static final int screensaver_times = 2131623936;
    /** Configurable search categories. R.array.search_by_options */
    public static final int search_by_options = 2131623937;
  }

  /**
   * Resource attributes.
   */
  public static final class attr
  {
    /** absForceOverflow. R.attr.absForceOverflow */
    public static final int absForceOverflow = 2130772025;
    /** Divider between action bar items. R.attr.actionBarDivider */
    public static final int actionBarDivider = 2130771982;
    /**
     * Drawable resource to be used as the background for action bar items (distinct to the
     * background of the action bar itself). R.attr.actionBarItemBackground
     */
    public static final int actionBarItemBackground = 2130771983;
    /**
     * Size of the action bar. R.attr.actionBarSize
     */
    public static final int actionBarSize = 2130771981;
    /** actionBarSplitStyle. R.attr.actionBarSplitStyle */
    public static final int actionBarSplitStyle = 2130771979;
    /** actionBarStyle. R.attr.actionBarStyle */
    public static final int actionBarStyle = 2130771978;
    /** actionBarTabBarStyle. R.attr.actionBarTabBarStyle */
    public static final int actionBarTabBarStyle = 2130771975;
    /** actionBarTabStyle. R.attr.actionBarTabStyle */
    public static final int actionBarTabStyle = 2130771974;
    /** actionBarTabTextStyle. R.attr.actionBarTabTextStyle */
    public static final int actionBarTabTextStyle = 2130771976;
    /**
     * For overriding the theme that will be used for the action bar's menu items and various
     * other things. R.attr.actionBarWidgetTheme
     */
    public static final int actionBarWidgetTheme = 2130771980;
    /** actionButtonStyle. R.attr.actionButtonStyle */
    public static final int actionButtonStyle = 2130772011;
    /** actionDropDownStyle. R.attr.actionDropDownStyle */
    public static final int actionDropDownStyle = 2130772010;
    /** Preferred text appearance for action menu items. R.attr.actionMenuTextAppearance */
    public static final int actionMenuTextAppearance = 2130771984;
    /** Preferred color for action menu item text. R.attr.actionMenuTextColor */
    public static final int actionMenuTextColor = 2130771985;
    /**
     * Drawable resource to be used as a background for action modes. R.attr.actionModeBackground
     */
    public static final int actionModeBackground = 2130771988;
    /**
     * Style for the action mode close button. R.attr.actionModeCloseButtonStyle
     */
    public static final int actionModeCloseButtonStyle = 2130771987;
    /**
     * Drawable resource for action mode close button. R.attr.actionModeCloseDrawable
     */
    public static final int actionModeCloseDrawable = 2130771990;
    /**
     * Style for the action mode popup window. R.attr.actionModePopupWindowStyle
     */
    public static final int actionModePopupWindowStyle = 2130771992;
    /**
     * Drawable resource for action mode's share interface. R.attr.actionModeShareDrawable
     */
    public static final int actionModeShareDrawable = 2130771991;
    /**
     * Drawable resource to be used as a background for split action modes. R.attr.actionModeSplitBackground
     */
    public static final int actionModeSplitBackground = 2130771989;
    /**
     * Style for action modes. R.attr.actionModeStyle
     */
    public static final int actionModeStyle = 2130771986;
    /**
     * Overflow button style. R.attr.actionOverflowButtonStyle
     */
    public static final int actionOverflowButtonStyle = 2130771977;
    /**
     * Style for action spinner items. R.attr.actionSpinnerItemStyle
     */
    public static final int actionSpinnerItemStyle = 2130772016;
    /**
     * Background indicator for activated items. R.attr.activatedBackgroundIndicator
     */
    public static final int activatedBackgroundIndicator = 2130772024;
    /** Style for the activity chooser view. R.attr.activityChooserViewStyle */
    public static final int activityChooserViewStyle = 2130772023;
    /** background. R.attr.background */
    public static final int background = 2130771970;
    /** Background for the split action bar. R.attr.backgroundSplit */
    public static final int backgroundSplit = 2130771971;
    /**
     * Background for the stacked action bar. R.attr.backgroundStacked
     */
    public static final int backgroundStacked = 2130772032;
    /** buttonStyleSmall. R.attr.buttonStyleSmall */
    public static final int buttonStyleSmall = 2130771993;
    /**
     * Layout for custom navigation. R.attr.customNavigationLayout
     */
    public static final int customNavigationLayout = 2130772033;
    /**
     * Action bar display options. R.attr.displayOptions
     */
    public static final int displayOptions = 2130772027;
    /** Default divider drawable for activities and lists. R.attr.divider */
    public static final int divider = 2130771973;
    /**
     * Vertical divider. R.attr.dividerVertical
     */
    public static final int dividerVertical = 2130772009;
    /**
     * dropDownListViewStyle. R.attr.dropDownListViewStyle
     */
    public static final int dropDownListViewStyle = 2130772013;
    /** Custom dropdown item height. R.attr.dropdownListPreferredItemHeight */
    public static final int dropdownListPreferredItemHeight = 2130772015;
    /** Drawable to use for button overflow when an activity chooser is provided. R.attr.expandActivityOverflowButtonDrawable */
    public static final int expandActivityOverflowButtonDrawable = 2130772048;
    /** Drawable to use as the background of the header. R.attr.headerBackground */
    public static final int headerBackground = 2130772042;
    /** Preferred height for the top action bar. R.attr.height */
    public static final int height = 2130771972;
    /** Up navigation drawable. R.attr.homeAsUpIndicator */
    public static final int homeAsUpIndicator = 2130772012;
    /** Preferred layout for the top bar home button. R.attr.homeLayout */
    public static final int homeLayout = 2130772034;
    /** Drawable to use as a horizontal divider between subItems. R.attr.horizontalDivider */
    public static final int horizontalDivider = 2130772040;
    /** Icon. R.attr.icon */
    public static final int icon = 2130772030;
    /** indeterminateProgressStyle. R.attr.indeterminateProgressStyle */
    public static final int indeterminateProgressStyle = 2130772036;
    /** The number of activities that will be visible in the overflow menu. R.attr.initialActivityCount */
    public static final int initialActivityCount = 2130772047;
    /** Default background to use for each item. R.attr.itemBackground */
    public static final int itemBackground = 2130772043;
    /** Default alpha to use for a disabled item's icon. R.attr.itemIconDisabledAlpha */
    public static final int itemIconDisabledAlpha = 2130772045;
    /** Default horizontal and vertical padding to use for each item. R.attr.itemPadding */
    public static final int itemPadding = 2130772038;
    /** Default text appearance to use for each item's label. R.attr.itemTextAppearance */
    public static final int itemTextAppearance = 2130772039;
    /** Light switch style. R.attr.lightSwitchStyle */
    public static final int lightSwitchStyle = 2130772049;
    /** listPopupWindowStyle. R.attr.listPopupWindowStyle */
    public static final int listPopupWindowStyle = 2130772022;
    /** Preferred height for small list items. R.attr.listPreferredItemHeightSmall */
    public static final int listPreferredItemHeightSmall = 2130772003;
    /** listPreferredItemPaddingLeft. R.attr.listPreferredItemPaddingLeft */
    public static final int listPreferredItemPaddingLeft = 2130772004;
    /** listPreferredItemPaddingRight. R.attr.listPreferredItemPaddingRight */
    public static final int listPreferredItemPaddingRight = 2130772005;
    /** logo. R.attr.logo */
    public static final int logo = 2130772031;
    /** Default navigation mode. R.attr.navigationMode */
    public static final int navigationMode = 2130772026;
    /** Custom popup menu style. R.attr.popupMenuStyle */
    public static final int popupMenuStyle = 2130772014;
    /** Whether preserve the invisible icon space. R.attr.preserveIconSpacing */
    public static final int preserveIconSpacing = 2130772046;
    /** progressBarPadding. R.attr.progressBarPadding */
    public static final int progressBarPadding = 2130772037;
    /** progressBarStyle. R.attr.progressBarStyle */
    public static final int progressBarStyle = 2130772035;
    /** showBothText. R.attr.showBothText */
    public static final int showBothText = 2130772058;
    /** Style for spinner drop-down items. R.attr.spinnerDropDownItemStyle */
    public static final int spinnerDropDownItemStyle = 2130772002;
    /** Style for spinner items. R.attr.spinnerItemStyle */
    public static final int spinnerItemStyle = 2130772001;
    /** Text to set as the subtitle. R.attr.subtitle */
    public static final int subtitle = 2130772029;
    /** Text style for the subtitle. R.attr.subtitleTextStyle */
    public static final int subtitleTextStyle = 2130771969;
    /** Minimum width of the switch. R.attr.switchMinWidth */
    public static final int switchMinWidth = 2130772056;
    /** Padding of the switch. R.attr.switchPadding */
    public static final int switchPadding = 2130772057;
    /** Text appearance of the switch. R.attr.switchTextAppearance */
    public static final int switchTextAppearance = 2130772055;
    /** textAppearanceLargePopupMenu. R.attr.textAppearanceLargePopupMenu */
    public static final int textAppearanceLargePopupMenu = 2130771995;
    /** textAppearanceListItemSmall. R.attr.textAppearanceListItemSmall */
    public static final int textAppearanceListItemSmall = 2130772006;
    /** textAppearanceSmall. R.attr.textAppearanceSmall */
    public static final int textAppearanceSmall = 2130771997;
    /** textAppearanceSmallPopupMenu. R.attr.textAppearanceSmallPopupMenu */
    public static final int textAppearanceSmallPopupMenu = 2130771996;
    /** Primary text color. R.attr.textColorPrimary */
    public static final int textColorPrimary = 2130771998;
    /** Primary text color, changed only when disabled. R.attr.textColorPrimaryDisableOnly */
    public static final int textColorPrimaryDisableOnly = 2130771999;
    /** Inverse primary text color. R.attr.textColorPrimaryInverse */
    public static final int textColorPrimaryInverse = 2130772000;
    /** Text shown when the switch is off. R.attr.textOff */
    public static final int textOff = 2130772053;
    /** Text shown when the switch is on. R.attr.textOn */
    public static final int textOn = 2130772052;
    /** Thumb of the switch. R.attr.thumb */
    public static final int thumb = 2130772050;
    /** Padding of the text on the switch thumb. R.attr.thumbTextPadding */
    public static final int thumbTextPadding = 2130772054;
    /** Default text to set as the main title. R.attr.title */
    public static final int title = 2130772028;
    /** Text style for the title. R.attr.titleTextStyle */
    public static final int titleTextStyle = 2130771968;
    /** Track of the switch. R.attr.track */
    public static final int track = 2130772051;
    /** Drawable to use as a vertical divider between subItems. R.attr.verticalDivider */
    public static final int verticalDivider = 2130772041;
    /** windowActionBar. R.attr.windowActionBar */
    public static final int windowActionBar = 2130772018;
    /**
     * Whether the action bar should overlay the rest of the window content
     * (i.e. occupy pixels underneath the action bar area). R.attr.windowActionBarOverlay
     */
    public static final int windowActionBarOverlay = 2130772019;
    /**
     * Whether action modes should overlay the rest of the window content
     * (i.e. occupy pixels that would be otherwise used to position the window contents.) R.attr.windowActionModeOverlay
     */
    public static final int windowActionModeOverlay = 2130772020;
    /**
     * Defines the window's animation style. R.attr.windowAnimationStyle
     */
    public static final int windowAnimationStyle = 2130772044;
    /**
     * Drawable drawn over the window's content. R.attr.windowContentOverlay
     */
    public static final int windowContentOverlay = 2130771994;
    /** windowMinWidthMajor. R.attr.windowMinWidthMajor */
    public static final int windowMinWidthMajor = 2130772007;
    /** windowMinWidthMinor. R.attr.windowMinWidthMinor */
    public static final int windowMinWidthMinor = 2130772008;
    /** windowNoTitle. R.attr.windowNoTitle */
    public static final int windowNoTitle = 2130772017;
    /** windowSplitActionBar. R.attr.windowSplitActionBar */
    public static final int windowSplitActionBar = 2130772021;
  }

  /**
   *    Boolean resources.
   */
  public static final class bool
  {
    /** Whether action bar tabs are embedded. R.bool.abs__action_bar_embed_tabs */
    public static final int abs__action_bar_embed_tabs = 2131230720;
    /** Whether action bar expanded views should behave exclusively. R.bool.abs__action_bar_expanded_action_views_exclusive */
    public static final int abs__action_bar_expanded_action_views_exclusive = 2131230722;
    /** Whether action menu items should be displayed in ALLCAPS or not. R.bool.abs__config_actionMenuItemAllCaps */
    public static final int abs__config_actionMenuItemAllCaps = 2131230724;
    /** Whether action menu items should obey the "withText" showAsAction flag. R.bool.abs__config_allowActionMenuItemTextWithIcon */
    public static final int abs__config_allowActionMenuItemTextWithIcon = 2131230725;
    /** Whether a shortcut chord should be displayed when the action has a shortcut char and there is a hardware keyboard present. R.bool.abs__config_showMenuShortcutsWhenKeyboardPresent */
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 2131230723;
    /** Whether the action bar should split horizontally (true) or keep all of the action buttons on one bar (false). R.bool.abs__split_action_bar_is_narrow */
    public static final int abs__split_action_bar_is_narrow = 2131230721;
  }

  /**
   * Color resources.
   */
  public static final class color
  {
    /** @color Subtitle text color R.color.GreyListSubItemTextColor */
    public static final int GreyListSubItemTextColor = 2131296278;
    /** @color abs__background_holo_dark R.color.abs__background_holo_dark */
    public static final int abs__background_holo_dark = 2131296256;
    /** @color abs__background_holo_light R.color.abs__background_holo_light */
    public static final int abs__background_holo_light = 2131296257;
    /** @color abs__bright_foreground_disabled_holo_dark R.color.abs__bright_foreground_disabled_holo_dark */
    public static final int abs__bright_foreground_disabled_holo_dark = 2131296260;
    /** @color abs__bright_foreground_disabled_holo_light R.color.abs__bright_foreground_disabled_holo_light */
    public static final int abs__bright_foreground_disabled_holo_light = 2131296261;
    /** @color abs__bright_foreground_holo_dark R.color.abs__bright_foreground_holo_dark */
    public static final int abs__bright_foreground_holo_dark = 2131296258;
    /** @color abs__bright_foreground_holo_light R.color.abs__bright_foreground_holo_light */
    public static final int abs__bright_foreground_holo_light = 2131296259;
    /** @color abs__bright_foreground_inverse_holo_dark R.color.abs__bright_foreground_inverse_holo_dark */
    public static final int abs__bright_foreground_inverse_holo_dark = 2131296262;
    /** @color abs__bright_foreground_inverse_holo_light R.color.abs__bright_foreground_inverse_holo_light */
    public static final int abs__bright_foreground_inverse_holo_light = 2131296263;
    /** @color abs__holo_blue_light R.color.abs__holo_blue_light */
    public static final int abs__holo_blue_light = 2131296264;
    /** @color abs__primary_text_disable_only_holo_dark R.color.abs__primary_text_disable_only_holo_dark */
    public static final int abs__primary_text_disable_only_holo_dark = 2131296281;
    /** @color abs__primary_text_disable_only_holo_light R.color.abs__primary_text_disable_only_holo_light */
    public static final int abs__primary_text_disable_only_holo_light = 2131296282;
    /** @color abs__primary_text_holo_dark R.color.abs__primary_text_holo_dark */
    public static final int abs__primary_text_holo_dark = 2131296283;
    /** @color abs__primary_text_holo_light R.color.abs__primary_text_holo_light */
    public static final int abs__primary_text_holo_light = 2131296284;
    /** @color Black R.color.black */
    public static final int black = 2131296273;
    /** @color Charcoal R.color.charcoal */
    public static final int charcoal = 2131296275;
    /** @color Device name text color R.color.device_name_text_color */
    public static final int device_name_text_color = 2131296285;
    /** @color Default device name text color R.color.device_name_text_color_default */
    public static final int device_name_text_color_default = 2131296272;
    /** @color Generic buttons text color R.color.generic_button_text_color */
    public static final int generic_button_text_color = 2131296286;
    /** @color Default text color R.color.generic_text_color_default */
    public static final int generic_text_color_default = 2131296267;
    /**
     * @color Disabled text color R.color.generic_text_color_disabled
     */
    public static final int generic_text_color_disabled = 2131296268;
    /** @color Header color R.color.header_color */
    public static final int header_color = 2131296276;
    /** @color Home screen buttons text color R.color.home_text_color */
    public static final int home_text_color = 2131296287;
    /** @color Default home screen buttons text color R.color.home_text_color_default */
    public static final int home_text_color_default = 2131296270;
    /**
     * @color Disabled home screen buttons text color R.color.home_text_color_disabled
     */
    public static final int home_text_color_disabled = 2131296271;
    /** @color text color when the light is on R.color.light_on_text_color */
    public static final int light_on_text_color = 2131296269;
    /** @color Dark link text color R.color.link_text_dark */
    public static final int link_text_dark = 2131296280;
    /** @color Generic list items text color R.color.list_item_text */
    public static final int list_item_text = 2131296288;
    /** @color Location selector text color when the light is on R.color.location_selector_light_on_text_color */
    public static final int location_selector_light_on_text_color = 2131296266;
    /** @color Generic popover button text color R.color.popover_button_text_color */
    public static final int popover_button_text_color = 2131296289;
    /** @color Generic tab text color R.color.tab_text */
    public static final int tab_text = 2131296290;
    /** @color Control4 tab text color R.color.tab_text_c4 */
    public static final int tab_text_c4 = 2131296291;
    /** @color R.color.tab_unselected */
    public static final int tab_unselected = 2131296277;
    /** @color White R.color.white */
    public static final int white = 2131296274;
    /** @color Zone background color R.color.zone_background */
    public static final int zone_background = 2131296279;
    /** @color Semi transparent black R.color.semi_transparent_black */
    public static final int semi_transparent_black = 2131296265;
  }

  /**
   * Dimension resources.
   */
  public static final class dimen
  {
    /** Preferred width of preference dialogs R.dimen.abs__config_prefDialogWidth */
    public static final int abs__config_prefDialogWidth = 2131361792;
    /** Default height of the ActionBar. R.dimen.abs__action_bar_default_height */
    public static final int abs__action_bar_default_height = 2131361793;
    /** Vertical padding around action bar icons R.dimen.abs__action_bar_icon_vertical_padding */
    public static final int abs__action_bar_icon_vertical_padding = 2131361794;
    /** The bottom margin to use for subItems. R.dimen.abs__action_bar_subtitle_bottom_margin */
    public static final int abs__action_bar_subtitle_bottom_margin = 2131361798;
    /** SubItem text size. R.dimen.abs__action_bar_subtitle_text_size */
    public static final int abs__action_bar_subtitle_text_size = 2131361796;
    /** The top margin to use for subItems. R.dimen.abs__action_bar_subtitle_top_margin */
    public static final int abs__action_bar_subtitle_top_margin = 2131361797;
    /** Title text size. R.dimen.abs__action_bar_title_text_size */
    public static final int abs__action_bar_title_text_size = 2131361795;
    /** Minimum width for action buttons within the action bar R.dimen.abs__action_button_min_width */
    public static final int abs__action_button_min_width = 2131361799;
    /** The height of the alert dialog title bar. R.dimen.abs__alert_dialog_title_height */
    public static final int abs__alert_dialog_title_height = 2131361800;
    /** Minimum dialog width along the major axis. R.dimen.abs__dialog_min_width_major */
    public static final int abs__dialog_min_width_major = 2131361801;
    /** Minimum dialog width along the minor axis. R.dimen.abs__dialog_min_width_minor */
    public static final int abs__dialog_min_width_minor = 2131361802;
    /** Minimum width for action buttons within the action bar R.dimen.action_button_min_width */
    public static final int action_button_min_width = 2131361803;
    /** The height of the alert dialog title bar. R.dimen.alert_dialog_title_height */
    public static final int alert_dialog_title_height = 2131361804;
    /** The height of button panel at the bottom of alert dialogs. R.dimen.alert_dialog_button_bar_height */
    public static final int alert_dialog_button_bar_height = 2131361805;
    /** The minimum text height of buttons on alert dialogs. R.dimen.alert_dialog_min_button_text_height */
    public static final int alert_dialog_min_button_text_height = 2131361851;
    /** The maximum text height of buttons on alert dialogs. R.dimen.alert_dialog_max_button_text_height */
    public static final int alert_dialog_max_button_text_height = 2131361852;
    /** The maximum width of buttons on alert dialogs. R.dimen.alert_dialog_max_button_width */
    public static final int alert_dialog_max_button_width = 2131361854;
    /** The maximum height of buttons on alert dialogs. R.dimen.alert_dialog_max_button_height */
    public static final int alert_dialog_max_button_height = 2131361853;
    public static final int alert_dialog_button_padding_bottom = 2131361858;
    public static final int alert_dialog_button_padding_left = 2131361855;
    public static final int alert_dialog_button_padding_right = 2131361856;
    public static final int alert_dialog_button_padding_top = 2131361857;
    /** Inner padding of preference items. R.dimen.preference_item_padding_inner */
    public static final int preference_item_padding_inner = 2131361806;
    /** Side padding of preference items. R.dimen.preference_item_padding_side */
    public static final int preference_item_padding_side = 2131361807;
    /** The width of a list section. R.dimen.list_section_width */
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
    public static final int popup_toolbar_button_width_maw = 2131361822;
    public static final int popup_toolbar_button_height_maw = 2131361821;
    public static final int media_text_width = 2131361823;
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
    public static final int av_10key_spacing = 2131361824;
    public static final int av_10key_spacing_land = 2131361825;
    public static final int av_10key_size = 2131361826;
    public static final int av_10key_size_land = 2131361827;
    public static final int nav_toolbar_margin = 2131361859;
    public static final int nav_room_button_width = 2131361860;
    public static final int home_lr_padding = 2131361861;
    public static final int home_tb_padding = 2131361862;
    public static final int home_tb_padding_xlarge = 2131361863;
  }

  /**
   * Integer resources.
   */
  public static final class integer
  {
    /** Max number of action buttons to display R.integer.abs__max_action_buttons */
    public static final int abs__max_action_buttons = 2131427328;
  }

  /**
   * Application layout resources.
   */
  public static final class layout
  {
    public static final int about_activity = 2130903040;
    public static final int about_info = 2130903041;
    public static final int about_links = 2130903042;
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
    /** Application main module layout. R.layout.main */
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
    public static final int setting = 2130903195;
    public static final int setting_button = 2130903196;
    public static final int setting_edit = 2130903197;
    public static final int setting_header = 2130903198;
    public static final int setting_switch = 2130903199;
    public static final int sherlock_spinner_dropdown_item = 2130903200;
    public static final int sherlock_spinner_item = 2130903201;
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
    public static final int zones_activity = 2130903248;
  }

  /**
   * Application menu resources.
   */
  public static final class menu
  {
    /** Edit system screen menu. R.menu.menu_edit_system */
    public static final int menu_edit_system = 2131689472;
    /** System detail screen menu. R.menu.menu_system */
    public static final int menu_system = 2131689473;
    /** System list screen menu. R.menu.menu_systems */
    public static final int menu_systems = 2131689474;
    /** System list contextual menu. R.menu.menu_systems_context */
    public static final int menu_systems_context = 2131689475;
    /** Navigation menu. R.menu.navigate_menu */
    public static final int navigate_menu = 2131689476;
  }
}
