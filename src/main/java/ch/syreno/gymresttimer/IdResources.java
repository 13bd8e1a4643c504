/*
 * Supplies named int id values as static fields, with no methods and no instance state. Every
 * field except cs is initialized with an int literal, which makes it a compile-time constant. The
 * compiler copies such a value into each class that reads it, so an edited literal here reaches
 * callers only once they are recompiled. Reading one of those fields also does not trigger
 * initialization of this class. cs is declared without a value and assigned in the static block at
 * the end, so callers read it at run time.
 */
package ch.syreno.gymresttimer;

/**
 * View and resource id constants.
 */
public final class IdResources {


    /**
     * Meta modifier key.
     */
    public static final int META = 0x7f080004;

    /**
     * Function modifier key.
     */
    public static final int FUNCTION = 0x7f080003;

    /**
     * CTRL modifier key.
     */
    public static final int CTRL = 0x7f080002;

    /**
     * Alt modifier key.
     */
    public static final int ALT = 0x7f080000;

    /**
     * Shift modifier key.
     */
    public static final int SHIFT = 0x7f080006;

    /**
     * Symbol modifier key.
     */
    public static final int SYM = 0x7f080007;

    /**
     * Source order does not match the numbering. resetButton is declared first, yet its value
     * 0x7f0800da falls between rbShrillTone (0x7f0800d9) and reviewLayout (0x7f0800db), so nothing
     * about an id can be inferred from its position in this file.
     */
    public static final int resetButton = 0x7f0800da;

    /**
     * AdMobAdView (0x7f080001) and SimpleAppsAdView (0x7f080008) share the low block with ALT
     * (0x7f080000) through SYM (0x7f080007). In the cases traced here, values follow the ASCII
     * order of the names, where uppercase letters come before lowercase ones; for example, "ALT"
     * precedes "AdMobAdView" because 'L' is less than 'd'.
     */
    public static final int AdMobAdView = 0x7f080001;

    public static final int SimpleAppsAdView = 0x7f080008;

    /**
     * The accessibility_custom_action_N values are not in numeric order of N. _0 is 0x7f08000a and
     * _1 is 0x7f08000b, but _2 jumps to 0x7f080016. The gap is taken by _10 through _19
     * (0x7f08000c to 0x7f080015), matching a character-by-character sort of the names in which
     * "10" comes before "2".
     */
    public static final int accessibility_custom_action_0 = 0x7f08000a;

    public static final int accessibility_custom_action_1 = 0x7f08000b;

    public static final int accessibility_custom_action_2 = 0x7f080016;

    public static final int accessibility_custom_action_3 = 0x7f080021;

    public static final int accessibility_custom_action_4 = 0x7f080024;

    public static final int accessibility_custom_action_5 = 0x7f080025;

    public static final int accessibility_custom_action_6 = 0x7f080026;

    public static final int accessibility_custom_action_7 = 0x7f080027;

    public static final int accessibility_custom_action_8 = 0x7f080028;

    public static final int accessibility_custom_action_9 = 0x7f080029;

    /**
     * Because of that ordering, an action index cannot be turned into an id by computing
     * accessibility_custom_action_0 + n. For n = 10 the sum is 0x7f08000a + 10 = 0x7f080014, which
     * is accessibility_custom_action_18, not _10.
     */
    public static final int accessibility_custom_action_10 = 0x7f08000c;

    public static final int accessibility_custom_action_11 = 0x7f08000d;

    public static final int accessibility_custom_action_12 = 0x7f08000e;

    public static final int accessibility_custom_action_13 = 0x7f08000f;

    public static final int accessibility_custom_action_14 = 0x7f080010;

    public static final int accessibility_custom_action_15 = 0x7f080011;

    public static final int accessibility_custom_action_16 = 0x7f080012;

    public static final int accessibility_custom_action_17 = 0x7f080013;

    public static final int accessibility_custom_action_18 = 0x7f080014;

    public static final int accessibility_custom_action_19 = 0x7f080015;

