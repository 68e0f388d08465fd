/*
 * Holds int constants that identify the string resources listed by name, sorted in ASCII order of
 * name, with values rising in that same order. Each field is a static final int set to a literal,
 * so javac copies the value into every class that reads it. A changed value therefore takes effect
 * only in callers that are recompiled.
 */
package app.res.strings;

/**
 * 登录模块使用的字符串资源 ID。
 */
public final class StringResources
{
    /**
     * a_login_btn_requestcode is listed first, but its value 2131820549 falls between
     * a_login_btn_next_2 at 2131820548 and a_login_btn_switch at 2131820550, where its name sorts.
     */
    public static final int a_login_btn_requestcode = 2131820549;
    /**
     * From here through a_login_warn_terms the values run from 2131820545 to 2131820584 with no
     * gaps or repeats: forty fields for forty values.
     */
    public static final int a_login_btn_finish = 2131820545;
    public static final int a_login_btn_forgetpwd = 2131820546;
    /**
     * The two next buttons take adjacent values, 2131820547 and 2131820548, because next_1 sorts
     * directly before next_2.
     */
    public static final int a_login_btn_next_1 = 2131820547;
    public static final int a_login_btn_next_2 = 2131820548;
    public static final int a_login_btn_switch = 2131820550;
    /**
     * a_login_email_btn_switch sorts after a_login_btn_switch because "btn" precedes "email", so
     * it takes 2131820551, one above 2131820550.
     */
    public static final int a_login_email_btn_switch = 2131820551;
    public static final int a_login_email_hint = 2131820552;
    public static final int a_login_email_hint_vercode = 2131820553;
    public static final int a_login_et_email = 2131820554;
    public static final int a_login_et_phone = 2131820555;
    public static final int a_login_et_vercode = 2131820556;
    /**
     * finish_title takes 2131820557, between et_vercode and hint, because names compare character
     * by character and "f" falls between "e" and "h".
     */
    public static final int a_login_finish_title = 2131820557;
    public static final int a_login_hint = 2131820558;
    public static final int a_login_hint_request_permissions = 2131820559;
    public static final int a_login_hint_vercode = 2131820560;
    public static final int a_login_login_faild = 2131820561;
    /**
     * The til_ names sort before title because the underscore (0x5F) is lower than "l", giving
     * 2131820562 and 2131820563 ahead of title at 2131820564.
     */
    public static final int a_login_til_email_pwd_hint = 2131820562;
    public static final int a_login_til_email_setpwd_hint = 2131820563;
    public static final int a_login_title = 2131820564;
    public static final int a_login_title_input_vercode = 2131820565;
    public static final int a_login_tv_area_code_hint = 2131820566;
    public static final int a_login_tv_hint_email_pwd_hint = 2131820567;
    public static final int a_login_tv_hint_email_pwd_title = 2131820568;
    public static final int a_login_tv_hint_email_setpwd_hint = 2131820569;
    public static final int a_login_tv_hint_email_setpwd_title = 2131820570;
    public static final int a_login_tv_terms = 2131820571;
    public static final int a_login_warn_input_areacode = 2131820572;
    public static final int a_login_warn_input_email = 2131820573;
    public static final int a_login_warn_input_phone = 2131820574;
    public static final int a_login_warn_input_pwd = 2131820575;
    public static final int a_login_warn_input_setpwd = 2131820576;
    /**
     * a_login_warn_input_setpwd_2 at 2131820577 directly follows a_login_warn_input_setpwd at
     * 2131820576, because a name sorts right after any name it extends.
     */
    public static final int a_login_warn_input_setpwd_2 = 2131820577;
    public static final int a_login_warn_input_vercode = 2131820578;
    public static final int a_login_warn_invalid_email = 2131820579;
    public static final int a_login_warn_invalid_phone = 2131820580;
    public static final int a_login_warn_invalid_vercode = 2131820581;
    public static final int a_login_warn_overoperate = 2131820582;
    public static final int a_login_warn_request_permissions = 2131820583;
    public static final int a_login_warn_terms = 2131820584;
    /**
     * Values jump from 2131820584 to 2131820645 here, so numbering is not contiguous across prefix
     * groups. The abc_ names then run without a gap up to 2131820671, twenty-seven fields in all.
     */
    public static final int abc_action_bar_home_description = 2131820645;
    public static final int abc_action_bar_up_description = 2131820646;
    public static final int abc_action_menu_overflow_description = 2131820647;
    public static final int abc_action_mode_done = 2131820648;
    public static final int abc_activity_chooser_view_see_all = 2131820649;
    public static final int abc_activitychooserview_choose_application = 2131820650;
    /**
     * abc_capital_off comes before abc_capital_on, 2131820651 then 2131820652, because "f" sorts
     * before "n".
     */
    public static final int abc_capital_off = 2131820651;
    public static final int abc_capital_on = 2131820652;
    public static final int abc_menu_alt_shortcut_label = 2131820653;
    public static final int abc_menu_ctrl_shortcut_label = 2131820654;
    public static final int abc_menu_delete_shortcut_label = 2131820655;
    public static final int abc_menu_enter_shortcut_label = 2131820656;
    public static final int abc_menu_function_shortcut_label = 2131820657;
    public static final int abc_menu_meta_shortcut_label = 2131820658;
    public static final int abc_menu_shift_shortcut_label = 2131820659;
    public static final int abc_menu_space_shortcut_label = 2131820660;
    public static final int abc_menu_sym_shortcut_label = 2131820661;
    public static final int abc_prepend_shortcut_label = 2131820662;
    public static final int abc_search_hint = 2131820663;
    public static final int abc_searchview_description_clear = 2131820664;
    public static final int abc_searchview_description_query = 2131820665;
    public static final int abc_searchview_description_search = 2131820666;
    public static final int abc_searchview_description_submit = 2131820667;
    public static final int abc_searchview_description_voice = 2131820668;
    public static final int abc_shareactionprovider_share_with = 2131820669;
    public static final int abc_shareactionprovider_share_with_application = 2131820670;
    public static final int abc_toolbar_collapse_description = 2131820671;
    /**
     * Single-value gaps begin after the abc_ run. 2131820672 is skipped before app_name,
     * 2131820675 and 2131820676 before bottom_sheet_behavior, and 2131820678 before
     * carbon_rowsPerPage.
     */
    public static final int app_name = 2131820673;
    /**
     * appbar_scrolling_view_behavior sorts after app_name because the underscore is lower than
     * "b".
     */
    public static final int appbar_scrolling_view_behavior = 2131820674;
    public static final int bottom_sheet_behavior = 2131820677;
    public static final int carbon_rowsPerPage = 2131820679;
    /**
     * The three character_counter_ names take 2131820680 to 2131820682 in name order:
     * content_description, overflowed_content_description, pattern.
     */
    public static final int character_counter_content_description = 2131820680;
    public static final int character_counter_overflowed_content_description = 2131820681;
    public static final int character_counter_pattern = 2131820682;
    public static final int chip_text = 2131820683;
    public static final int clear_text_end_icon_content_description = 2131820684;
    /**
     * The next jump, from 2131820684 to 2131820736, separates
     * clear_text_end_icon_content_description from error_icon_content_description.
     */
    public static final int error_icon_content_description = 2131820736;
    public static final int exposed_dropdown_menu_content_description = 2131820737;
    public static final int fab_transformation_scrim_behavior = 2131820738;
    public static final int fab_transformation_sheet_behavior = 2131820739;
    /**
     * hide_bottom_view_on_scroll_behavior at 2131820744 and icon_content_description at 2131820748
     * each stand alone, with gaps on both sides.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820744;
    public static final int icon_content_description = 2131820748;
    /**
     * The three login_user_not_exist_ names are consecutive, 2131820749 to 2131820751, and form a
     * group separate from the a_login_ constants.
     */
    public static final int login_user_not_exist_btn_regist = 2131820749;
    public static final int login_user_not_exist_btn_switch_account = 2131820750;
    public static final int login_user_not_exist_hint = 2131820751;
    /**
     * The mtrl_ names fill 2131820755 to 2131820788 without a gap: thirty-four fields for
     * thirty-four values.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820755;
    public static final int mtrl_chip_close_icon_content_description = 2131820756;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820757;
    /**
     * a11y sorts before announce because the digit "1" is lower than "n", so 2131820758 and
     * 2131820759 come ahead of 2131820760.
     */
    public static final int mtrl_picker_a11y_next_month = 2131820758;
    public static final int mtrl_picker_a11y_prev_month = 2131820759;
    public static final int mtrl_picker_announce_current_selection = 2131820760;
    public static final int mtrl_picker_cancel = 2131820761;
    public static final int mtrl_picker_confirm = 2131820762;
    public static final int mtrl_picker_date_header_selected = 2131820763;
    public static final int mtrl_picker_date_header_title = 2131820764;
    public static final int mtrl_picker_date_header_unselected = 2131820765;
    public static final int mtrl_picker_day_of_week_column_header = 2131820766;
    /**
     * The three invalid_format names take 2131820767, 2131820768 and 2131820769, with the bare
     * name first because a prefix sorts before its extensions.
     */
    public static final int mtrl_picker_invalid_format = 2131820767;
    public static final int mtrl_picker_invalid_format_example = 2131820768;
    public static final int mtrl_picker_invalid_format_use = 2131820769;
    public static final int mtrl_picker_invalid_range = 2131820770;
    public static final int mtrl_picker_navigate_to_year_description = 2131820771;
    public static final int mtrl_picker_out_of_range = 2131820772;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820773;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820774;
    public static final int mtrl_picker_range_header_selected = 2131820775;
    public static final int mtrl_picker_range_header_title = 2131820776;
    public static final int mtrl_picker_range_header_unselected = 2131820777;
    public static final int mtrl_picker_save = 2131820778;
    /**
     * date_hint precedes date_range_end_hint because "h" sorts before "r", and both precede
     * day_abbr because "t" sorts before "y".
     */
    public static final int mtrl_picker_text_input_date_hint = 2131820779;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820780;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820781;
    public static final int mtrl_picker_text_input_day_abbr = 2131820782;
    public static final int mtrl_picker_text_input_month_abbr = 2131820783;
    public static final int mtrl_picker_text_input_year_abbr = 2131820784;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820785;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820786;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820787;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820788;
    /**
     * password_toggle_content_description at 2131820789 directly follows the mtrl_ run, and the
     * four path_password_ names continue without a gap to 2131820793.
     */
    public static final int password_toggle_content_description = 2131820789;
    public static final int path_password_eye = 2131820790;
    public static final int path_password_eye_mask_strike_through = 2131820791;
    public static final int path_password_eye_mask_visible = 2131820792;
    public static final int path_password_strike_through = 2131820793;
    /**
     * A gap from 2131820793 to 2131820801 comes before search_menu_title, and
     * status_bar_notification_info_overflow takes the next value, 2131820802.
     */
    public static final int search_menu_title = 2131820801;
    public static final int status_bar_notification_info_overflow = 2131820802;
    /**
     * The last jump, from 2131820802 to 2131820827, leads to title_terms, which is a separate
     * constant from a_login_tv_terms at 2131820571.
     */
    public static final int title_terms = 2131820827;
    /**
     * underline holds the highest value listed. Code that reads these constants passes only the
     * number, so swapping two values here would show one string where the other was meant.
     */
    public static final int underline = 2131820828;
}
