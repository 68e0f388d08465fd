/*
 * Main screen of the translator module. onCreate builds the views, wires their click and switch
 * listeners, and runs an AlertTask. onStart and the refresh menu item start TranslatorService
 * (onStart only), update the state switcher and user name, and request the free word counts.
 * Shared state comes from LocalDatas and MemoryCache. The companion object exposes the private
 * refresh methods to the listener classes.
 */
package com.velrinor.xposed.apptranslator.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.SwitchCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.shared.common.data.LocalDatas
import app.shared.common.data.model.Transengine
import app.shared.common.network.api.TranslatorApi
import app.shared.common.network.client.ApiRequest
import app.shared.common.ui.base.BaseActivity
import app.shared.lib.cache.memory.MemoryCache
import carbon.widget.LinearLayout
import com.velrinor.common.network.request.FreeTranswordsRequestBody
import com.velrinor.lib.ads.widget.AdTextView
import com.velrinor.lib.factory.utils.LogUtils
import com.velrinor.lib.factory.utils.RegexUtils
import com.velrinor.lib.factory.utils.StringUtils
import com.velrinor.lib.factory.utils.TaskUtils
import com.velrinor.lib.factory.widget.LViewSwitcher
import com.velrinor.xposed.apptranslator.R
import com.velrinor.xposed.apptranslator.service.TranslatorService
import com.velrinor.xposed.apptranslator.utils.XposedUtils

class MainActivity : BaseActivity() {

