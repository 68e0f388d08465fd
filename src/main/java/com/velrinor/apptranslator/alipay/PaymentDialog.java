/*
 * Shows a dialog that requests a payment order for a product, displays its order code and price,
 * and sends the user to an external app through the order's payment URL. show() opens the dialog,
 * wires the pay button and calls requestOrder(). The network callback of requestOrder() stores the
 * PayOrder, reads the server extras that switch on the paste-order-code flow, and fills or resets
 * the views. Tapping pay passes the timing and copy checks and then calls startPayment(), which
 * launches the URL and then turns the cancel button into a done button that reports the order
 * code. Dialog buttons exist only after dialog.show(), so show() must run before requestOrder() or
 * the retry click.
 */
package com.velrinor.apptranslator.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.network.result.ApiResult;
import app.user.api.OrderApi;
import app.net.info.AppInfo;
import app.user.model.OrderRequest;

import com.velrinor.common.data.entity.PayOrder;
import com.velrinor.common.data.entity.Product;
import com.velrinor.common.version.LOverrideActivity;
import com.velrinor.lib.factory.utils.ClipboardUtils;
import com.velrinor.lib.factory.utils.CountFormatter;
import com.velrinor.lib.factory.utils.HandlerTimer;
import com.velrinor.lib.factory.utils.ToastUtils;
import com.velrinor.xposed.apptranslator.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentDialog {

    private final Context context;
    private AlertDialog dialog;
    private Button payButton;
    private Button doneButton;
    private TextView orderCodeView;
    private TextView payInstructView;
    private TextView moneyView;
    /**
     * Null while an order request is pending or after it failed; startPayment() does nothing until
     * a successful response stores an order here.
     */
    private PayOrder payOrder;
    private Product goods;
    /**
     * Kept together with goods so that a retry from the order code view resends the same request.
     */
    private String extras;
    private PayDoneListener listener;
    /**
     * Set in show(); the pay click guard measures from this time, so the 8 second wait counts from
     * opening the dialog, not from the order arriving.
     */
    private long showTime;
    /**
     * Set by the copy button even when the code view is empty and nothing is copied; it is never
     * reset, so it carries over to later orders shown by the same dialog.
     */
    private boolean copiedOrderCode;
    /**
     * Updated only when a response carries the isNeedRemarkOrderCode extra, so a response without
     * that extra keeps the previous value.
     */
    private boolean needRemarkOrderCode = false;



    /**
     * Holds the timer started for the latest successful order that needs the code pasted; the
     * dismiss listener stops it.
     */
    HandlerTimer countDown = null;

    public PaymentDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout and builds the dialog with pay and cancel buttons that have null
     * listeners here; show() and startPayment() rewire them, because AlertDialog buttons can only
     * be fetched after the dialog is shown.
     */
    private void initViews() {
        @SuppressLint("InflateParams")
        View root = View.inflate(context, R.layout.dialog_alipay, null);
        orderCodeView = root.findViewById(R.id.d_alipay_tv_ordercode);
        payInstructView = root.findViewById(R.id.d_alipay_tv_payinstruct);
        // Selectable and link-clickable, so the HTML payment instructions set later can be copied
        // and their links opened.
        payInstructView.setTextIsSelectable(true);
        payInstructView.setMovementMethod(LinkMovementMethod.getInstance());
        moneyView = root.findViewById(R.id.d_alipay_tv_money);
        orderCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first show(), goods is null and taps do nothing; afterwards
                // requestOrder() sets the in-progress hint and only failures set the retry hint,
                // so a tap re-requests only after a failure.
                if(goods != null && orderCodeView.getHint().toString().contains("重试")){
                    //重新生成订单
                    requestOrder(goods.getId(), extras);
                }
            }
        });

        root.findViewById(R.id.d_alipay_btn_copy_ordercode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copiedOrderCode = true;
                if(copyOrderCode()){
                    ToastUtils.show(context, "订单码已复制");
                }
            }
        });
        // Not cancelable until startPayment() enables it, so a back press or an outside tap cannot
        // close the dialog while an order is pending.
        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("支付", null)
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stops the pay button countdown so it no longer updates the button once
                        // the dialog is closed.
                        if(countDown != null){
                            countDown.stop();
                        }
                    }
                })
                .create();
    }

    //发起支付
    private void startPayment() {
        // A null order means the request is pending or failed; the pay button is disabled in that
        // state, so this only guards against a stray call.
        if(payOrder == null){
            return;
        }
        // When the URL opens, the rest is posted to the done button: after 7 seconds when the
        // order code must be pasted, otherwise with no delay.
        if(!openAlipay(context, payOrder.getPayUrl())){
            ToastUtils.show(context,"打开支付宝失败, 请确定支付宝已安装");
        }else {

            doneButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(needRemarkOrderCode){
                        // LOverrideActivity is started; when it is created, a reminder to paste
                        // the order code is shown. Dismissing it finishes that activity.
                        LOverrideActivity.start(context, new LOverrideActivity.LifecycleCallback() {
                            @Override
                            public void onCreate(@NonNull final Activity activity, Bundle savedInstanceState) {
                                new AlertDialog.Builder(activity)
                                        .setTitle(activity.getResources().getString(R.string.app_name)+" 续期提示")
                                        .setMessage("为确保充值成功，请记得在金额栏下方的备注栏里粘贴上订单码")
                                        .setPositiveButton("好的，我记住了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                activity.finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }

                            @Override
                            public void onStart(@NonNull Activity activity) { }

                            @Override
                            public void onResume(@NonNull Activity activity) { }

                            @Override
                            public void onPause(@NonNull Activity activity) { }

                            @Override
                            public void onStop(@NonNull Activity activity) { }

                            @Override
                            public void onDestroy(@NonNull Activity activity) { }

                            @Override
                            public void onRestart(@NonNull Activity activity) { }

                            @Override
                            public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {

                            }
                        });
                    }

                    // The cancel button becomes the completion button; the new listener replaces
                    // the dialog's default handler, so it must dismiss the dialog itself before
                    // reporting.
                    doneButton.setText("支付完成");
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doneButton.getTag();
                            dialog.dismiss();
                            // Reports the order code text shown on screen; without a listener, a
                            // long toast tells the user the packs are issued once the payment is
                            // confirmed.
                            if(listener != null){
                                listener.onPayDone(orderCodeView.getText().toString());
                            }else {
                                ToastUtils.show(context, "系统收到支付成功信息后会自动为您发放翻译包, 请在10s后手动刷新页面查看发放状态", Toast.LENGTH_LONG);
                            }
                        }
                    });
                    // From here on, a back press can close the dialog.
                    dialog.setCancelable(true);
                }
            }, needRemarkOrderCode ? 7000 : 0);
        }

    }

    //复制订单码到剪切板
    private boolean copyOrderCode(){
        // Copies whatever the order code view shows; it returns false without touching the
        // clipboard when the view is empty, for example before an order arrives or after a failure
        // cleared it.
        String orderCode = orderCodeView.getText().toString();
        if(TextUtils.isEmpty(orderCode)){
            return false;
        }
        ClipboardUtils.copy(context, orderCode);
        return true;
    }

    /**
     * Same as show(goods, null), so the order request carries no extras.
     */
    public void show(Product goods){
        show(goods, null);
    }

    /**
     * goods must be non-null, because its price and id are read right away.
     */
    public void show(Product goods, String extras) {
        showTime = System.currentTimeMillis();
        this.goods = goods;
        this.extras = extras;
        dialog.show();
        // Buttons exist only after dialog.show(); done is the negative button and pay is the
        // positive one.
        doneButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        payButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        payButton.setEnabled(false);
        // Setting the listener on the button itself replaces the dialog's handler, so a click no
        // longer dismisses the dialog automatically.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(needRemarkOrderCode){
                    // Example: a tap 5 seconds after show() opens the reading reminder and stops;
                    // after 8 seconds the copy check runs instead.
                    if( System.currentTimeMillis() - showTime < 8000){
                        //时间太短了
                        new AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("AppTranslator 支付与传统支付方式不同，为确保充值成功，请仔细阅读【支付步骤】")
                                .setPositiveButton("好的", null)
                                .show();
                        return;
                    }
                    // Concatenation turns a null clipboard text into "null", which fails the
                    // prefix test, so only the copy button or a clipboard already starting with
                    // L00 lets the payment continue.
                    if(copiedOrderCode ||
                            (""+ClipboardUtils.getText(context)).startsWith("L00")){
                        //复制过了
                    }else {
                        ToastUtils.show(context, "请先【复制订单码】", Toast.LENGTH_SHORT, Gravity.CENTER);
                        return;
                    }
                    // Copies the current code again, so the clipboard holds this order's code when
                    // the payment app opens, even if it held other L00 text before.
                    copyOrderCode();
                }
                startPayment();
            }
        });
        // The price unit followed by the price formatted by CountFormatter from its double value.
        moneyView.setText(goods.getPriceUnit() + CountFormatter.format(goods.getPrice().doubleValue()));

        requestOrder(goods.getId(), extras);
    }

    /**
     * Resets state before sending: pay is disabled and payOrder is cleared so an old order cannot
     * be paid, but the old code text stays until the response replaces or clears it.
     */
    private void requestOrder(String goodsId, String extras) {
        payButton.setEnabled(false);
        payOrder = null;
        orderCodeView.setHint("订单码生成中...     ");
        OrderRequest request = new OrderRequest();
        request.setGoodsId(goodsId);
        request.setExtras(extras);
        // The request passes through AppInfo.populate, and the API instance comes from the same
        // shared AppInfo.
        AppInfo info = AppInfo.getInstance();
        info.populate(request);
        OrderApi api = info.create(OrderApi.class);
        Call<ApiResult<PayOrder>> call = api.generateAlipayOrderCode(request);
        // Asynchronous; handleResponse routes the reply to onSuccess or onError, and view changes
        // are posted to orderCodeView.
        call.enqueue(new Callback<ApiResult<PayOrder>>() {
            @Override
            public void onResponse(Call<ApiResult<PayOrder>> call, Response<ApiResult<PayOrder>> response) {
                AppInfo.handleResponse(response, new AppInfo.Callback<PayOrder>() {
                    @Override
                    public void onSuccess(@NonNull ApiResult<PayOrder> result, @Nullable final PayOrder order) {
                        // payOrder and the remark flag are set directly in the callback, before
                        // the posted view update runs.
                        payOrder = order;
                        Object remarkOrderCode = result.getExtra("isNeedRemarkOrderCode");
                        if(remarkOrderCode != null){
                            // The extra is parsed from its string form; for example, a Boolean
                            // true becomes "true" before parsing.
                            needRemarkOrderCode = CountFormatter.parseBoolean(remarkOrderCode+"");
                        }
                        final Object payInstruct = result.getExtra("payInstruct");
                        orderCodeView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Instructions are replaced only when the extra passes
                                // CountFormatter.isValid; otherwise the current text stays.
                                if(payInstruct != null && CountFormatter.isValid(""+ payInstruct) ){
                                    payInstructView.setText(Html.fromHtml(""+payInstruct));
                                }
                                // A success without an order body is treated like an error: the
                                // code is cleared and the retry hint is shown.
                                if(order != null){
                                    payButton.setEnabled(true);
                                    orderCodeView.setText(order.getOrderCode());
                                    if(needRemarkOrderCode){
                                        // Pay stays enabled but dimmed during the 8 second
                                        // countdown with 1 second ticks; the time guard in the pay
                                        // click handler blocks early taps.
                                        payButton.setAlpha(0.5f);
                                        countDown = HandlerTimer.create();
                                        countDown.schedule(8000, 1000, new HandlerTimer.TimerListener() {
                                            @Override
                                            public void onStart(long total) { }

                                            @Override
                                            public void onFinish(long since) {
                                                // Restores full opacity and the plain label when the
                                                // countdown ends.
                                                try {
                                                    payButton.setAlpha(1f);
                                                    payButton.setText("支付");
                                                }catch (Exception e){}
                                            }

                                            @Override
                                            public void onTick(long tick) {
                                                try {
                                                    // Example: a tick of 5400 gives sec 5, and the label
                                                    // reads 支付(5).
                                                    long sec = tick / 1000;
                                                    payButton.setText("支付("+sec+")");
                                                }catch (Exception e){}

                                            }

                                            @Override
                                            public void onStop(long since) {

                                            }
                                        });
                                    }
                                }else {
                                    orderCodeView.setText("");
                                    orderCodeView.setHint("生成订单码失败, 点击重试");
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(int code, @NonNull String error) {
                        ToastUtils.show(context, ""+error);
                        // Clearing the text makes copyOrderCode() return false, and the retry hint
                        // makes the code view clickable again.
                        orderCodeView.post(new Runnable() {
                            @Override
                            public void run() {
                                orderCodeView.setText("");
                                orderCodeView.setHint("生成订单码失败, 点击重试");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<ApiResult<PayOrder>> call, Throwable t) {
                // Concatenation shows "null" when the throwable has no message.
                ToastUtils.show(context, ""+t.getMessage());
                orderCodeView.post(new Runnable() {
                    @Override
                    public void run() {
                        orderCodeView.setText("");
                        orderCodeView.setHint("生成订单码失败, 点击重试");
                    }
                });
            }

        });
    }


    //支付宝
    private static boolean openAlipay(Context context, String payUrl) {
        // Opens the payment URL with a VIEW intent; any exception, such as no app handling the URL
        // or a null URL, is caught and reported as false.
        try{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(payUrl));
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the order code text shown in the dialog when the user taps the completion button.
     */
    public interface PayDoneListener {
        void onPayDone(String orderCode);
    }

}
