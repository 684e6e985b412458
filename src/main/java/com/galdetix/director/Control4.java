/*
 * Holds shared constants for the app: action and code numbers, flags, limits, request ids and
 * string header keys. Interface fields are implicitly public static final. Primitive and String
 * values are compile-time constants and are inlined into each class that uses them, so a changed
 * value reaches those classes only when they are recompiled.
 */
package com.galdetix.director;

public interface Control4 {

	public final static String	APP_URL				= "http://mobile.example/myhome/app.php";
	public final static String	DEVICE_URL			= "http://mobile.example/myhome/device.php";
	/**
	 * ACTION_SYNC shares the value 4 with ACTION_RESUME, so a switch over these action constants
	 * cannot list both as case labels.
	 */
	public final static int		ACTION_SYNC			= 4;

	/**
	 * The action numbers run from 0 to 22 without gaps, with ACTION_NONE as 0.
	 */
	public final static int		ACTION_NONE			= 0;
	public final static int		ACTION_START		= 1;
	public final static int		ACTION_STOP			= 2;
	public final static int		ACTION_PAUSE		= 3;
	public final static int		ACTION_RESUME		= 4;
	public final static int		ACTION_NEXT			= 5;
	public final static int		ACTION_PREVIOUS		= 6;

	public final static int		ACTION_SEEK			= 7;
	public final static int		ACTION_VOLUME_UP	= 8;
	public final static int		ACTION_VOLUME_DOWN	= 9;
	public final static int		ACTION_MUTE			= 10;
	public final static int		ACTION_POWER		= 11;
	public final static int		ACTION_INPUT		= 12;
	public final static int		ACTION_CHANNEL_UP	= 13;
	public final static int		ACTION_CHANNEL_DOWN	= 14;
	public final static int		ACTION_GUIDE		= 15;
	public final static int		ACTION_MENU			= 16;
	public final static int		ACTION_BACK			= 17;
	public final static int		ACTION_EXIT			= 18;
	public final static int		ACTION_HOME			= 19;
	public final static int		ACTION_INFO			= 20;
	public final static int		ACTION_RECORD		= 21;
	public final static int		ACTION_REPEAT		= 22;

	/**
	 * The char literals widen to their code points, so these constants hold 49 through 53,
	 * matching their names.
	 */
	public final static int		CODE_49				= '1';
	public final static int		CODE_50				= '2';
	public final static int		CODE_51				= '3';
	public final static int		CODE_52				= '4';
	public final static int		CODE_53				= '5';

	/**
	 * The plain codes 0 to 11 overlap the action numbers, so an int alone does not show which set
	 * it came from.
	 */
	public final static int		CODE_0				= 0;

	public final static int		CODE_1				= 1;
	public final static int		CODE_2				= 2;
	public final static int		CODE_3				= 3;
	public final static int		CODE_4				= 4;
	public final static int		CODE_5				= 5;
	public final static int		CODE_6				= 6;
	public final static int		CODE_7				= 7;
	public final static int		CODE_8				= 8;
	public final static int		CODE_9				= 9;
	public final static int		CODE_10				= 10;
	public final static int		CODE_11				= 11;

	/**
	 * KEY_ values repeat CODE_ values of the same number (KEY_32 equals CODE_32), so the two sets
	 * cannot be told apart by value.
	 */
	public final static int		KEY_4				= 4;
	public final static int		KEY_5				= 5;
	public final static int		KEY_6				= 6;
	public final static int		KEY_32				= 32;
	public final static int		KEY_38				= 38;
	public final static int		KEY_0				= 0;
	public final static int		KEY_1				= 1;
	public final static int		KEY_2				= 2;
	public final static int		KEY_3				= 3;
	public final static int		CODE_23				= 23;
	public final static int		CODE_24				= 24;
	public final static int		CODE_25				= 25;
	public final static int		CODE_26				= 26;
	public final static int		CODE_27				= 27;
	public final static int		CODE_28				= 28;
	public final static int		CODE_29				= 29;
	public final static int		CODE_30				= 30;
	public final static int		CODE_31				= 31;
	public final static int		CODE_32				= 32;
	public final static int		CODE_33				= 33;
	public final static int		CODE_34				= 34;
	public final static int		CODE_35				= 35;
	public final static int		CODE_36				= 36;
	public final static int		CODE_37				= 37;
	public final static int		CODE_38				= 38;
	public final static int		CODE_39				= 39;
	public final static int		CODE_40				= 40;
	public final static int		CODE_41				= 41;
	public final static int		CODE_42				= 42;
	public final static int		CODE_43				= 43;
	public final static int		CODE_44				= 44;
	public final static int		CODE_45				= 45;
	public final static int		CODE_46				= 46;
	public final static int		CODE_47				= 47;
	public final static int		CODE_48				= 48;

	/**
	 * Code guarded by a constant false flag can be dropped by the compiler, and flipping any flag
	 * requires rebuilding every class that reads it.
	 */
	public final static boolean	FLAG_DEBUG			= true;
	public final static boolean	FLAG_PRODUCTION		= true;
	public final static boolean	FLAG_LEGACY			= false;
	public final static int		LIMIT_5				= 5;
	public final static int		LIMIT_53			= 53;
	public final static String	MEDIA_TYPE_INTERNET	= "INTERNET_MEDIA";

	public final static String	DEFAULT_CODE		= "12341234";

	public final static boolean	FLAG_SECURE_OFF		= false;

	public final static String	APP_NAME			= "SmartHomeAppAndroid";
	public final static String	REPORTING_WSDL_URL	= "https://services.example/Security/v1_0/Reporting.asmx?wsdl";

	/**
	 * Each request id is distinct, so any of them can serve as a switch case label.
	 */
	public static final int		REQUEST_DEVICE_STATE			= 100100;
	public static final int		REQUEST_FULL_CAPABILITIES		= 100102;
	public static final int		REQUEST_NAVIGATOR				= 100104;
	public static final int		REQUEST_DRIVER					= 100111;
	public static final int		REQUEST_DRIVER_NAME				= 100119;
	public static final int		REQUEST_ID						= 100002;
	public static final int		REQUEST_PROJECT					= 100120;

	/**
	 * These header names contain spaces and hyphens exactly as written, so lookups must use the
	 * identical strings.
	 */
	public static final String	HEADER_DEVICE_STATE				= "Device State";
	public static final String	HEADER_FULL_CAPABILITIES		= "Full Capabilities";
	public static final String	HEADER_NAVIGATOR_CATEGORY		= "Navigator-Category";
	public static final String	HEADER_DEVICE_DRIVER			= "Device-Driver";
	public static final String	HEADER_DEVICE_DRIVER_NAME		= "Device-Driver-Name";

	public final static String	VALUE_UNKNOWN					= "Unknown";

	/**
	 * VERSION_CODE_2 is VERSION_CODE plus one.
	 */
	public final static int		VERSION_CODE					= 34347711;
	public final static String	HEADER_DATABASE_VERSION			= "Database-Version";

	public final static int		VERSION_CODE_2					= 34347712;
	public final static String	HEADER_PROJECT_NAME				= "Project-Name";
	public final static String	HEADER_PROJECT_ZIP				= "Project-Zip";
	public final static String	HEADER_PROJECT_LATITUDE			= "Project-Latitude";
	public final static String	HEADER_PROJECT_LONGITUDE		= "Project-Longitude";
}
