package com.velrinor.apptranslator;

import com.velrinor.xposed.apptranslator.R;

/**
 * View ids the screens look up, taken from R.
 */
public final class ViewIds {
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
