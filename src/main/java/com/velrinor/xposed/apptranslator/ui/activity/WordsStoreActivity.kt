/*
 * Runs the words-store screen, where the user picks a translation engine, chooses a words package
 * loaded for that engine, and pays for it through Alipay or Google billing, or claims words from a
 * rewarded ad. Every server call follows the same steps: fill a request body, pass it to
 * RequestManager.prepare, create the service, and enqueue a callback object that holds this
 * activity. Two pieces of state are shared: goodsList holds the loaded packages, and the tag of
 * the goods TextView holds the chosen package, which both pay methods read. onCreate sets up the
 * layout, AppBilling, the listeners (which start the first goods load) and then billing, and
 * results from outside screens come back through onActivityResult, told apart by request code.
 */
package com.velrinor.xposed.apptranslator.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.ListPopupWindow
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import app.shared.core.data.LocalDatas
import app.shared.core.data.model.TranslateEngine
import app.shared.core.network.api.FreeWordsService
import app.shared.core.network.api.GoodsService
import app.shared.core.network.api.GooglePayService
import app.shared.core.network.api.RewardService
import app.shared.core.network.client.RequestManager
import app.shared.core.ui.base.BaseActivity
import carbon.widget.LinearLayout
import carbon.widget.TextView
import com.velrinor.common.admob.AdMobHelper
import com.velrinor.common.data.entity.GoodsWords
import com.velrinor.common.network.request.BaseRequestBody
import com.velrinor.common.network.request.ExchangeRewardRequestBody
import com.velrinor.common.network.request.FreeTranswordsRequestBody
import com.velrinor.common.network.request.GoodsWordsListRequestBody
import com.velrinor.common.network.request.PushGooglePayResultDataRequestBody
import com.velrinor.lib.factory.utils.CollectionUtils
import com.velrinor.lib.factory.utils.ViewUtils
import com.velrinor.xposed.apptranslator.R
import com.velrinor.xposed.apptranslator.billing.AppBilling
import com.velrinor.xposed.apptranslator.pay.alipay.AlipayPayer

class WordsStoreActivity : BaseActivity() {
    /**
     * Packages for the current engine. If it is null or empty, showGoodsPicker reloads the list
     * instead of opening the popup.
     */
    var  goodsList : List<GoodsWords>? = null
    /**
     * Request codes that onActivityResult uses to tell the reward result apart from the Google
     * purchase result; the Google code is passed to mAppBilling.purchase.
     */
    private val REWARD_REQUEST_CODE = 1000
    private val GOOGLEPAY_REQUEST_CODE = 1001
    private val REWARDED_VIDEO_TYPE = "rewardedVideo"

    /**
     * Read only in onActivityResult, and a reward exchange is sent only while this is non-null.
     */
    private var rewardKey:String ? = null

    /**
     * Assigned in onCreate before initListeners and initBilling. Using it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAppBilling:AppBilling

    /**
     * Reads the radio group each time it is accessed and caches nothing. Any other id, such as -1
     * when no button is checked, falls through to Baidu.
     */
    val translateEngine:TranslateEngine get() {
        val radioGroup = findViewById<RadioGroup>(R.id.a_words_store_rg_transengine)
        return when(radioGroup.checkedRadioButtonId){
            R.id.a_words_store_rb_transengine_baidu -> TranslateEngine.Baidu
            R.id.a_words_store_rb_transengine_google -> TranslateEngine.Google
            else -> TranslateEngine.Baidu
        }
    }

    /**
     * 请求激励广告
     */
    private fun requestRewardAd() {
        // The ad is requested only when Google services are available. Otherwise an indefinite
        // snackbar stays until its OK action is used.
        if(AdMobHelper.isGoogleServiceAvailable(mActivity)) {
            // 获取广告
            val baseRequestBody = BaseRequestBody().apply {
                // This body carries the user's extras, which the reward-info body in
                // showRewardDialog does not set.
                extras = LocalDatas.USER.extras()
            }
            val requestManager = RequestManager.getInstance()
            requestManager.prepare(baseRequestBody)
            requestManager.create(RewardService::class.java)
                    .getRewardAd(baseRequestBody)
                    .enqueue(RewardAdCallback(this@WordsStoreActivity))
        } else {
            val snakbar=Snackbar.make(window.decorView,
                    "该广告需要 Google 服务支持，请先安装 Google 服务",
                    Snackbar.LENGTH_INDEFINITE)
            snakbar.setAction("OK",SnackbarOkAction)
            snakbar.show()
        }
    }

