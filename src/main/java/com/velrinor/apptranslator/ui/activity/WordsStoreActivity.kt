/*
 * Runs a store screen that sells translation-word packages. It lists products from a goods API for
 * the engine checked in a radio group, shows the free word quota for two engines, and starts
 * payment either through a Google Play purchaser or through a payment dialog. Every request
 * follows the same path: AppInfo fills a query object through populate, creates a Retrofit
 * service, enqueues the call, and passes the reply to AppInfo.handleResponse, whose onSuccess or
 * onError callback updates views. The adapter and selectedGoodsIndex are shared state: loadGoods
 * clears both, item clicks move the index, and both purchase methods read the product through
 * selectedGoods. A reward path gets a key from the server, keeps it in pendingPayload, plays a
 * reward video and trades the key for words once the reward fires.
 */
package com.velrinor.apptranslator.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import carbon.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.velrinor.xposed.apptranslator.R.id as ViewIds
import com.velrinor.apptranslator.billing.InAppPurchaser
import com.velrinor.apptranslator.alipay.PaymentDialog
import com.velrinor.common.adnet.RewardVideoAdHelper
import com.velrinor.common.adnet.callback.AdCallback
import com.velrinor.common.data.entity.Product
import com.velrinor.common.data.entity.UserWordQuota
import com.velrinor.lib.ads.widget.AdTextView
import com.velrinor.lib.factory.utils.AppLog
import com.velrinor.lib.factory.utils.CountFormatter
import com.velrinor.lib.factory.utils.ToastUtils
import com.velrinor.lib.factory.utils.ViewUtils
import com.velrinor.lib.factory.widget.LRecyclerView
import com.velrinor.xposed.apptranslator.R
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject
import app.core.main.data.LocalDatas
import app.core.data.settings.engine.TransEngine
import app.user.api.GoodsApi
import app.user.api.OrderApi
import app.user.api.RewardApi
import app.user.api.UserApi
import app.net.info.AppInfo
import app.user.model.DeviceInfo
import app.user.model.FreeTranswordQuery
import app.user.model.GooglePayResult
import app.user.model.RenewalGoodsQuery
import app.user.model.RewardExchangeInfo
import app.core.main.ui.base.BaseActivity
import app.ui.pager.HeaderFooterAdapter
import ad.listener.AdItemCallback
import app.network.result.ApiResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrive goods adn create order.
 */
class WordsStoreActivity : BaseActivity() {

    /**
     * Assigned in setupViews. loadGoods, selectedGoods and both purchase methods read it, so none
     * of them may run before setupViews.
     */
    private lateinit var goodsAdapter: HeaderFooterAdapter<Product>
    /**
     * Created in onCreate before setupViews. purchaseGoods starts Google Play purchases through it
     * with requestCodeGooglePay, so the result comes back to onActivityResult.
     */
    private lateinit var mAppBilling: InAppPurchaser
    /**
     * Adapter position of the chosen product. Item clicks set it, and every loadGoods resets it to
     * 0, so the first product of a freshly loaded list shows as checked.
     */
    private var selectedGoodsIndex = 0
    /**
     * Reward key from generateRewardKey. The reward-video callback reads this field when the
     * reward fires and passes it to submitReward.
     */
    private var pendingPayload: String? = null
    /**
     * Compared with requestCode in onActivityResult to select the Alipay branch.
     */
    private val requestCodeAlipay = 1000
    /**
     * Passed to mAppBilling.purchase and matched in onActivityResult to select the Google Play
     * result branch.
     */
    private val requestCodeGooglePay = 1001

    /**
     * Product at selectedGoodsIndex, or null when getItem returns nothing. Both purchase methods
     * show the unselected-goods hint and return on null.
     */
    private val selectedGoods: Product?
        get() = goodsAdapter.getItem(selectedGoodsIndex)

