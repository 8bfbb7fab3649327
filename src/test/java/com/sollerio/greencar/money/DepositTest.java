/*
 * Drives the deposit screen against Backend.server: paying the deposit through Alipay or WeChat,
 * and asking for it back. Each test seeds or edits backend rows through Money, then opens
 * DepositeActivity through deposit(), which waits until the amount has loaded. It then checks the
 * toasts, the next screen, the backend rows and the logged-in LoginUserBean together. Alipay runs
 * without a shadow, except in the one test whose @Config installs PaidAlipay, which reports the
 * payment to the backend before it hands the app a success code.
 */
package com.sollerio.greencar.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.deposit.DepositeActivity;
import com.sollerio.greencar.activity.mine.deposit.DepositeBackDialog;
import com.sollerio.greencar.activity.mine.wallet.WithDrawSuccessActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.wxapi.WXPayEntryActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    /** Logs in and opens the deposit screen, once it shows the deposit. */
    private static DepositeActivity deposit() {
        App.login();
        DepositeActivity deposit = App.open(new Intent(RuntimeEnvironment.getApplication(), DepositeActivity.class));
        // Waiting for the 500.00 amount means the deposit has been shown, so later clicks and
        // assertions act on the loaded screen rather than on the empty layout.
        App.waitFor("the deposit", () -> Money.text(deposit, R.id.bottom_right_text).equals("500.00"));
        return deposit;
    }

    /** The deposit was paid before: the back office holds it and the user carries is_bond "1". */
    private static void paid() {
        // Callers run this before deposit(), or open a new screen after it, so that the paid state
        // is what the screen loads.
        Money.row("deposits").addProperty("payed_margin", "500.00");
        Money.row("deposits").addProperty("margin_status", "1");
        // The backend user gets is_bond too, so the deposit row and the user row agree that the
        // deposit is held.
        Money.user().addProperty("is_bond", "1");
    }

    /**
     * Checks what a payment the user walked away from leaves behind: no progress dialog still up,
     * the deposit still unpaid on the backend and in LoginUserBean, and an open pay order (status
     * "0") with the given payment code. The tests pass "1" for Alipay and "2" for WeChat.
     */
    private static void assertUnpaid(String payment) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a spinner is left up", dialog.isShowing());
        }
        assertEquals("0", Money.row("deposits").get("margin_status").getAsString());
        assertEquals("0", LoginUserBean.getInstance().getIs_bond());
        JsonObject order = Money.row("pay_orders");
        assertEquals(payment, order.get("payment").getAsString());
        assertEquals("0", order.get("status").getAsString());
    }

    @Test
    public void theStatusShowsTheAmountDueOrPaidAndARefusedRefund() {
        DepositeActivity deposit = deposit();
        // An unpaid deposit shows the charge layout and hides the refund button.
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.deposite_charge_layout).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.deposite_back_money).getVisibility());

        paid();
        Money.row("deposits").addProperty("refund_status", "-1");
        Money.row("deposits").addProperty("refusal", "资料不全");
        // A new screen is opened after paid() and the refusal fields are set, so it loads the
        // paid, refused state.
        DepositeActivity again = App.open(new Intent(RuntimeEnvironment.getApplication(), DepositeActivity.class));
        // Waiting until refuse_text is visible means the paid status has been applied before any
        // texts are read.
        App.waitFor("the refusal", () -> again.findViewById(R.id.refuse_text).getVisibility() == View.VISIBLE);
        // The refusal line is matched exactly, including its three leading spaces and its label
        // before the reason taken from the backend row.
        assertTrue(Screens.texts(again).containsAll(Arrays.asList("500.00", "   拒绝理由：资料不全", "申请退还保证金")));
        assertEquals(View.GONE, again.findViewById(R.id.deposite_charge_layout).getVisibility());
    }

    @Test
    public void alipayLeftAsItIsAnswersUnpaid() {
        DepositeActivity deposit = deposit();
        // No channel is picked before submitting, and assertUnpaid expects payment code "1", the
        // Alipay code.
        App.click(deposit, R.id.withdraw_submit);
        App.waitForToast("支付未完成");
        assertUnpaid("1");
    }

    @Test
    public void wechatLeftAsItIsAnswersUnpaidThroughTheAppsEntryActivity() {
        DepositeActivity deposit = deposit();
        // Picking the WeChat row first switches the channel, so the pay order carries payment code
        // "2".
        App.click(deposit, R.id.weixin_rl);
        App.click(deposit, R.id.withdraw_submit);
        // The WeChat result comes back through the app's WXPayEntryActivity, which shows the
        // failure toast and finishes itself.
        Activity entry = App.waitForNext(deposit);
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        App.waitForToast("微信支付失败");
        assertTrue(entry.isFinishing());
        assertUnpaid("2");
    }

    /**
     * Alipay as if the user paid: its server tells the backend at pay/notify, then the app hears
     * "9000". Installed by this test's @Config only.
     */
    @Implements(PayTask.class)
    public static class PaidAlipay {

        /**
         * Replaces PayTask.pay while the shadow is installed. It reads out_trade_no and
         * total_amount from the order string and posts a TRADE_SUCCESS notice for them to the
         * backend's pay/notify route. Only after the backend answers 200 does it return the 9000
         * result, so the backend already records the payment when the app reacts to success.
         */
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) throws Exception {
            Map<String, String> order = new HashMap<>();
            // Each &-separated field is split at its first '=', so a value that contains '=' stays
            // whole. Values are kept as sent, not URL-decoded, and a field with no '=' makes
            // substring throw.
            for (String field : orderInfo.split("&")) {
                order.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
            }
            // total_amount is URL-encoded for the form body of the notice; out_trade_no goes in as
            // read.
            String notice = "trade_status=TRADE_SUCCESS&out_trade_no=" + order.get("out_trade_no")
                    + "&total_amount=" + URLEncoder.encode(order.get("total_amount"), "UTF-8");
            // Posted on loopback to Backend.server's port, the same backend whose rows the test
            // later asserts.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.server.port()
                    + "/app/pay/notify").openConnection();
            // setDoOutput(true) together with a written body makes HttpURLConnection send a POST.
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(notice.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code sends the request and waits for it, so a rejected notice
            // fails here rather than showing up later as a missing paid state.
            assertEquals(200, http.getResponseCode());
            // The result string in the resultStatus={...} form, with 9000 as the status.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /**
     * The shadow applies to this test only. instrumentedPackages makes Robolectric instrument the
     * Alipay SDK package, which a shadow of PayTask needs in order to take effect.
     */
    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidDepositIsMarkedPaidAndTheDrawerShowsIt() {
        DepositeActivity deposit = deposit();
        // MainActivity stays open beside the deposit screen. Its drawer icon is INVISIBLE before
        // payment and must turn VISIBLE without the activity being reopened.
        MainActivity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.drag_name_icon).getVisibility());
        App.click(deposit, R.id.withdraw_submit);
        App.waitForToast("支付成功");
        // Payment is checked in three places: the backend deposit row, the backend user, and the
        // app's LoginUserBean.
        assertEquals("1", Money.row("deposits").get("margin_status").getAsString());
        assertEquals("500.00", Money.row("deposits").get("payed_margin").getAsString());
        assertEquals("1", Money.user().get("is_bond").getAsString());
        assertEquals("1", LoginUserBean.getInstance().getIs_bond());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drag_name_icon).getVisibility());
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.deposite_back_money).getVisibility());
    }

    @Test
    public void aRefundIsRecordedAndTheStatusShowsIt() {
        paid();
        // paid() runs first, so the screen loads with the refund button shown.
        DepositeActivity deposit = deposit();
        App.click(deposit, R.id.deposite_back_money);
        // The button with id dialog_deposite_cancel is the one that sends the refund request here,
        // as the submitted toast that follows shows.
        Money.dialog(DepositeBackDialog.class).findViewById(R.id.dialog_deposite_cancel).performClick();
        App.waitForToast("退还申请已提交，请等待审核");
        Activity done = App.next(deposit);
        assertEquals(WithDrawSuccessActivity.class, done.getClass());
        assertTrue(Screens.texts(done).containsAll(Arrays.asList("已提交退还保证金申请", "500.00")));
        assertEquals("500.00", Money.row("deposit_refunds").get("amount").getAsString());
        // The request clears is_bond straight away, both locally and on the backend, while the
        // refund itself is still pending.
        assertEquals("0", LoginUserBean.getInstance().getIs_bond());
        assertEquals("0", Money.user().get("is_bond").getAsString());

        // A new screen shows the pending refund: the button is relabelled and disabled, so a
        // second request cannot be sent from it.
        DepositeActivity again = App.open(new Intent(RuntimeEnvironment.getApplication(), DepositeActivity.class));
        App.waitFor("the refund under review", () -> Money.text(again, R.id.deposite_back_money).equals("保证金退回审核中"));
        assertFalse(again.findViewById(R.id.deposite_back_money).isEnabled());
    }

    @Test
    public void aRefundOfAnUnpaidDepositIsRefused() {
        paid();
        DepositeActivity deposit = deposit();
        // the deposit was taken back behind the open screen
        Money.row("deposits").addProperty("margin_status", "0");
        App.click(deposit, R.id.deposite_back_money);
        Money.dialog(DepositeBackDialog.class).findViewById(R.id.dialog_deposite_cancel).performClick();
        // The backend checks margin_status itself, so the request is refused even though the open
        // screen still offered the button.
        App.waitForToast("保证金未缴纳，无法申请退还");
        // No refund row is written and the screen stays open, whereas an accepted request moves on
        // to the success screen.
        assertEquals(0, Backend.server.table("deposit_refunds").size());
        assertFalse(deposit.isFinishing());
    }
}
