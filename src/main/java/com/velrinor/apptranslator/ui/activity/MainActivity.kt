/*
 * Runs the app's home screen: it shows which of four setup states applies, lets the user turn
 * translation on or off and pick a translation engine, and opens settings, login, logout and web
 * pages. onCreate inflates the layout, wires the click handlers once in bindListeners, and
 * registers a MessageCenter receiver that shows an animated alert banner. onStart then starts
 * TranslatorService and re-reads state through refreshStatus and refreshAppCount. The free-word
 * quota comes from an asynchronous UserApi call in loadWordsInfo. Its result is applied on the UI
 * thread and stored both as display text and as view tags that the click handlers read. Persistent
 * state is read from and written to LocalDatas.
 */
package com.velrinor.apptranslator.ui.activity

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.SwitchCompat
import ad.listener.AdItemCallback
import common.app.framework.base.cache.ValueStore
import app.network.result.ApiResult
import com.velrinor.common.version.UpdateChecker
import app.core.main.data.LocalDatas
import app.core.main.data.config.Urls
import app.core.data.settings.engine.TransEngine
import app.user.api.UserApi
import app.net.info.AppInfo
import app.user.model.FreeTranswordQuery
import app.core.main.ui.base.BaseActivity
import carbon.widget.LinearLayout
import com.dd.ShadowLayout
import com.google.android.material.snackbar.Snackbar
import com.velrinor.xposed.apptranslator.R.id as ViewIds
import com.velrinor.apptranslator.service.TranslatorService
import com.velrinor.xposed.apptranslator.utils.XposedUtils
import com.velrinor.apptranslator.alipay.UsernameDialog
import com.velrinor.common.data.entity.UserWordQuota
import com.velrinor.common.login.ui.activity.LoginActivity
import com.velrinor.lib.ads.widget.AdTextView
import com.velrinor.lib.factory.utils.LWebActivity
import com.velrinor.lib.factory.utils.LogUtils
import com.velrinor.lib.factory.utils.MessageCenter
import com.velrinor.lib.factory.utils.ScreenUtils
import com.velrinor.lib.factory.utils.StringUtils
import com.velrinor.lib.factory.utils.Validators
import com.velrinor.lib.factory.widget.LViewSwitcher
import com.velrinor.lib.notice.NoticeManager
import com.velrinor.xposed.apptranslator.R
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before bindListeners, because every handler there looks its views
        // up with findViewById.
        setContentView(R.layout.activity_main)

        bindListeners()

        registerAlertReceiver()

    }

    /**
     * Listens on the "Alert" channel and turns each message into the banner at a_mian_alert: shows
     * it, reveals it with an animation on Lollipop and later, and wires its button to hide it
     * again.
     */
    private fun registerAlertReceiver() {
        MessageCenter.register(object : MessageCenter.Receiver("Alert") {
            override fun handleMessage(what: Int, msg: MessageCenter.Message): Boolean {
                // The banner work is posted to the UI thread, and the receiver returns false at
                // once without waiting for it.
                runOnUiThread {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KitKat and later the message is dropped if the banner view is not
                        // attached, for example after the activity has left the window. On older
                        // versions this check is skipped.
                        if (!findViewById<ShadowLayout>(ViewIds.a_mian_alert).isAttachedToWindow) {
                            return@runOnUiThread
                        }
                    }

                    var animation : Animator? = null
                    var reverA : Animator? = null
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        val radius = ScreenUtils.getScreenWidth(activity).toFloat()
                        // Grows from the top-left corner (0,0), radius 0 up to the screen width in
                        // pixels. reverA plays the same circle back down to 0.
                        animation = android.view.ViewAnimationUtils.createCircularReveal(findViewById<ShadowLayout>(ViewIds.a_mian_alert),0,0,0f,radius)
                        //反向播放动画
                        reverA = android.view.ViewAnimationUtils.createCircularReveal(findViewById<ShadowLayout>(ViewIds.a_mian_alert),0,0,radius,0f)
                        // When the collapse finishes, the banner is set to GONE, so hiding it
                        // always goes through this listener on API 21 and up.
                        reverA.addListener(object : Animator.AnimatorListener{
                            override fun onAnimationRepeat(animation: Animator?) {}
                            override fun onAnimationEnd(animation: Animator?) {
                                findViewById<FrameLayout>(ViewIds.a_mian_alert).visibility = View.GONE
                            }
                            override fun onAnimationCancel(animation: Animator?) {}
                            override fun onAnimationStart(animation: Animator?) {}
                        })
                    }
                    // The view is made visible before the reveal starts, otherwise the animation
                    // would run on an invisible view.
                    findViewById<FrameLayout>(ViewIds.a_mian_alert).visibility = View.VISIBLE
                    animation?.start()

                    // msg.type lists keys separated by "|", and each key's value sits at the same
                    // index in msg.params. For example, type "text|click" with params ["Hi",
                    // listener] sets the text to "Hi" and makes the button call the listener.
                    val attrs = msg.type.split("|")
                    // Default button action: hide the banner. It is installed before the loop so
                    // that a "click" key can replace it. The isStarted check keeps a second tap
                    // from restarting a collapse that is already running.
                    findViewById<TextView>(ViewIds.a_mian_alert_btn).setOnClickListener {
                        if(reverA == null) {
                            findViewById<FrameLayout>(ViewIds.a_mian_alert).visibility = View.GONE
                        }else{
                            if(!reverA.isStarted) {
                                reverA.start()
                            }
                        }
                    }

                    // Unknown keys are ignored. If a key repeats, the later one wins, because each
                    // pass overwrites the text or the listener.
                    for ((i,v) in attrs.withIndex()) {
                        when (v) {
                            "text" -> {
                                // Prefixing "" turns any param, including null, into a string.
                                findViewById<TextView>(ViewIds.a_mian_alert_tv_text).text = "" + msg.params[i]
                            }

                            "click" -> {
                                findViewById<TextView>(ViewIds.a_mian_alert_btn).setOnClickListener{
                                    val onClickListener = msg.params[i]
                                    // A param that is not a View.OnClickListener is skipped. The
                                    // message is still passed to MessageCenter.execute and the
                                    // banner still closes.
                                    if(onClickListener is View.OnClickListener){
                                        onClickListener.onClick(it)
                                    }
                                    MessageCenter.execute(msg)
                                    if(reverA == null) {
                                        findViewById<FrameLayout>(ViewIds.a_mian_alert).visibility = View.GONE
                                    }else{
                                        if(!reverA.isStarted) {
                                            reverA.start()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Returns false without waiting for the posted UI work, so the result never
                // reflects whether the banner was shown.
                return false
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the service is requested each time the
        // screen becomes visible again.
        startService(Intent(activity,TranslatorService::class.java))
        // Both refreshes run here rather than in onCreate, so the state, app count and quota are
        // re-read after returning from login, settings or the framework screen.
        refreshStatus()
        refreshAppCount()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun bindListeners() {
        //主页状态VS跳转
        findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).setOnDisplayChangedListener {

        }

        // The switcher children are indexed as refreshStatus sets them: child 1 (module not
        // active) opens the framework and child 2 (not logged in) opens login.
        findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).getChildAt(1).setOnClickListener {
            XposedUtils.startXposedFramework(activity)
        }
        findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).getChildAt(2).setOnClickListener {
            startActivityOf(LoginActivity::class.java)
        }

        findViewById<TextView>(ViewIds.a_main_user_tv_name).setOnClickListener {
            // The name view only reacts when a user is logged in. Closing the dialog calls
            // refreshStatus, so a changed name is read back into the header.
            if(LocalDatas.USER.isLogin()) {
                val usernameDialog = UsernameDialog(activity)
                usernameDialog.setDismissListener{
                    refreshStatus()
                }
                usernameDialog.show()
            }
        }
        // The initial checked state is set before the change listener is attached, so restoring
        // the saved value neither writes it back nor shows the on/off snackbar.
        findViewById<SwitchCompat>(ViewIds.a_main_user_sc_trans).isChecked = LocalDatas.SHARABLE().isTransEnabled
        if(!findViewById<SwitchCompat>(ViewIds.a_main_user_sc_trans).isChecked){
            Snackbar.make(findViewById<SwitchCompat>(ViewIds.a_main_user_sc_trans),""+getString(R.string.a_main_hint_functionnotopen),Snackbar.LENGTH_LONG).show()
        }
        // Each toggle saves the new flag to LocalDatas right away and confirms it with a snackbar.
        findViewById<SwitchCompat>(ViewIds.a_main_user_sc_trans).setOnCheckedChangeListener{ v,isChecked->
            LocalDatas.SHARABLE().isTransEnabled = isChecked
            if(isChecked){
                Snackbar.make(v,""+getString(R.string.a_main_hint_trans_state_on),Snackbar.LENGTH_LONG).show()
            }else{
                Snackbar.make(v,""+getString(R.string.a_main_hint_trans_state_off),Snackbar.LENGTH_LONG).show()
            }
        }
        findViewById<TextView>(ViewIds.a_mian_info_tv_words_monthly_free).setOnClickListener {
            // The tag holds the raw monthly free-word count that loadWordsInfo stored, while the
            // view's text shows the shortened form. Before the quota has loaded, the tag is still
            // unset.
            val count = it.tag
            Snackbar.make(it,""+getString(R.string.a_main_hint_give_words_free)+StringUtils.format("$count"),Snackbar.LENGTH_LONG).show()
        }
        findViewById<TextView>(ViewIds.a_mian_info_tv_words_free).setOnClickListener {
            // Like the monthly counter, this reads the raw account free-word count from the tag
            // that loadWordsInfo set.
            val count = it.tag
            Snackbar.make(it,""+getString(R.string.a_main_hint_account_free)+StringUtils.format("$count"),Snackbar.LENGTH_LONG).show()
        }


        //个人中心功能点击事件
        findViewById<LinearLayout>(ViewIds.a_main_item_setting_language).setOnClickListener {
            startActivityOf(SettingAppLanguageActivity::class.java)
        }
        // Opens a web page in whatever app handles ACTION_VIEW. The exception is caught so that a
        // device with no matching app only logs a stack trace.
        findViewById<LinearLayout>(ViewIds.a_main_item_getroot).setOnClickListener {
            try {
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                val contentUrl = Uri.parse("https://www.coolapk.com/apk/198323")
                intent.setData(contentUrl)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<LinearLayout>(ViewIds.a_main_item_check_update).setOnClickListener {
            UpdateChecker.checkUpdate(activity)
        }
        findViewById<LinearLayout>(ViewIds.a_main_item_set_transapi).setOnClickListener {
            startActivityOf(TransApiActivity::class.java)
        }

        findViewById<LinearLayout>(ViewIds.a_main_item_about).setOnClickListener {
            LWebActivity.start(activity, getString(R.string.a_about_title), Urls.about() + "?pn=" + packageName)
        }
        findViewById<LinearLayout>(ViewIds.a_main_item_reward).setOnClickListener {
            // Opens the words store only for a logged-in user. Otherwise the warning is anchored
            // to the ad view.
            if(LocalDatas.USER.isLogin()) {
                startActivityOf(WordsStoreActivity::class.java)
            }else{
                Snackbar.make(findViewById<AdTextView>(ViewIds.a_main_adview),getString(R.string.a_main_warn_notlogined),Snackbar.LENGTH_LONG).show()
            }
        }

        //退出登录
        findViewById<LinearLayout>(ViewIds.a_main_item_logout).setOnClickListener {
            // On confirm, the stored user is cleared with null and refreshStatus runs. That moves
            // the switcher off child 3 and hides the logout row.
            AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.d_logout_title))
                    .setMessage(getString(R.string.d_logout_message))
                    .setNegativeButton(getString(R.string.d_logout_btn_cancel),null)
                    .setPositiveButton(getString(R.string.d_logout_btn_ok)) {_,_ ->
                        LocalDatas.USER.saveUser(null)
                        refreshStatus()
                    }.show()
        }
        // Ad links open inside LWebActivity with the ad's own title and URL.
        findViewById<AdTextView>(ViewIds.a_main_adview).setUrlOpener { title, url -> LWebActivity.start(activity, title, url)
            false
        }
        findViewById<AdTextView>(ViewIds.a_main_adview).setOnAdLoadListener(object : AdItemCallback{
            override fun onError(msg: String) {
            }
            // The ad view is shown only once at least one ad has loaded, so a count of zero or an
            // error leaves it as the layout set it.
            override fun onLoaded(count: Int) {
                if(count > 0) {
                    runOnUiThread {
                        findViewById<AdTextView>(ViewIds.a_main_adview).visibility = View.VISIBLE
                    }
                }
            }
        })
        findViewById<TextView>(ViewIds.a_main_auther).setOnClickListener {
            // Same guarded ACTION_VIEW launch as the row above, with a different page.
            try {
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                val contentUrl = Uri.parse("http://profile.example/author")
                intent.setData(contentUrl)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //设置翻译引擎
        val transengines = resources.getStringArray(R.array.transengines)
        // TransEngine.valueOf throws IllegalArgumentException if the stored name matches no enum
        // constant. Any engine other than the two mapped below leaves the label with its layout
        // text.
        val engineName = LocalDatas.SETTINGS.getTranslator()
        val currentEngine = TransEngine.valueOf(engineName)
        when(currentEngine){
            TransEngine.Baidu ->{
                findViewById<TextView>(ViewIds.a_main_user_tv_transengine).text = transengines[0]
            }
            TransEngine.Google ->{
                findViewById<TextView>(ViewIds.a_main_user_tv_transengine).text = transengines[1]
            }
            else -> {}
        }
        findViewById<TextView>(ViewIds.a_main_user_tv_transengine).setOnClickListener {
            val popup = ListPopupWindow(activity)
            val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,transengines)
            popup.setAdapter(adapter)
            // Position 0 maps to TransEngine.Baidu and 1 to TransEngine.Google, so the engine
            // array must keep that order. Any other position leaves the setting unchanged and
            // languageCount at 0.
            popup.setOnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
                findViewById<TextView>(ViewIds.a_main_user_tv_transengine).text = transengines[position]

                // The hint reports one less than the length of the chosen engine's code array. For
                // example, an array of 30 codes gives 29.
                var languageCount = 0
                if(position == 0){
                    LocalDatas.SETTINGS.setTranslator(TransEngine.Baidu.name)
                    languageCount = resources.getStringArray(R.array.language_codes_baidu).size - 1
                }else if(position == 1){
                    LocalDatas.SETTINGS.setTranslator(TransEngine.Google.name)
                    languageCount = resources.getStringArray(R.array.language_codes_google).size - 1
                }

                popup.dismiss()
                // The quota is reloaded because loadWordsInfo sends the newly saved translator
                // name in its query.
                loadWordsInfo()

                Snackbar.make(findViewById<TextView>(ViewIds.a_main_user_tv_transengine),""+getString(R.string.a_main_hint_switch_transengine,transengines[position],languageCount),Snackbar.LENGTH_LONG).show()
            }
            popup.setAnchorView(it)
            popup.show()
        }

        //NoticeManager自定义公告
        UpdateChecker.checkUpdate(activity)
        // This call, like the update check above it, sits at the end of bindListeners, so both run
        // once per onCreate rather than on every start.
        NoticeManager.getInstance().init(activity, "market")
    }

    private fun refreshAppCount() {
        // Does nothing while logged out, so the app count and quota keep whatever they showed
        // before.
        if (!LocalDatas.USER.isLogin()) return
        findViewById<TextView>(ViewIds.a_mian_info_tv_setappcount).text = LocalDatas.SHARABLE().appList.size.toString()

        // The quota request is issued only on this logged-in path.
        loadWordsInfo()
    }

    private fun refreshStatus() {
        // The checks run in order, and the first match picks the switcher child: 0 when the
        // framework is not installed and the module is not active, 1 when only the module is
        // inactive, 2 when logged out, and 3 otherwise. A missing framework with an active module
        // therefore falls through to the later checks.
        if (!XposedUtils.isXposedFrameworkInstalled(activity) && !XposedUtils.isModuleActived()) {
            findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).displayedChild = 0
        }else if(!XposedUtils.isModuleActived()) {
            findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).displayedChild = 1
        }else if(!LocalDatas.USER.isLogin()){
            findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).displayedChild = 2
        }else{
            findViewById<LViewSwitcher>(ViewIds.a_mian_lvs_state_container).displayedChild = 3
            val userInfo = LocalDatas.USER.userInfo
            var userName = userInfo?.userName
            if(StringUtils.isEmpty(userName as CharSequence?)){
                var loginName = ""+LocalDatas.USER.userInfo?.loginName
                if(Validators.isValidEmail(loginName)){
                    userName = loginName.split("@")[0]
                    userName = "${userName!!.substring(0,1).uppercase(Locale.getDefault())}${userName!!.substring(1)}"
                }else {
                    userName = StringUtils.substring(loginName,0,loginName.length-4)
                }
            }
            // If no usable name results, a fixed string for a logged-in user is shown instead.
            if(StringUtils.isNotEmpty(userName)){
                findViewById<TextView>(ViewIds.a_main_user_tv_name).text = "$userName"
            }else{
                findViewById<TextView>(ViewIds.a_main_user_tv_name).text = "${getString(R.string.a_main_user_tv_name_logined)}"
            }

        }

        // The visibility is set on the logout row's parent, not on the row itself, and it follows
        // the login state on every refresh.
        findViewById<LinearLayout>(ViewIds.a_main_item_logout).parent.let {
            (it as View).visibility = if(LocalDatas.USER.isLogin()) {
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The refresh item uses id 0, which onOptionsItemSelected checks for.
        menu!!.add(0,0,0, "" + getString(R.string.a_main_menu_refresh))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // Refresh re-runs the same two steps as onStart, without restarting the service.
            if(item.itemId == 0){
                refreshStatus()
                refreshAppCount()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDetachedFromWindow() {
        LogUtils.log("onDetachedFromWindow")
        // MessageCenter.cancelAll runs before super, once the window is detached.
        MessageCenter.cancelAll()
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        LogUtils.log("onDestroy")
        // Removes the "AppList" and "AppListType" entries from ValueStore when the activity is
        // destroyed.
        ValueStore.remove("AppList")
        ValueStore.remove("AppListType")
        super.onDestroy()
    }

    private fun loadWordsInfo(){
        // The query carries the currently saved translator name, so the quota returned depends on
        // which engine is selected.
        var param = FreeTranswordQuery()
        param.setTranslator(LocalDatas.SETTINGS.getTranslator())
        AppInfo.getInstance().populate(param)
        // enqueue is asynchronous. Results arrive in the callbacks below, and view updates are
        // posted with runOnUiThread.
        AppInfo.getInstance().create(UserApi::class.java).getFreeTranswords(param).enqueue(object : Callback<ApiResult<UserWordQuota>> {
            override fun onResponse(call: Call<ApiResult<UserWordQuota>>, response: Response<ApiResult<UserWordQuota>>) {
                // AppInfo.handleResponse sends the response to either onSuccess or onError.
                AppInfo.handleResponse(response,object : AppInfo.Callback<UserWordQuota> {

                    override fun onSuccess(result: ApiResult<UserWordQuota>, data: UserWordQuota?) {
                        // A null payload on success leaves both counters unchanged.
                        data?.let {
                            runOnUiThread {
                                // Each counter stores its friendly-number text with spaces
                                // removed, plus the raw count as its tag for the click handlers in
                                // bindListeners.
                                findViewById<TextView>(ViewIds.a_mian_info_tv_words_monthly_free).text = StringUtils.toFriendlyNumber(it.freeMonthlyWords.toDouble()).replace(" ","")
                                findViewById<TextView>(ViewIds.a_mian_info_tv_words_monthly_free).tag = it.freeMonthlyWords
                                findViewById<TextView>(ViewIds.a_mian_info_tv_words_free).text = StringUtils.toFriendlyNumber(it.freeWords.toDouble()).replace(" ","")
                                findViewById<TextView>(ViewIds.a_mian_info_tv_words_free).tag = it.freeWords
                            }
                        }
                    }

                    override fun onError(code: Int, failReason: String) {
                        runOnUiThread {
                            // Server-side errors show failReason in a snackbar anchored to the
                            // free-words counter.
                            Snackbar.make(findViewById<TextView>(ViewIds.a_mian_info_tv_words_free), failReason, Snackbar.LENGTH_LONG).show()
                        }
                    }
                })
            }

            // A network failure changes nothing on screen, so the counters keep their previous
            // values.
            override fun onFailure(call: Call<ApiResult<UserWordQuota>>, t: Throwable) {
            }

        })
    }

}