    /**
     * The order of steps matters: the layout is set first so setupViews can find views by id, and
     * mAppBilling exists before setupViews wires the pay buttons and starts the first loadGoods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_words_store)

        mAppBilling = InAppPurchaser(this)

        setupViews()
        initPlaceholder()
    }

    private fun initPlaceholder() {

    }

    /**
     * Supplies the action_refresh item that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.a_renewal, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Refresh reloads both the free-word quota and the product list for the engine that is
        // checked now. The radio group is passed as the trigger, so it stays disabled until the
        // goods request answers.
        if (id == R.id.action_refresh) {
            loadFreeWords()

            val rgTranslator = findViewById<RadioGroup>(ViewIds.a_words_store_rg_transengine)
            loadGoods(rgTranslator, getTranslateEngine().name)

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs every time the screen returns to the foreground, so the user name and the free-word
     * counts are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        // The !! relies on userInfo being set whenever isLogin is true. When the user is not
        // logged in, a fixed not-logged-in label is shown instead.
        findViewById<TextView>(ViewIds.a_renewal_tv_username).text =
                if (LocalDatas.USER.isLogin) LocalDatas.USER.userInfo!!.loginName
                else "未登录"

        loadFreeWords()
    }

    /**
     * Wires every control on the screen and ends by loading goods for the checked engine. It
     * assigns goodsAdapter, so it has to finish before anything else touches the adapter.
     */
    private fun setupViews() {

        //加载广告
        findViewById<AdTextView>(ViewIds.a_renewal_adtv).setShowder(packageName + ".renewal")
        // The same AdTextView is looked up again to attach a load listener. The listener reveals
        // the view only when at least one ad has loaded.
        val adtv = findViewById<AdTextView>(ViewIds.a_renewal_adtv)
        adtv.setOnAdLoadListener(object : AdItemCallback {
            override fun onLoaded(count: Int) {
                // A count of 0 leaves visibility unchanged, so an empty ad result shows nothing.
                // The change is posted through runOnUiThread because views must be changed on the
                // main thread.
                if (count > 0) {
                    runOnUiThread {
                        val tvAdTitle = findViewById<TextView>(ViewIds.a_renewal_adtv)
                        tvAdTitle.visibility = View.VISIBLE
                    }
                }
            }

            override fun onError(msg: String?) {

            }
        })

        //翻译引擎
        val rgTranslator = findViewById<RadioGroup>(ViewIds.a_words_store_rg_transengine)
        // Switching engine shows the free-reward card only for Baidu and hides it for Google. It
        // then reloads products for that engine, and the reload also resets the selection to the
        // first item.
        rgTranslator.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.a_words_store_rb_transengine_baidu -> {
                    val rewardLayout = findViewById<CardView>(ViewIds.a_words_store_item_reward)
                    rewardLayout.visibility = View.VISIBLE
                    loadGoods(findViewById(ViewIds.a_words_store_rg_transengine), TransEngine.Baidu.name)
                }
                R.id.a_words_store_rb_transengine_google -> {
                    val rewardLayout = findViewById<CardView>(ViewIds.a_words_store_item_reward)
                    rewardLayout.visibility = View.GONE
                    loadGoods(findViewById(ViewIds.a_words_store_rg_transengine), TransEngine.Google.name)
                }
            }
        }

        //免费获取
        val rewardLayout = findViewById<CardView>(ViewIds.a_words_store_item_reward)
        // Opens the confirmation dialog, and its positive button starts requestTranslateKey.
        rewardLayout.setOnClickListener{
            showRewardAdDialog()
        }

        //商品列表
        goodsAdapter = object : HeaderFooterAdapter<Product>(context) {

            override fun getLayoutRes(viewType: Int): Int {
                return R.layout.item_renewal_goods
            }

            override fun bindView(holder: ItemViewHolder, position: Int, data: Product) {

                holder.setText(R.id.i_renewal_goods_tv_name, data.name)
                // Price text is the unit prefix followed by CountFormatter's output.
                holder.setText(R.id.i_renewal_goods_tv_price, data.priceUnit + CountFormatter.format(data.price))

                val tvPriceOld = holder.findView<TextView>(R.id.i_renewal_goods_tv_price_origin)
                // Assigning flags replaces all of the paint's flags, so anti-aliasing is set again
                // next to strike-through for the old price.
                tvPriceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                if (data.originalPrice != null) {
                    tvPriceOld.visibility = View.VISIBLE
                    tvPriceOld.text = data.priceUnit + CountFormatter.format(data.originalPrice!!)
                } else {
                    tvPriceOld.visibility = View.GONE
                    tvPriceOld.text = ""
                }

                val tvRecommend = holder.findView<TextView>(R.id.i_renewal_goods_tv_recommend)
                if (data.recommend != null) {
                    tvRecommend.visibility = View.VISIBLE
                    tvRecommend.text = data.recommend
                } else {
                    tvRecommend.visibility = View.GONE
                    tvRecommend.text = ""
                }

                // TextUtils.isEmpty is true for both null and "", so the description row is hidden
                // in either case.
                holder.setVisibility(R.id.i_renewal_goods_tv_description, if (TextUtils.isEmpty(data.description)) View.GONE else View.VISIBLE)
                holder.setText(R.id.i_renewal_goods_tv_description, data.description)

                val rbChecked = holder.findView<RadioButton>(R.id.i_renewal_goods_rb_checked)
                // Only the item at selectedGoodsIndex is checked. This is why item clicks call
                // notifyDataSetChanged, so that every radio button is redrawn.
                rbChecked.isChecked = selectedGoodsIndex == position
            }
        }
        goodsAdapter.setOnItemClickListener(object : HeaderFooterAdapter.OnItemClickListener{
            override fun onItemClick(itemView: View?, position: Int) {
                // Only the index changes here. Purchases read the product later through
                // selectedGoods, so a reload in between resets the choice to position 0.
                selectedGoodsIndex = position
                goodsAdapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(itemView: View?, position: Int) {}
        })
        // Uses the wrap-content linear layout manager from LRecyclerView.
        findViewById<LRecyclerView>(ViewIds.a_renewal_lrv_goods).layoutManager = LRecyclerView.WrapContentLinearLayoutManager(context)
        findViewById<LRecyclerView>(ViewIds.a_renewal_lrv_goods).adapter = this.goodsAdapter

        //重新加载商品列表
        findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods).setOnClickListener { loadGoods(findViewById(ViewIds.a_renewal_btn_reload_goods), getTranslateEngine().name) }

        //支付宝支付
        (findViewById<View>(ViewIds.a_renewal_btn_pay_ali) as LinearLayout).setOnClickListener { purchaseAlipay(findViewById(ViewIds.a_renewal_btn_pay_ali)) }
        //谷歌支付
        (findViewById<View>(ViewIds.a_renewal_btn_pay_google) as LinearLayout).setOnClickListener { purchaseGoods(findViewById(ViewIds.a_renewal_btn_pay_google)) }

        //帮助
        val btnHelp = findViewById<android.widget.LinearLayout>(ViewIds.a_words_store_btn_help)
        // Shows a static help dialog with a single OK button.
        btnHelp.setOnClickListener {
            showHelpDialog()
        }

        //联系开发者
        findViewById<Button>(ViewIds.a_renewal_btn_contact_developer).setOnClickListener {

            // Builds a feedback email whose body lists app name, user login name or NOT LOGIN,
            // package, SDK level, device model and CPU ABIs. If starting the chooser throws, a
            // toast says that no mail client was found.
            try {
                val intent = Intent(android.content.Intent.ACTION_SEND)
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example")) // 接收人
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title)) // 主题
                // From Lollipop on, all SUPPORTED_ABIS are listed through Arrays.toString. Older
                // systems fall back to the single CPU_ABI value.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedback_email_desprefix) + "\n...\n\n\n\n\n\n" +
                        "\n- App Name: " + getString(R.string.app_name) +
                        "\n- App Version: " + "1.1.6" + "(" + 32 + ")" +
                        "\n- App Flavor: " + "market" +
                        "\n- Use Identity: " + (if (LocalDatas.USER.isLogin) "" + LocalDatas.USER.userInfo?.loginName else "NOT LOGIN") +
                        "\n- Pak Name: " + packageName +
                        "\n- SDK Version: " + Build.VERSION.SDK_INT +
                        "\n- Model: " + Build.MANUFACTURER + " " + Build.MODEL +
                        "\n- CPU ABI: " + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Arrays.toString(Build.SUPPORTED_ABIS) else Build.CPU_ABI)
                intent.type = "text/*" // 邮件格式
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_chooes_email_title)))
            } catch (e: Exception) {
                ToastUtils.show(context, getString(R.string.feedback_notfound_email_client))
            }

        }

        //支付到账提示
        val imgAliHelp = findViewById<ImageView>(ViewIds.a_renewal_btn_pay_ali_hint)
        // Shows an indefinite snackbar about how paid packages arrive, and it stays until OK is
        // tapped. maxLines is raised to 10 so the long message is not cut short.
        imgAliHelp.setOnClickListener {
            val bar = Snackbar.make(it, "系统收到支付成功信息后会自动为您发放翻译包, 请手动刷新页面查看发放状态；若长时间翻译包仍未到账, 请将支付详情截图邮件发给开发者处理(开发者联系方式见页面底部)。", Snackbar.LENGTH_INDEFINITE)
            bar.setAction("OK") { bar.dismiss() }
            bar.setActionTextColor(Color.WHITE)

            val layout = bar.view
            val textView = layout.findViewById<TextView>(R.id.snackbar_text)
            textView.maxLines = 10  //设置最大显示行数

            bar.show()
        }


        //加载商品
        val group = findViewById<RadioGroup>(ViewIds.a_words_store_rg_transengine)
        // First product load, for the engine the radio group has checked at start-up.
        loadGoods(group, getTranslateEngine().name)
    }

    /**
     * 加载免费字数
     */
    private fun loadFreeWords() {
        // Asks for the Baidu quota first and asks for the Google quota only after that answer
        // succeeds with data. The text is written once with both totals, so a null result or a
        // failure for either engine leaves the previous text.
        val query1 = FreeTranswordQuery()
        query1.translator = TransEngine.Baidu.name

        val appInfo1 = AppInfo.getInstance()
        appInfo1.populate(query1)
        appInfo1.create(UserApi::class.java).getFreeTranswords(query1)
                .enqueue(object : Callback<ApiResult<UserWordQuota>> {
                    override fun onResponse(call: Call<ApiResult<UserWordQuota>>, response: Response<ApiResult<UserWordQuota>>) {

                        AppInfo.handleResponse(response, object : AppInfo.Callback<UserWordQuota> {
                            override fun onSuccess(resultInfo: ApiResult<UserWordQuota>, data: UserWordQuota?) {
                                if (data != null) {
                                    // Free total is monthly plus standing words. For example,
                                    // freeMonthlyWords 1000 and freeWords 200 give count1 = 1200.
                                    val count1 = data.freeMonthlyWords + data.freeWords

                                    val query2 = FreeTranswordQuery()
                                    query2.translator = TransEngine.Google.name

                                    val appInfo2 = AppInfo.getInstance()
                                    appInfo2.populate(query2)
                                    appInfo2.create(UserApi::class.java).getFreeTranswords(query2)
                                            .enqueue(object : Callback<ApiResult<UserWordQuota>> {
                                                override fun onResponse(call: Call<ApiResult<UserWordQuota>>, response: Response<ApiResult<UserWordQuota>>) {
                                                    AppInfo.handleResponse(response, object : AppInfo.Callback<UserWordQuota> {
                                                        override fun onSuccess(resultInfo: ApiResult<UserWordQuota>, data: UserWordQuota?) {
                                                            if (data != null) {
                                                                // The same sum for Google. count1 is captured from
                                                                // the outer callback, so both totals are at hand
                                                                // here.
                                                                val count2 = data.freeMonthlyWords + data.freeWords

                                                                runOnUiThread {
                                                                    val tvFreewords = findViewById<TextView>(ViewIds.a_renewal_tv_freewords)
                                                                    // Both totals go into the format resource as
                                                                    // strings, Baidu first and then Google.
                                                                    tvFreewords.text = getString(R.string.a_wordstrore_text_freewords, "" + count1, "" + count2)
                                                                }
                                                            }
                                                        }

                                                        // A server-side error for the Google query is shown
                                                        // as a snackbar anchored to the quota text.
                                                        override fun onError(code: Int, message: String) {
                                                            runOnUiThread {
                                                                Snackbar.make(findViewById(ViewIds.a_renewal_tv_freewords), message, Snackbar.LENGTH_LONG).show()
                                                            }
                                                        }
                                                    })
                                                }

                                                // A transport failure for the Google query does
                                                // nothing, and the quota text keeps its old value.
                                                override fun onFailure(call: Call<ApiResult<UserWordQuota>>, t: Throwable?) {

                                                }
                                            })
                                }
                            }

                            // A server-side error for the Baidu query shows its message. The
                            // Google query is then never sent.
                            override fun onError(code: Int, message: String) {
                                runOnUiThread {
                                    Snackbar.make(findViewById(ViewIds.a_renewal_tv_freewords), message, Snackbar.LENGTH_LONG).show()
                                }
                            }
                        })
                    }

                    // A transport failure for the Baidu query does nothing, and the quota text
                    // keeps its old value.
                    override fun onFailure(call: Call<ApiResult<UserWordQuota>>, t: Throwable?) {

                    }
                })
    }

    /**
     * 显示免费获取弹窗
     */
    private fun showRewardAdDialog() {
        // The dialog is shown first and today's reward count is fetched afterwards. The positive
        // button calls requestTranslateKey.
        val dialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.d_words_store_ad_title))
                .setMessage(getString(R.string.d_words_store_ad_message))
                .setNegativeButton(getString(R.string.d_words_store_ad_btn_cancel), null)
                .setPositiveButton(getString(R.string.d_words_store_ad_btn_ok), DialogInterface.OnClickListener{ dialog, which ->
                    requestTranslateKey()
                })
                .create()
        dialog.show()

        val deviceInfo = DeviceInfo()
        val appInfo = AppInfo.getInstance()
        appInfo.populate(deviceInfo)
        appInfo.create(RewardApi::class.java).getTodayFreeRewardCount(deviceInfo)
                .enqueue(object : Callback<ApiResult<String>> {
                    override fun onResponse(call: Call<ApiResult<String>>, response: Response<ApiResult<String>>) {
                        AppInfo.handleResponse(response, object : AppInfo.Callback<String> {
                            override fun onSuccess(resultInfo: ApiResult<String>, data: String?) {
                                // The response changes the dialog only while it is still showing,
                                // so a dialog closed before the answer arrives is left alone.
                                if (data != null && dialog.isShowing) {
                                    val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    // Appends the server string in parentheses. For example, a
                                    // button labelled L with data "0/3" becomes "L(0/3)".
                                    button.text = "${button.text}(${data})"

                                    // Splits the data on '/'. Only a two-part value whose first
                                    // part is exactly "0", such as "0/3", turns the button red.
                                    // "2/3", "3" or "0/1/2" leave the color unchanged.
                                    val split = data.split("/")
                                    if (split.size == 2 && split[0] == "0"){
                                        button.setTextColor(Color.RED)
                                    }
                                }
                            }

                            override fun onError(i: Int, message: String) {

                            }
                        })
                    }

                    override fun onFailure(call: Call<ApiResult<String>>, t: Throwable?) {

                    }
                })
    }

    private fun showHelpDialog() {
        AlertDialog.Builder(context)
                .setTitle(getString(R.string.d_words_store_help_title))
                .setMessage(getString(R.string.d_words_store_help_message))
                .setPositiveButton(getString(R.string.d_words_store_help_btn_ok), null)
                .show()
    }

    /**
     * Dispatches on the two request codes. For Google Play, only RESULT_OK with a data intent is
     * forwarded to the server; every other outcome shows the hint that starting Google services
     * failed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodeAlipay) {
            if (resultCode == Activity.RESULT_OK) {
                val rechargeAmount = data?.getIntExtra("amount", -1)
                val rechargeType = data?.getStringExtra("type")
                val rechargePayload = pendingPayload

            }
        } else if (requestCode == requestCodeGooglePay) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Standard Play billing extras. RESPONSE_CODE defaults to 0 when absent, and the
                // purchase data and signature strings may be null.
                val responseCode = data.getIntExtra("RESPONSE_CODE", 0)
                val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
                val dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE")

                val verifyEntity = GooglePayResult()
                verifyEntity.responseCode = responseCode
                verifyEntity.purchaseData = purchaseData
                verifyEntity.dataSignature = dataSignature
                val appInfo = AppInfo.getInstance()
                appInfo.populate(verifyEntity)
                // Sends the raw purchase data and signature to the order API for the server to
                // handle. The message of the success, error or failure reply is shown on the
                // window's decor view.
                appInfo.create(OrderApi::class.java).pushGooglePayResultData(verifyEntity)
                        .enqueue(object : Callback<ApiResult<Any>> {

                            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                                AppInfo.handleResponse(response, object : AppInfo.Callback<Any> {
                                    override fun onSuccess(resultInfo: ApiResult<Any>, data: Any?) {
                                        runOnUiThread {
                                            Snackbar.make(window.decorView, "" + resultInfo.message, Snackbar.LENGTH_LONG).show()
                                        }
                                    }

                                    override fun onError(i: Int, message: String) {
                                        runOnUiThread {
                                            Snackbar.make(window.decorView, "" + message, Snackbar.LENGTH_LONG).show()
                                        }
                                    }
                                })
                            }

                            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable?) {
                                runOnUiThread {
                                    Snackbar.make(window.decorView, "" + t!!.message, Snackbar.LENGTH_LONG).show()
                                }
                            }

                        })

                // Runs right after the request is enqueued and without waiting for its reply. It
                // parses the purchase JSON only to log its productId; malformed data or a missing
                // productId lands in the JSONException branch.
                try {
                    val jo = JSONObject(purchaseData)
                    AppLog.info("You have bought the " + jo.getString("productId") + ". Excellent choice,adventurer !")
                } catch (e: JSONException) {
                    AppLog.error("Failed to parse purchase data.")
                    e.printStackTrace()
                }


            } else {
                Snackbar.make(window.decorView, getString(R.string.a_words_store_pay_hint_start_google_service_failed), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Maps the checked radio button to an engine. When nothing is checked, checkedRadioButtonId is
     * -1, and that or any other id falls back to Baidu.
     */
    fun getTranslateEngine():TransEngine {
        return when (findViewById<RadioGroup>(ViewIds.a_words_store_rg_transengine).checkedRadioButtonId) {
            R.id.a_words_store_rb_transengine_baidu -> TransEngine.Baidu
            R.id.a_words_store_rb_transengine_google -> TransEngine.Google
            else -> TransEngine.Baidu
        }
    }

    /**
     * Google Play purchase of the selected product. The trigger is re-enabled as soon as purchase
     * returns, and the outcome arrives later in onActivityResult.
     */
    private fun purchaseGoods(viewTrigger: View) {
        val goods = selectedGoods
        if (goods == null) {
            Snackbar.make(viewTrigger, getString(R.string.a_words_store_pay_hint_unselected_goods), Snackbar.LENGTH_LONG).show()
            return
        }

        ViewUtils.setEnabled(viewTrigger, false)
        // The developer payload is userId#token. When userInfo is null, both safe calls insert
        // "null", giving "null#null".
        mAppBilling.purchase(this, requestCodeGooglePay, goods.id, "${LocalDatas.USER.userInfo?.userId}#${LocalDatas.USER.userInfo?.token}")
        ViewUtils.setEnabled(viewTrigger, true)
    }

    /**
     * Before the request, clears the list, resets the selection and shows the reload view as a
     * loading label. On success the reload view is hidden and the list refilled; on error or
     * failure it shows a failure label and acts as the retry control. viewTrigger stays disabled
     * until a reply or a failure arrives.
     */
    private fun loadGoods(viewTrigger: View, translator: String) {
        ViewUtils.setEnabled(viewTrigger, false)

        findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods).text = getString(R.string.a_wordstrore_hint_loading)
        val btnReloadGoods = findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods)
        btnReloadGoods.visibility = View.VISIBLE
        goodsAdapter.clear()
        selectedGoodsIndex = 0

        val goodsQuery = RenewalGoodsQuery()
        goodsQuery.translator = translator

        val appInfo = AppInfo.getInstance()
        appInfo.populate(goodsQuery)
        appInfo.create(GoodsApi::class.java).getRenewalGoods(goodsQuery)
                .enqueue(object : Callback<ApiResult<List<Product>>> {
                    override fun onResponse(call: Call<ApiResult<List<Product>>>, response: Response<ApiResult<List<Product>>>) {
                        ViewUtils.setEnabled(viewTrigger, true)

                        AppInfo.handleResponse(response, object : AppInfo.Callback<List<Product>> {
                            override fun onSuccess(result: ApiResult<List<Product>>, list: List<Product>?) {

                                runOnUiThread {
                                    val btnReloadGoods = findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods)
                                    btnReloadGoods.visibility = View.GONE
                                    // Clearing again here means that, when two loads overlap such
                                    // as after quick engine switches, the list holds only the
                                    // products of the response that arrives last rather than both
                                    // sets.
                                    goodsAdapter.clear()
                                    goodsAdapter.addItems(list)
                                }

                            }

                            // On a server error, the reload view switches to the failure label so
                            // a tap on it retries.
                            override fun onError(code: Int, message: String) {
                                runOnUiThread {
                                    findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods).text = getString(R.string.a_wordstrore_hint_load_filed)
                                    val btnReloadGoods = findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods)
                                    btnReloadGoods.visibility = View.VISIBLE

                                    Snackbar.make(viewTrigger, "" + message, Snackbar.LENGTH_LONG).show()
                                }
                            }
                        })
                    }

                    // A transport failure shows the same failure label and retry view as a server
                    // error, plus the exception message.
                    override fun onFailure(call: Call<ApiResult<List<Product>>>, t: Throwable?) {
                        ViewUtils.setEnabled(viewTrigger, true)

                        runOnUiThread {
                            findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods).text = getString(R.string.a_wordstrore_hint_load_filed)
                            val btnReloadGoods = findViewById<TextView>(ViewIds.a_renewal_btn_reload_goods)
                            btnReloadGoods.visibility = View.VISIBLE

                            Snackbar.make(viewTrigger, "" + t!!.message, Snackbar.LENGTH_LONG).show()
                        }
                    }
                })
    }

    /**
     * Trades a reward key for words. The translator comes from LocalDatas.SETTINGS, not from this
     * screen's radio group. On success the quota is reloaded and the server message stays until
     * OK; errors show a snackbar, and transport failures are dropped.
     */
    private fun submitReward(rewardKey: String?, rewardType: String, rewardAmount: Int?) {
        val entity = RewardExchangeInfo()
        entity.rewardKey = rewardKey
        entity.rewardType = rewardType
        entity.rewardAmount = rewardAmount
        entity.translator = LocalDatas.SETTINGS.getTranslator()

        val appInfo = AppInfo.getInstance()
        appInfo.populate(entity)
        appInfo.create(RewardApi::class.java).exchangeReward(entity)
                .enqueue(object : Callback<ApiResult<String>> {
                    override fun onResponse(call: Call<ApiResult<String>>, response: Response<ApiResult<String>>) {
                        AppInfo.handleResponse(response, object : AppInfo.Callback<String> {
                            override fun onSuccess(resultInfo: ApiResult<String>, data: String?) {
                                runOnUiThread {
                                    loadFreeWords()     //刷新页面

                                    val bar = Snackbar.make(window.decorView, "" + resultInfo.message, Snackbar.LENGTH_INDEFINITE)
                                    bar.setAction("OK") { }
                                    // As an ARGB int, -1 is 0xFFFFFFFF, the same white as
                                    // Color.WHITE used elsewhere on this screen.
                                    bar.setActionTextColor(-1)
                                    bar.show()
                                }
                            }

                            override fun onError(i: Int, message: String) {
                                runOnUiThread {
                                    Snackbar.make(window.decorView, "" + message, Snackbar.LENGTH_LONG).show()
                                }
                            }
                        })
                    }

                    override fun onFailure(call: Call<ApiResult<String>>, t: Throwable?) {

                    }
                })
    }

    /**
     * Shows a progress dialog while the reward API builds a key from device info and user extras.
     * Both the reply and a failure dismiss the dialog before anything else happens.
     */
    private fun requestTranslateKey() {
        val pd = ProgressDialog(context)
        pd.setMessage(getString(R.string.a_wordstrore_hint_loading))
        pd.show()

        val deviceInfo = DeviceInfo()
        deviceInfo.extras = LocalDatas.USER.getUserExtras()

        val appInfo = AppInfo.getInstance()
        appInfo.populate(deviceInfo)
        appInfo.create(RewardApi::class.java).generateRewardKey(deviceInfo)
                .enqueue(object : Callback<ApiResult<String>> {
                    override fun onResponse(call: Call<ApiResult<String>>, response: Response<ApiResult<String>>) {
                        pd.dismiss()

                        AppInfo.handleResponse(response, object : AppInfo.Callback<String> {
                            override fun onSuccess(resultInfo: ApiResult<String>, data: String?) {

                                // Set even when data is null. This clears a key left by an earlier
                                // attempt, so a reward from an older video cannot submit it.
                                pendingPayload = data

                                if (data != null) {
                                    // A reward video is loaded only for a non-null key. The key is
                                    // submitted only when onReward fires, with type "rewardvideo"
                                    // and amount 0; closing the video submits nothing.
                                    RewardVideoAdHelper.loadRewardVideo(activity, object : AdCallback {
                                        override fun onReward(msg: String?) {
                                            // Reads the field at reward time rather than the
                                            // captured data, so it submits whichever key is
                                            // current then.
                                            if (pendingPayload != null) {
                                                submitReward(pendingPayload, "rewardvideo", 0)
                                            }
                                        }

                                        override fun onClose() {}

                                        override fun onError(msg: String?) {
                                            runOnUiThread {
                                                Snackbar.make(window.decorView, "" + msg, Snackbar.LENGTH_LONG).show()
                                            }
                                        }
                                    })

                                    // The key is also stored through saveToken after the video
                                    // load has been started.
                                    LocalDatas.USER.saveToken(data)
                                }
                            }

                            override fun onError(i: Int, message: String) {
                                runOnUiThread {
                                    Snackbar.make(window.decorView, "" + message, Snackbar.LENGTH_LONG).show()
                                }
                            }
                        })
                    }

                    override fun onFailure(call: Call<ApiResult<String>>, t: Throwable?) {
                        pd.dismiss()

                        runOnUiThread {
                            Snackbar.make(window.decorView, "" + t?.message, Snackbar.LENGTH_LONG).show()
                        }
                    }
                })


    }

    /**
     * Applies the same unselected-goods guard as purchaseGoods, then hands the product to
     * PaymentDialog. The trigger is re-enabled as soon as show returns.
     */
    private fun purchaseAlipay(viewTrigger: View) {
        val goods = selectedGoods
        if (goods == null) {
            Snackbar.make(viewTrigger, getString(R.string.a_words_store_pay_hint_unselected_goods), Snackbar.LENGTH_LONG).show()
            return
        }

        ViewUtils.setEnabled(viewTrigger, false)
        PaymentDialog(context).show(goods)
        ViewUtils.setEnabled(viewTrigger, true)
    }
}
