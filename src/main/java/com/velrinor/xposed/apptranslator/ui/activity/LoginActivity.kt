/*
 * Runs a two-step email sign-in, moving through the pages of a_login_lvp_content as each step
 * succeeds. Step one checks the typed email and asks the server to mail a code, sending the device
 * id and the time zone with it. On success the pager moves to index 1, where the user enters the
 * code. Step two checks the code and sends it with the email to login, then stores the returned
 * UserInfo in LocalDatas and advances the pager. Retrofit callbacks make every view change through
 * runOnUiThread, and the title switcher follows the pager's selected page.
 */
package com.velrinor.xposed.apptranslator.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.velrinor.common.data.LocalDatas
import com.velrinor.common.data.entity.UserInfo
import com.velrinor.common.network.client.ApiClient
import com.velrinor.common.network.request.EmailVercodeRequestBody
import com.velrinor.common.network.request.LoginRequestBody
import com.velrinor.common.network.service.ApiService
import com.velrinor.lib.factory.utils.DeviceUtils
import com.velrinor.lib.factory.utils.KeyboardUtils
import com.velrinor.lib.factory.utils.ValidationUtils
import com.velrinor.lib.lerinet.entity.ResultInfo
import com.velrinor.xposed.apptranslator.R
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.TimeZone