    /**
     * _20 through _29 follow _2 as 0x7f080017 to 0x7f080020, and _3 comes after all of them at
     * 0x7f080021.
     */
    public static final int accessibility_custom_action_20 = 0x7f080017;

    public static final int accessibility_custom_action_21 = 0x7f080018;

    public static final int accessibility_custom_action_22 = 0x7f080019;

    public static final int accessibility_custom_action_23 = 0x7f08001a;

    public static final int accessibility_custom_action_24 = 0x7f08001b;

    public static final int accessibility_custom_action_25 = 0x7f08001c;

    public static final int accessibility_custom_action_26 = 0x7f08001d;

    public static final int accessibility_custom_action_27 = 0x7f08001e;

    public static final int accessibility_custom_action_28 = 0x7f08001f;

    public static final int accessibility_custom_action_29 = 0x7f080020;

    /**
     * _30 and _31 (0x7f080022, 0x7f080023) sit between _3 and _4, so _4 through _9 resume at
     * 0x7f080024 to 0x7f080029, directly above _31.
     */
    public static final int accessibility_custom_action_30 = 0x7f080022;

    public static final int accessibility_custom_action_31 = 0x7f080023;

    /**
     * Declared after the custom actions but valued 0x7f080009, one below
     * accessibility_custom_action_0, since "accessibility_action" sorts before
     * "accessibility_custom".
     */
    public static final int accessibility_action_clickable_span = 0x7f080009;

    public static final int action_about = 0x7f08002a;

    public static final int action_bar = 0x7f08002b;

    public static final int action_bar_activity_content = 0x7f08002c;

    public static final int action_bar_container = 0x7f08002d;

    public static final int action_bar_root = 0x7f08002e;

    public static final int action_bar_spinner = 0x7f08002f;

    public static final int action_bar_subtitle = 0x7f080030;

    public static final int action_bar_title = 0x7f080031;

    public static final int action_container = 0x7f080032;

    public static final int action_context_bar = 0x7f080033;

    public static final int action_divider = 0x7f080034;

    public static final int action_image = 0x7f080035;

    public static final int action_menu_divider = 0x7f080036;

    public static final int action_menu_presenter = 0x7f080037;

    public static final int action_mode_bar = 0x7f080038;

    public static final int action_mode_bar_stub = 0x7f080039;

    public static final int action_mode_close_button = 0x7f08003a;

    public static final int action_settings = 0x7f08003b;

    public static final int action_text = 0x7f08003c;

    public static final int action_upgrade = 0x7f08003d;

    public static final int actions = 0x7f08003e;

    public static final int activity_chooser_view_content = 0x7f08003f;

    public static final int adLayout = 0x7f080040;

    public static final int adView = 0x7f080041;

    public static final int add = 0x7f080042;

    public static final int alertTitle = 0x7f080043;

    public static final int alignBounds = 0x7f080044;

    public static final int alignMargins = 0x7f080045;

    public static final int all = 0x7f080046;

    public static final int always = 0x7f080047;

    public static final int askLater = 0x7f080048;

    public static final int async = 0x7f080049;

    public static final int auto = 0x7f08004a;

    public static final int barrier = 0x7f08004b;

    public static final int beginning = 0x7f08004c;

    public static final int blocking = 0x7f08004d;

    public static final int bottom = 0x7f08004e;

    public static final int browser_actions_header_text = 0x7f08004f;

    public static final int browser_actions_menu_item_icon = 0x7f080050;

    public static final int browser_actions_menu_item_text = 0x7f080051;

    public static final int browser_actions_menu_items = 0x7f080052;

    public static final int browser_actions_menu_view = 0x7f080053;

    /**
     * btn1, btn2 and btn3 hold consecutive values 0x7f080054 to 0x7f080056, and btnCT1 follows at
     * 0x7f080057. A computed btn1 + 3 therefore lands on btnCT1 rather than on a fourth plain
     * button.
     */
    public static final int btn1 = 0x7f080054;