    private fun showAlertDialog() {
        val task = AlertTask(this, "Alert")
        TaskUtils.execute(task)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        showAlertDialog()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 0 is the refresh entry, and onOptionsItemSelected matches on it.
        menu!!.add(0, 0, 0, getString(R.string.a_main_menu_refresh))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Refresh re-reads the user state and then requests the free word counts again.
        if(item?.itemId==0){
            updateUserState()
            refreshInfo()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so the service is started and the
        // state refreshed each time.
        startService(Intent(context, TranslatorService::class.java))
        updateUserState()
        refreshInfo()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        LogUtils.d("onDestroy")
        // Clears the cached app list entries in MemoryCache when this screen is destroyed.
        MemoryCache.remove("AppList")
        MemoryCache.remove("AppListType")
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        LogUtils.d("onDetachedFromWindow")
        // Shuts down TaskUtils, which ran the AlertTask started in onCreate.
        TaskUtils.shutdown()
        super.onDetachedFromWindow()
    }

    private fun initViews() {
        findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container)
            .setOnDisplayChangedListener(StateDisplayChangedListener.INSTANCE)
        // Child indices match updateUserState: child 1 is "module not active" and child 2 is "not
        // logged in". Each of these gets its own click handler.
        findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).getChildAt(1)
            .setOnClickListener(ModuleInactiveClickListener(this))
        findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).getChildAt(2)
            .setOnClickListener(NotLoggedInClickListener(this))

        findViewById<TextView>(R.id.a_main_user_tv_name).setOnClickListener(UserNameClickListener(this))
        // isChecked is set before the listener is attached, so loading the stored flag does not
        // fire TranslateSwitchListener. If the flag is off, a long Snackbar hints that the
        // function is not enabled.
        findViewById<SwitchCompat>(R.id.a_main_user_sc_trans).isChecked =
            LocalDatas.SHARABLE().isTranslateEnabled
        if (!findViewById<SwitchCompat>(R.id.a_main_user_sc_trans).isChecked) {
            Snackbar.make(
                findViewById<SwitchCompat>(R.id.a_main_user_sc_trans),
                getString(R.string.a_main_hint_functionnotopen),
                Snackbar.LENGTH_LONG
            ).show()
        }
        findViewById<SwitchCompat>(R.id.a_main_user_sc_trans)
            .setOnCheckedChangeListener(TranslateSwitchListener(this))

        findViewById<TextView>(R.id.a_mian_info_tv_words_monthly_free)
            .setOnClickListener(MonthlyFreeWordsClickListener(this))
        findViewById<TextView>(R.id.a_mian_info_tv_words_free)
            .setOnClickListener(FreeWordsClickListener(this))

        findViewById<LinearLayout>(R.id.a_main_item_setting_language)
            .setOnClickListener(LanguageSettingClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_getroot)
            .setOnClickListener(GetRootClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_check_update)
            .setOnClickListener(CheckUpdateClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_set_transapi)
            .setOnClickListener(TransApiClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_about)
            .setOnClickListener(AboutClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_reward)
            .setOnClickListener(RewardClickListener(this))
        findViewById<LinearLayout>(R.id.a_main_item_logout)
            .setOnClickListener(LogoutClickListener(this))
        findViewById<AdTextView>(R.id.a_main_adview)
            .setUrlOpener(AdUrlOpener(this))
        findViewById<AdTextView>(R.id.a_main_adview)
            .setOnAdLoadListener(AdLoadListener(this))

        findViewById<TextView>(R.id.a_main_auther)
            .setOnClickListener(AuthorClickListener(this))

        val TRANSENGINES = resources.getStringArray(R.array.transengines)
        // Enum valueOf throws IllegalArgumentException if the stored name matches no Transengine
        // constant. Baidu maps to transengines[0] and Google to transengines[1].
        when (Transengine.valueOf(LocalDatas.SETTINGS.currentTransengineName)) {
            Transengine.Baidu -> {
                findViewById<TextView>(R.id.a_main_user_tv_transengine).text = TRANSENGINES[0]
            }
            Transengine.Google -> {
                findViewById<TextView>(R.id.a_main_user_tv_transengine).text = TRANSENGINES[1]
            }
        }

        // The listener gets the same string array, so its indices follow the same mapping.
        findViewById<TextView>(R.id.a_main_user_tv_transengine)
            .setOnClickListener(TransengineClickListener(this, TRANSENGINES))
    }

    // Shows 0: no Xposed framework, 1: module not active, 2: logged out, 3: logged in
    private fun updateUserState() {
        // Checks run in order, and the first one that fails picks the switcher child. In every
        // case, the parents of the logout and reward rows are then shown only when the user is
        // logged in.
        if (!XposedUtils.isXposedFrameworkInstalled(context)) {
            findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).displayedChild=0
        } else if (!XposedUtils.isModuleActived()) {
            findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).displayedChild=1
        } else if (!LocalDatas.USER.isLogined) {
            findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).displayedChild=2
        } else {
            findViewById<LViewSwitcher>(R.id.a_mian_lvs_state_container).displayedChild=3
            val username= LocalDatas.USER.userInfo?.userName
            val displayName =
                if (StringUtils.isEmpty(username))
                    LocalDatas.USER.userInfo?.loginName.toString().let {
                        if (RegexUtils.isEmail(it))
                            it.split("@")[0].let { name ->
                                name.substring(0, 1).toUpperCase() + name.substring(1)
                            }
                        else
                            StringUtils.mask(it,0,it.length-4)
                    }
                else
                    username
            // If the derived name is empty, a fixed "logged in" string is shown instead.
            if (StringUtils.isNotEmpty(displayName)) {
                findViewById<TextView>(R.id.a_main_user_tv_name).text=displayName
            } else {
                findViewById<TextView>(R.id.a_main_user_tv_name).text=getString(R.string.a_main_user_tv_name_logined)
            }
        }

        (findViewById<LinearLayout>(R.id.a_main_item_logout).parent as View).visibility =
            if (LocalDatas.USER.isLogined) View.VISIBLE else View.GONE

        (findViewById<LinearLayout>(R.id.a_main_item_reward).parent as View).visibility =
            if (LocalDatas.USER.isLogined) View.VISIBLE else View.GONE

    }

    private fun refreshInfo(){
        // When logged out, the app count and the word counts keep whatever was shown before.
        if(!LocalDatas.USER.isLogined){
            return
        }
        // Shows how many apps are in the stored translateApps set.
        findViewById<TextView>(R.id.a_mian_info_tv_setappcount).text=LocalDatas.SHARABLE().translateApps.size.toString()

        requestFreeWords()
    }

    private fun requestFreeWords() {
        val reqbody = FreeTranswordsRequestBody()

        // The request asks for the free word count of the currently selected engine.
        reqbody.translator=LocalDatas.SETTINGS.currentTransengineName

        // The body is prepared on the request object, and the same body instance is then sent with
        // getFreeTranswords. FreeWordsCallback gets this activity to show the result.
        ApiRequest.create().apply {
            prepare(reqbody)
        }.api(TranslatorApi::class.java)
            .getFreeTranswords(reqbody)
            .enqueue(FreeWordsCallback(this))
    }

    companion object {
        // Entry points for the listeners of this screen
        @JvmStatic
        fun updateUserState(activity: MainActivity) {
            // Lets the listener classes run the private updateUserState and requestFreeWords
            // through this activity.
            activity.updateUserState()
        }

        @JvmStatic
        fun requestFreeWords(activity: MainActivity) {
            activity.requestFreeWords()
        }
    }

}