/**
 * One onClick serves all four buttons, telling them apart by comparing the clicked view with each
 * button.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupListeners()
    }

    private fun setupListeners() {
        a_login_et_email.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The listener returns true for every editor action, not only NEXT, so the field
                // consumes any IME action it receives.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    a_login_btn_next_1.performClick()
                }
                return true
            }
        })
        a_login_et_vercode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    a_login_btn_next_2.performClick()
                }
                return true
            }
        })
        a_login_btn_next_1.setOnClickListener(this)
        a_login_btn_next_2.setOnClickListener(this)
        a_login_btn_requestcode.setOnClickListener(this)
        a_login_btn_finish.setOnClickListener(this)
        // Page changes in this file come from setting currentItem and from nextPage and
        // previousPage; false is passed to setIsCanScroll here.
        a_login_lvp_content.setIsCanScroll(false)
        a_login_lvp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // The title switcher's child index is kept equal to the pager position, so page 1
            // shows child 1.
            override fun onPageSelected(position: Int) {
                a_login_lvs_title.setDisplayedChild(position)
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == a_login_btn_next_1) {
            // The when is an expression, so each error branch returns from onClick before email is
            // assigned, and the error is shown on the TextInputLayout rather than on the field.
            val email: String = when {
                a_login_et_email.text.toString().trim().isNullOrEmpty() -> {
                    a_login_til_email.error = "请输入电子邮件地址"
                    return
                }
                !ValidationUtils.isEmail(a_login_et_email.text.toString().trim()) -> {
                    a_login_til_email.error = "无效的电子邮件地址"
                    return
                }
                else -> a_login_et_email.text.toString().trim()
            }
            // The code field is cleared before a new code is requested, so a code typed for an
            // earlier request is not carried onto the code page.
            a_login_et_vercode.setText("")
            requestEmailCode(email)
        } else if (v == a_login_btn_next_2) {
            val vercode = a_login_et_vercode.text.toString().trim()
            when {
                vercode.isNullOrEmpty() -> {
                    a_login_et_vercode.error = "请输入验证码"
                    return
                }
                // The code must be non-empty and must pass isValidCode with a length argument of 6
                // before login is called.
                !ValidationUtils.isValidCode(vercode, 6) -> {
                    a_login_et_vercode.error = "验证码格式错误"
                    return
                }
                else -> {
                    val email: String?
                    email = a_login_et_email.text.toString().trim()
                    KeyboardUtils.hideKeyboard(this@LoginActivity)
                    login(email, vercode)
                }
            }
        } else if (v == a_login_btn_requestcode) {
            // This runs the same email checks as the first button but leaves the code field as it
            // is and does not clear it.
            val email: String = when {
                a_login_et_email.text.toString().trim().isNullOrEmpty() -> {
                    a_login_til_email.error = "请输入电子邮件地址"
                    return
                }
                !ValidationUtils.isEmail(a_login_et_email.text.toString().trim()) -> {
                    a_login_til_email.error = "无效的电子邮件地址"
                    return
                }
                else -> a_login_et_email.text.toString().trim()
            }
            requestEmailCode(email)
        } else if (v == a_login_btn_finish) {
            finish();
        }
    }

    private fun requestEmailCode(email: String) {
        // If the phone-state permission is denied, the code asks for it, shows a hint and returns
        // without sending anything; a later tap runs this check again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this@LoginActivity, arrayOf(Manifest.permission.READ_PHONE_STATE), 1000)
            Snackbar.make(this@LoginActivity.a_login_lvs_title, "请授予APP「读取手机信息」权限, 用于验证您的设备", Snackbar.LENGTH_LONG).show()
            return
        }

        val emailVercodeRequestBody: EmailVercodeRequestBody?
        emailVercodeRequestBody = EmailVercodeRequestBody("login", email, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        emailVercodeRequestBody?.deviceId = DeviceUtils.getDeviceId(context)
        // An empty device id stops the request before any network call, even when the permission
        // is granted.
        if (TextUtils.isEmpty(emailVercodeRequestBody?.deviceId)) {
            Snackbar.make(this@LoginActivity.a_login_lvs_title, "未能成功验证您的设备, 请授予APP「读取手机信息」权限", Snackbar.LENGTH_LONG).show()
            return
        }

        // The spinner is shown before the call is enqueued, and each callback below hides it on
        // the UI thread.
        progressBar.visibility = View.VISIBLE
        // getRetrofit receives the request body itself, and the call runs asynchronously through
        // enqueue.
        ApiClient.getInstance().getRetrofit(emailVercodeRequestBody!!).create(ApiService::class.java).requestEmailVercode(emailVercodeRequestBody).enqueue(object : Callback<ResultInfo<Any>> {
            override fun onFailure(call: Call<ResultInfo<Any>>?, t: Throwable?) {
                // The spinner is hidden only when a throwable is present, and a snackbar is shown
                // only when it has a message.
                if (t != null) {
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (t.message != null) {
                            Snackbar.make(this@LoginActivity.a_login_lvs_title, t.message!!, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }

            override fun onResponse(call: Call<ResultInfo<Any>>?, response: Response<ResultInfo<Any>>?) {
                // The spinner is hidden before handleResponse decides whether the result goes to
                // onSuccess or onError.
                runOnUiThread { progressBar.visibility = View.GONE }
                ApiClient.handleResponse(response, object : ApiClient.ResultCallback<Any> {
                    override fun onSuccess(resultInfo: ResultInfo<Any>, t: Any?) {
                        runOnUiThread {
                            // A non-empty server message is shown, but the pager moves to page 1
                            // whether or not a message arrives.
                            if (!resultInfo.message.isNullOrEmpty()) {
                                Snackbar.make(this@LoginActivity.a_login_lvs_title, resultInfo.message!!, Snackbar.LENGTH_LONG).show()
                            }
                            a_login_lvp_content.currentItem = 1
                        }
                    }

                    override fun onError(msg: String) {
                        runOnUiThread {
                            Snackbar.make(this@LoginActivity.a_login_lvs_title, msg, Snackbar.LENGTH_LONG).show()
                        }
                    }
                })
            }
        })
    }

    /**
     * The login body uses the type "email" together with the address and the six-character code.
     */
    private fun login(email: String, vercode: String) {
        progressBar.visibility = View.VISIBLE
        val loginRequestBody = LoginRequestBody("email", email, vercode)
        ApiClient.getInstance().getRetrofit(loginRequestBody).create(ApiService::class.java).login(loginRequestBody).enqueue(object : Callback<ResultInfo<UserInfo>> {
            override fun onFailure(call: Call<ResultInfo<UserInfo>>?, t: Throwable?) {
                if (t != null) {
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (t.message != null) {
                            Snackbar.make(this@LoginActivity.a_login_lvs_title, t.message!!, Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }

            override fun onResponse(call: Call<ResultInfo<UserInfo>>?, response: Response<ResultInfo<UserInfo>>?) {
                runOnUiThread { progressBar.visibility = View.GONE }
                ApiClient.handleResponse(response, object : ApiClient.ResultCallback<UserInfo> {
                    override fun onSuccess(resultInfo: ResultInfo<UserInfo>, t: UserInfo?) {
                        // A successful response without a UserInfo payload goes through this
                        // callback's own onError, so the user sees the same snackbar as for a
                        // server error.
                        if (t == null) {
                            onError("登录信息失效, 请重试")
                            return
                        }
                        // The user info is saved before the page changes, so the next page can
                        // read it from LocalDatas.
                        LocalDatas.getInstance().setUserInfo(t)
                        runOnUiThread { a_login_lvp_content.nextPage() }
                    }

                    override fun onError(msg: String) {
                        runOnUiThread {
                            Snackbar.make(this@LoginActivity.a_login_lvs_title, msg, Snackbar.LENGTH_LONG).show()
                        }
                    }
                })
            }
        })
    }

    /**
     * The pager's page is what decides whether back closes the activity or returns one step.
     */
    override fun onBackPressed() {
        // On the first or last page back leaves the screen; otherwise it returns to the previous page.
        if (a_login_lvp_content.isFirstPage() || a_login_lvp_content.isLastPage()) {
            super.onBackPressed()
            return
        }
        a_login_lvp_content.previousPage()
    }
}