    public static final int btn2 = 0x7f080055;

    public static final int btn3 = 0x7f080056;

    public static final int btnCT1 = 0x7f080057;

    public static final int btnCT2 = 0x7f080058;

    public static final int btnCleanInstall = 0x7f080059;

    public static final int btnCurrentSituation = 0x7f08005a;

    public static final int btnNotPaidOrSupported = 0x7f08005b;

    public static final int btnOK = 0x7f08005c;

    public static final int btnOldInstall = 0x7f08005d;

    public static final int btnOldInstallAndUpdate = 0x7f08005e;

    public static final int btnPaidAndSupported = 0x7f08005f;

    public static final int btnPaidNotSupported = 0x7f080060;

    public static final int btnResetCounter = 0x7f080061;

    public static final int btnSetAlarmFeaturesOff = 0x7f080062;

    /**
     * button0 through button5 are consecutive (0x7f080063 to 0x7f080068), so buttonN equals
     * button0 + N for N from 0 to 5. button0 + 6 is already buttonPanel (0x7f080069).
     */
    public static final int button0 = 0x7f080063;

    public static final int button1 = 0x7f080064;

    public static final int button2 = 0x7f080065;

    public static final int button3 = 0x7f080066;

    public static final int button4 = 0x7f080067;

    public static final int button5 = 0x7f080068;

    public static final int buttonPanel = 0x7f080069;

    public static final int center = 0x7f08006a;

    public static final int center_horizontal = 0x7f08006b;

    public static final int center_vertical = 0x7f08006c;

    public static final int chains = 0x7f08006d;

    public static final int checkbox = 0x7f08006e;

    public static final int checked = 0x7f08006f;

    public static final int chronometer = 0x7f080070;

    public static final int clip_horizontal = 0x7f080071;

    public static final int clip_vertical = 0x7f080072;

    public static final int collapseActionView = 0x7f080073;

    public static final int container = 0x7f080074;

    public static final int content = 0x7f080075;

    public static final int contentPanel = 0x7f080076;

    public static final int coordinator = 0x7f080077;

    /**
     * cs is a blank final: it gets no initializer here and must be assigned exactly once in the
     * static block, or the class does not compile. Its value is not a constant expression, so
     * unlike the literal-initialized fields around it, cs cannot appear in a switch case label or
     * an annotation value.
     */
    public static final int cs;

    public static final int custom = 0x7f080079;

    public static final int customPanel = 0x7f08007a;

    public static final int decor_content_parent = 0x7f08007b;

    public static final int default_activity_button = 0x7f08007c;

    public static final int design_bottom_sheet = 0x7f08007d;

    public static final int design_menu_item_action_area = 0x7f08007e;

    public static final int design_menu_item_action_area_stub = 0x7f08007f;

    public static final int design_menu_item_text = 0x7f080080;

    public static final int design_navigation_view = 0x7f080081;

    public static final int dialog_button = 0x7f080082;

    public static final int dimensions = 0x7f080083;

    public static final int direct = 0x7f080084;

    public static final int disableHome = 0x7f080085;

    public static final int divider = 0x7f080086;

    public static final int dividerPro = 0x7f080087;

    public static final int drawer_layout = 0x7f080088;

    public static final int edit_query = 0x7f080089;

    public static final int end = 0x7f08008a;

    public static final int enterAlways = 0x7f08008b;

    public static final int enterAlwaysCollapsed = 0x7f08008c;

    public static final int exitUntilCollapsed = 0x7f08008d;

    public static final int expand_activities_button = 0x7f08008e;

    public static final int expanded_menu = 0x7f08008f;

    public static final int fill = 0x7f080090;

    public static final int fill_horizontal = 0x7f080091;

    public static final int fill_vertical = 0x7f080092;

    public static final int filled = 0x7f080093;

    public static final int fixed = 0x7f080094;

    public static final int forever = 0x7f080095;

