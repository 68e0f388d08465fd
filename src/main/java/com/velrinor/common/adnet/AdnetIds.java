/*
 * A flat table of named int resource ids. The five a_adnet ids, which AdnetActivity reads when it
 * binds its layout, are blank finals filled in by the static block. Every other field has a
 * constant initializer. Across the whole table each value is larger than the one before, and the
 * names run in byte-wise (ASCII) order, so sorting by name and sorting by value give the same
 * list.
 */
package com.velrinor.common.adnet;

// Copy of the R.id values used by this library
public final class AdnetIds {
	// Assigned in the static block below, so they are not compile-time constants
	public static final int a_adnet_ad_containet;
	/**
	 * The five a_adnet ids form one consecutive run, 2131296266 through 2131296270, in the same
	 * order as their names. AdnetActivity.bindViews passes each one to findViewById. If a value
	 * matches no view in the layout it inflates, that lookup returns null, and the setText,
	 * setImageResource or listener call that follows fails.
	 */
	public static final int a_adnet_btn_skip;
	public static final int a_adnet_iv_icon;
	public static final int a_adnet_tv_msg;
	public static final int a_adnet_tv_title;
	/**
	 * From here down each field is a compile-time constant. Java copies the number into every
	 * class that reads it when that class is compiled, so a changed value here reaches a reader
	 * only after the reader is recompiled.
	 */
	public static final int accessibility_action_clickable_span = 2131296338;
	/**
	 * The custom action ids follow string order, not numeric order. _1 is 2131296340, then _10 to
	 * _19 take 2131296341 to 2131296350, and _2 lands at 2131296351. An id cannot be worked out as
	 * _0 plus its index: _0 plus 2 gives 2131296341, which is _10.
	 */
	public static final int accessibility_custom_action_0 = 2131296339;
	public static final int accessibility_custom_action_1 = 2131296340;
	public static final int accessibility_custom_action_10 = 2131296341;
	public static final int accessibility_custom_action_11 = 2131296342;
	public static final int accessibility_custom_action_12 = 2131296343;
	public static final int accessibility_custom_action_13 = 2131296344;
	public static final int accessibility_custom_action_14 = 2131296345;
	public static final int accessibility_custom_action_15 = 2131296346;
	public static final int accessibility_custom_action_16 = 2131296347;
	public static final int accessibility_custom_action_17 = 2131296348;
	public static final int accessibility_custom_action_18 = 2131296349;
	public static final int accessibility_custom_action_19 = 2131296350;
	public static final int accessibility_custom_action_2 = 2131296351;
	/**
	 * The same string order repeats for each leading digit. _20 to _29 fill 2131296352 to
	 * 2131296361, then _3 takes 2131296362, ahead of _30 and _31.
	 */
	public static final int accessibility_custom_action_20 = 2131296352;
	public static final int accessibility_custom_action_21 = 2131296353;
	public static final int accessibility_custom_action_22 = 2131296354;
	public static final int accessibility_custom_action_23 = 2131296355;
	public static final int accessibility_custom_action_24 = 2131296356;
	public static final int accessibility_custom_action_25 = 2131296357;
	public static final int accessibility_custom_action_26 = 2131296358;
	public static final int accessibility_custom_action_27 = 2131296359;
	public static final int accessibility_custom_action_28 = 2131296360;
	public static final int accessibility_custom_action_29 = 2131296361;
	public static final int accessibility_custom_action_3 = 2131296362;
	public static final int accessibility_custom_action_30 = 2131296363;
	public static final int accessibility_custom_action_31 = 2131296364;
	public static final int accessibility_custom_action_4 = 2131296365;
	public static final int accessibility_custom_action_5 = 2131296366;
	public static final int accessibility_custom_action_6 = 2131296367;
	public static final int accessibility_custom_action_7 = 2131296368;
	public static final int accessibility_custom_action_8 = 2131296369;
	public static final int accessibility_custom_action_9 = 2131296370;
	/**
	 * Values rise but not always by one. _9 is 2131296370 and action_bar is 2131296372, so
	 * 2131296371 is not in the table. A number lying between two entries cannot be assumed to be
	 * one of these ids.
	 */
	public static final int action_bar = 2131296372;
	public static final int action_bar_activity_content = 2131296373;
	public static final int action_bar_container = 2131296374;
	public static final int action_bar_root = 2131296375;
	public static final int action_bar_spinner = 2131296376;
	public static final int action_bar_subtitle = 2131296377;
	public static final int action_bar_title = 2131296378;
	public static final int action_container = 2131296379;
	public static final int action_context_bar = 2131296380;
	public static final int action_divider = 2131296381;
	public static final int action_image = 2131296382;
	public static final int action_menu_divider = 2131296383;
	public static final int action_menu_presenter = 2131296384;
	public static final int action_mode_bar = 2131296385;
	public static final int action_mode_bar_stub = 2131296386;
	public static final int action_mode_close_button = 2131296387;
	/**
	 * Another gap: action_mode_close_button is 2131296387 and action_text is 2131296389, with
	 * nothing at 2131296388.
	 */
	public static final int action_text = 2131296389;
	/**
	 * "actions" comes after every "action_" name because underscore sorts before lowercase letters
	 * in byte order.
	 */
	public static final int actions = 2131296390;
	public static final int activity_chooser_view_content = 2131296391;
	public static final int add = 2131296392;
	public static final int alertTitle = 2131296393;
	public static final int async = 2131296398;
	public static final int blocking = 2131296406;
	public static final int bottom = 2131296408;
	public static final int buttonPanel = 2131296414;
	public static final int checkbox = 2131296471;
	public static final int checked = 2131296472;
	public static final int chronometer = 2131296475;
	public static final int content = 2131296484;
	public static final int contentPanel = 2131296485;
	public static final int custom = 2131296488;
	public static final int customPanel = 2131296489;
	public static final int decor_content_parent = 2131296514;
	public static final int default_activity_button = 2131296515;
	public static final int dialog_button = 2131296521;
	public static final int edit_query = 2131296527;
	public static final int end = 2131296528;
	public static final int expand_activities_button = 2131296533;
	public static final int expanded_menu = 2131296534;
	public static final int forever = 2131296560;
	public static final int gone = 2131296564;
	public static final int group_divider = 2131296565;
	public static final int home = 2131296569;
	public static final int icon = 2131296583;
	public static final int icon_group = 2131296584;
	public static final int image = 2131296587;
	public static final int info = 2131296588;
	public static final int invisible = 2131296589;
	public static final int italic = 2131296590;
	public static final int left = 2131296600;
	public static final int line1 = 2131296601;
	public static final int line3 = 2131296602;
	/**
	 * Byte order puts uppercase before underscore. That is why listMode (2131296603) precedes
	 * list_item (2131296604), and why titleDividerNoCustom comes before title_template further
	 * down.
	 */
	public static final int listMode = 2131296603;
	public static final int list_item = 2131296604;
	public static final int message = 2131296614;
	public static final int multiply = 2131296643;
	public static final int none = 2131296647;
	public static final int normal = 2131296648;
	public static final int notification_background = 2131296649;
	public static final int notification_main_column = 2131296650;
	public static final int notification_main_column_container = 2131296651;
	public static final int off = 2131296652;
	public static final int on = 2131296653;
	public static final int packed = 2131296656;
	public static final int parent = 2131296658;
	public static final int parentPanel = 2131296659;
	public static final int percent = 2131296663;
	public static final int progress_circular = 2131296669;
	public static final int progress_horizontal = 2131296670;
	public static final int radio = 2131296671;
	public static final int right = 2131296673;
	public static final int right_icon = 2131296674;
	public static final int right_side = 2131296675;
	public static final int screen = 2131296680;
	public static final int scrollIndicatorDown = 2131296682;
	public static final int scrollIndicatorUp = 2131296683;
	public static final int scrollView = 2131296684;
	/**
	 * The search ids run unbroken from 2131296686 to 2131296696, ending with
	 * select_dialog_listview.
	 */
	public static final int search_badge = 2131296686;
	public static final int search_bar = 2131296687;
	public static final int search_button = 2131296688;
	public static final int search_close_btn = 2131296689;
	public static final int search_edit_frame = 2131296690;
	public static final int search_go_btn = 2131296691;
	public static final int search_mag_icon = 2131296692;
	public static final int search_plate = 2131296693;
	public static final int search_src_text = 2131296694;
	public static final int search_voice_btn = 2131296695;
	public static final int select_dialog_listview = 2131296696;
	public static final int shortcut = 2131296698;
	public static final int spacer = 2131296709;
	public static final int split_action_bar = 2131296710;
	public static final int spread = 2131296711;
	public static final int spread_inside = 2131296712;
	public static final int src_atop = 2131296713;
	public static final int src_in = 2131296714;
	public static final int src_over = 2131296715;
	public static final int start = 2131296717;
	public static final int submenuarrow = 2131296720;
	public static final int submit_area = 2131296721;
	public static final int tabMode = 2131296722;
	/**
	 * The eight tag_ ids are consecutive, 2131296723 through 2131296730.
	 */
	public static final int tag_accessibility_actions = 2131296723;
	public static final int tag_accessibility_clickable_spans = 2131296724;
	public static final int tag_accessibility_heading = 2131296725;
	public static final int tag_accessibility_pane_title = 2131296726;
	public static final int tag_screen_reader_focusable = 2131296727;
	public static final int tag_transition_group = 2131296728;
	public static final int tag_unhandled_key_event_manager = 2131296729;
	public static final int tag_unhandled_key_listeners = 2131296730;
	/**
	 * text and text2 are adjacent, then 2131296735 is skipped before textSpacerNoButtons. Digits
	 * sort before uppercase letters, so text2 comes ahead of the textSpacer names.
	 */
	public static final int text = 2131296733;
	public static final int text2 = 2131296734;
	public static final int textSpacerNoButtons = 2131296736;
	public static final int textSpacerNoTitle = 2131296737;
	public static final int time = 2131296744;
	public static final int title = 2131296745;
	public static final int titleDividerNoCustom = 2131296746;
	public static final int title_template = 2131296747;
	public static final int top = 2131296748;
	public static final int topPanel = 2131296749;
	public static final int unchecked = 2131296757;
	public static final int uniform = 2131296758;
	public static final int up = 2131296760;
	public static final int wrap = 2131296770;
	public static final int wrap_content = 2131296771;

	static {
		// This block runs once, when AdnetIds is first initialized. A read of any a_adnet field
		// from another class triggers it first, so those reads never see the default 0. Each blank
		// final must be assigned exactly once here, or the class does not compile.
		a_adnet_ad_containet = 2131296266;
		a_adnet_btn_skip = 2131296267;
		a_adnet_iv_icon = 2131296268;
		a_adnet_tv_msg = 2131296269;
		a_adnet_tv_title = 2131296270;
	}
}
