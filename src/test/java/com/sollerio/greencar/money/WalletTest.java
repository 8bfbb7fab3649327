/*
 * Exercises the wallet screens against Backend.server: the balance and totals, the record and
 * pending-order lists with their paging and filter, and the withdraw form. The form is followed
 * from choosing a card, through the password dialog, to the backend's withdrawal row. logIn seeds
 * pay password 112233 before each test. wallet() opens MyWalletActivity and waits for its balance
 * to match the backend, and withdrawForm goes on from there to WithDrawActivity. Failures come
 * from adding a route to Backend.server.down, and refused withdrawals are checked to leave the
 * balance and the withdrawals table untouched.
 */
package com.sollerio.greencar.money;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.mine.wallet.AddBankCardActivity;
import com.sollerio.greencar.activity.mine.wallet.IncomeMoneyDetailActivity;
import com.sollerio.greencar.activity.mine.wallet.MoneyDetailActivity;
import com.sollerio.greencar.activity.mine.wallet.MyWalletActivity;
import com.sollerio.greencar.activity.mine.wallet.PasswordDialog;
import com.sollerio.greencar.activity.mine.wallet.WithDrawActivity;
import com.sollerio.greencar.activity.mine.wallet.WithDrawSuccessActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void logIn() {
        // Seeded before App.login, so the user row already carries the password when the app logs
        // in; submit() relies on it.
        Money.payPassword("112233");
        App.login();
    }

    private static MyWalletActivity wallet() {
        MyWalletActivity wallet = App.open(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        // The wallet counts as ready once its balance label equals the backend's balance string,
        // which is 1000.00 in the seed data as the withdrawal tests show.
        App.waitFor("the balance", () -> Money.text(wallet, R.id.wallet_money).equals(Money.balance()));
        return wallet;
    }

    @Test
    public void walletShowsItsFiguresAndLatestRecordsAndItsIncomeRowOpensTheIncome() {
        MyWalletActivity wallet = wallet();
        assertEquals("285.50", Money.text(wallet, R.id.wallet_unsettlement_money));
        assertEquals("470.00", Money.text(wallet, R.id.wallet_income_money));
        // The wallet shows five latest records; the extra idle lets the rows bind before their
        // texts are read.
        Money.list(wallet, R.id.wallet_money_recyclerview, 5);
        App.idle(100);
        assertTrue(Screens.texts(wallet).contains("-100.60"));

        App.click(wallet, R.id.wallet_income_layout);
        Activity income = App.next(wallet);
        assertEquals(IncomeMoneyDetailActivity.class, income.getClass());
        Money.list(income, R.id.money_detail_listview, 2);
        App.idle(100);
        assertTrue(Screens.texts(income).containsAll(Arrays.asList("收入总金额", "西湖区配电房", "滨江区充电站")));
    }

    @Test
    public void recordsListEveryKindAndTheFilterPicksOne() {
        MyWalletActivity wallet = wallet();
        App.click(wallet, R.id.wallet_money_detail);
        Activity records = App.next(wallet);
        assertEquals(MoneyDetailActivity.class, records.getClass());
        // Six rows hold every kind of record. The popup's layout3 filters to the kind with the two
        // negative amounts, so the +180.00 row drops out.
        Money.list(records, R.id.money_detail_listview, 6);

        App.click(records, R.id.base_title);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.layout3).performClick();
        Money.list(records, R.id.money_detail_listview, 2);
        App.idle(100);
        assertTrue(Screens.texts(records).containsAll(Arrays.asList("-201.20", "-100.60")));
        assertFalse(Screens.texts(records).contains("+180.00"));
    }

    @Test
    public void pendingOrdersComePageByPage() {
        // Ten copies plus the seeded orders, all marked unsettled, give 14 pending orders: a first
        // page of 10 and a second page of 4.
        Money.more("wallet_orders", 10);
        for (JsonElement row : Backend.server.table("wallet_orders")) {
            row.getAsJsonObject().addProperty("settled", "0");
        }
        MyWalletActivity wallet = wallet();
        App.click(wallet, R.id.wallet_unsettlement_layout);
        Activity pending = App.next(wallet);
        RecyclerView list = Money.list(pending, R.id.money_detail_listview, 10);
        // Scrolling to the end brings up the load-more row, which fetches the next page; a further
        // scroll after the last page shows the no-more text.
        Money.scrollToEnd(list);
        Money.list(pending, R.id.money_detail_listview, 14);
        Money.scrollToEnd(list);
        assertTrue(Screens.texts(pending).contains("没有更多了"));
        assertEquals(14, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void recordPagesEndAtTheLastPage() {
        // Eleven copies make 17 records: the first page shows 15 and the second page the last 2.
        Money.more("money_records", 11);
        MyWalletActivity wallet = wallet();
        App.click(wallet, R.id.wallet_money_detail);
        Activity records = App.next(wallet);
        RecyclerView list = Money.list(records, R.id.money_detail_listview, 15);
        Backend.server.down.add("pocket/detail");   // the second page fails once
        Money.scrollToEnd(list);
        App.waitForToast("网络连接失败，请稍后重试");
        Backend.server.down.clear();
        list.smoothScrollToPosition(0);   // up and down again
        // The wait lets the smooth scroll to the top finish, so the scroll back down brings the
        // load-more row into view again and retries the failed page.
        App.idle(3000);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Money.list(records, R.id.money_detail_listview, 17);
        Money.scrollToEnd(list);
        assertTrue(Screens.texts(records).contains("没有更多了"));
        assertEquals(17, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    private static WithDrawActivity withdrawForm(int cards) {
        MyWalletActivity wallet = wallet();
        App.click(wallet, R.id.wallet_withdraw);
        WithDrawActivity form = App.next(wallet);
        // Both labels must be filled before an amount is typed: the card count (2张银行卡 for two
        // cards) and the total line starting with 总金额.
        App.waitFor("the cards and the fee", () -> Money.text(form, R.id.withdraw_bankcard_num).equals(cards + "张银行卡")
                && Money.text(form, R.id.withdraw_balance).startsWith("总金额"));
        return form;
    }

    /**
     * Types the amount, submits, and fills the six-digit grid in PasswordDialog. Callers go on
     * without another click, so a complete password in the grid is what sends the withdrawal.
     */
    private static void submit(WithDrawActivity form, String amount, String password) {
        App.type(form, R.id.withdraw_money, amount);
        App.click(form, R.id.withdraw_submit);
        ((GridPasswordView) Money.dialog(PasswordDialog.class).findViewById(R.id.password_view)).setPassword(password);
    }

    private static void chooseSecondCard(WithDrawActivity form) {
        App.click(form, R.id.withdraw_add_bankcard);
        RecyclerView cards = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.choose_bank_recyclerview);
        // The idle lets the popup's list lay out, since findViewHolderForAdapterPosition returns
        // null for a position that has no view yet.
        App.idle(100);
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("中国建设银行(4455)", Money.text(form, R.id.withdraw_bankcard));
    }

    @Test
    public void aWithdrawalTakesTheAmountAndItsFeeFromTheBalance() {
        // Two cards are seeded. The form starts on the first (2233), and chooseSecondCard moves it
        // to the second, which has card id 2.
        WithDrawActivity form = withdrawForm(2);
        assertEquals("中国工商银行(2233)", Money.text(form, R.id.withdraw_bankcard));
        chooseSecondCard(form);
        submit(form, "300", "112233");
        Activity done = App.waitForNext(form);
        assertEquals(WithDrawSuccessActivity.class, done.getClass());
        assertTrue(Screens.texts(done).containsAll(Arrays.asList("已提交提现申请", "300")));
        // The balance of 1000.00, minus 300.00 and its 1.80 fee, gives 698.20. The fee is 0.6% of
        // the amount, as 3.60 on 600 in the over-balance test also shows.
        assertEquals("698.20", Money.balance());
        JsonObject withdrawal = Money.row("withdrawals");
        assertEquals("300.00", withdrawal.get("amount").getAsString());
        assertEquals("1.80", withdrawal.get("fee").getAsString());
        assertEquals(2, withdrawal.get("bank_card").getAsInt());
    }

    @Test
    public void theCardsReloadedOnReturnSendTheCardTheLabelShows() {
        WithDrawActivity form = withdrawForm(2);
        chooseSecondCard(form);
        // back from adding a card, the form reloads the cards and shows the first
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        // After the reload the label falls back to the first card, and the request must send card
        // 1 to match it, not the card chosen before.
        App.waitFor("the first card", () -> Money.text(form, R.id.withdraw_bankcard).equals("中国工商银行(2233)"));
        submit(form, "300", "112233");
        App.waitForNext(form);
        assertEquals(1, Money.row("withdrawals").get("bank_card").getAsInt());
    }

    @Test
    public void withoutTheFeeSettingsTheFormTakesAnAmountAndWithdrawsNothing() {
        // With the fee settings route down, the form still loads the cards but gets no fee
        // settings.
        Backend.server.down.add("Withdrawals/getWithdrawalsSetting");
        // The balance comes in as an intent extra, here 1000.00, because this test does not go
        // through the wallet screen.
        WithDrawActivity form = App.open(new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class)
                .putExtra("balance", "1000.00"));
        App.waitFor("the cards", () -> Money.text(form, R.id.withdraw_bankcard_num).equals("2张银行卡"));
        App.waitForToast("网络连接失败，请稍后重试");
        App.type(form, R.id.withdraw_money, "100");
        App.click(form, R.id.withdraw_submit);
        // The toast is read at once rather than waited for, because the form refuses on the click
        // itself, and the withdrawals table stays empty.
        assertEquals("提现设置获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.server.table("withdrawals").size());
    }

    @Test
    public void anAmountOverTheBalanceWithItsFeeIsRefused() {
        WithDrawActivity form = withdrawForm(2);
        // 995 plus its 0.6% fee of 5.97 is 1000.97, which is over the 1000.00 balance, so the form
        // refuses it before any password is asked for.
        App.type(form, R.id.withdraw_money, "995");
        App.click(form, R.id.withdraw_submit);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        // the balance dropped since the wallet showed it: the server refuses what the form let through
        Money.row("wallets").addProperty("balance", "500.00");
        // 600 plus 3.60 is 603.60. That is under the 1000.00 the form still holds but over the
        // backend's 500.00, so only the backend refuses it, and it names the fee in its toast.
        submit(form, "600", "112233");
        App.waitForToast("余额不足（提现金额加手续费 3.60 元）");
        assertEquals("500.00", Money.balance());
        assertEquals(0, Backend.server.table("withdrawals").size());
    }

    @Test
    public void anEmptyAmountOrAWrongPasswordWithdrawsNothing() {
        WithDrawActivity form = withdrawForm(2);
        // Three refusals in order: the form catches an empty amount and a lone '.' on click, while
        // a wrong password reaches the backend and comes back as a toast.
        App.click(form, R.id.withdraw_submit);
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        App.type(form, R.id.withdraw_money, ".");
        App.click(form, R.id.withdraw_submit);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        submit(form, "100", "000000");
        App.waitForToast("提现密码错误");
        assertEquals("1000.00", Money.balance());
        assertEquals(0, Backend.server.table("withdrawals").size());
    }

    @Test
    public void withNoCardTheFormOpensAddingOne() {
        // Index 1 is removed before index 0, so the second remove still finds a row at 0. The
        // reverse order would shift the list and leave index 1 out of range.
        Backend.server.table("bank_cards").remove(1);
        Backend.server.table("bank_cards").remove(0);
        WithDrawActivity form = withdrawForm(0);
        assertEquals("绑定银行卡", Money.text(form, R.id.withdraw_bankcard));
        App.type(form, R.id.withdraw_money, "100");
        App.click(form, R.id.withdraw_submit);
        assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(AddBankCardActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
