/*
 * Runs a phone-number login as a series of pages on a pager that cannot be swiped, so pages change
 * only through setCurrentItem calls made after input checks and server replies. Most button taps
 * arrive in onClick, which validates the area code, number, code or password and then calls a
 * request method whose callbacks pick the next page. The first step asks the server whether the
 * account exists and whether it has a password, leading either to page 2 or, through an SMS code,
 * to page 1; after a successful login the user lands on page 3 or page 4. The flags forgetPwdMode
 * and phoneRegistered are written by the click and check steps and read only when login succeeds,
 * while lastRequestTime and lastRequestKey throttle SMS sends for 90 seconds. initViews must run,
 * from onActivityCreated, before any click, since it wires the listeners and creates the countdown
 * timer.
 */
package app.login.email

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.velrinor.common.data.entity.UserInfo
import com.velrinor.lib.factory.utils.DensityUtils
import com.velrinor.lib.factory.utils.DeviceUtils
import com.velrinor.lib.factory.utils.HandlerTimer
import com.velrinor.lib.factory.utils.LWebActivity
import com.velrinor.lib.factory.utils.Validators
import com.velrinor.lib.factory.widget.LViewPager
import com.velrinor.lib.factory.widget.LViewSwitcher
import java.util.TimeZone
import app.core.main.data.LocalDatas
import app.core.main.data.config.Urls
import com.velrinor.xposed.apptranslator.R
import app.net.listener.ChannelSetter
import app.user.api.UserApi
import app.user.model.LegacyLoginRequest
import app.user.model.LoginCredentials
import app.user.model.LoginRequest
import app.user.model.PhoneLoginRequest
import app.user.model.SmsVercodeRequest
import app.net.info.AppInfo
import app.network.result.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPhoneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Told to switch to the "email" channel when the switch button is tapped; while it is null
     * that tap does nothing.
     */
    var listener: ChannelSetter? = null
    /**
     * Created in initViews, scheduled after each successful SMS send, and stopped when the view is
     * destroyed or the fragment is hidden; the ?. calls skip it while it is still null.
     */
    private var countdownTimer: HandlerTimer? = null
    /**
     * Set true only by the forget-password button and reset by the first Next button; while true,
     * a successful login goes to page 3 even for a number that has a password.
     */
    private var forgetPwdMode = false
    /**
     * True only after checkPwdExist answers true for the current number; together with
     * forgetPwdMode it decides between page 4 and page 3 after login.
     */
    private var phoneRegistered = false

    /**
     * Time of the last successful SMS send in milliseconds; zero, the start value and the value
     * set on a server error, lets the next request through at once.
     */
    private var lastRequestTime = 0L
    /**
     * Area code and number joined without a separator for the last successful send, e.g. "+44" and
     * "7700900123" give "+447700900123"; a throttled request for the same key just reopens the
     * code page.
     */
    private var lastRequestKey = ""
    /**
     * Also used as the countdown length, so the resend button stays disabled for the same span
     * that the throttle blocks.
     */
    private val requestInterval = 90000L // 90秒

    private fun initViews() {
        // Every lookup uses view!!, so this must run after onCreateView has returned the layout,
        // which holds when it is called from onActivityCreated.
        val tvTerms = view!!.findViewById<TextView>(R.id.a_login_tv_terms)
        tvTerms.setOnClickListener {
            LWebActivity.start(mActivity, getString(R.string.title_terms), Urls.getTermsUrl())
        }
        val switchBtn = view!!.findViewById<TextView>(R.id.a_login_btn_switch)
        val etPhone = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_phone)
        val etAreacode = view!!.findViewById<EditText>(R.id.a_login_tv_area_code)
        val btnNext1 = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_1)
        val etVercode = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_vercode)
        val btnNext2 = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_2)
        val btnRequestCode = view!!.findViewById<TextView>(R.id.a_login_btn_requestcode)
        val btnFinish = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_finish)
        val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
        val viewSwitcher = view!!.findViewById<LViewSwitcher>(R.id.a_login_lvs_title)

        // Prefills the fields only when the saved name splits on "-" into exactly two parts, the
        // same "areacode-phone" form the requests build; "+44-7700900123" fills "+44" and
        // "7700900123", while a name with no dash or two dashes is ignored.
        val username = defaultLoginName
        if (username != null) {
            val usernameArray = username.split("-")
            if (usernameArray.size == 2) {
                etAreacode.setText(usernameArray[0])
                etPhone.setText(usernameArray[1])
            }
        }
        switchBtn.setOnClickListener { listener?.setChannel("email") }

        // Keeps the area code starting with "+"; clearing the field leaves just "+", which is why
        // every check in onClick strips "+" before testing for empty.
        etAreacode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(edit: Editable) {
                // Acts only when the first character is not "+": "4+4" becomes "44" and then
                // "+44", and an empty field becomes "+".
                if (!etAreacode.text.startsWith("+")) {
                    // The watcher is removed during the edit because setText and insert fire
                    // afterTextChanged again and would recurse; it is added back once the text is
                    // fixed.
                    etAreacode.removeTextChangedListener(this)
                    if (etAreacode.text.toString().contains("+")) {
                        etAreacode.setText(etAreacode.text.toString().replace("+", ""))
                    }
                    etAreacode.text.insert(0, "+")
                    etAreacode.addTextChangedListener(this)
                }
            }
        })
        // Returns true for every action so the editor never runs its default one; Next moves to
        // the phone field only when something besides "+" was entered.
        etAreacode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                val areaCode = etAreacode.text.toString().replace("+", "");
                if (areaCode.isEmpty()) {
                    Snackbar.make(etAreacode, getString(R.string.a_login_warn_input_areacode), Snackbar.LENGTH_SHORT).show()
                    return@setOnEditorActionListener true
                }
                etPhone.requestFocus()
            }
            true
        }
        // Delete on an empty phone field jumps back to the area code with the cursor at its end;
        // returning false still lets the key reach the field.
        etPhone.setOnKeyListener { view, keyCode, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (etPhone.text == null || etPhone.text!!.length == 0) {
                    etAreacode.requestFocus()
                    etAreacode.setSelection(etAreacode.text.length)
                }
            }
            false
        }
        // Next on each input presses that page's button, so keyboard submits go through the same
        // checks in onClick as taps do.
        etPhone.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                btnNext1.performClick()
            }
            true
        }
        etVercode.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                btnNext2.performClick()
            }
            true
        }
        val etPwd = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_email_pwd)
        etPwd.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                val btn = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_3)
                btn.performClick()
            }
            true
        }
        val etSetPwd = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_email_setpwd)
        etSetPwd.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                val btn = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_4)
                btn.performClick()
            }
            true
        }
        // onClick tells these buttons apart by comparing the clicked view with fresh lookups of
        // each id.
        btnNext1.setOnClickListener(this)
        btnNext2.setOnClickListener(this)
        btnRequestCode.setOnClickListener(this)
        btnFinish.setOnClickListener(this)
        view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.a_login_btn_forgetpwd).setOnClickListener(this)
        view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_4).setOnClickListener(this)
        // password toggle
        view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_setpwd).setPasswordVisibilityToggleEnabled(true)
        view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_pwd).setPasswordVisibilityToggleEnabled(true)

        // Each watcher below clears its field's error on any change, including setText from code,
        // so a message set in onClick disappears on the next edit.
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(edit: Editable) {
                val tilphone = view!!.findViewById<TextInputLayout>(R.id.a_login_til_phone)
                tilphone.setError(null)
            }
        })
        etVercode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(edit: Editable) {
                val tilVercode = view!!.findViewById<TextInputLayout>(R.id.a_login_til_vercode)
                tilVercode.setError(null)
            }
        })
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(edit: Editable) {
                view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_pwd).setError(null)
            }
        })
        etSetPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(edit: Editable) {
                view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_setpwd).setError(null)
            }
        })

        // With swiping off, only this class's setCurrentItem calls change pages, and the title
        // switcher shows the child with the same index as the selected page.
        viewpager.setOffscreenPageLimit(5)
        viewpager.setIsCanScroll(false)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) { viewSwitcher.setDisplayedChild(position) }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Must exist before requestLoginCode succeeds; otherwise the ?. call skips the countdown
        // and the resend button stays enabled.
        countdownTimer = HandlerTimer.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wires the listeners once both the activity and the view from onCreateView exist.
        initViews()
    }

    /**
     * All taps except the terms link and the channel switch land here; each branch re-reads the
     * fields, stops at the first failing check with an error on that input, and only then starts a
     * request.
     */
    override fun onClick(v: View) {
        val etPhone = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_phone)
        val etAreacode = view!!.findViewById<EditText>(R.id.a_login_tv_area_code)
        val btnNext1 = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_1)
        val etVercode = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_vercode)
        val btnNext2 = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_2)
        val btnRequestCode = view!!.findViewById<TextView>(R.id.a_login_btn_requestcode)
        val btnFinish = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_finish)
        val tilPhone = view!!.findViewById<TextInputLayout>(R.id.a_login_til_phone)
        val etFinishUsername = view!!.findViewById<TextView>(R.id.a_login_et_finish_username)
        val btnNext3 = view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_3)
        val etPwd = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_email_pwd)
        val tilpwd = view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_pwd)
        val btnForgetPwd = view!!.findViewById<TextView>(R.id.a_login_btn_forgetpwd)

        if (v == btnNext1) {
            // The forget-password and registered flags are reset on every new attempt, so an earlier
            // reset or number does not change the routing after login.
            forgetPwdMode = false
            phoneRegistered = false
            // Checks run in a fixed order and stop at the first failure: area code without "+"
            // non-empty, number non-empty, number at least 8 characters after trimming, then the
            // terms box; "+1" with "1234567" stops at the length check.
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            tilPhone.setError(null)
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }
            val cbTerms = view!!.findViewById<CheckBox>(R.id.a_login_cb_terms)
            if (!cbTerms.isChecked) {
                Snackbar.make(view!!.findViewById<LViewPager>(R.id.a_login_lvp_content), getString(R.string.a_login_warn_terms), Snackbar.LENGTH_SHORT).show(); return
            }
            // Clears a code from an earlier attempt so it cannot be submitted for a new number;
            // this also fires the code field's watcher, which clears its error.
            etVercode.setText("")
            // Shows the account in the same "areacode-phone" form that the requests send.
            etFinishUsername.setText(areacode + "-" + phone)
            checkUserExists(areacode, phone)
        } else if (v == btnNext2) {
            // A code login: the code must be non-empty and pass Validators.isValidVerCode with 6,
            // then the number from page 0 is checked again before login is sent with a null
            // password.
            val vercode = etVercode.text.toString().trim()
            val tilVercode = view!!.findViewById<TextInputLayout>(R.id.a_login_til_vercode)
            tilVercode.setError(null)
            if (TextUtils.isEmpty(vercode)) {
                tilVercode.setError(getString(R.string.a_login_warn_input_vercode)); return
            }
            if (!Validators.isValidVerCode(vercode, 6)) {
                tilVercode.setError(getString(R.string.a_login_warn_invalid_vercode)); return
            }
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }
            DensityUtils.hideKeyboard(activity)
            loginWithCredentials(areacode, phone, vercode, null)
        } else if (v == btnRequestCode) {
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            tilPhone.setError(null)
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }
            requestLoginCode(areacode, phone)
        } else if (v == btnFinish) {
            // Reports success to the host activity and closes it; this is the only place in this
            // class that sets a result.
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
        } else if (v == btnNext3) {
            // The password must be 6 to 16 characters after trimming: 5 characters gives the first
            // length message and 17 the second.
            val password = etPwd.text.toString().trim()
            tilpwd.setError(null)
            if (TextUtils.isEmpty(password)) {
                tilpwd.setError(getString(R.string.a_login_warn_input_pwd)); return
            }
            if (password.length < 6) { tilpwd.setError(getString(R.string.a_login_warn_input_setpwd)); return }
            if (password.length > 16) { tilpwd.setError(getString(R.string.a_login_warn_input_setpwd_2)); return }
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }
            DensityUtils.hideKeyboard(activity)
            // Passes a null code, so this is a password login.
            loginWithCredentials(areacode, phone, null, password)
        } else if (v == btnForgetPwd) {
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            tilPhone.setError(null)
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }
            // Set before the request and not cleared when the throttle stops it, so a later login
            // still lands on page 3 until the first Next button resets the flag.
            forgetPwdMode = true
            requestLoginCode(areacode, phone)
        } else if (v == view!!.findViewById<AppCompatButton>(R.id.a_login_btn_next_4)) {
            val password = view!!.findViewById<AppCompatEditText>(R.id.a_login_et_email_setpwd).text.toString().trim()
            val tilSetPwd = view!!.findViewById<TextInputLayout>(R.id.a_login_til_email_setpwd)
            tilSetPwd.setError(null)
            if (TextUtils.isEmpty(password)) {
                tilSetPwd.setError(getString(R.string.a_login_warn_input_pwd)); return
            }
            if (password.length < 6) {
                tilSetPwd.setError(getString(R.string.a_login_warn_input_setpwd)); return
            }
            if (password.length > 16) {
                tilSetPwd.setError(getString(R.string.a_login_warn_input_setpwd_2)); return
            }

            val vercode = etVercode.text.toString().trim()
            val tilVercode = view!!.findViewById<TextInputLayout>(R.id.a_login_til_vercode)
            tilVercode.setError(null)
            if (TextUtils.isEmpty(vercode)) {
                tilVercode.setError(getString(R.string.a_login_warn_input_vercode)); return
            }
            if (!Validators.isValidVerCode(vercode, 6)) {
                tilVercode.setError(getString(R.string.a_login_warn_invalid_vercode)); return
            }
            val areacode = etAreacode.text.toString().trim()
            val phone = etPhone.text.toString().trim()
            tilPhone.setError(null)
            if (TextUtils.isEmpty(areacode.replace("+", ""))) {
                tilPhone.setError(getString(R.string.a_login_warn_input_areacode)); return
            }
            if (TextUtils.isEmpty(phone)) {
                tilPhone.setError(getString(R.string.a_login_warn_input_phone)); return
            }
            if (phone.length < 8) {
                tilPhone.setError(getString(R.string.a_login_warn_invalid_phone)); return
            }

            submitPhoneCode(areacode, phone, vercode, password)
        }
    }

    /**
     * Inflated without attaching to the container; the returned view is what every view!! lookup
     * in this class relies on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_phone, container, false)
    }

    override fun onDestroyView() {
        // Stopped before the view goes away, since the timer's listeners update the resend button.
        countdownTimer?.stop()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Stopping the countdown does not reset lastRequestTime, so the 90-second throttle
            // still applies when the fragment is shown again.
            countdownTimer?.stop()
        }
    }

    // ========== 网络请求：请求验证码 ==========
    private fun requestLoginCode(areacode: String, phone: String) {
        // Sends an SMS code for purpose "login" unless one was sent within requestInterval; it is
        // called by the resend and forget-password buttons, the not-found dialog and
        // checkPhoneRegistered, and on success it opens page 1 and starts the resend countdown.
        val btnRequestCode = view!!.findViewById<TextView>(R.id.a_login_btn_requestcode)
        val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
        val viewSwitcher = view!!.findViewById<LViewSwitcher>(R.id.a_login_lvs_title)
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)

        // The short name of the default time zone, taken in its standard-time form since daylight
        // is false, goes with the request.
        val timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        val request = SmsVercodeRequest("login", areacode, phone, timezone)
        request.deviceId = DeviceUtils.getImei(mActivity)

        // 重复请求检查
        if (System.currentTimeMillis() - lastRequestTime < requestInterval) {
            // Within the window, when elapsed time is strictly under 90000 ms, the same number
            // reopens the code page without a new request and any other number gets the
            // over-operation warning; after a send at t=0, a tap at t=30000 does one of those,
            // while at t=90000 a new request goes out.
            if (lastRequestKey == (areacode + phone)) {
                viewpager.setCurrentItem(1)
                return
            } else {
                Snackbar.make(viewSwitcher, getString(R.string.a_login_warn_overoperate), Snackbar.LENGTH_LONG).show()
                return
            }
        }

        // The progress bar is shown only past the throttle, so throttled taps never show it.
        progressBar.setVisibility(View.VISIBLE)

        val service = AppInfo.getInstance().create(UserApi::class.java)
        service.requestSMSVercode(request).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable?) {
                t?.let {
                    runOnUi {
                        progressBar.setVisibility(View.GONE)
                        it.message?.let { msg -> Snackbar.make(viewSwitcher, msg, Snackbar.LENGTH_LONG).show() }
                    }
                }
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                // Any HTTP response hides the progress bar first, then goes to
                // AppInfo.handleResponse with the two callbacks below.
                runOnUi { progressBar.setVisibility(View.GONE) }

                AppInfo.handleResponse(response, object : AppInfo.Callback<Any> {
                    override fun onSuccess(resultInfo: ApiResult<Any>, data: Any?) {
                        runOnUi {
                            if (!TextUtils.isEmpty(resultInfo.message)) {
                                Snackbar.make(viewSwitcher, resultInfo.message!!, Snackbar.LENGTH_LONG).show()
                            }
                            // Time and key are recorded only on success, so a failed send never
                            // starts the throttle.
                            lastRequestTime = System.currentTimeMillis()
                            lastRequestKey = areacode + phone
                            viewpager.setCurrentItem(1)

                            // Counts down requestInterval in 1000 ms ticks; the label shows whole
                            // seconds by integer division, so 45500 ms left shows "(45)".
                            countdownTimer?.schedule(requestInterval, 1000, object : HandlerTimer.TimerListener {
                                override fun onStart(millisFinish: Long) {
                                    btnRequestCode.setEnabled(false)
                                    btnRequestCode.setAlpha(0.5f)
                                }
                                override fun onTick(millisUntilFinished: Long) {
                                    // isAdded guards each callback that calls getString, which
                                    // needs the fragment attached, since ticks can arrive after it
                                    // is detached.
                                    if (!isAdded) return
                                    btnRequestCode.setText(getString(R.string.a_login_btn_requestcode) + "(" + millisUntilFinished / 1000 + ")")
                                }
                                override fun onFinish(millisFinish: Long) {
                                    if (!isAdded) return
                                    btnRequestCode.setEnabled(true)
                                    btnRequestCode.setText(getString(R.string.a_login_btn_requestcode))
                                    btnRequestCode.setAlpha(1f)
                                }
                                override fun onStop(millisUntilFinished: Long) {
                                    if (!isAdded) return
                                    btnRequestCode.setEnabled(true)
                                    btnRequestCode.setText(getString(R.string.a_login_btn_requestcode))
                                    btnRequestCode.setAlpha(1f)
                                }
                            })
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        // Clears the throttle so that a retry after a server error is not blocked.
                        lastRequestTime = 0
                        runOnUi { Snackbar.make(viewSwitcher, message, Snackbar.LENGTH_LONG).show() }
                    }
                })
            }
        })
    }

    // ========== 网络请求：检查用户是否存在 ==========
    private fun checkUserExists(areacode: String, phone: String) {
        // Asks the server whether an account exists for "areacode-phone": true moves on to
        // checkPhoneRegistered; false or null shows a dialog whose positive button requests a code
        // and whose negative button only closes it.
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)

        val account = "$areacode-$phone"
        val loginForm = LegacyLoginRequest(DeviceUtils.getImei(mActivity), "phone", account)
        val appInfo = AppInfo.getInstance()
        appInfo.populate(loginForm)

        val service = appInfo.create(UserApi::class.java)
        service.checkUserExist(loginForm).enqueue(object : AppInfo.SimpleCallback<Boolean>() {
            override fun onSuccess(resultInfo: ApiResult<Boolean>, data: Boolean?) {
                // The spinner is hidden here even when checkPhoneRegistered is about to show it
                // again.
                runOnUi { progressBar.setVisibility(View.GONE) }
                if (data == true) {
                    // 用户已存在，检查手机号是否已注册以决定流程
                    checkPhoneRegistered(areacode, phone)
                } else {
                    runOnUi {
                        AlertDialog.Builder(mActivity)
                            .setTitle(getString(R.string.login_user_not_exist_hint))
                            .setPositiveButton(getString(R.string.login_user_not_exist_btn_regist)) { _, _ ->
                                requestLoginCode(areacode, phone)
                            }
                            .setNegativeButton(getString(R.string.login_user_not_exist_btn_switch_account)) { _, _ -> }
                            .show()
                    }
                }
            }

            override fun onError(code: Int, message: String) {
                runOnUi {
                    progressBar.setVisibility(View.GONE)
                    Snackbar.make(view!!.findViewById<LViewPager>(R.id.a_login_lvp_content), message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    // ========== 网络请求：检查手机号是否已注册 ==========
    private fun checkPhoneRegistered(areacode: String, phone: String) {
        // Asks checkPwdExist about the account: true marks the number registered and opens page 2;
        // false or null clears the flag and requests a login code, which opens page 1 if the send
        // succeeds.
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)

        val account = "$areacode-$phone"
        val form = LoginRequest(DeviceUtils.getImei(mActivity), "phone", account)
        val appInfo = AppInfo.getInstance()
        appInfo.populate(form)

        val service = appInfo.create(UserApi::class.java)
        service.checkPwdExist(form).enqueue(object : AppInfo.SimpleCallback<Boolean>() {
            override fun onSuccess(resultInfo: ApiResult<Boolean>, data: Boolean?) {
                runOnUi { progressBar.setVisibility(View.GONE) }
                if (data == true) {
                    phoneRegistered = true
                    runOnUi {
                        val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
                        viewpager.setCurrentItem(2)
                    }
                } else {
                    // 不存在时自动请求验证码，进入登录验证码步骤
                    phoneRegistered = false
                    requestLoginCode(areacode, phone)
                }
            }

            override fun onError(code: Int, message: String) {
                runOnUi {
                    progressBar.setVisibility(View.GONE)
                    Snackbar.make(view!!.findViewById<LViewPager>(R.id.a_login_lvp_content), message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    // ========== 网络请求：提交验证码与密码 ==========
    private fun submitPhoneCode(areacode: String, phone: String, vercode: String, password: String?) {
        // Sends the account, the code and the new password through setLoginPwd; any success
        // response opens page 4 whatever the returned Boolean, while an error shows its message
        // and keeps the page.
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)

        val account = "$areacode-$phone"
        val form = PhoneLoginRequest("phone", account, vercode, password)
        val appInfo = AppInfo.getInstance()
        appInfo.populate(form)

        val service = appInfo.create(UserApi::class.java)
        service.setLoginPwd(form).enqueue(object : AppInfo.SimpleCallback<Boolean>() {
            override fun onSuccess(resultInfo: ApiResult<Boolean>, data: Boolean?) {
                runOnUi { progressBar.setVisibility(View.GONE) }
                runOnUi {
                    val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
                    viewpager.setCurrentItem(4)
                }
            }

            override fun onError(code: Int, message: String) {
                runOnUi {
                    progressBar.setVisibility(View.GONE)
                    Snackbar.make(view!!.findViewById<LViewPager>(R.id.a_login_lvp_content), message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    // ========== 网络请求：登录 ==========
    private fun loginWithCredentials(areacode: String, phone: String, vercode: String?, password: String?) {
        // The terms box is checked again on every login attempt; if it was cleared, no request is
        // sent and no spinner is shown.
        val cbTerms = view!!.findViewById<CheckBox>(R.id.a_login_cb_terms)
        if (!cbTerms.isChecked) {
            Snackbar.make(view!!.findViewById<LViewPager>(R.id.a_login_lvp_content), getString(R.string.a_login_warn_terms), Snackbar.LENGTH_SHORT).show()
            return
        }
        val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
        val viewSwitcher = view!!.findViewById<LViewSwitcher>(R.id.a_login_lvs_title)
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)

        val account = "$areacode-$phone"
        // Exactly one of vercode and password is non-null, depending on the calling button.
        val credential = LoginCredentials(DeviceUtils.getImei(mActivity), "phone", account, vercode, password)
        val appInfo = AppInfo.getInstance()
        appInfo.populate(credential)

        val service = appInfo.create(UserApi::class.java)
        service.login(credential).enqueue(object : Callback<ApiResult<UserInfo>> {
            override fun onFailure(call: Call<ApiResult<UserInfo>>, t: Throwable?) {
                t?.let {
                    runOnUi {
                        progressBar.setVisibility(View.GONE)
                        it.message?.let { msg -> Snackbar.make(viewSwitcher, msg, Snackbar.LENGTH_LONG).show() }
                    }
                }
            }

            override fun onResponse(call: Call<ApiResult<UserInfo>>, response: Response<ApiResult<UserInfo>>) {
                runOnUi { progressBar.setVisibility(View.GONE) }

                AppInfo.handleResponse(response, object : AppInfo.Callback<UserInfo> {
                    override fun onSuccess(resultInfo: ApiResult<UserInfo>, userInfo: UserInfo?) {
                        // A success without user data is turned into an error with the generic
                        // login-failed text; the progress bar has already been hidden.
                        if (userInfo == null) {
                            onError(resultInfo.code, getString(R.string.a_login_login_faild))
                            return
                        }
                        // The user is saved before any page change.
                        LocalDatas.USER.saveUser(userInfo)
                        runOnUi {
                            // A number with a password logged in outside forget-password mode goes
                            // to page 4; a login for a number without a password, or any login in
                            // forget-password mode, goes to page 3.
                            if (phoneRegistered && !forgetPwdMode) {
                                viewpager.setCurrentItem(4)
                            } else {
                                viewpager.setCurrentItem(3)
                            }
                            // The terms row is hidden after login, and nothing in this class shows
                            // it again.
                            val llterms = view!!.findViewById<LinearLayout>(R.id.a_login_ll_terms)
                            llterms.setVisibility(View.GONE)
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        runOnUi { Snackbar.make(viewSwitcher, message, Snackbar.LENGTH_LONG).show() }
                    }
                })
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // Back from a middle page other than 3 returns to page 0 and is consumed; on page 3, and
        // on pages the pager reports as first or last, the parent class decides.
        val viewpager = view!!.findViewById<LViewPager>(R.id.a_login_lvp_content)
        if (!viewpager.isFirst && !viewpager.isLast && viewpager.currentItem != 3) {
            viewpager.setCurrentItem(0)
            return true
        }
        return super.onBackPressed()
    }
}