    public static final int ghost_view = 0x7f080096;

    public static final int gone = 0x7f080097;

    public static final int group_divider = 0x7f080098;

    public static final int groups = 0x7f080099;

    public static final int gv = 0x7f08009a;

    public static final int hateApp = 0x7f08009b;

    public static final int hdiv = 0x7f08009c;

    public static final int home = 0x7f08009d;

    public static final int homeAsUp = 0x7f08009e;

    public static final int horizontal = 0x7f08009f;

    public static final int icon = 0x7f0800a0;

    public static final int icon_group = 0x7f0800a1;

    public static final int ifRoom = 0x7f0800a2;

    public static final int image = 0x7f0800a3;

    public static final int imageView = 0x7f0800a4;

    public static final int info = 0x7f0800a5;

    public static final int invisible = 0x7f0800a6;

    public static final int italic = 0x7f0800a7;

    public static final int item_touch_helper_previous_elevation = 0x7f0800a8;

    public static final int labeled = 0x7f0800a9;

    public static final int largeLabel = 0x7f0800aa;

    public static final int left = 0x7f0800ab;

    public static final int likeApp = 0x7f0800ac;

    /**
     * line1 (0x7f0800ad) and line3 (0x7f0800ae) are adjacent because no line2 field exists, so the
     * id one past line1 is line3.
     */
    public static final int line1 = 0x7f0800ad;

    public static final int line3 = 0x7f0800ae;

    public static final int listMode = 0x7f0800af;

    public static final int list_item = 0x7f0800b0;

    public static final int llSetCounter = 0x7f0800b1;

    public static final int masked = 0x7f0800b2;

    public static final int message = 0x7f0800b3;

    public static final int middle = 0x7f0800b4;

    public static final int min_picker = 0x7f0800b5;

    public static final int mini = 0x7f0800b6;

    public static final int mtrl_child_content_container = 0x7f0800b7;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0800b8;

    public static final int multiply = 0x7f0800b9;

    public static final int nav_about = 0x7f0800ba;

    public static final int nav_email = 0x7f0800bb;

    public static final int nav_help = 0x7f0800bc;

    public static final int nav_review = 0x7f0800bd;

    public static final int nav_settings = 0x7f0800be;

    public static final int nav_share = 0x7f0800bf;

    public static final int nav_upgrade = 0x7f0800c0;

    public static final int nav_view = 0x7f0800c1;

    public static final int navigation_header_container = 0x7f0800c2;

    public static final int never = 0x7f0800c3;

    public static final int none = 0x7f0800c4;

    public static final int normal = 0x7f0800c5;

    public static final int notification_background = 0x7f0800c6;

    public static final int notification_main_column = 0x7f0800c7;

    public static final int notification_main_column_container = 0x7f0800c8;

    public static final int off = 0x7f0800c9;

    public static final int on = 0x7f0800ca;

    public static final int outline = 0x7f0800cb;

    public static final int packed = 0x7f0800cc;

    public static final int parallax = 0x7f0800cd;

    public static final int parent = 0x7f0800ce;

    public static final int parentPanel = 0x7f0800cf;

    public static final int parent_matrix = 0x7f0800d0;

    public static final int percent = 0x7f0800d1;

    public static final int pin = 0x7f0800d2;

    public static final int progress_circular = 0x7f0800d3;

    public static final int progress_horizontal = 0x7f0800d4;

    public static final int radio = 0x7f0800d5;

    /**
     * The radio ids interleave by name rather than grouping by purpose: rbLongDuration 0x7f0800d6,
     * rbOrigTone 0x7f0800d7, rbShortDuration 0x7f0800d8, rbShrillTone 0x7f0800d9. A range test
     * from rbLongDuration to rbShortDuration would also match rbOrigTone.
     */
    public static final int rbLongDuration = 0x7f0800d6;

    public static final int rbOrigTone = 0x7f0800d7;

    public static final int rbShortDuration = 0x7f0800d8;

