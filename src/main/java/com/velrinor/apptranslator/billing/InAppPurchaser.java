/*
 * Starts in-app purchases through the billing service, which is bound with a RemoteInvoker. The
 * constructor binds right away. purchase() runs its request at once when the service is connected;
 * otherwise it queues the request with runWhenConnected and binds again. The request asks the
 * service for a buy intent and launches it, so the result comes back to the activity's
 * onActivityResult under the given request code.
 */
package com.velrinor.apptranslator.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.velrinor.lib.factory.utils.RemoteInvoker;

/**
 * 内购管理器
 */
public class InAppPurchaser {

    private final RemoteInvoker<IInAppBillingService> invoker;

    public InAppPurchaser(final Activity activity) {
        // Converts the bound binder into the billing interface through its generated stub.
        invoker = new RemoteInvoker<IInAppBillingService>(activity) {
            @Override
            protected IInAppBillingService toInterface(ComponentName componentName, IBinder iBinder) {
                return IInAppBillingService.Stub.asInterface(iBinder);
            }
        };
        bind();
    }

    public void purchase(final Activity activity, final int reqCode, final String productId, final String developerPayload) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    IInAppBillingService service = invoker.getService();
                    /*
                     * 构建一个购买意图
                     * 参数3: 商品 ID
                     * 参数4: 商品类型
                     * 参数5: 开发者载荷
                     */
                    Bundle buyIntentBundle =
                            service.getBuyIntent(3, activity.getPackageName(), productId, "inapp", developerPayload);
                    //意图启动 PendingIntent 接收购买结果
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // Launches the purchase screen; a missing BUY_INTENT leaves pendingIntent null
                    // and ends in the generic catch, and every failure is only printed.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            reqCode,  //请求码
                            new Intent(),
                            Integer.valueOf(0),
                            Integer.valueOf(0),
                            Integer.valueOf(0));

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        if(invoker.isConnected()){
           runnable.run();
        }else {
            // Waits for a connection instead of calling the service while it is unbound.
            invoker.runWhenConnected(runnable);
            bind();
        }
    }

    private void bind() {
        Intent intent = new Intent();
        // The action and the fixed package name limit the bind to the billing service in
        // com.android.vending.
        intent.setAction("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        invoker.connect(intent);
    }

}
