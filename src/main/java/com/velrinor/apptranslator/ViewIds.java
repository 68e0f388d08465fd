package com.velrinor.apptranslator;

import com.velrinor.xposed.apptranslator.R;

/**
 * View ids the screens look up, by the names of R.id.
 */
public class ViewIds {
    public static final int a_settings_app_language_lfc_content = R.id.a_settings_app_language_lfc_content;
    public static final int a_main_adview = R.id.a_main_adview;
    public static final int a_main_auther = R.id.a_main_auther;
    public static final int a_main_item_about = R.id.a_main_item_about;
    public static final int a_main_item_check_update = R.id.a_main_item_check_update;
    public static final int a_main_item_getroot = R.id.a_main_item_getroot;
    public static final int a_main_item_logout = R.id.a_main_item_logout;
    public static final int a_main_item_reward = R.id.a_main_item_reward;
    public static final int a_main_item_set_transapi = R.id.a_main_item_set_transapi;
    public static final int a_main_item_setting_language = R.id.a_main_item_setting_language;
    public static final int a_main_user_sc_trans = R.id.a_main_user_sc_trans;
    public static final int a_main_user_tv_name = R.id.a_main_user_tv_name;
    public static final int a_main_user_tv_transengine = R.id.a_main_user_tv_transengine;
    public static final int a_mian_alert = R.id.a_mian_alert;
    public static final int a_mian_alert_btn = R.id.a_mian_alert_btn;
    public static final int a_mian_alert_tv_text = R.id.a_mian_alert_tv_text;
    public static final int a_mian_info_tv_setappcount = R.id.a_mian_info_tv_setappcount;
    public static final int a_mian_info_tv_words_free = R.id.a_mian_info_tv_words_free;
    public static final int a_mian_info_tv_words_monthly_free = R.id.a_mian_info_tv_words_monthly_free;
    public static final int a_mian_lvs_state_container = R.id.a_mian_lvs_state_container;
    // WordsStoreActivity
    public static final int a_renewal_adtv = R.id.a_renewal_adtv;
    public static final int a_renewal_btn_contact_developer = R.id.a_renewal_btn_contact_developer;
    public static final int a_renewal_btn_pay_ali = R.id.a_renewal_btn_pay_ali;
    public static final int a_renewal_btn_pay_ali_hint = R.id.a_renewal_btn_pay_ali_hint;
    public static final int a_renewal_btn_pay_google = R.id.a_renewal_btn_pay_google;
    public static final int a_renewal_btn_reload_goods = R.id.a_renewal_btn_reload_goods;
    public static final int a_renewal_lrv_goods = R.id.a_renewal_lrv_goods;
    public static final int a_renewal_tv_freewords = R.id.a_renewal_tv_freewords;
    public static final int a_renewal_tv_username = R.id.a_renewal_tv_username;
    public static final int a_words_store_btn_help = R.id.a_words_store_btn_help;
    public static final int a_words_store_item_reward = R.id.a_words_store_item_reward;
    public static final int a_words_store_rg_transengine = R.id.a_words_store_rg_transengine;
}
