package com.velrinor.apptranslator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.BillingStandInActivity;
import com.android.vending.billing.BillingStandInService;
import com.android.vending.billing.IInAppBillingService;
import com.velrinor.xposed.apptranslator.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.main.data.LocalDatas;
import app.net.info.AppInfo;
import app.user.api.UserApi;
import app.user.model.EmailVercodeRequest;
import app.user.model.LoginCredentials;
import stubserver.ReplacementServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WordsStoreActivityTest {

    private ActivityController<WordsStoreActivity> controller;
    private WordsStoreActivity activity;

    @Before
    public void signInAndRouteBilling() throws Exception {
        ReplacementServer server = TestServer.get();
        UserApi api = AppInfo.getInstance().create(UserApi.class);
        String email = "buyer@mail.example";
        // Asks the server for a login code and then logs in with the code it recorded for this
        // address; the returned body is saved as the signed-in user.
        api.requestEmailVercode(new EmailVercodeRequest("login", email, "GMT")).execute();
        LocalDatas.USER.saveUser(api.login(new LoginCredentials(null, "email", email, server.lastCode(email)))
                .execute().body().getBody());

        open(Robolectric.setupService(BillingStandInService.class).onBind(null));
    }

    /** Routes Play's billing bind to the given store and opens the words store, which binds it. */
    private void open(IBinder store) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bind with Play's billing action and package now receives the given binder, so the
        // activity talks to that store.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "billing"), store);
        // setup() runs create, start and resume, during which the activity binds the store routed
        // just before.
        controller = Robolectric.buildActivity(WordsStoreActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Action of PaidStore's purchase screen; the purchase test checks that the started activity
     * carries it.
     */
    private static final String PURCHASE = "test.PURCHASE";

    /** A store that takes the payment, known to this test alone: its purchase screen answers with the purchase. */
    private static class PaidStore extends IInAppBillingService.Stub {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // The screen intent carries a response code of 0 and purchase data naming the
            // requested sku. It is wrapped as the BUY_INTENT pending intent, which the activity
            // then launches.
            Intent screen = new Intent(PURCHASE).setPackage(packageName)
                    .putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"paid-in-test\"}");
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
                    PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    /** Does the host's part: runs the purchase screen the store gave and hands its result back. */
    private void finishPurchaseScreen() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Waits until the activity has launched the store's intent sender. It then runs the
        // started screen as BillingStandInActivity and returns that screen's result under the same
        // request code.
        waitFor("buy intent", () -> shadow.getLastIntentSenderRequest() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity purchase = shadowOf(Robolectric.buildActivity(BillingStandInActivity.class, screen).setup().get());
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, purchase.getResultCode(),
                purchase.getResultIntent());
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms looper time plus 50 ms sleep, about 10 s of real time,
        // before the named assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Walks the whole view tree and collects the text of every snackbar text view.
     */
    private static void collectSnackbars(View view, List<String> out) {
        if (view.getId() == R.id.snackbar_text) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private boolean snackbarShows(String text) {
        List<String> shown = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), shown);
        return shown.stream().anyMatch(s -> s.contains(text));
    }

    private RecyclerView goods() {
        return activity.findViewById(R.id.a_renewal_lrv_goods);
    }

    private String freeWords() {
        return ((TextView) activity.findViewById(R.id.a_renewal_tv_freewords)).getText().toString();
    }

    @Test
    public void listsTheServersGoodsForTheCheckedEngine() throws Exception {
        // Three goods are listed for Baidu, and the first is checked by default.
        waitFor("Baidu goods", () -> goods().getChildCount() == 3);
        View second = goods().getChildAt(1);
        assertEquals("50万字 (Baidu)", ((TextView) second.findViewById(R.id.i_renewal_goods_tv_name)).getText().toString());
        assertEquals("¥25", ((TextView) second.findViewById(R.id.i_renewal_goods_tv_price)).getText().toString());
        assertEquals("¥30", ((TextView) second.findViewById(R.id.i_renewal_goods_tv_price_origin)).getText().toString());
        assertTrue(((RadioButton) goods().getChildAt(0).findViewById(R.id.i_renewal_goods_rb_checked)).isChecked());

        ((RadioButton) activity.findViewById(R.id.a_words_store_rb_transengine_google)).performClick();
        waitFor("Google goods", () -> goods().getChildCount() == 2
                && ((TextView) goods().getChildAt(0).findViewById(R.id.i_renewal_goods_tv_name)).getText().toString().contains("Google"));
        assertEquals(View.GONE, activity.findViewById(R.id.a_words_store_item_reward).getVisibility());
    }

    @Test
    public void watchingARewardVideoRaisesTheFreeWords() throws Exception {
        waitFor("free words", () -> freeWords().contains("百度 5000，谷歌 5000"));
        activity.findViewById(R.id.a_words_store_item_reward).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button watch = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The watch button's text ends with today's count, "(3/3)" here, once it has loaded.
        waitFor("today's count", () -> watch.getText().toString().endsWith("(3/3)"));

        watch.performClick();
        // After the video, Baidu's free words rise from 5000 to 6000 while Google's stay at 5000.
        waitFor("raised free words", () -> freeWords().contains("百度 6000，谷歌 5000"));
    }

    @Test
    public void alipayShowsTheServersOrderCode() throws Exception {
        waitFor("goods", () -> goods().getChildCount() == 3);
        activity.findViewById(R.id.a_renewal_btn_pay_ali).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView orderCode = dialog.findViewById(R.id.d_alipay_tv_ordercode);
        waitFor("order code", () -> orderCode.getText().length() > 0);
        // The order code and amount come from the server's answer, shown in the Alipay dialog.
        assertEquals("L00000001", orderCode.getText().toString());
        assertEquals("¥6", ((TextView) dialog.findViewById(R.id.d_alipay_tv_money)).getText().toString());
    }

    @Test
    public void googlePlayLeftUnpaidShowsTheStoresHintAndCreditsNothing() throws Exception {
        waitFor("goods", () -> goods().getChildCount() == 3);
        waitFor("free words", () -> freeWords().contains("百度 5000，谷歌 5000"));
        activity.findViewById(R.id.a_renewal_btn_pay_google).performClick();
        finishPurchaseScreen();
        waitFor("hint", () -> snackbarShows(activity.getString(R.string.a_words_store_pay_hint_start_google_service_failed)));

        ((TextView) activity.findViewById(R.id.a_renewal_tv_freewords)).setText("");
        controller.pause().resume();
        waitFor("free words", () -> freeWords().contains("百度 5000，谷歌 5000"));
    }

    @Test
    public void googlePlayPurchaseEndsUnpaidWithTheServersMessage() throws Exception {
        open(new PaidStore());
        waitFor("goods", () -> goods().getChildCount() == 3);
        activity.findViewById(R.id.a_renewal_btn_pay_google).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor("buy intent", () -> shadow.getLastIntentSenderRequest() != null);

        Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PURCHASE, purchase.getAction());
        // The purchase names the first listed goods, the one checked by default.
        assertEquals("baidu-100k", new JSONObject(purchase.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));
        // Returns RESULT_OK with the purchase's extras under the activity's own request code; the
        // server still refuses to credit it, which shows in a snackbar.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtras(purchase));
        waitFor("server's refusal", () -> snackbarShows("未入账"));
    }

    @Test
    public void payingWhileNoGoodsAreListedAsksToChooseGoods() throws Exception {
        waitFor("goods", () -> goods().getChildCount() == 3);
        // Switching the engine empties the list until the server's answer is taken on the main thread.
        ((RadioButton) activity.findViewById(R.id.a_words_store_rb_transengine_google)).performClick();
        // Paying right after the switch, while the list is empty, must ask for goods to be chosen.
        activity.findViewById(R.id.a_renewal_btn_pay_ali).performClick();
        waitFor("hint", () -> snackbarShows(activity.getString(R.string.a_words_store_pay_hint_unselected_goods)));
    }
}