    public static final int rbShrillTone = 0x7f0800d9;

    /**
     * ResetLayout, with its leading capital, falls in the low uppercase block at 0x7f080005,
     * between META and SHIFT. It is far from reviewLayout at 0x7f0800db, so ids with similar names
     * can be far apart.
     */
    public static final int ResetLayout = 0x7f080005;

    public static final int reviewLayout = 0x7f0800db;

    /**
     * rgDuration (0x7f0800dc) and rgTone (0x7f0800dd) sit together just after reviewLayout, apart
     * from the rb ids they sound related to, again because of name order.
     */
    public static final int rgDuration = 0x7f0800dc;

    public static final int rgTone = 0x7f0800dd;

    public static final int right = 0x7f0800de;

    public static final int right_icon = 0x7f0800df;

    public static final int right_side = 0x7f0800e0;

    public static final int save_image_matrix = 0x7f0800e1;

    public static final int save_non_transition_alpha = 0x7f0800e2;

    public static final int save_scale_type = 0x7f0800e3;

    public static final int screen = 0x7f0800e4;

    public static final int scroll = 0x7f0800e5;

    public static final int scrollIndicatorDown = 0x7f0800e6;

    public static final int scrollIndicatorUp = 0x7f0800e7;

    public static final int scrollView = 0x7f0800e8;

    public static final int scrollable = 0x7f0800e9;

    public static final int search_badge = 0x7f0800ea;

    public static final int search_bar = 0x7f0800eb;

    public static final int search_button = 0x7f0800ec;

    public static final int search_close_btn = 0x7f0800ed;

    public static final int search_edit_frame = 0x7f0800ee;

    public static final int search_go_btn = 0x7f0800ef;

    public static final int search_mag_icon = 0x7f0800f0;

    public static final int search_plate = 0x7f0800f1;

    public static final int search_src_text = 0x7f0800f2;

    public static final int search_voice_btn = 0x7f0800f3;

    public static final int sec_picker = 0x7f0800f4;

    public static final int select_dialog_listview = 0x7f0800f5;

    public static final int selected = 0x7f0800f6;

    public static final int shortcut = 0x7f0800f7;

    public static final int showCustom = 0x7f0800f8;

    public static final int showHome = 0x7f0800f9;

    public static final int showTitle = 0x7f0800fa;

    public static final int smallLabel = 0x7f0800fb;

    public static final int snackbar_action = 0x7f0800fc;

    public static final int snackbar_text = 0x7f0800fd;

    public static final int snap = 0x7f0800fe;

    public static final int snapMargins = 0x7f0800ff;

    public static final int spacer = 0x7f080100;

    public static final int split_action_bar = 0x7f080101;

    public static final int spread = 0x7f080102;

    public static final int spread_inside = 0x7f080103;

    public static final int src_atop = 0x7f080104;

    public static final int src_in = 0x7f080105;

    public static final int src_over = 0x7f080106;

    public static final int standard = 0x7f080107;

    public static final int start = 0x7f080108;

    public static final int stretch = 0x7f080109;

    public static final int submenuarrow = 0x7f08010a;

    public static final int submit_area = 0x7f08010b;

    /**
     * swFlashScreen through swVolume run consecutively from 0x7f08010c to 0x7f080111, and tabMode
     * follows at 0x7f080112. A loop over these ids must stop at swVolume.
     */
    public static final int swFlashScreen = 0x7f08010c;

    public static final int swKeepScreenOn = 0x7f08010d;

    public static final int swShowCustomTimers = 0x7f08010e;

    public static final int swShowSetCounter = 0x7f08010f;

    public static final int swVibrate = 0x7f080110;

    public static final int swVolume = 0x7f080111;

    public static final int tabMode = 0x7f080112;

    public static final int tag_accessibility_actions = 0x7f080113;

    public static final int tag_accessibility_clickable_spans = 0x7f080114;

    public static final int tag_accessibility_heading = 0x7f080115;

    public static final int tag_accessibility_pane_title = 0x7f080116;

