/*
 * Shows a preference screen for custom translation API credentials and guards the way out of it.
 * onCreate adds the nested PreferenceFragment and then shows a notice that stays up until
 * dismissed, whose action opens a web page. The fragment stores its values in a preferences file
 * named "settings" and keeps the two credential summaries in step with their values. It also
 * enables or disables every other top-level preference to match the custom-API switch. On back,
 * the activity checks LocalDatas.SETTINGS and, if custom API is on while a credential is blank,
 * offers to turn it off instead of leaving.
 */
package com.velrinor.apptranslator.ui.activity

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import com.google.android.material.snackbar.Snackbar
import com.velrinor.lib.factory.utils.SnackbarUtils
import com.velrinor.lib.factory.utils.StringUtils
import com.velrinor.xposed.apptranslator.R
import app.core.main.data.LocalDatas
import app.core.main.ui.base.BaseActivity

class TransApiActivity : BaseActivity() {

    override fun onBackPressed() {
        // Custom API is on but its credentials are missing: offer to switch it off before leaving
        if(LocalDatas.SETTINGS.isCustomApiEnabled &&
            StringUtils.isAnyBlank(LocalDatas.SETTINGS.baiduAppId, LocalDatas.SETTINGS.baiduSecretKey)){
            // Only the action turns custom API off and finishes. Dismissing the snackbar keeps the
            // user here, so each back press returns to this check until the credentials are filled
            // in.
            Snackbar.make(window.decorView, getString(R.string.a_transapi_warn_noconfig), Snackbar.LENGTH_LONG).setAction(getString(R.string.a_transapi_btn_noconfig)){
                LocalDatas.SETTINGS.isCustomApiEnabled = false
                finish()
            }.show()
            return
        }
        super.onBackPressed()
    }

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			setContentView(R.layout.activity_trans_api)
      fragmentManager.beginTransaction().add(R.id.content, TransApiSettingsFragment()).commit()

      // The notice stays until dismissed, and its action sends an ACTION_VIEW intent for a fixed
      // address.
      SnackbarUtils.snackBar(findViewById(android.R.id.content), "提示: 现百度翻译平台加入了请求限制, 标准版服务每秒只允许发起1次翻译请求(高级版:每秒10次, 尊享版:每秒100次), 因此使用自定义API的情况下\"翻译整页\"功能可能无法正常使用, 请悉知! 若您还知道其他可用的翻译接口, 可以邮件告诉我, 我会尝试进行适配。", Snackbar.LENGTH_INDEFINITE).setAction("详情"){
        try {
          val intent = Intent()
          intent.action = Intent.ACTION_VIEW
          val contentUrl = Uri.parse("https://api.fanyi.baidu.com/doc/21")
          intent.data = contentUrl
          startActivity(intent)
        }catch (e: Exception){
          e.printStackTrace()
        }
      }.show()
		}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class TransApiSettingsFragment : PreferenceFragment() {

    /**
     * This listener is shared by the credential fields and returns true so the new value is
     * stored. For list preferences, a value that has no matching entry clears the summary.
     */
    private val listener = Preference.OnPreferenceChangeListener { preference, value ->
      val stringValue = value.toString()
      if (preference is ListPreference) {
        // For list preferences, look up the correct display value in
        // the preference's 'entries' list.
        val index = preference.findIndexOfValue(stringValue)

        // Set the summary to reflect the new value.
        preference.setSummary(
          if (index >= 0)
            preference.entries[index]
          else
            null)

      } else {
        // For all other preferences, set the summary to the value's
        // simple string representation.
        preference.summary = stringValue
      }
      true
		}

    /**
     * Firing the listener once with the stored string fills the summary as soon as the screen
     * opens, before the user edits anything.
     */
    private fun bindPreference(preference: Preference) {
			preference.onPreferenceChangeListener = listener
			listener.onPreferenceChange(
				preference,
				preferenceManager.sharedPreferences.getString(
					preference.key, ""))
		}

    override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)

      // The file name and storage location are set before addPreferencesFromResource, because the
      // preferences read and write through this manager's storage once they are added.
      preferenceManager.sharedPreferencesName = "settings"
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        preferenceManager.setStorageDeviceProtected()
      }
			addPreferencesFromResource(R.xml.pref_transapi_general)
			setHasOptionsMenu(true)

      bindPreference(findPreference("transapi_baidu_appid"))
      bindPreference(findPreference("transapi_baidu_secretkey"))

      val isCustomApiEnablePreference = findPreference("isCustomApiEnable")
      isCustomApiEnablePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
        val isEnabled = newValue as Boolean
        // The loop walks every top-level preference from index 0 to count − 1 and skips only the
        // switch, so nothing can disable the switch itself.
        for(i in 0 .. preferenceScreen.preferenceCount - 1){
          val preference = preferenceScreen.getPreference(i)
          if(preference.key != "isCustomApiEnable") {
            preference.isEnabled = isEnabled
          }
        }
        true
      }
      // Calling the listener directly with the stored boolean, or false when it is absent, applies
      // the enabled state as soon as the screen opens; the returned value is ignored.
      isCustomApiEnablePreference.onPreferenceChangeListener.onPreferenceChange(isCustomApiEnablePreference, preferenceManager.sharedPreferences.getBoolean(isCustomApiEnablePreference.key, false))

		}

		override fun onDestroyView() {
			super.onDestroyView()
		}

	}
}
