/*
 * Runs an email sign-in flow across the pages of a pager, moving between pages with
 * setCurrentItem. The user enters an email; the server is asked whether that account exists and
 * whether it has a password. The flow then goes to a password page, a verification-code page, or a
 * dialog that can send a code. onClick checks the inputs for whichever button was pressed and
 * passes them to private methods. Those methods enqueue UserApi calls through AppInfo, show and
 * hide a shared progress bar, and change pages inside runOnUi blocks. The fields userExists and
 * forgetPwd pick the page shown after login. lastRequestTime and lastEmail limit how often codes
 * are sent, and timer runs the resend countdown. initViews must run before any click is handled,
 * because it wires the listeners and creates the timer.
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
import android.widget.Button
import android.widget.CheckBox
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
import app.core.main.data.config.Urls
import app.core.main.data.LocalDatas
import app.user.api.UserApi
import app.net.info.AppInfo
import app.user.model.EmailVercodeRequest
import app.user.model.LegacyLoginRequest
import app.user.model.LoginRequest
import app.user.model.LoginCredentials
import app.user.model.PhoneLoginRequest
import com.velrinor.xposed.apptranslator.R
import app.res.strings.StringResources
import com.velrinor.xposed.apptranslator.R.id as ViewIds
import app.net.listener.ChannelSetter
import app.network.result.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment is the click listener for all six buttons, so onClick tells them apart by comparing
 * the clicked view with each looked-up view.
 */
class LoginEmailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set from outside the fragment. The switch button calls setChannel("phone") on it; when it is
     * null, a tap on that button does nothing.
     */
    var listener: ChannelSetter? = null
    /**
     * Created at the end of initViews and stopped in onDestroyView and onHiddenChanged. It is
     * reached through safe calls, so a code sent before initViews ran would get no countdown.
     */
    private var timer: HandlerTimer? = null
    /**
     * Set to true by the forgot-password button and cleared by next1. After a login succeeds it
     * steers the flow to page 3 instead of page 4, even for an existing user.
     */
    private var forgetPwd = false
    /**
     * Written by checkPasswordLogin, and cleared by checkUserExists for an unregistered email. It
     * stays false for users who go straight to a code without the password check.
     */
    private var userExists = false
    /**
     * Time, in milliseconds, of the last code request the server accepted. It starts at 0, so the
     * first request is never throttled.
     */
    private var lastRequestTime = 0L
    /**
     * Email of the last accepted code request. A repeat request for this same email within the
     * interval skips straight to page 1.
     */
    private var lastEmail = ""
    /**
     * One minute is both the resend throttle and the length of the countdown shown on the
     * request-code button.
     */
    private val requestInterval = 60 * 1000L//1分钟

    /**
     * Wires every page's inputs and buttons, restores the saved account into the email field, and
     * links the pager to the title switcher. It uses requireView, so it must run only after
     * onCreateView has returned a view.
     */
    private fun initViews(){
        //使用协议
        requireView().findViewById<TextView>(ViewIds.a_login_tv_terms).setOnClickListener {
            // Opens the terms page in an in-app web screen with a localized title.
            LWebActivity.start(mActivity, getString(StringResources.title_terms), Urls.getTermsUrl())
        }

        //switch login channel
        val switchBtn = requireView().findViewById<TextView>(ViewIds.a_login_btn_switch)

        //email input frames
        val et_email = requireView().findViewById<AppCompatEditText>(ViewIds.a_login_et_email)
        // Buttons next1 to next4 each advance one step of the flow. They are found here only to
        // attach listeners; onClick looks them up again.
        val next1 = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_next_1)

        //verify code input frames
        val et_vercode = requireView().findViewById<AppCompatEditText>(ViewIds.a_login_et_vercode)
        val next2 = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_next_2)
        val btn_vercode = requireView().findViewById<TextView>(ViewIds.a_login_btn_requestcode)

        val finish = requireView().findViewById<Button>(ViewIds.a_login_btn_finish)


        val content = requireView().findViewById<LViewPager>(ViewIds.a_login_lvp_content)
        val lvsTitle = requireView().findViewById<LViewSwitcher>(ViewIds.a_login_lvs_title)

        // Prefills the email with the stored account, so a returning user can press next right
        // away.
        et_email.setText(getSavedAccount())
        switchBtn.setOnClickListener {
            listener?.setChannel("phone")
        }


        // Pressing the keyboard's next action on the email field acts like tapping next1. The
        // listener returns true for every action, so the keyboard's default handling never runs
        // for this field.
        et_email.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    next1.performClick()
                }
                return true
            }
        })
        // The same keyboard shortcut for the code field, which goes to next2.
        et_vercode.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    next2.performClick()
                }
                return true
            }
        })
        (findCachedView(ViewIds.a_login_et_email_pwd) as AppCompatEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    (findCachedView(ViewIds.a_login_btn_next_3) as AppCompatButton).performClick()
                }
                return true
            }
        })
        (findCachedView(ViewIds.a_login_et_email_setpwd) as AppCompatEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    (findCachedView(ViewIds.a_login_btn_next_4) as AppCompatButton).performClick()
                }
                return true
            }
        })

        // All these buttons share one listener; the when block in onClick picks the branch by
        // comparing the clicked view with each looked-up view.
        next1.setOnClickListener(this@LoginEmailFragment)
        next2.setOnClickListener(this@LoginEmailFragment)
        btn_vercode.setOnClickListener(this@LoginEmailFragment)
        finish.setOnClickListener(this@LoginEmailFragment)

        (findCachedView(ViewIds.a_login_btn_next_3) as AppCompatButton).setOnClickListener(this@LoginEmailFragment)
        (findCachedView(ViewIds.a_login_btn_forgetpwd) as TextView).setOnClickListener(this@LoginEmailFragment)
        (findCachedView(ViewIds.a_login_btn_next_4) as AppCompatButton).setOnClickListener(this@LoginEmailFragment)


        (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).isPasswordVisibilityToggleEnabled = true
        (findCachedView(ViewIds.a_login_til_email_pwd) as TextInputLayout).isPasswordVisibilityToggleEnabled = true
        // The four text watchers below clear each field's error as soon as its text changes, so an
        // old error never stays next to edited input.
        et_email.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (findCachedView(ViewIds.a_login_til_email) as TextInputLayout).error = null
            }

        })
        et_vercode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = null
            }

        })
        (findCachedView(ViewIds.a_login_et_email_pwd) as AppCompatEditText).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (findCachedView(ViewIds.a_login_til_email_pwd) as TextInputLayout).error = null
            }

        })
        (findCachedView(ViewIds.a_login_et_email_setpwd) as AppCompatEditText).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).error = null
            }

        })


        // The ViewPager offscreen limit keeps pages near the current one alive. The flow uses
        // indices 0 to 4, so a limit of 5 keeps every page built. That lets the code find views on
        // pages that are not showing.
        content.offscreenPageLimit = 5
        // Page changes in this class come only from setCurrentItem calls in the flow.
        content.setIsCanScroll(false)
        content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            /**
             * @param position current page position
             */
            override fun onPageSelected(position: Int) {
                // The title switcher's children must be in the same order as the pager pages,
                // because the page index is used directly as the child index.
                lvsTitle.displayedChild = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Created last; sendVerificationCode schedules the countdown on it.
        timer = HandlerTimer.create()
    }

    /**
     * initViews runs here, after the view exists, because it depends on requireView and
     * findCachedView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }


    /**
     * Checks the input for the clicked button and starts the matching request; an input that fails
     * its check stops the branch with an inline error. Views are looked up fresh on each click.
     * Branches are tested in order, and the next_4 lookup runs only if no earlier branch matched.
     */
    override fun onClick(v: View?) {
        val et_email = requireView().findViewById<AppCompatEditText>(ViewIds.a_login_et_email)
        val next1 = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_next_1)
        val et_vercode = requireView().findViewById<AppCompatEditText>(ViewIds.a_login_et_vercode)
        val next2 = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_next_2)
        val btn_vercode = requireView().findViewById<TextView>(ViewIds.a_login_btn_requestcode)
        val finish = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_finish)
        val tilEmail = requireView().findViewById<TextInputLayout>(ViewIds.a_login_til_email)
        val tvFinishUsername = requireView().findViewById<TextView>(ViewIds.a_login_et_finish_username)
        val next3 = requireView().findViewById<AppCompatButton>(ViewIds.a_login_btn_next_3)
        val et_email_pwd = requireView().findViewById<AppCompatEditText>(ViewIds.a_login_et_email_pwd)
        val til_email_pwd = requireView().findViewById<TextInputLayout>(ViewIds.a_login_til_email_pwd)

        val btn_forgetpwd = requireView().findViewById<TextView>(ViewIds.a_login_btn_forgetpwd)
        when(v){
            // Step one: check the email and the terms box, then ask the server whether the account
            // exists. A blank email shows "input email"; a malformed one, such as "a@", shows
            // "invalid email".
            next1 -> {
                // A new attempt from the start is never a password reset.
                forgetPwd = false
                val email = et_email.text.toString().trim()

                tilEmail.error = null
                if(TextUtils.isEmpty(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }

                // Without the terms box ticked, a snackbar is shown and no request is made.
                if(!(findCachedView(ViewIds.a_login_cb_terms) as CheckBox).isChecked){//not agree
                    Snackbar.make(
                        findCachedView(ViewIds.a_login_lvp_content) as LViewPager,
                        getString(StringResources.a_login_warn_terms), Snackbar.LENGTH_SHORT).show()
                    // Any code left from an earlier email is cleared, and the email is copied to
                    // the finish page before the check starts.
                    return
                }

                //clear verification code
                et_vercode.setText("")

                //check email has registed
                tvFinishUsername.text = email
                // The result is handled later in callbacks: an existing account goes on to
                // checkPasswordLogin, and a missing one gets the dialog.
                checkUserExists(email)
            }
            // The code page: a non-empty code, checked by Validators.isValidVerCode with 6, plus
            // the email, are sent as a code login.
            next2 -> {

                val code = et_vercode.text.toString().trim()

                (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = null
                if(TextUtils.isEmpty(code)){
                    (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = getString(StringResources.a_login_warn_input_vercode)
                    return
                }else if(!Validators.isValidVerCode(code, 6)){
                    (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = getString(StringResources.a_login_warn_invalid_vercode)
                    return
                }


                // The email is checked again here because it is read from the field once more
                // instead of being stored.
                val email = et_email.text.toString().trim()
                if(TextUtils.isEmpty(email)){
                    (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }


                // The keyboard is hidden before the request, so it does not cover the snackbar or
                // the next page.
                DensityUtils.hideKeyboard(activity)

                // A null password tells submitVerification that this is a code login.
                submitVerification(email, code, null)
            }
            // Resend button: checks the email again and sends a code, subject to the one-minute
            // throttle in sendVerificationCode.
            btn_vercode -> {
                val email = et_email.text.toString().trim()

                tilEmail.error = null
                if(TextUtils.isEmpty(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }

                sendVerificationCode(email)
            }
            // Ends the hosting activity with RESULT_OK.
            finish -> {
                // activity is asserted non-null; the click can only come while the fragment's view
                // is on screen.
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }
            // Password login. The trimmed password must be 6 to 16 characters; for example, 5
            // characters gives the "too short" error and 17 gives the "too long" error.
            next3 -> {
                val pwd = et_email_pwd.text.toString().trim()

                til_email_pwd.error = null
                if(TextUtils.isEmpty(pwd)){
                    til_email_pwd.error = getString(StringResources.a_login_warn_input_pwd)
                    return
                }else if(pwd.length < 6){
                    til_email_pwd.error = getString(StringResources.a_login_warn_input_setpwd)
                    return
                }else if(pwd.length > 16){
                    til_email_pwd.error = getString(StringResources.a_login_warn_input_setpwd_2)
                    return
                }

                // An email problem is shown on the password field's layout, the one visible on
                // this page, rather than on the email page.
                val email = et_email.text.toString().trim()
                if(TextUtils.isEmpty(email)){
                    til_email_pwd.error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    til_email_pwd.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }

                DensityUtils.hideKeyboard(activity)

                // A null code tells submitVerification that this is a password login.
                submitVerification(email, null, pwd)
            }
            // Forgot password: after the email is checked, a code is sent and forgetPwd is set.
            // After the code login, the flow then ends on page 3 instead of page 4.
            btn_forgetpwd -> {
                val email = et_email.text.toString().trim()

                tilEmail.error = null
                if(TextUtils.isEmpty(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }

                forgetPwd = true

                sendVerificationCode(email)
            }
            // Setting a password needs the new password (6 to 16 characters after trimming), the
            // code already typed on page 1, and the email.
            findCachedView(ViewIds.a_login_btn_next_4) -> {
                // Read through findCachedView, like the other controls on this page, instead of a
                // fresh findViewById.
                val pwd = (findCachedView(ViewIds.a_login_et_email_setpwd) as AppCompatEditText).text.toString().trim()

                (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).error = null
                if(TextUtils.isEmpty(pwd)){
                    (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).error = getString(StringResources.a_login_warn_input_pwd)
                    return
                }else if(pwd.length < 6){
                    (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).error = getString(StringResources.a_login_warn_input_setpwd)
                    return
                }else if(pwd.length > 16){
                    (findCachedView(ViewIds.a_login_til_email_setpwd) as TextInputLayout).error = getString(StringResources.a_login_warn_input_setpwd_2)
                    return
                }

                // The code comes from the page 1 field, which keeps its text because that page
                // stays alive in the pager.
                val code = et_vercode.text.toString().trim()
                if(TextUtils.isEmpty(code)){
                    (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = getString(StringResources.a_login_warn_input_vercode)
                    return
                }else if(!Validators.isValidVerCode(code, 6)){
                    (findCachedView(ViewIds.a_login_til_vercode) as TextInputLayout).error = getString(StringResources.a_login_warn_invalid_vercode)
                    return
                }


                val email = et_email.text.toString().trim()
                if(TextUtils.isEmpty(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_input_email)
                    return
                }else if(!Validators.isValidEmail(email)){
                    tilEmail.error = getString(StringResources.a_login_warn_invalid_email)
                    return
                }

                // All three values have passed their checks at this point; the request is sent
                // with them.
                submitRegistration(email, code, pwd)
            }
        }
    }


    /**
     * Inflates the layout that holds the pager, the title switcher, the progress bar and the terms
     * row.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_email, container, false)
    }

    /**
     * The timer stops before the view is torn down, so a late tick cannot write to the old request
     * button.
     */
    override fun onDestroyView() {
        timer?.stop()
        super.onDestroyView()
        // The cache is cleared after super, so lookups after the view is recreated do not return
        // views from the old hierarchy.
        clearViewCache()
    }

    /**
     * When the fragment is hidden, the countdown stops; the button is restored only through the
     * timer's callbacks.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            timer?.stop()
        }
    }

    // login with verification code or password
    private fun submitVerification(email: String, vercode: String?, pwd: String?){
        // The terms box is checked again here, because the forgot-password path reaches this
        // method without passing next1's check.
        if(!(findCachedView(ViewIds.a_login_cb_terms) as CheckBox).isChecked){//not agree
            Snackbar.make(
                findCachedView(ViewIds.a_login_lvp_content) as LViewPager,
                getString(StringResources.a_login_warn_terms), Snackbar.LENGTH_SHORT).show()
            return
        }

        val view = requireView()
        val content = view.findViewById<LViewPager>(ViewIds.a_login_lvp_content)
        val lvsTitle = requireView().findViewById<LViewSwitcher>(ViewIds.a_login_lvs_title)
        val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        // The bar stays visible until the response or failure callback hides it.
        progressBar.visibility = View.VISIBLE
        // Exactly one of vercode and pwd is non-null for the callers in this class; the kind of
        // credential is given as "email".
        val req = LoginCredentials(
            DeviceUtils.getImei(mActivity),
            "email",
            email,
            vercode,
            pwd
        )
        val appInfo = AppInfo.getInstance()
        // populate is called on the request before the UserApi call is created and enqueued.
        appInfo.populate(req)
        appInfo.create(UserApi::class.java)
            .login(req)
            .enqueue(object : Callback<ApiResult<UserInfo>> {
                // Retrofit calls this for every HTTP response, including error codes, so success
                // is decided by AppInfo.handleResponse.
                override fun onResponse(
                    call: Call<ApiResult<UserInfo>>?,
                    response: Response<ApiResult<UserInfo>>?
                ) {
                    // Views are touched only inside runOnUi. The progress bar is hidden before the
                    // result is handled.
                    runOnUi {
                        progressBar.visibility = View.GONE
                    }
                    AppInfo.handleResponse(response, object : AppInfo.Callback<UserInfo>{
                        override fun onSuccess(resultInfo: ApiResult<UserInfo>, userInfo: UserInfo?) {
                            // A success result with no user body is treated as a failed login, and
                            // the same snackbar path as onError is used.
                            if(userInfo == null){
                                onError(resultInfo.code, getString(StringResources.a_login_login_faild))
                                return
                            }

                            //login ok, set user to LocalUserData
                            LocalDatas.USER.saveUser(userInfo)

                            // Page choice: an existing user who logged in normally goes to page 4.
                            // A reset (forgetPwd) or a user with userExists false goes to page 3.
                            // For example, if checkPasswordLogin found a password (userExists
                            // true) and forgetPwd is false, the flow goes to page 4.
                            runOnUi {
                                if(userExists && !forgetPwd){
                                    content.setCurrentItem(4)
                                }else{
                                    content.setCurrentItem(3)//success
                                }
                                (findCachedView(ViewIds.a_login_ll_terms) as LinearLayout).visibility = View.GONE
                            }
                        }

                        // Server errors, and the missing-user case above, show the message on the
                        // title switcher and leave the current page as it is.
                        override fun onError(code: Int, msg: String) {
                            runOnUi {
                                Snackbar.make(lvsTitle, msg, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    })
                }

                // Network failure: the bar is hidden and the throwable's message is shown, but
                // only when both the throwable and its message are non-null.
                override fun onFailure(call: Call<ApiResult<UserInfo>>?, t: Throwable?) {
                    t?.let {
                        runOnUi {
                            progressBar.visibility = View.GONE
                            val message = t.message
                            message?.let {
                                Snackbar.make(lvsTitle, it, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                }

            })
    }


    // used for first step
    private fun checkUserExists(email: String) {
        // First request of the flow. Its result picks one of two paths: checkPasswordLogin, or the
        // not-exist dialog.
        val view = requireView()
        val progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)

        progressBar.visibility = View.VISIBLE
        // This request carries the device id, the kind "email" and the address, with no code or
        // password.
        val req = LegacyLoginRequest(
            DeviceUtils.getImei(mActivity),
            "email",
            email
        )
        val appInfo = AppInfo.getInstance()
        appInfo.populate(req)
        appInfo.create(UserApi::class.java)
            .checkUserExist(req)
            .enqueue(object : AppInfo.SimpleCallback<Boolean>() {
                override fun onSuccess(resultInfo: ApiResult<Boolean>, result: Boolean?) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                    }
                    // A null result counts as false, so an unclear answer is handled like an
                    // account that does not exist.
                    if(true == result){
                        checkPasswordLogin(email)
                    }else{
                        // Cleared so that any later code login goes to page 3 rather than page 4.
                        userExists = false
                        runOnUi {
                            showUserNotExistDialog(email)
                        }
                    }
                }

                // On error the flow stays on page 0, showing a snackbar anchored to the pager.
                override fun onError(code: Int, msg: String) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                        Snackbar.make(
                            findCachedView(ViewIds.a_login_lvp_content) as LViewPager,
                            msg, Snackbar.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * The positive button sends a code to the same email, which leads to page 1. The negative
     * button only closes the dialog, leaving the user on page 0 to change the email.
     */
    private fun showUserNotExistDialog(email: String) {
        AlertDialog.Builder(mActivity)
            .setTitle(getString(StringResources.login_user_not_exist_hint))
            .setPositiveButton(getString(StringResources.login_user_not_exist_btn_regist)){ _, _->
                sendVerificationCode(email)
            }.setNegativeButton(getString(StringResources.login_user_not_exist_btn_switch_account)) { _, _ ->

            }
            .show()
    }

    // send a verification code to the email
    private fun sendVerificationCode(email: String) {
        // Sends a login code to the email, throttled to one request per minute. If a request comes
        // within the interval for the same email, the flow goes to page 1 without a new call; for
        // a different email, a warning is shown instead. The accepted time and email are recorded
        // only when the server succeeds.
        val view = requireView()
        val btn_requestcode = view.findViewById<TextView>(ViewIds.a_login_btn_requestcode)
        val content = view.findViewById<LViewPager>(ViewIds.a_login_lvp_content)
        val lvsTitle = view.findViewById<LViewSwitcher>(ViewIds.a_login_lvs_title)
        val progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)

        // The current time zone's short display name, without daylight saving, goes with the
        // request.
        var req = EmailVercodeRequest(
            "login",
            email,
            TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        )
        // The device id is set after construction because the EmailVercodeRequest constructor
        // takes only the purpose, email and time zone.
        req.deviceId = DeviceUtils.getImei(mActivity)


        // Example: a code is accepted at T. At T+30s the same email only reopens page 1, and
        // another email gets the "over-operate" snackbar. At T+61s a new request is sent.
        if(System.currentTimeMillis() - lastRequestTime < requestInterval){
            if(lastEmail == email){
                content.setCurrentItem(1)
            }else{
                Snackbar.make(lvsTitle, getString(StringResources.a_login_warn_overoperate), Snackbar.LENGTH_LONG).show()
            }
            return
        }

        // Unlike the other requests, this one is created without calling populate on the request.
        progressBar.visibility = View.VISIBLE
        AppInfo.getInstance().create(UserApi::class.java)
            .requestEmailVercode(req)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>?,
                    response: Response<ApiResult<Any>>?
                ) {
                    // The bar is hidden first, on the UI thread, whatever the result turns out to
                    // be.
                    runOnUi {
                        progressBar.visibility = View.GONE
                    }
                    AppInfo.handleResponse(response, object : AppInfo.Callback<Any> {
                        override fun onSuccess(resultInfo: ApiResult<Any>, result: Any?) {
                            runOnUi {
                                // Any message from the server is shown even on success.
                                if(!TextUtils.isEmpty(resultInfo.message)){
                                    Snackbar.make(lvsTitle, resultInfo.message, Snackbar.LENGTH_LONG).show()
                                }
                                // Recorded only on success, so a failed send never starts the
                                // one-minute throttle.
                                lastRequestTime = System.currentTimeMillis()
                                lastEmail = email
                                // After the switch to page 1, the resend button counts down for
                                // one minute, ticking every second.
                                content.setCurrentItem(1)

                                // setup timer
                                timer?.schedule(requestInterval, 1000, object : HandlerTimer.TimerListener {
                                    override fun onTick(millisUntilFinished: Long) {
                                        // Each callback that touches views or resources returns
                                        // early once the fragment is detached, because getString
                                        // would fail then.
                                        if(!isAdded){
                                            return
                                        }
                                        // Remaining seconds use integer division; for example,
                                        // 45,999 ms left shows "(45)".
                                        btn_requestcode.text = getString(StringResources.a_login_btn_requestcode) + "(${millisUntilFinished / 1000})"
                                    }

                                    // The button is disabled and dimmed for the whole countdown,
                                    // so it cannot start overlapping requests.
                                    override fun onStart(millisTillEnd: Long) {
                                        btn_requestcode.isEnabled = false
                                        btn_requestcode.alpha = 0.5f
                                    }

                                    // Both stopping and finishing restore the button's label,
                                    // enabled state and full opacity.
                                    override fun onStop(currentMillis: Long) {
                                        if(!isAdded){
                                            return
                                        }
                                        btn_requestcode.isEnabled = true
                                        btn_requestcode.text = getString(StringResources.a_login_btn_requestcode)
                                        btn_requestcode.alpha = 1f
                                    }

                                    override fun onFinish(currentMillis: Long) {
                                        if(!isAdded){
                                            return
                                        }
                                        btn_requestcode.isEnabled = true
                                        btn_requestcode.text = getString(StringResources.a_login_btn_requestcode)
                                        btn_requestcode.alpha = 1f
                                    }

                                })
                            }
                        }

                        override fun onError(code: Int, msg: String) {
                            // Reset so the next attempt is not throttled.
                            lastRequestTime = 0
                            runOnUi {
                                Snackbar.make(lvsTitle, msg, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    })
                }

                // Network failure: the bar is hidden and the message shown, only when both the
                // throwable and its message are non-null; the throttle fields stay as they were.
                override fun onFailure(call: Call<ApiResult<Any>>?, t: Throwable?) {
                    t?.let {
                        runOnUi {
                            progressBar.visibility = View.GONE
                            val message = t.message
                            message?.let {
                                Snackbar.make(lvsTitle, it, Snackbar.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            })
    }

    // decides between password login and sending a verification code
    private fun checkPasswordLogin(email: String){
        // Called only after checkUserExists confirmed the account. If a password is set, the flow
        // goes to the password page (2) and userExists is set true. Otherwise userExists stays
        // false and a code is sent instead.
        val view = requireView()
        val progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)

        progressBar.visibility = View.VISIBLE
        // This request carries the device id, the kind "email" and the address.
        val req = LoginRequest(
            DeviceUtils.getImei(mActivity),
            "email", email
        )
        val appInfo = AppInfo.getInstance()
        appInfo.populate(req)
        appInfo.create(UserApi::class.java)
            .checkPwdExist(req)
            .enqueue(object : AppInfo.SimpleCallback<Boolean>() {
                override fun onSuccess(resultInfo: ApiResult<Boolean>, result: Boolean?) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                    }
                    // As in checkUserExists, a null result is handled like false.
                    if(true == result){
                        userExists = true
                        runOnUi {
                            (findCachedView(ViewIds.a_login_lvp_content) as LViewPager).setCurrentItem(2)
                        }
                    }else{
                        userExists = false
                        // Called from the response callback, so sendVerificationCode does its view
                        // lookups there as well.
                        sendVerificationCode(email)
                    }
                }

                // On error the flow stays on page 0 and shows a snackbar.
                override fun onError(code: Int, msg: String) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                        Snackbar.make(
                            findCachedView(ViewIds.a_login_lvp_content) as LViewPager,
                            msg, Snackbar.LENGTH_LONG).show()
                    }
                }
            })
    }

    // sets the password with a verification code
    private fun submitRegistration(email: String, code: String, pwd: String?){
        // Sets the password using the emailed code. On success the flow goes to page 4, the same
        // page an existing user reaches after a normal login.
        val view = requireView()
        val progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)

        progressBar.visibility = View.VISIBLE
        // This request has no device id field. The same PhoneLoginRequest type is used with the
        // kind "email".
        val req = PhoneLoginRequest("email", email, code, pwd)
        val appInfo = AppInfo.getInstance()
        appInfo.populate(req)
        appInfo.create(UserApi::class.java)
            .setLoginPwd(req)
            .enqueue(object : AppInfo.SimpleCallback<Boolean>() {
                // The result value is not checked; any success callback moves the flow to page 4.
                override fun onSuccess(resultInfo: ApiResult<Boolean>, result: Boolean?) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                    }
                    runOnUi {
                        (findCachedView(ViewIds.a_login_lvp_content) as LViewPager).setCurrentItem(4)
                    }
                }

                // On error the flow stays on the current page, so the user can fix the code or the
                // password.
                override fun onError(code: Int, msg: String) {
                    runOnUi {
                        progressBar.visibility = View.GONE
                        Snackbar.make(
                            findCachedView(ViewIds.a_login_lvp_content) as LViewPager,
                            msg, Snackbar.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Returns true when back was handled here, and otherwise passes it to the base class.
     */
    override fun onBackPressed(): Boolean {
        val view = requireView()
        val content = view.findViewById<LViewPager>(ViewIds.a_login_lvp_content)
        // Back from a middle page (1, 2 or 4, as the pager reports them) returns to the email
        // page. Page 3 is left out, so back from the success page goes to the base class. For
        // example, back from page 2 returns to page 0.
        if(!content.isFirst && !content.isLast && content.currentItem != 3){
            content.setCurrentItem(0)
            return true
        }
        return super.onBackPressed()
    }


    /**
     * Created on first lookup and filled lazily; onDestroyView empties it so entries never outlive
     * their view hierarchy.
     */
    private var viewCache : HashMap<Int, View>?=null
    /**
     * Returns the view with the given id, searching the fragment's view only on the first request
     * for each id.
     */
    fun findCachedView(id: Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        // A cached id is returned without searching again. On a miss the result is null if the
        // fragment has no view; otherwise the view is found and stored.
        return viewCache!![id] ?: let {
            val view = getView()?:return null
            view.findViewById<View>(id).apply {
                viewCache!![id] = this
            }
        }
    }

    /**
     * Called from onDestroyView; the map itself stays, only its entries are removed.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }
}
