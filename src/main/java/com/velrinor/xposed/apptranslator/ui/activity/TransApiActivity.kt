/*
 * Shows the preference screen for the third-party translation API, stored in the "settings" shared
 * preferences file, and guards leaving it. The fragment binds the AppId and secret-key preferences
 * so that each summary shows its stored text. It attaches an ApiEnableChangeListener to the switch
 * and fires it once with the saved value. On back, if the custom API is enabled but
 * StringUtils.hasEmpty flags the Baidu id or key, a Snackbar offering GoToConfigAction appears
 * instead of leaving.
 */
package com.velrinor.xposed.apptranslator.ui.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.design.widget.Snackbar
import com.velrinor.lib.factory.utils.StringUtils
import com.velrinor.xposed.apptranslator.R
import common.app.base.ui.activity.BaseActivity
import common.app.base.data.LocalDatas

/**
 * 第三方 翻译API 配置界面
 */

class TransApiActivity : BaseActivity() {

    override fun onBackPressed() {
        // Reads the saved settings through LocalDatas.SETTINGS, not through the fragment's
        // preference objects.
        if (LocalDatas.SETTINGS.isCustomApiEnabled) {
            val strs = arrayOf(LocalDatas.SETTINGS.baiduAppId(), LocalDatas.SETTINGS.baiduSecretKey())
            if (StringUtils.hasEmpty(*strs)) {
                Snackbar.make(window.decorView, getString(R.string.a_transapi_warn_noconfig), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.a_transapi_btn_noconfig), GoToConfigAction(this))
                        .show()
                // Returning here skips super.onBackPressed, so the screen stays open while the id
                // or key check fails.
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_api)

        // The framework fragmentManager is used because PreferenceFragment is a platform fragment,
        // not a support one.
        fragmentManager
                .beginTransaction()
                .add(R.id.content, TransApiSettingsFragment())
                .commit()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class TransApiSettingsFragment : PreferenceFragment() {

        /**
         * For an EditTextPreference the summary becomes the new value, so typing abc shows abc;
         * other types keep their summary. Returning true lets the change be stored.
         */
        private val preferenceChangeListener = Preference.OnPreferenceChangeListener { preference, value ->
            preference.summary = (if ((preference is EditTextPreference)) value!!.toString() else preference.summary).toString()
            true
        }

        /**
         * Runs the listener once with the stored string, defaulting to "", so the summary is right
         * as soon as the screen opens. The preference passed in must be non-null, so every key
         * looked up must exist in the XML.
         */
        private fun bindPreference(preference: Preference) {
            preference.onPreferenceChangeListener = preferenceChangeListener
            // 首次
            preferenceChangeListener.onPreferenceChange(preference,
                    preferenceManager.sharedPreferences.getString(preference.key, ""))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // The file name and device-protected storage are set before
            // addPreferencesFromResource, so the preferences read and write that storage.
            preferenceManager.sharedPreferencesName = "settings"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                preferenceManager.setStorageDeviceProtected()
            }
            addPreferencesFromResource(R.xml.pref_transapi_general)
            setHasOptionsMenu(true)

            // 百度 翻译 AppId
            var pref = findPreference("transapi_baidu_appid")
            bindPreference(pref)
            // 百度 翻译 密钥
            pref = findPreference("transapi_baidu_secretkey")
            bindPreference(pref)

            // 第三方API开关
            pref = findPreference("isCustomApiEnable")
            // The listener is then invoked once with the saved boolean, defaulting to false, so
            // its effects match the stored switch state on open.
            pref.onPreferenceChangeListener = ApiEnableChangeListener(this)
            // 状态锚定
            pref.onPreferenceChangeListener.onPreferenceChange(pref,
                    preferenceManager.sharedPreferences.getBoolean(pref.key, false))
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

}