    public static final int tag_screen_reader_focusable = 0x7f080117;

    public static final int tag_transition_group = 0x7f080118;

    public static final int tag_unhandled_key_event_manager = 0x7f080119;

    public static final int tag_unhandled_key_listeners = 0x7f08011a;

    public static final int testButton = 0x7f08011b;

    public static final int text = 0x7f08011c;

    public static final int text2 = 0x7f08011d;

    public static final int textSpacerNoButtons = 0x7f08011e;

    public static final int textSpacerNoTitle = 0x7f08011f;

    public static final int textStart = 0x7f080120;

    public static final int textView = 0x7f080121;

    public static final int textView2 = 0x7f080122;

    public static final int text_input_password_toggle = 0x7f080123;

    public static final int textinput_counter = 0x7f080124;

    public static final int textinput_error = 0x7f080125;

    public static final int textinput_helper_text = 0x7f080126;

    public static final int time = 0x7f080127;

    public static final int title = 0x7f080128;

    public static final int titleDividerNoCustom = 0x7f080129;

    public static final int title_template = 0x7f08012a;

    public static final int toolbar = 0x7f08012b;

    public static final int top = 0x7f08012c;

    public static final int topPanel = 0x7f08012d;

    public static final int touch_outside = 0x7f08012e;

    public static final int transition_current_scene = 0x7f08012f;

    public static final int transition_layout_save = 0x7f080130;

    public static final int transition_position = 0x7f080131;

    public static final int transition_scene_layoutid_cache = 0x7f080132;

    public static final int transition_transform = 0x7f080133;

    public static final int tvDebug = 0x7f080134;

    public static final int tvDebugBuy = 0x7f080135;

    public static final int tvDeviceTitle = 0x7f080136;

    public static final int tvDuration = 0x7f080137;

    public static final int tvError = 0x7f080138;

    public static final int tvMins = 0x7f080139;

    public static final int tvPrivacy = 0x7f08013a;

    public static final int tvPrivacyTitle = 0x7f08013b;

    public static final int tvProFeatures = 0x7f08013c;

    public static final int tvProFeaturesWarning = 0x7f08013d;

    public static final int tvProSupport = 0x7f08013e;

    public static final int tvRemoveAdsOnly = 0x7f08013f;

    public static final int tvSecs = 0x7f080140;

    public static final int tvSetCounter = 0x7f080141;

    public static final int tvSetCounterTitle = 0x7f080142;

    public static final int tvSummary = 0x7f080143;

    public static final int tvTitle = 0x7f080144;

    public static final int tvTones = 0x7f080145;

    public static final int txtDebugInfo = 0x7f080146;

    public static final int txtDeviceInfo = 0x7f080147;

    public static final int txtVersion = 0x7f080148;

    public static final int unchecked = 0x7f080149;

    public static final int uniform = 0x7f08014a;

    public static final int unlabeled = 0x7f08014b;

    public static final int up = 0x7f08014c;

    public static final int upgradeButton = 0x7f08014d;

    public static final int useLogo = 0x7f08014e;

    public static final int vertical = 0x7f08014f;

    public static final int view_offset_helper = 0x7f080150;

    public static final int visible = 0x7f080151;

    public static final int volumeControl = 0x7f080152;

    public static final int warnLayout = 0x7f080153;

    public static final int withText = 0x7f080154;

    public static final int wrap = 0x7f080155;

    /**
     * wrap_content (0x7f080156) comes right after wrap (0x7f080155) because "wrap" is a prefix of
     * "wrap_content" and so sorts first.
     */
    public static final int wrap_content = 0x7f080156;

    static {
        // Runs once, when the class is initialized on first access to cs; reading the
        // literal-valued fields does not start it. 0x7f080078 falls between coordinator
        // (0x7f080077) and custom (0x7f080079), the same slot the name "cs" takes in the name
        // ordering followed by the literals.
        cs = 0x7f080078;
    }
}