    /**
     * 显示激励奖励
     */
    private fun showRewardDialog() {
        // The dialog is shown at once, before the reward-info request returns, and the dialog is
        // then handed to AdLoadCallback.
        val dialog = AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.d_words_store_ad_title))
                .setMessage(getString(R.string.d_words_store_ad_message))
                .setNegativeButton(getString(R.string.d_words_store_ad_btn_cancel), null)
                .setPositiveButton(getString(R.string.d_words_store_ad_btn_ok), ExchangeDialogClickListener(this))
                .create()
        dialog.show()

        val baseRequestBody = BaseRequestBody()
        val requestManager = RequestManager.getInstance()
        requestManager.prepare(baseRequestBody)
        requestManager.create(RewardService::class.java)
                .getRewardInfo(baseRequestBody)
                .enqueue(AdLoadCallback(dialog))
    }

    /**
     * 免费词
     */
    private fun requestFreeWords() {
        val freeTranswordsRequestBody = FreeTranswordsRequestBody()
        // The engine comes from saved settings, not from the radio group on this screen.
        freeTranswordsRequestBody.translator = LocalDatas.SETTINGS.translator
        val requestManager = RequestManager.getInstance()
        requestManager.prepare(freeTranswordsRequestBody)
        requestManager.create(FreeWordsService::class.java)
                .getFreeWords(freeTranswordsRequestBody)
                .enqueue(FreeWordsCallback(this))
    }

    /**
     * 支付宝支付
     */
    private fun payByAlipay(view: View) {
        val goodsText = findViewById<TextView>(R.id.a_words_store_tv_goods)
        // A null tag means no package is picked yet. loadGoods clears the tag, so after an engine
        // change the user has to pick again.
        if(goodsText.tag==null){
            Snackbar.make(view,getString(R.string.a_words_store_pay_hint_unselected_goods),Snackbar.LENGTH_LONG).show()
            return
        }

        // 选中单词
        val goodsWords = goodsText.tag as GoodsWords ?: return

        ViewUtils.setLoading(view, false)
        // The Alipay call is made synchronously in this method, and billing is refreshed after it.
        val alipayer = AlipayPayer(mActivity)
        alipayer.pay(goodsWords)
        ViewUtils.setLoading(view, true)

        mAppBilling.refresh(mActivity)
    }

    /**
     * google支付
     */
    private fun payByGoogle(view: View) {
        val goodsText = findViewById<TextView>(R.id.a_words_store_tv_goods)
        if(goodsText.tag==null){
            Snackbar.make(view,getString(R.string.a_words_store_pay_hint_unselected_goods),Snackbar.LENGTH_LONG).show()
            return
        }

        // 选中单词
        val goodsWords = goodsText.tag as GoodsWords ?: return

        ViewUtils.setLoading(view, false)

        // The extra string is userId#token, for example "42#abc". Because toString is called on a
        // nullable value, a missing userInfo gives "null#null".
        mAppBilling.purchase(this,GOOGLEPAY_REQUEST_CODE,goodsWords.id,LocalDatas.USER.userInfo()?.userId.toString()+"#"+LocalDatas.USER.userInfo()?.token.toString())

        ViewUtils.setLoading(view, true)
    }

    /**
     * 弹出商品选择列表
     */
    private fun showGoodsPicker(view: View?) {
        // If nothing is loaded, this reloads for the checked engine, shows a loading hint when a
        // view was given, and returns without a popup, so the user has to tap again.
        if(CollectionUtils.isEmpty(goodsList)){
            // 没有数据重新刷新下
            val radioGroup = findViewById<RadioGroup>(R.id.a_words_store_rg_transengine)
            loadGoods(radioGroup,translateEngine.name)
            if(view!=null)
                Snackbar.make(view,getString(R.string.a_words_store_loading),Snackbar.LENGTH_LONG).show()
            return
        }

        // 显示商品列表
        val pop = ListPopupWindow(mActivity)
        // ArrayAdapter shows each GoodsWords through its toString.
        pop.setAdapter(ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, (goodsList)!!.toTypedArray()))
        pop.setOnItemClickListener(GoodsItemClickListener(this, pop))
        // The popup is anchored to the tapped view, which may be null.
        pop.anchorView = view
        pop.show()
    }

    /**
     * 显示帮助弹窗
     */
    private fun showHelpDialog() {
        AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.d_words_store_help_title))
                .setMessage(getString(R.string.d_words_store_help_message))
                .setPositiveButton(getString(R.string.d_words_store_help_btn_ok), null)
                .show()
    }

    /**
     * 初始化UI事件
     */
    private fun initListeners() {
        // 监听翻译引擎选择变化事件
        (findViewById<RadioGroup>(R.id.a_words_store_rg_transengine)).setOnCheckedChangeListener(TranslateEngineCheckListener(this))
        // 奖励条目
        (findViewById<LinearLayout>(R.id.a_words_store_item_reward)).setOnClickListener(RewardItemClickListener(this))
        // 点击选择商品
        (findViewById<TextView>(R.id.a_words_store_tv_goods)).setOnClickListener(GoodsClickListener(this))
        // 支付宝支付
        (findViewById<LinearLayout>(R.id.a_words_store_btn_pay_ali)).setOnClickListener(AlipayClickListener(this))
        // 谷歌支付
        findViewById<LinearLayout>(R.id.a_words_store_btn_pay_google).setOnClickListener(GooglePayClickListener(this))
        // 帮助
        (findViewById<android.widget.LinearLayout>(R.id.a_words_store_btn_help)).setOnClickListener(HelpClickListener(this))
        // The first goods load runs for the checked engine, and the radio group is passed in as
        // the view that loadGoods marks as loading.
        val radioGroup = findViewById<RadioGroup>(R.id.a_words_store_rg_transengine)
        loadGoods(radioGroup, translateEngine.name)
    }

    /**
     * 初始化谷歌支付
     */
    private fun initBilling() {
        mAppBilling.setup(mActivity,BillingCallback(this))
    }

    /**
     * For the reward code, both RESULT_OK and a non-null rewardKey are needed. For the Google
     * code, any result other than RESULT_OK with data shows the failure snackbar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REWARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // 激励广告回调
                val rewardAmount = data?.getIntExtra("amount",-1)
                val rewardType = data?.getStringExtra("type")
                val key = rewardKey
                if (key != null)
                    exchangeReward(key, rewardType, rewardAmount)
            }
        } else if (requestCode == GOOGLEPAY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Sent with purchaseSuccess true, and RESPONSE_CODE defaults to 0 when the extra
                // is absent.
                pushGooglePayResult(true,
                        data.getIntExtra("RESPONSE_CODE", 0),
                        data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"))
            }else
                Snackbar.make(window.decorView,
                        getString(R.string.a_words_store_pay_hint_start_google_service_failed),
                        Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initListeners, because every later findViewById depends on
        // it.
        setContentView(R.layout.activity_words_store)

        mAppBilling = AppBilling(this)

        // initListeners also starts loadGoods, so the goods request is already queued before
        // billing setup begins.
        initListeners()
        initData()
        initBilling()
    }

    /**
     * 初始化数据
     */
    private fun initData() {

    }

    /**
     * 刷新售卖货物值
     */
    private fun loadGoods(view: View, translator: String) {
        // The package name, tag and both prices are cleared before the request, so no selection or
        // price from the old engine stays on screen while the new list loads.
        ViewUtils.setLoading(view, false)
        findViewById<TextView>(R.id.a_words_store_tv_goods).text = ""
        findViewById<TextView>(R.id.a_words_store_tv_goods).tag = null
        findViewById<TextView>(R.id.a_words_store_tv_goods_price).text = ""
        findViewById<TextView>(R.id.a_words_store_tv_goods_originalprice).text = ""
        val goodsWordsListRequestBody = GoodsWordsListRequestBody()
        // The engine is sent by its enum name, for example "Baidu" or "Google".
        goodsWordsListRequestBody.translator = translator
        val requestManager = RequestManager.getInstance()
        requestManager.prepare(goodsWordsListRequestBody)
        requestManager.create(GoodsService::class.java)
                .getGoodsWordsList(goodsWordsListRequestBody)
                .enqueue(GoodsListCallback(this, view))
    }

    /**
     * 推送谷歌支付结果
     */
    private fun pushGooglePayResult(purchaseSuccess: Boolean, responseCode: Int, purchaseData: String?, dataSignature: String?) {
        // purchaseSuccess is not put in the body. It goes only to GooglePayResultCallback,
        // together with purchaseData.
        val pushGooglePayResultDataRequestBody = PushGooglePayResultDataRequestBody()
        pushGooglePayResultDataRequestBody.responseCode = responseCode
        pushGooglePayResultDataRequestBody.purchaseData = purchaseData
        pushGooglePayResultDataRequestBody.dataSignature = dataSignature
        val requestManager = RequestManager.getInstance()
        requestManager.prepare(pushGooglePayResultDataRequestBody)
        requestManager.create(GooglePayService::class.java)
                .pushGooglePayResult(pushGooglePayResultDataRequestBody)
                .enqueue(GooglePayResultCallback(this, purchaseSuccess, purchaseData))
    }

    /**
     * 兑换奖励
     */
    private fun exchangeReward(key: String, type: String?, amount: Int?) {
        val exchangeRewardRequestBody = ExchangeRewardRequestBody()
        exchangeRewardRequestBody.rewardKey = key
        exchangeRewardRequestBody.rewardType = type
        exchangeRewardRequestBody.rewardAmount = amount
        // As in requestFreeWords, the engine comes from saved settings, not from the radio group.
        exchangeRewardRequestBody.translator = LocalDatas.SETTINGS.translator
        val requestManager = RequestManager.getInstance()
        requestManager.prepare(exchangeRewardRequestBody)
        requestManager.create(RewardService::class.java)
                .exchangeReward(exchangeRewardRequestBody)
                .enqueue(ExchangeRewardCallback(this))
    }
}
